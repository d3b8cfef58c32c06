/*
 * The launch screen: it sends the mobile number and password for login, shows the one-time-code
 * field when the server asks for it, and verifies the code. Both calls report back through
 * onResult, which opens the home screen on success, reveals the code field on "LOGINOTP", and
 * otherwise shows the message in a warning dialog.
 */
package com.appeasylinkwallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.appeasylinkwallet.R;

import java.util.HashMap;
import java.util.Map;

import api.ResponseListener;
import app.network.LoginApi;
import app.network.UserSessionApi;
import cn.pedant.SweetAlert.SweetAlertDialog;
import data.AppConstants;
import prefs.ApiHelper;

/**
 * The launcher: logs in with mobile and password, then with the one-time code when the server asks
 * for one, and opens the home screen.
 */
public class LoginActivity extends AppCompatActivity implements ResponseListener {
    public ApiHelper apiHelper;
    public EditText mobileView, passwordView, otpView;
    public CheckBox rememberMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        apiHelper = new ApiHelper(this);
        mobileView = findViewById(R.id.mobile);
        passwordView = findViewById(R.id.password);
        rememberMe = findViewById(R.id.remember_me);
        otpView = findViewById(R.id.otp);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        findViewById(R.id.btn_verify).setOnClickListener(v -> verifyOtp());
    }

    public void login() {
        String mobile = mobileView.getText().toString().trim();
        // Not trimmed, unlike the mobile number, so leading or trailing spaces stay part of the
        // password.
        String password = passwordView.getText().toString();
        Map<String, String> params = new HashMap<>();
        // Key names come from ApiHelper, not from constants, so they follow whatever the helper
        // returns.
        params.put(apiHelper.getUserNameKey(), mobile);
        params.put(apiHelper.getPasswordKey(), password);
        // The URL is the base URL, then the API path, then the "login" path.
        UserSessionApi.getInstance(this).loginWithPassword(this, mobile, password, rememberMe.isChecked(),
                apiHelper.getBaseUrl() + apiHelper.getApiPath() + AppConstants.LOGIN, params);
    }

    public void verifyOtp() {
        Map<String, String> params = new HashMap<>();
        params.put(apiHelper.getUserNameKey(), mobileView.getText().toString().trim());
        // The code goes under the literal key "otp", while the mobile number uses the same helper
        // key as in login().
        params.put("otp", otpView.getText().toString().trim());
        // Sent to the "otp" path; this activity is the listener, so the reply comes back to
        // onResult.
        LoginApi.getInstance(this).login(this, apiHelper.getBaseUrl() + apiHelper.getApiPath() + AppConstants.OTP, params);
    }

    @Override
    public void onResult(String code, String message) {
        // Codes are compared exactly and case-sensitively; "ERROR" and any other code fall to the
        // dialog.
        if (code.equals("SUCCESS")) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the login screen from the back stack, so Back from the home screen
            // does not return here.
            finish();
        } else if (code.equals("LOGINOTP")) {
            // The code field and its verify button are shown together, so the code can be sent.
            otpView.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_verify).setVisibility(View.VISIBLE);
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops)).setContentText(message).show();
        }
    }
}
