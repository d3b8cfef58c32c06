/*
 * Tests the More tab of MainActivity for different roles: which tiles appear, the panel text, the
 * user-list navigation and logout. openMore logs in, builds the activity and opens the tab.
 * reopenMore opens the tab again after a later login or pref edit, so the grid reflects the stored
 * session. tapLogout and assertUserList then act on the grid and check the next started activity.
 */
package app.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.appeasylinkwallet.R;
import com.appeasylinkwallet.activity.LoginActivity;
import com.appeasylinkwallet.activity.MainActivity;
import com.appeasylinkwallet.activity.UserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.StubServerTestBase;
import cn.pedant.SweetAlert.SweetAlertDialog;
import data.AppConstants;
import model.MenuItem;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest extends StubServerTestBase {

    @Test
    public void roleTilesFollowTheFlagsAndOpenTheUserList() {
        // This user's role yields fourteen tiles in a fixed order; tile 3 opens the MDealer list.
        MainActivity main = openMore("9000000002", "pass2");
        MoreFragment sDealer = shown(main);
        assertEquals(Arrays.asList("Create User", "Credit / Debit", "Commission", "MDealer List", "Dealer List",
                "History", "Downline", "Outstanding", "Downline Outstanding", "Bank Details", "Account Fills",
                "Payment Request", "User Payment Request", "Logout"), labels(sDealer.gridView));
        assertEquals(AppConstants.PANEL_SDEALER, sDealer.panelText.getText().toString());
        tap(sDealer.gridView, 3);
        assertUserList(main, "MDealer");

        // Logging in as another user replaces the stored session. The tab is then reopened so its
        // tiles follow the new role.
        login("9000000004", "pass4", true);
        MoreFragment dealer = reopenMore(main);
        assertEquals(Arrays.asList("Create User", "Vendor List", "History", "Downline", "Outstanding",
                "Downline Outstanding", "Commission", "Bank Details", "Account Fills", "Logout"),
                labels(dealer.gridView));
        assertEquals(AppConstants.PANEL_DEALER, dealer.panelText.getText().toString());
        // For this role, tile 1 opens the user list filtered to Vendor.
        tap(dealer.gridView, 1);
        assertUserList(main, "Vendor");
    }

    @Test
    public void logoutEndsTheSessionWithTheServersMessage() {
        MainActivity main = openMore("9000000002", "pass2");
        tapLogout(shown(main).gridView);
        // Logout finishes the activity only after the server replies, so the test waits on
        // isFinishing.
        await(main::isFinishing);
        assertEquals(AppConstants.LOGOUT, prefs().getString("loginstate", null));
        assertEquals(AppConstants.DEFAULT_VALUE, prefs().getString("apiToken", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Logged out Bela", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineLogoutShowsTheDialogAndKeepsTheSession() {
        MainActivity main = openMore("9000000002", "pass2");
        String state = prefs().getString("loginstate", null);
        String token = prefs().getString("apiToken", null);
        // With no active network the logout tap must stop before sending anything.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapLogout(shown(main).gridView);

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.oops), dialog.getTitleText());
        assertEquals(main.getString(R.string.network_conn), dialog.getContentText());
        // The stored state and token are unchanged and the activity stays open.
        assertEquals(state, prefs().getString("loginstate", null));
        assertEquals(token, prefs().getString("apiToken", null));
        assertFalse(main.isFinishing());
    }

    @Test
    public void debitFlagVendorAndUnknownRoleRules() {
        MainActivity main = openMore("9000000002", "pass2");
        // With the reverse-balance flag "false", tile 1 shows TITLE_CREDIT instead of "Credit /
        // Debit".
        prefs().edit().putString("allowreversebalance", "false").commit();
        assertEquals(AppConstants.TITLE_CREDIT, shown(main).buildMenuItems().get(1).getTitle());

        // An unrecognised role hides the panel row and leaves the grid with no adapter at all.
        prefs().edit().putString("role", "Boss").commit();
        MoreFragment unknown = reopenMore(main);
        assertEquals(View.GONE, unknown.rootView.findViewById(R.id.panelliner).getVisibility());
        assertNull(unknown.gridView.getAdapter());

        login("9000000005", "pass5", true);
        // For this user the panel TextView is hidden.
        TextView panel = reopenMore(main).rootView.findViewById(R.id.panel);
        assertEquals(View.GONE, panel.getVisibility());
    }

    private MainActivity openMore(String mobile, String password) {
        login(mobile, password, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        reopenMore(main);
        return main;
    }

    private static MoreFragment reopenMore(MainActivity main) {
        // The fragment transaction runs on the main looper, so it is idled before the container is
        // read.
        main.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown(main);
    }

    private static MoreFragment shown(MainActivity main) {
        // The cast fails if the container shows some other fragment.
        return (MoreFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void tapLogout(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The loop does not stop at a match, so every tile whose code is "20" is tapped.
            if (((MenuItem) grid.getAdapter().getItem(i)).getCode().equals("20")) tap(grid, i);
        }
    }

    private static void assertUserList(MainActivity main, String userType) {
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), list.getComponent().getClassName());
        // The user type travels under the key the session names, not a fixed string.
        assertEquals(userType, list.getStringExtra(session().getUserTypeKey()));
    }
}
