/*
 * Tests the Recharge tab that MainActivity shows first. The tiles follow the logged-in user's
 * service flags and open their screens, and the news line is shown or hidden from the stored news.
 */
package app.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appeasylinkwallet.R;
import com.appeasylinkwallet.activity.MainActivity;
import com.appeasylinkwallet.activity.OperatorsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.StubServerTestBase;
import data.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest extends StubServerTestBase {

    @Test
    public void tilesFollowTheUsersServicesAndOpenTheirScreens() {
        login("9000000001", "pass1", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RechargeFragment fragment = shown(main);

        assertEquals(Arrays.asList(main.getString(R.string.using_upi), "Scan & Pay", "Prepaid", "Datacard", "DTH",
                "Electricity", "Broadband", "Insurance", "PAN Card", "Train", "Jio Phone", "ATM", "Shopping",
                "SPaisa", "IPay", "", "", "", ""), labels(fragment.gridView));
        assertEquals(View.GONE, fragment.rootView.findViewById(R.id.fab).getVisibility());

        // Tile 2 opens OperatorsActivity for prepaid with the mobile title.
        tap(fragment.gridView, 2);
        Intent operators = shadowOf(main).getNextStartedActivity();
        assertEquals(OperatorsActivity.class.getName(), operators.getComponent().getClassName());
        assertEquals(main.getString(R.string.TITLE_MOBILE_HOME), operators.getStringExtra(AppConstants.EXTRA_TITLE));
        assertEquals(AppConstants.TYPE_PREPAID, operators.getStringExtra(AppConstants.EXTRA_TYPE));

        // Tile 9 opens no screen and only shows the coming-soon toast.
        tap(fragment.gridView, 9);
        assertEquals(main.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyExactTrueShowsATileAndOneCharacterNewsHidesTheLine() {
        login("9000000001", "pass1", true);
        // "TRUE" in capitals does not count as enabled, so the Prepaid tile must vanish.
        prefs().edit().putString("enablemobile", "TRUE").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RechargeFragment fragment = shown(main);
        assertFalse(labels(fragment.gridView).contains("Prepaid"));
        TextView news = fragment.rootView.findViewById(R.id.marqueetext);
        assertEquals(View.VISIBLE, news.getVisibility());
        // The stored news items are shown on one line joined by " | ".
        assertEquals("Welcome to the wallet | Recharge offers this week", news.getText().toString());

        login("9000000004", "pass4", true);
        // Clicking the tab and idling the looper rebuilds the fragment for the new user, whose
        // one-character news hides the line.
        main.findViewById(R.id.btn_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown(main).rootView.findViewById(R.id.marqueetext).getVisibility());
    }

    private static RechargeFragment shown(MainActivity main) {
        return (RechargeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
