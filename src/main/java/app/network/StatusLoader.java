/*
 * Posts a request through the shared Volley queue and relays a status result from the JSON reply
 * to the ResponseListener. The server's status text is passed on only for the SUCCESS and FAILED
 * codes. Any network or HTTP error yields one fixed connectivity message, whatever the status
 * code. Empty replies are both reported as ELSE and logged to ErrorLogger.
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

public class StatusLoader implements Response.Listener<String>, Response.ErrorListener {
    public static StatusLoader instance;
    public static ApiHelper apiHelper;
    public RequestQueue requestQueue;

    public Context context;
    public ResponseListener responseListener;
    public static final String TAG = "StatusLoader";
    public String reqInfo = "blank";

    public StatusLoader(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static StatusLoader getInstance(Context context) {
        if (instance == null) {
            instance = new StatusLoader(context);
            apiHelper = new ApiHelper(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // There is no status-code mapping here, so a 404 and a timeout produce the same message.
        responseListener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The literal texts null, empty and [] are treated as no answer and are also logged
            // below.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jObject = new JSONObject(response);
                String statuscode = jObject.getString("statuscode");
                String status = jObject.getString("status");

                // For SUCCESS and FAILED the server's status text is passed on. Any other code is
                // kept but its text is replaced; for example, (PENDING, x) reaches the listener as
                // (PENDING, Server not Responding!).
                if (statuscode.equals("SUCCESS")) {
                    this.responseListener.onResult(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    this.responseListener.onResult(statuscode, status);
                } else {
                    this.responseListener.onResult(statuscode, "Server not Responding!");
                }

            } else {
                this.responseListener.onResult("ELSE", "Server not Responding!");
                ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + response));
            }
        } catch (Exception exception) {
            // Missing keys or text that is not JSON end here.
            this.responseListener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG) Log.e(TAG, exception.toString());
            ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + response));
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

        // Recorded for the error logs and overwritten by each later request.
        reqInfo = url.toString() + jsonBody.toString();

        DefaultRetryPolicy timeout = new DefaultRetryPolicy(300000, 1, 1f);
        apiReq.setRetryPolicy(timeout);

        requestQueue.add(apiReq);
    }
}
