/*
 * Requests per-user amount data by POST through the shared Volley queue. It parses a JSON object
 * of totals plus a data array of users into a UserSummary and a list of UserEntry, then publishes
 * both in AppData before telling the ResponseListener. getInstance supplies the shared instance.
 * postRequest binds the listener, records reqInfo and queues the request, whose callbacks call
 * onResponse or onErrorResponse. Results are "OUT" on success, "ELSE" for an empty reply and
 * "ERROR" on failures.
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
import model.UserEntry;
import model.UserSummary;
import prefs.ApiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSummaryLoader implements Response.Listener<String>, Response.ErrorListener {
    public static UserSummaryLoader instance;
    public static ApiHelper apiHelper;
    public RequestQueue requestQueue;

    public Context context;
    public ResponseListener responseListener;
    public static final String TAG = "UserSummaryLoader";
    public List<UserEntry> uEntries;
    public UserSummary uSummary;
    /**
     * Url and body of the most recent request, used as the prefix for logged errors.
     */
    public String reqInfo = "blank";

    public UserSummaryLoader(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static UserSummaryLoader getInstance(Context context) {
        if (instance == null) {
            instance = new UserSummaryLoader(context);
            apiHelper = new ApiHelper(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without a networkResponse or its data, the status switch is skipped and the generic
            // message is sent.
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
        // Logged whichever path ran above, so every error leaves one entry.
        ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The fields are reset first. AppData gets the new values only after all parsing
            // succeeds, so a failure leaves it with the previous summary and entries.
            uSummary = new UserSummary();
            uEntries = new ArrayList();

            // Empty here means the literal null, empty text or {}, because the payload is an
            // object.
            if (!response.equals("null") && !response.equals("") && !response.equals("{}")) {
                JSONObject jObject = new JSONObject(response);

                UserSummary us = new UserSummary();
                us.setTotalAmtGiven(jObject.getString("totalamtgiven"));
                us.setTotalAmtReceived(jObject.getString("totalamtreceived"));
                us.setTotalAmtOutstanding(jObject.getString("totalamtoutstanding"));
                // The integer totals must be numbers or numeric text, otherwise getInt throws and
                // the reply ends in ERROR. Only given and outstanding have integer forms; received
                // is kept as text only.
                us.setDecTotalAmtGiven(jObject.getInt("dectotalamtgiven"));
                us.setDecTotalAmtOutstanding(jObject.getInt("dectotalamtoutstanding"));

                // The data value is read as text and parsed again. Empty text leaves the summary
                // without an entries list, though AppData.userEntries still gets the empty list.
                if (!jObject.getString("data").equals("") && jObject.getString("data") != null) {
                    JSONArray dataArray = new JSONArray(jObject.getString("data"));

                    for (int i = 0; i < dataArray.length(); i++) {
                        // Rebinding jObject to each row is possible here because every total was
                        // already read above.
                        jObject = dataArray.getJSONObject(i);

                        UserEntry entry = new UserEntry();
                        // All seven keys are required; one missing key sends the whole reply to
                        // ERROR.
                        entry.setUser(jObject.getString("user"));
                        entry.setUserID(jObject.getString("userid"));
                        entry.setRoleName(jObject.getString("rolename"));
                        entry.setAmtGiven(jObject.getString("amtgiven"));
                        entry.setAmtOutstanding(jObject.getString("amtoutstanding"));
                        entry.setAmtReceived(jObject.getString("amtreceived"));
                        entry.setParent(jObject.getString("parent"));

                        uEntries.add(entry);
                    }

                    us.setEntries(uEntries);
                }

                uSummary = us;

                // Summary and entries come from the same reply and are assigned together.
                AppData.userSummary = us;
                AppData.userEntries = uEntries;

                this.responseListener.onResult("OUT", "Load");
            } else {
                // The summary and the entries are both reset.
                AppData.userSummary = uSummary;
                AppData.userEntries = uEntries;
                this.responseListener.onResult("ELSE", "No Record Found!");
            }
        } catch (Exception exception) {
            this.responseListener.onResult("ERROR", "Something wrong happening!!");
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

        // The first attempt gets a five-minute timeout, with one retry; Volley doubles that
        // timeout to ten minutes with multiplier 1.
        DefaultRetryPolicy timeout = new DefaultRetryPolicy(300000, 1, 1f);
        apiReq.setRetryPolicy(timeout);

        requestQueue.add(apiReq);
    }
}
