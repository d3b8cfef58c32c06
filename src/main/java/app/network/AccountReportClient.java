/*
 * Loads the main wallet's account report and publishes it. request() stores the caller's listener,
 * builds a form POST with a long timeout and queues it on the app-wide Volley queue. A reply body
 * goes to onResponse, which turns the JSON object into an AccountReport and hands it to publish().
 * DmrReportClient overrides publish() to choose a different AppData slot and result code. Failures
 * go to onErrorResponse, which maps the HTTP status to a user message. getInstance() must run
 * before request(), because it creates the static apiHelper whose token ApiRequest sends.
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
import model.AccountReport;
import prefs.ApiHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Shared loader that parses the main wallet's account report into AppData.mainData.
 */
public class AccountReportClient implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Singleton for this class only; DmrReportClient declares its own static instance, so the two
     * loaders are separate objects with separate listeners.
     */
    public static AccountReportClient instance;
    /**
     * Static and inherited, so it is shared with DmrReportClient; each getInstance that creates
     * its instance replaces it with a new ApiHelper.
     */
    public static ApiHelper apiHelper;
    public RequestQueue requestQueue;

    public Context context;
    public ResponseListener responseListener;
    public static final String TAG = "AccountReportClient";
    /**
     * The last request's URL and body joined together, prefixed to every logged error; it stays
     * "blank" until request() first runs.
     */
    public String reqInfo = "blank";

    public AccountReportClient(Context context) {
        this.context = context;
        // Every loader built through VolleyProvider uses the same queue.
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy creation without synchronization; the Context of the first call is kept for the life of
     * the singleton.
     */
    public static AccountReportClient getInstance(Context context) {
        if (instance == null) {
            instance = new AccountReportClient(context);
            apiHelper = new ApiHelper(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A status code is only read when a response with a body arrived; a timeout or a lost
            // connection has no networkResponse and goes to the generic message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errCode = error.networkResponse.statusCode;

                // For example, 503 gives MSG_SERVICE_UNAVAILABLE, while 401 or 502 fall through to
                // MSG_GENERIC_ERROR.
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
        // Runs after every branch, so each failure is logged once along with the request that
        // caused it.
        ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The body is an object, so "{}" is the empty case.
            if (!response.equals("null") && !response.equals("") && !response.equals("{}")) {
                JSONObject jObject = new JSONObject(response);

                AccountReport report = new AccountReport();
                // getString throws if any of these nine keys is missing, so one absent field sends
                // the whole reply to the catch with "ERROR" and nothing is published; a numeric
                // value is returned as its text.
                report.setUserName(jObject.getString("username"));
                report.setOpeningBalance(jObject.getString("openingbalance"));
                report.setClosingBalance(jObject.getString("closingbalance"));
                report.setAddBalance(jObject.getString("addbalance"));
                report.setBalanceTransfer(jObject.getString("balancetransfer"));
                report.setTotalRecharge(jObject.getString("totalrecharge"));
                report.setAddOldRefund(jObject.getString("addoldrefund"));
                report.setCommission(jObject.getString("commission"));
                report.setSurcharge(jObject.getString("surcharge"));

                // Which AppData slot receives the report depends on the runtime class, since
                // DmrReportClient overrides publish().
                publish(report);
            } else {
                this.responseListener.onResult("ELSE", "No Record Found!");
            }
        } catch (Exception exception) {
            this.responseListener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + response));
            if (AppConstants.DEBUG) Log.e(TAG, exception.toString());
        }
        // Runs on both paths, but only when DEBUG is on.
        if (AppConstants.DEBUG) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Publishes a parsed report and tells the listener.
     */
    public void publish(AccountReport report) {
        // Replaces the previous report outright; screens see the new one only after the "RPM"
        // callback.
        AppData.mainData = report;
        this.responseListener.onResult("RPM", "Load");
    }

    /**
     * Sends one report request. The listener field is shared by all calls on the singleton, so a
     * second call before the first reply would overwrite it.
     */
    public void request(ResponseListener listener, String url, Map<String, String> jsonBody) {
        this.responseListener = listener;

        // Each callback sets the listener of its own request again before dispatching, so the
        // reply reaches the caller that asked for it even if a later request changed the field in
        // between.
        ApiRequest apiReq = new ApiRequest(apiHelper, url, jsonBody, response -> {
            this.responseListener = listener;
            onResponse(response);
        }, error -> {
            this.responseListener = listener;
            onErrorResponse(error);
        });
        if (AppConstants.DEBUG) Log.e(TAG, url.toString() + jsonBody.toString());

        // Recorded before queueing, so an error on this request is logged with its URL and body
        // unless a later request has replaced the text.
        reqInfo = url.toString() + jsonBody.toString();

        // 300000 ms initial timeout, one retry and a backoff multiplier of 1: Volley adds timeout
        // × multiplier on retry, so the retry waits 600000 ms, up to about 15 minutes in all.
        DefaultRetryPolicy timeout = new DefaultRetryPolicy(300000, 1, 1f);
        apiReq.setRetryPolicy(timeout);

        requestQueue.add(apiReq);
    }
}
