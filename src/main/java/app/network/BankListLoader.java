/*
 * Fetches bank accounts with a POST through a shared Volley queue and turns the JSON array reply
 * into BankAccount objects. It publishes the accounts in AppData.banks and reports the outcome to
 * a ResponseListener as a code and message pair. One instance is shared through getInstance.
 * postRequest records the caller's listener and request details, then queues an ApiRequest whose
 * callbacks send the reply to onResponse or onErrorResponse. Success reports "BANK", an empty
 * reply "ELSE", and any failure "ERROR" with a message chosen from the HTTP status.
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
import model.BankAccount;
import prefs.ApiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankListLoader implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Created once by getInstance; later calls return it and ignore their context argument.
     */
    public static BankListLoader instance;
    /**
     * Static, built with the first instance from the same context and handed to every ApiRequest
     * this class creates.
     */
    public static ApiHelper apiHelper;
    public RequestQueue requestQueue;

    public Context context;
    public ResponseListener responseListener;
    public static final String TAG = "BankListLoader";
    public List<BankAccount> bankAccounts;
    /**
     * Holds the url and body of the latest postRequest on this instance and is prefixed to every
     * logged error; it stays "blank" until the first request.
     */
    public String reqInfo = "blank";

    public BankListLoader(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static BankListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BankListLoader(context);
            apiHelper = new ApiHelper(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A reply with a status code and body is mapped by status; without one, as after a
            // timeout or a failed connection, only the generic message is sent.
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
        // Runs after every error path, the catch included, so each failure is logged once with the
        // current reqInfo.
        ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list is made for each reply. AppData.banks is replaced only after the whole
            // array parses, so a reply that fails partway leaves the previously published list in
            // place.
            bankAccounts = new ArrayList();

            // The literal texts null, empty and [] mean no accounts; an empty list is still
            // published so old banks are cleared. A [] padded with whitespace fails these checks
            // but parses to zero rows and reports BANK.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray rowArray = new JSONArray(response);

                for (int i = 0; i < rowArray.length(); i++) {
                    JSONObject jObject = rowArray.getJSONObject(i);

                    BankAccount bankAccount = new BankAccount();
                    // getString throws when a key is missing, which sends the whole reply to the
                    // catch; for example, a row without ifsc yields ERROR and no accounts.
                    bankAccount.setId(jObject.getString("id"));
                    bankAccount.setBankName(jObject.getString("bankname"));
                    bankAccount.setAccountName(jObject.getString("accountname"));
                    bankAccount.setAccountNumber(jObject.getString("accountnumber"));
                    bankAccount.setBranchName(jObject.getString("branchname"));
                    bankAccount.setIfsc(jObject.getString("ifsc"));

                    bankAccounts.add(bankAccount);
                }

                AppData.banks = bankAccounts;

                this.responseListener.onResult("BANK", "Bank Load");

            } else {

                AppData.banks = bankAccounts;

                this.responseListener.onResult("ELSE", "No Record Found Bank!");
            }
        } catch (Exception exception) {
            this.responseListener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + response));
            if (AppConstants.DEBUG) Log.e(TAG, exception.toString());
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

        // The first attempt gets a 300000 ms timeout, with one retry; Volley grows the timeout by
        // the multiplier 1, so the retry waits up to 600000 ms.
        DefaultRetryPolicy timeout = new DefaultRetryPolicy(300000, 1, 1f);
        apiReq.setRetryPolicy(timeout);

        requestQueue.add(apiReq);
    }
}
