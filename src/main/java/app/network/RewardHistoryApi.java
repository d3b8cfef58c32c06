/*
 * Fetches reward history through the shared Volley queue and turns the JSON array reply into
 * RewardRecord objects. The records are published in AppData.rewardRecords before a
 * ResponseListener is notified. fetchRewards stores the listener and a key-only request
 * description, then enqueues an ApiRequest; Volley later calls onResponse or onErrorResponse. The
 * listener receives "WIN" with the text "Load" on a parsed list, "ELSE" on an empty reply, and
 * "ERROR" on parse or network failure. The records reach callers only through
 * AppData.rewardRecords and the rewards field, never through the callback arguments.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import api.ResponseListener;
import app.core.AppData;
import app.volley.ApiRequest;
import app.volley.VolleyProvider;
import data.AppConstants;
import log.ErrorLogger;
import model.RewardRecord;
import prefs.ApiHelper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardHistoryApi implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "RewardHistoryApi";
    /**
     * Singleton holder. dbHelper is static, created once in getInstance, and used by every
     * ApiRequest this class builds.
     */
    public static RewardHistoryApi instance;
    public static ApiHelper dbHelper;
    /**
     * URL and parameter names of the last fetch, without values. Error reports are prefixed with
     * it, and it reads "blank" before the first fetch.
     */
    public String lastRequest = "blank";
    // Volley Params
    public Context context;
    public RequestQueue requestQueue;
    /**
     * A single shared slot. fetchRewards and its lambdas write it just before dispatch so each
     * reply is reported to the listener of its own request.
     */
    public ResponseListener callback;
    /**
     * Rebuilt on every reply. After a parse failure it may still hold the records read before the
     * bad element.
     */
    public List<RewardRecord> rewards;

    public RewardHistoryApi(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Returns the instance created on the first call; the context passed on later calls has no
     * effect.
     */
    public static RewardHistoryApi getInstance(Context context) {
        if (instance == null) {
            instance = new RewardHistoryApi(context);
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
                if (AppConstants.DEBUG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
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
            // A fresh list per reply stops records from an earlier fetch from piling up.
            rewards = new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // An empty reply still replaces AppData.rewardRecords with an empty list, so
                // records from a previous fetch are cleared.
                AppData.rewardRecords = this.rewards;
                callback.onResult("ELSE", "No Record Found!");
            } else {
                JSONArray rewardHistory = new JSONArray(response);
                // All six keys are required on every element. If a third element lacks "parent",
                // it throws and skips the assignment below. AppData.rewardRecords then keeps its
                // previous value, while rewards holds the first two records.
                for (int pos = 0; pos < rewardHistory.length(); pos++) {
                    JSONObject reward = rewardHistory.getJSONObject(pos);
                    RewardRecord rewardHistoryRecord = new RewardRecord();
                    rewardHistoryRecord.setUser(reward.getString("user"));
                    rewardHistoryRecord.setAwardedAmount(reward.getString("awardedamount"));
                    rewardHistoryRecord.setDescription(reward.getString("description"));
                    rewardHistoryRecord.setSchemeName(reward.getString("schemename"));
                    rewardHistoryRecord.setTimestamp(reward.getString("timestamp"));
                    rewardHistoryRecord.setParent(reward.getString("parent"));
                    rewards.add(rewardHistoryRecord);
                }
                // Assigned before the callback so the listener finds the full list already in
                // place.
                AppData.rewardRecords = this.rewards;
                callback.onResult("WIN", "Load");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + response));
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void fetchRewards(ResponseListener responseListener, String requestURL, Map<String, String> requestMap) {
        callback = responseListener;
        // The lambdas restore callback to this call's listener before handing off, because the
        // field may have been overwritten by a newer fetch while this one was in flight.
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
        // The backoff multiplier of 1 doubles the timeout on the single retry: 300000 ms for the
        // first try, 600000 ms for the second.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        apiRequest.setRetryPolicy(policy);
        requestQueue.add(apiRequest);
    }

}
