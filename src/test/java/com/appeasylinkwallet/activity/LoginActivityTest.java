/*
 * Tests LoginActivity's password login, OTP login and wrong-password warning, then calls
 * UserSessionApi.onResponse directly to check what it stores. typeAndLogIn fills the form with
 * remember-me checked and taps login. assertHomeStarted waits for the activity to finish, then
 * checks that MainActivity was started and loginstate is "login".
 */
package com.appeasylinkwallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.appeasylinkwallet.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.StubServerTestBase;
import app.network.UserSessionApi;
import cn.pedant.SweetAlert.SweetAlertDialog;
import prefs.ApiHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StubServerTestBase {

    private static LoginActivity typeAndLogIn(String mobile, String password) {
        // Remember-me is checked so a successful login stores loginstate "login".
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.remember_me)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static void assertHomeStarted(LoginActivity login) {
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("login", prefs().getString("loginstate", null));
    }

    @Test
    public void loginStoresTheSessionAndOpensTheHomeScreen() {
        assertHomeStarted(typeAndLogIn("9000000001", "pass1"));
        ApiHelper session = session();
        assertEquals("API Member", session.getUserRole());
        // The flag is stored as the string "true", not a boolean.
        assertEquals("true", session.getShowMainFlag());
        assertTrue(session.getNews().contains("Welcome to the wallet"));
        assertTrue(session.getNews().contains("Recharge offers this week"));
    }

    @Test
    public void otpLoginShowsTheCodeFieldThenOpensTheHomeScreen() {
        LoginActivity login = typeAndLogIn("9000000006", "pass6");
        View otp = login.findViewById(R.id.otp);
        // For this OTP user, the reply reveals the code field and the verify button instead of
        // opening the home screen.
        await(() -> otp.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_verify).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) otp).setText(server.otpFor("9000000006"));
        login.findViewById(R.id.btn_verify).performClick();
        assertHomeStarted(login);
    }

    @Test
    public void wrongPasswordWarnsWithTheServersMessage() {
        LoginActivity login = typeAndLogIn("9000000001", "wrong");
        // The warning appears only after the server's reply.
        await(() -> ShadowDialog.getLatestDialog() != null);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.WARNING_TYPE, dialog.getAlertType());
        assertEquals("Invalid username or password", dialog.getContentText());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void userSessionApiStoresTheStateTheReplyCallsFor() throws Exception {
        // SUCCESS without remember-me still leaves loginstate at "logout".
        assertEquals("SUCCESS", login("9000000001", "pass1", false)[0]);
        assertEquals("logout", prefs().getString("loginstate", null));

        // A LOGINOTP reply stores no session: loginstate stays "logout" and apiToken is "0".
        assertEquals("LOGINOTP", login("9000000006", "pass6", true)[0]);
        assertEquals("logout", prefs().getString("loginstate", null));
        assertEquals("0", prefs().getString("apiToken", null));

        // A full SUCCESS reply of another user, less one key, stores nothing.
        JSONObject reply = new JSONObject(post(server.url() + "/api/login", "username=9000000001&password=pass1"));
        // A real SUCCESS reply with one key removed must be rejected as a whole.
        reply.remove("balance");
        // Snapshot of every pref, to prove no key was written, not even part of the session.
        Map<String, ?> before = new HashMap<>(prefs().getAll());
        String[] result = new String[1];
        UserSessionApi api = UserSessionApi.getInstance(RuntimeEnvironment.getApplication());
        api.callback = (code, message) -> result[0] = code;
        api.onResponse(reply.toString());
        assertEquals("ERROR", result[0]);
        assertEquals(before, prefs().getAll());
    }

    private static String post(String url, String form) throws IOException {
        // A plain POST with the form as its UTF-8 body, bypassing the app's loaders; it returns
        // the reply body decoded as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
