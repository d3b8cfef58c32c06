/*
 * Tests the network loaders' success and error handlers, both through real requests to the test
 * server and by calling onResponse and onErrorResponse directly. Every loader reports through one
 * ResponseListener that records "code message" strings in results, in the order the callbacks ran.
 * The successful loaders publish parsed lists and summaries into the static AppData fields. Those
 * fields outlive a single test, so clearAppData nulls them first. Tests that call a handler
 * directly assign that loader's responseListener or callback field beforehand, because the handler
 * answers through that field.
 */
package app.network;

import static data.AppConstants.MSG_DEFAULT_ERROR;
import static data.AppConstants.MSG_GATEWAY_TIMEOUT;
import static data.AppConstants.MSG_GENERIC_ERROR;
import static data.AppConstants.MSG_NOT_FOUND;
import static data.AppConstants.MSG_SERVER_ERROR;
import static data.AppConstants.MSG_SERVICE_UNAVAILABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static java.util.Collections.nCopies;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import api.ResponseListener;
import app.StubServerTestBase;
import app.core.AppData;
import model.BankAccount;
import model.OutstandingEntry;
import model.OutstandingSummary;
import model.PkItem;
import model.RewardRecord;
import model.UserEntry;
import model.UserSummary;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest extends StubServerTestBase {
    /**
     * Shared by every listener call in a test. The direct-call tests compare the whole list, so
     * both the entry count and the callback order matter.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Joins the code and the message with one space, so "SUCCESS OTP verified" means code SUCCESS
     * with message "OTP verified".
     */
    private final ResponseListener listener = (code, message) -> results.add(code + " " + message);
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void clearAppData() {
        // Without this reset, a list published by an earlier test could satisfy a later assertion,
        // and assertNull checks on these fields would mean nothing.
        AppData.rewardRecords = null;
        AppData.banks = null;
        AppData.pkItems = null;
        AppData.outstandingSummary = null;
        AppData.outstandingEntries = null;
        AppData.userSummary = null;
        AppData.userEntries = null;
    }

    /** The first result the listener got. */
    private String first() {
        // Requests answer on a later callback, so this waits for the first entry. Clearing results
        // afterwards means the next first() sees only the next answer.
        await(() -> !results.isEmpty());
        String first = results.get(0);
        results.clear();
        return first;
    }

    private static String url(String path) {
        // The endpoint is the session's base URL, then its API path, then the given path. An
        // unknown path such as "nologin" therefore reaches the server and gets its 404.
        return session().getBaseUrl() + session().getApiPath() + path;
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // Reads the arguments as key, value pairs. params("username", "a", "otp", "b") gives two
        // entries; an odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        return params;
    }

    @Test
    public void loginApiStoresTheLoginOnlyForTheRightCode() {
        // Sets the device id the loader reads, so its copy in prefs can be checked after a
        // successful login.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        login("9000000006", "pass6", true);
        LoginApi api = LoginApi.getInstance(app);

        // A wrong code must leave loginstate at "logout". Only the code from server.otpFor flips
        // it to "login" and stores a 32-character lowercase hex token.
        api.login(listener, url("otp"), params("username", "9000000006", "otp", "wrong"));
        assertEquals("FAILED Invalid OTP", first());
        assertEquals("logout", prefs().getString("loginstate", null));

        api.login(listener, url("otp"), params("username", "9000000006", "otp", server.otpFor("9000000006")));
        assertEquals("SUCCESS OTP verified", first());
        assertEquals("login", prefs().getString("loginstate", null));
        assertTrue(prefs().getString("apiToken", "").matches("[0-9a-f]{32}"));
        assertEquals("device-1", prefs().getString("deviceid", null));
    }

    @Test
    public void userSessionApiReportsAWrongPathAsNotFound() {
        // The wrong path comes back as HTTP 404, which this loader reports as ERROR with
        // MSG_NOT_FOUND.
        UserSessionApi.getInstance(app).loginWithPassword(listener, "9000000001", "pass1", true, url("nologin"),
                params("username", "9000000001", "password", "pass1"));
        assertEquals("ERROR " + MSG_NOT_FOUND, first());
    }

    @Test
    public void rewardHistoryApiPublishesTheRewards() {
        RewardHistoryApi.getInstance(app).fetchRewards(listener, url("rewards"), params("username", "9000000001"));
        assertEquals("WIN Load", first());
        assertEquals(2, AppData.rewardRecords.size());
        RewardRecord reward = AppData.rewardRecords.get(0);
        assertEquals("Festival Offer", reward.getSchemeName());
        assertEquals("100.00", reward.getAwardedAmount());
        assertEquals("Admin", reward.getParent());
    }

    @Test
    public void bankListLoaderPublishesTheBanks() {
        BankListLoader.getInstance(app).postRequest(listener, url("banks"), params("username", "9000000001"));
        assertEquals("BANK Bank Load", first());
        assertEquals(2, AppData.banks.size());
        // Index 1 is checked, so the loader must keep the server's row order.
        BankAccount bank = AppData.banks.get(1);
        assertEquals("HDFC Bank", bank.getBankName());
        assertEquals("Asha Rao", bank.getAccountName());
        assertEquals("HDFC0000123", bank.getIfsc());
    }

    @Test
    public void pkListLoaderPublishesTheItems() {
        PkListLoader.getInstance(app).postRequest(listener, url("pklist"), params("username", "9000000001"));
        assertEquals("PK Load", first());
        // The names are compared as an ordered list, so the parsed order must match the reply.
        assertEquals(List.of("Airtel", "Jio", "Vi"),
                AppData.pkItems.stream().map(PkItem::getName).collect(Collectors.toList()));
    }

    @Test
    public void outstandingLoaderPublishesTheSummaryWithItsEntries() {
        OutstandingLoader.getInstance(app).postRequest(listener, url("outstanding"), params("username", "9000000001"));
        assertEquals("OUTD Load", first());
        OutstandingSummary summary = AppData.outstandingSummary;
        assertEquals("9917.00", summary.getTotalAmtGiven());
        assertEquals("3500.00", summary.getTotalAmtReceived());
        // The decimal outstanding total agrees with the string totals: 9917 given minus 3500
        // received is 6417.
        assertEquals(6417, summary.getDecTotalAmtOutstanding());
        // Identity check: the summary must hold the very list published as
        // AppData.outstandingEntries, not a copy.
        assertSame(AppData.outstandingEntries, summary.getEntries());
        OutstandingEntry entry = summary.getEntries().get(0);
        assertEquals("TXN1001", entry.getTranID());
        assertEquals("2000 x 2", entry.getDenomination0());
        assertEquals("100 x 5", entry.getDenomination3());
        assertEquals("2000.00", entry.getAmtCollection().get(0).getAmtReceived());
        // The first entry carries two collection rows, while the second entry's collection must
        // parse as empty rather than null.
        assertEquals(2, entry.getAmtCollection().size());
        entry = summary.getEntries().get(1);
        assertEquals("coins x 5", entry.getDenomination10());
        assertTrue(entry.getAmtCollection().isEmpty());
    }

    @Test
    public void aShortDenominationListFillsItsOwnSlots() {
        OutstandingLoader loader = OutstandingLoader.getInstance(app);
        // onResponse is called without a request, so the listener has to be placed on the loader
        // by hand.
        loader.responseListener = listener;
        // The body has a single denomination row, and its amtcollection is the JSON string "[]"
        // rather than an array.
        loader.onResponse("{\"totalamtgiven\":\"500\",\"totalamtreceived\":\"0\",\"totalamtoutstanding\":\"500\","
                + "\"dectotalamtgiven\":500,\"dectotalamtoutstanding\":500,\"data\":[{\"amtgiven\":\"500\",\"amtpending\":\"500\","
                + "\"amtreceived\":\"0\",\"decamtgiven\":500,\"decamtpending\":500,\"decamtreceived\":0,"
                + "\"denoms\":[{\"denomination\":\"500\",\"notes\":\"1\"}],\"timestamp\":\"t\",\"tranid\":\"TXN9\",\"amtcollection\":\"[]\"}]}");
        // No await is needed because onResponse runs on the test thread and reports before it
        // returns.
        assertEquals(List.of("OUTD Load"), results);
        OutstandingEntry entry = AppData.outstandingEntries.get(0);
        assertEquals("500 x 1", entry.getDenomination0());
        // One row fills only slot 0; slot 1 stays null, so a short list is not padded.
        assertNull(entry.getDenomination1());
    }

    @Test
    public void userSummaryLoaderPublishesTheDownline() {
        UserSummaryLoader.getInstance(app).postRequest(listener, url("usersummary"), params("username", "9000000002"));
        assertEquals("OUT Load", first());
        UserSummary summary = AppData.userSummary;
        assertEquals("10000.00", summary.getTotalAmtGiven());
        assertEquals("6000.00", summary.getTotalAmtOutstanding());
        // The same identity rule as for outstanding entries: the published list and the summary's
        // list are one object.
        assertSame(AppData.userEntries, summary.getEntries());
        assertEquals(3, AppData.userEntries.size());
        UserEntry entry = AppData.userEntries.get(0);
        assertEquals("9000000003", entry.getUserID());
        assertEquals("MDealer", entry.getRoleName());
        assertEquals("4000.00", entry.getAmtOutstanding());
    }

    @Test
    public void statusLoaderAnswersEachCallerWithTheServersText() {
        StatusLoader loader = StatusLoader.getInstance(app);
        List<String> other = new ArrayList<>();
        // Two requests are in flight on one loader with different listeners. Each answer must
        // reach the listener passed with its own request, not whichever listener was set last.
        loader.postRequest(listener, url("login"), params("username", "9000000001", "password", "pass1"));
        loader.postRequest((code, message) -> other.add(code + " " + message), url("login"),
                params("username", "9000000001", "password", "wrong"));
        // The two replies may arrive in either order, so the test waits for their combined count.
        await(() -> results.size() + other.size() == 2);
        assertEquals(List.of("SUCCESS Login successful"), results);
        assertEquals(List.of("FAILED Invalid username or password"), other);
    }

    @Test
    public void statusCheckLoaderPassesTheLogoutOn() {
        StatusCheckLoader.getInstance(app).postRequest(listener, url("logout"),
                params("username", "9000000001", "password", "pass1"));
        assertEquals("LOGOUT Logged out Asha", first());
    }

    @Test
    public void httpStatusesMapToTheirMessages() {
        BankListLoader banks = BankListLoader.getInstance(app);
        RewardHistoryApi rewards = RewardHistoryApi.getInstance(app);
        UserSessionApi session = UserSessionApi.getInstance(app);
        StatusLoader status = StatusLoader.getInstance(app);
        banks.responseListener = listener;
        rewards.callback = listener;
        session.callback = listener;
        status.responseListener = listener;
        // 401 lies outside the four mapped statuses and exercises each loader's fallback text.
        int[] codes = {404, 500, 503, 504, 401};
        String[] texts = {MSG_NOT_FOUND, MSG_SERVER_ERROR, MSG_SERVICE_UNAVAILABLE, MSG_GATEWAY_TIMEOUT};
        for (int i = 0; i < codes.length; i++) {
            // A VolleyError carrying an empty body and the chosen status code.
            VolleyError error = new VolleyError(new NetworkResponse(codes[i], new byte[0], false, 0, new ArrayList<>()));
            banks.onErrorResponse(error);
            rewards.onErrorResponse(error);
            session.onErrorResponse(error);
            status.onErrorResponse(error);
            // Trace: at i = 0 (404), the first three handlers all report MSG_NOT_FOUND. At i = 4
            // (401), BankListLoader falls back to MSG_GENERIC_ERROR and the two Api classes fall
            // back to MSG_DEFAULT_ERROR. StatusLoader gives the slow-connection text for every
            // status.
            assertEquals(List.of("ERROR " + (i < 4 ? texts[i] : MSG_GENERIC_ERROR),
                    "ERROR " + (i < 4 ? texts[i] : MSG_DEFAULT_ERROR),
                    "ERROR " + (i < 4 ? texts[i] : MSG_DEFAULT_ERROR),
                    "ERROR Please Check The Internet Connection.. Internet Connection is slow."), results);
            results.clear();
        }
    }

    @Test
    public void anErrorWithoutAResponseStillAnswersEachLoader() {
        BankListLoader banks = BankListLoader.getInstance(app);
        PkListLoader items = PkListLoader.getInstance(app);
        OutstandingLoader outstanding = OutstandingLoader.getInstance(app);
        UserSummaryLoader users = UserSummaryLoader.getInstance(app);
        StatusCheckLoader check = StatusCheckLoader.getInstance(app);
        AccountReportClient report = AccountReportClient.getInstance(app);
        RewardHistoryApi rewards = RewardHistoryApi.getInstance(app);
        LoginApi login = LoginApi.getInstance(app);
        UserSessionApi session = UserSessionApi.getInstance(app);
        banks.responseListener = items.responseListener = outstanding.responseListener = listener;
        users.responseListener = check.responseListener = report.responseListener = listener;
        rewards.callback = login.callback = session.callback = listener;
        for (Response.ErrorListener loader : List.of(banks, items, outstanding, users, check, report, rewards, login, session)) {
            // A TimeoutError carries no NetworkResponse, so each handler must answer without a
            // status code.
            loader.onErrorResponse(new TimeoutError());
        }
        // The six loaders, in list order, answer MSG_GENERIC_ERROR, and the three Api classes
        // answer MSG_DEFAULT_ERROR.
        List<String> expected = new ArrayList<>(nCopies(6, "ERROR " + MSG_GENERIC_ERROR));
        expected.addAll(nCopies(3, "ERROR " + MSG_DEFAULT_ERROR));
        assertEquals(expected, results);
    }

    @Test
    public void emptyBodiesAnswerElseAndPublishNothingFound() {
        BankListLoader banks = BankListLoader.getInstance(app);
        RewardHistoryApi rewards = RewardHistoryApi.getInstance(app);
        banks.responseListener = listener;
        rewards.callback = listener;
        // "null", the empty string and "[]" must all count as no records.
        for (String body : new String[]{"null", "", "[]"}) {
            // Resetting to null lets the isEmpty check below prove that the handler published an
            // empty list rather than leaving the field untouched.
            AppData.banks = null;
            AppData.rewardRecords = null;
            banks.onResponse(body);
            rewards.onResponse(body);
            assertEquals(List.of("ELSE No Record Found Bank!", "ELSE No Record Found!"), results);
            assertTrue(AppData.banks.isEmpty() && AppData.rewardRecords.isEmpty());
            results.clear();
        }

        OutstandingLoader outstanding = OutstandingLoader.getInstance(app);
        UserSummaryLoader users = UserSummaryLoader.getInstance(app);
        outstanding.responseListener = listener;
        users.responseListener = listener;
        // "{}" has no keys, yet both loaders still publish a summary whose totals are null and
        // report ELSE.
        outstanding.onResponse("{}");
        users.onResponse("{}");
        assertEquals(List.of("ELSE No Record Found!", "ELSE No Record Found!"), results);
        assertNull(AppData.outstandingSummary.getTotalAmtGiven());
        assertNull(AppData.userSummary.getTotalAmtGiven());
    }

    @Test
    public void aRowMissingAKeyIsAnErrorAndKeepsThePreviousList() {
        // Fresh lists, so assertSame can prove a failed parse did not replace them.
        List<BankAccount> oldBanks = new ArrayList<>();
        List<PkItem> oldItems = new ArrayList<>();
        List<RewardRecord> oldRewards = new ArrayList<>();
        List<UserEntry> oldEntries = new ArrayList<>();
        AppData.banks = oldBanks;
        AppData.pkItems = oldItems;
        AppData.rewardRecords = oldRewards;
        AppData.userEntries = oldEntries;
        BankListLoader banks = BankListLoader.getInstance(app);
        PkListLoader items = PkListLoader.getInstance(app);
        RewardHistoryApi rewards = RewardHistoryApi.getInstance(app);
        UserSummaryLoader users = UserSummaryLoader.getInstance(app);
        banks.responseListener = listener;
        items.responseListener = listener;
        rewards.callback = listener;
        users.responseListener = listener;

        // Each body leaves out a key the parser reads, in the first row or, for the items, the
        // second row. Parsing therefore fails partway through.
        banks.onResponse("[{\"id\":\"1\",\"bankname\":\"HDFC Bank\"}]");
        items.onResponse("[{\"id\":\"1\",\"name\":\"Airtel\"},{\"id\":\"2\"}]");
        rewards.onResponse("[{\"user\":\"Asha Rao\"}]");
        users.onResponse("{\"totalamtgiven\":\"1\",\"totalamtreceived\":\"0\",\"totalamtoutstanding\":\"1\","
                + "\"dectotalamtgiven\":1,\"dectotalamtoutstanding\":1,\"data\":[{\"user\":\"Chetan Das\"}]}");
        String error = "ERROR Something wrong happening!!";
        // Four failures, each reported with the same error text.
        assertEquals(List.of(error, error, error, error), results);
        assertSame(oldBanks, AppData.banks);
        assertSame(oldItems, AppData.pkItems);
        assertSame(oldRewards, AppData.rewardRecords);
        assertSame(oldEntries, AppData.userEntries);
        // userSummary starts null and stays null, so a summary whose entries fail to parse is not
        // published either.
        assertNull(AppData.userSummary);
    }
}
