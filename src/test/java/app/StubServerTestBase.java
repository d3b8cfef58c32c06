/*
 * Gives app tests one stub server per test class and points the app at it. Before each test it
 * clears the loaders' cached static instances and saves the server's address as the base URL. Its
 * helpers read the session, wait by idling the main looper while the stub answers on other
 * threads, log in the way the login screen does, and read or tap grid tiles.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.GridView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.network.AccountReportClient;
import app.network.BankListLoader;
import app.network.DmrReportClient;
import app.network.LoginApi;
import app.network.OutstandingLoader;
import app.network.PkListLoader;
import app.network.RewardHistoryApi;
import app.network.StatusCheckLoader;
import app.network.StatusLoader;
import app.network.UserSessionApi;
import app.network.UserSummaryLoader;
import data.AppConstants;
import model.MenuItem;
import prefs.ApiHelper;
import stubs.StubServer;

/**
 * Runs the stub server on this machine for a test class and points the app's base-URL setting at it.
 */
public abstract class StubServerTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // One server serves every test in the class. stopServer shuts it down after the last test.
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        // The loaders keep the first context's session in static fields; each test has a new app.
        LoginApi.instance = null;
        UserSessionApi.instance = null;
        RewardHistoryApi.instance = null;
        BankListLoader.instance = null;
        PkListLoader.instance = null;
        OutstandingLoader.instance = null;
        UserSummaryLoader.instance = null;
        StatusLoader.instance = null;
        StatusCheckLoader.instance = null;
        AccountReportClient.instance = null;
        DmrReportClient.instance = null;
        // commit() writes synchronously, so the base URL is saved before any activity or loader
        // reads it. The instances above are cleared first, so none keeps an old context.
        prefs().edit().putString(ApiHelper.KEY_BASE_URL, server.url()).commit();
    }

    protected static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. The name matches ApiHelper's, so this reads and writes the app's
        // own session file.
        return RuntimeEnvironment.getApplication().getSharedPreferences(ApiHelper.PREFS_NAME, 0);
    }

    protected static ApiHelper session() {
        return new ApiHelper(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until the condition holds, while the stub answers on its own threads. */
    protected static void await(BooleanSupplier condition) {
        // Gives up with a failure after 15 seconds, so a request that never answers fails the test
        // instead of hanging it.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // Idling runs main-thread callbacks, which is how replies are delivered to the app.
            // The 10 ms sleep lets the other threads make progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of swallowing it.
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through UserSessionApi as the login screen does; returns the code and message. */
    protected static String[] login(String mobile, String password, boolean rememberMe) {
        ApiHelper session = session();
        // Uses the same parameter keys and URL parts that ApiHelper gives the app, so this request
        // matches the one the login screen builds.
        Map<String, String> params = new HashMap<>();
        params.put(session.getUserNameKey(), mobile);
        params.put(session.getPasswordKey(), password);
        // The lambda can only capture effectively final variables, so the callback writes into
        // this array. A non-null code signals that the reply has arrived.
        String[] result = new String[2];
        UserSessionApi.getInstance(RuntimeEnvironment.getApplication()).loginWithPassword((code, message) -> {
            result[0] = code;
            result[1] = message;
        }, mobile, password, rememberMe, session.getBaseUrl() + session.getApiPath() + AppConstants.LOGIN, params);
        await(() -> result[0] != null);
        return result;
    }

    /** The titles of a grid's tiles, in order. */
    protected static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The cast holds only when the grid's adapter returns MenuItem objects, as
            // MenuGridAdapter does.
            labels.add(((MenuItem) grid.getAdapter().getItem(i)).getTitle());
        }
        return labels;
    }

    /** Taps a grid's tile as a user does. */
    protected static void tap(GridView grid, int position) {
        // Passes the adapter's id for that position, which is the id a real click would report.
        // The view is null, and idling then runs any work the click posted.
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
