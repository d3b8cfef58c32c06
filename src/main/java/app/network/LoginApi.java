/*
 * Sends a login request through the shared Volley queue and turns the reply into a status and
 * message pair for a ResponseListener. login stores the listener and a key-only description of the
 * request, wraps both in an ApiRequest with a long timeout, and enqueues it. Volley later calls
 * onResponse or onErrorResponse, and both report through callback. A SUCCESS reply also stores the
 * returned token with the device id through the static ApiHelper. Only getInstance creates that
 * helper, so it must run before login.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import api.ResponseListener;
import app.volley.ApiRequest;
import app.volley.VolleyProvider;
import data.AppConstants;
import log.ErrorLogger;
import prefs.ApiHelper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

public class LoginApi implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "LoginApi";
    /**
     * One instance per process. dbHelper is static and created alongside it, so it is built from
     * the first Context passed to getInstance.
     */
    public static LoginApi instance;
    public static ApiHelper dbHelper;
    /**
     * Holds the URL plus the parameter names (never their values) of the latest request, and is
     * prefixed to every error report. It reads "blank" until login runs.
     */
    public String lastRequest = "blank";
    // Volley Params
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Shared by every in-flight request on this singleton. The lambdas in login re-assign it so
     * each reply reaches its own listener.
     */
    public ResponseListener callback;

    public LoginApi(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static LoginApi getInstance(Context context) {
        if (instance == null) {
            instance = new LoginApi(context);
            dbHelper = new ApiHelper(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                int statusCode = response.statusCode;
                if (statusCode == 404) {
                    callback.onResult("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);
                } else if (statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);
                } else {
                    callback.onResult("ERROR", AppConstants.MSG_DEFAULT_ERROR);
                }
                if (AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.MSG_DEFAULT_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.MSG_DEFAULT_ERROR);
        }
        ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Bodies that look empty report "ELSE" before any JSON parsing is tried.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject json = new JSONObject(response);
                // getString throws when a key is missing. That lands in the catch, which reports
                // "ERROR" with the exception text.
                String statuscode = json.getString("statuscode");
                String message = json.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    String apiToken = json.getString("apiToken");
                    // The token is persisted before the listener hears SUCCESS, so the listener
                    // can read it straight away.
                    dbHelper.setLoginData("login", apiToken, dbHelper.getDeviceId());

                    callback.onResult(statuscode, message);
                } else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, message);
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + response));
            callback.onResult("ERROR", e.toString());
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void login(ResponseListener responseListener, String requestURL, Map<String, String> requestMap) {
        callback = responseListener;
        // Re-assigning callback inside each lambda sends the reply to this call's listener, even
        // if a later login replaced the shared field in the meantime.
        Request<String> apiRequest = new ApiRequest(dbHelper, requestURL, requestMap, response -> {
            callback = responseListener;
            onResponse(response);
        }, error -> {
            callback = responseListener;
            onErrorResponse(error);
        });
        if (AppConstants.DEBUG) {
            Log.e(TAG, requestURL.toString() + requestMap.toString());
        }
        lastRequest = requestURL.toString() + requestMap.keySet().toString();
        // Five-minute timeout with a single retry
        int socketTimeout = 300000;
        // On retry, Volley grows the timeout by the multiplier: 300000 ms plus 300000 × 1 gives
        // 600000 ms for the second attempt.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        apiRequest.setRetryPolicy(policy);
        requestQueue.add(apiRequest);
    }
}
