/*
 * Tests the path from launch to the home screen against the stub server. It checks that the
 * launcher entry is the login screen, logs in by typing into the fields and pressing the button,
 * and waits for that screen to finish. It then starts the activity the login screen requested and
 * checks the first fragment shown. Finally it taps the "more" button and checks that the fragment
 * changes.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.appeasylinkwallet.R;
import com.appeasylinkwallet.activity.LoginActivity;
import com.appeasylinkwallet.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.recharge.MoreFragment;
import app.recharge.RechargeFragment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends StubServerTestBase {

    @Test
    public void launcherLogsInAndOpensTheHomeScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher intent for this package, the way the home screen would, to find
        // which activity the app opens first.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText("9000000002");
        ((EditText) login.findViewById(R.id.password)).setText("pass2");
        login.findViewById(R.id.btn_login).performClick();
        // The login request runs against the stub server, so the test waits until the activity
        // finishes. A plain check at this point would run before the reply arrives.
        await(login::isFinishing);

        // Robolectric records started activities rather than launching them, so the test builds
        // MainActivity itself from the recorded intent.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertTrue(shown(main) instanceof RechargeFragment);

        main.findViewById(R.id.btn_more).performClick();
        // Idling the main looper lets the fragment transaction started by the click commit before
        // the container is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof MoreFragment);
    }

    private static Fragment shown(MainActivity main) {
        // Returns whichever fragment currently fills the container view.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
