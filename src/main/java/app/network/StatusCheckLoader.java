/*
 * Posts a request through the shared Volley queue and forwards the statuscode and status fields of
 * the JSON object reply to the ResponseListener as its code and message. Nothing is stored in
 * AppData. Between postRequest and the reply callbacks, the shared instance from getInstance keeps
 * only the current listener and reqInfo. Empty replies report "ELSE", while parse failures and
 * HTTP errors report "ERROR".
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import api.ResponseListener;
import app.volley.ApiRequest;
import app.volley.VolleyProvider;
import data.AppConstants;
import log.ErrorLogger;
import prefs.ApiHelper;

import java.util.Map;

import org.json.JSONObject;

public class StatusCheckLoader implements Response.Listener<String>, Response.ErrorListener {
    public static StatusCheckLoader instance;
    public static ApiHelper apiHelper;

    public RequestQueue requestQueue;

    public Context context;
    /**
     * Rebound to the caller's listener in postRequest and again in each callback, because every
     * caller shares this one instance.
     */
    public ResponseListener responseListener;
    public static final String TAG = "StatusCheckLoader";
    public String reqInfo = "blank";

    public StatusCheckLoader(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static StatusCheckLoader getInstance(Context context) {
        if (instance == null) {
            instance = new StatusCheckLoader(context);
            apiHelper = new ApiHelper(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Status mapping applies only when Volley has a response with data; otherwise the
            // generic message is sent.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errCode = error.networkResponse.statusCode;

                if (errCode == 404) {
                    this.responseListener.onResult("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (errCode == 500) {
                    this.responseListener.onResult("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (errCode == 503) {
                    this.responseListener.onResult("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);
                } else if (errCode == 504) {
                    this.responseListener.onResult("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);
                } else {
                    this.responseListener.onResult("ERROR", AppConstants.MSG_GENERIC_ERROR);
                }

                if (AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                this.responseListener.onResult("ERROR", AppConstants.MSG_GENERIC_ERROR);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            this.responseListener.onResult("ERROR", AppConstants.MSG_GENERIC_ERROR);
        }
        ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // The literal texts null, empty and [] count as no answer, though a usable reply is
            // parsed as a JSON object.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jObject = new JSONObject(response);

                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    // Both keys are required; a missing one throws into the catch. The codes are
                    // whatever the server sends; for example, {statuscode SUCCESS, status Done}
                    // reaches the listener as (SUCCESS, Done).
                    String statuscode = jObject.getString("statuscode");
                    String status = jObject.getString("status");

                    responseListener.onResult(statuscode, status);
                }
            } else {
                responseListener.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception exception) {
            responseListener.onResult("ERROR", "Something wrong happening!!");
            // The raw reply is logged with reqInfo so that a malformed answer can be matched to
            // the request text.
            ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + response));
            if (AppConstants.DEBUG) Log.e(TAG, exception.toString());
        }
        if (AppConstants.DEBUG) Log.e(TAG, "Response  :: " + response);
    }

    public void postRequest(ResponseListener listener, String url, Map<String, String> jsonBody) {
        this.responseListener = listener;

        ApiRequest apiReq = new ApiRequest(apiHelper, url, jsonBody, response -> {
            this.responseListener = listener;
            onResponse(response);
        }, error -> {
            this.responseListener = listener;
            onErrorResponse(error);
        });
        if (AppConstants.DEBUG) Log.e(TAG, url.toString() + jsonBody.toString());

        reqInfo = url.toString() + jsonBody.toString();

        // After a 300000 ms first attempt there is one retry, which Volley allows 600000 ms
        // because the multiplier is 1.
        DefaultRetryPolicy timeout = new DefaultRetryPolicy(300000, 1, 1f);
        apiReq.setRetryPolicy(timeout);

        requestQueue.add(apiReq);
    }
}
