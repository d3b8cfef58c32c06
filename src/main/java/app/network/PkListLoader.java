/*
 * Loads a list of id and name items by POST through the shared Volley queue, stores them as PkItem
 * objects in AppData.pkItems and notifies the ResponseListener. getInstance hands out one shared
 * instance. postRequest binds the caller's listener, records reqInfo and queues the request, whose
 * callbacks route to onResponse or onErrorResponse. An empty reply is not reported separately from
 * a filled one: both report "PK", and only failures report "ERROR".
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import api.ResponseListener;
import app.core.AppData;
import app.volley.ApiRequest;
import app.volley.VolleyProvider;
import data.AppConstants;
import log.ErrorLogger;
import model.PkItem;
import prefs.ApiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PkListLoader implements Response.Listener<String>, Response.ErrorListener {
    public static PkListLoader instance;
    public static ApiHelper apiHelper;
    public RequestQueue requestQueue;

    public Context context;
    public ResponseListener responseListener;
    public static final String TAG = "PkListLoader";
    public List<PkItem> items;
    /**
     * Url plus body of the latest request, prefixed to logged errors.
     */
    public String reqInfo = "blank";

    public PkListLoader(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static PkListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PkListLoader(context);
            apiHelper = new ApiHelper(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without a network response, as on timeouts or lost connections, the status mapping
            // is skipped and the generic message is sent.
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
        // Every error reply is logged here, whichever branch above ran.
        ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new list is made for each reply. AppData.pkItems keeps its old list if parsing
            // throws, since it is assigned only after the loop.
            items = new ArrayList();

            // The literal texts null, empty and [] all publish an empty list.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray rowArray = new JSONArray(response);

                for (int i = 0; i < rowArray.length(); i++) {
                    JSONObject jObject = rowArray.getJSONObject(i);

                    PkItem p = new PkItem();
                    // Both id and name are required; one missing key sends the whole reply to
                    // ERROR.
                    p.setId(jObject.getString("id"));
                    p.setName(jObject.getString("name"));

                    items.add(p);
                }

                AppData.pkItems = items;

                this.responseListener.onResult("PK", "Load");

            } else {

                AppData.pkItems = items;

                // The code and message are the same as in the filled case, so callers learn of an
                // empty result only by checking AppData.pkItems.
                this.responseListener.onResult("PK", "Load");
            }
        } catch (Exception exception) {
            this.responseListener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG) Log.e(TAG, exception.toString());
            ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + response));
        }
        if (AppConstants.DEBUG) Log.e(TAG, "Response  :: " + response);
    }

    public void postRequest(ResponseListener listener, String url, Map<String, String> jsonBody) {
        // One field per shared instance; each request sets it back to its own listener before its
        // reply is handled.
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

        // A 300000 ms timeout with one retry and backoff multiplier 1 gives a slow server five
        // minutes before Volley tries once more.
        DefaultRetryPolicy timeout = new DefaultRetryPolicy(300000, 1, 1f);
        apiReq.setRetryPolicy(timeout);

        requestQueue.add(apiReq);
    }
}
