/*
 * Requests outstanding-amount data by POST through the shared Volley queue. It parses a JSON
 * object of totals and a nested data array into an OutstandingSummary and a list of
 * OutstandingEntry, then publishes both in AppData before notifying the ResponseListener. Each
 * entry also carries up to eleven formatted denomination slots and a list of AmountCollection
 * records, both parsed from nested arrays. getInstance supplies the single shared instance.
 * postRequest binds the listener, records reqInfo and queues the request, whose callbacks land in
 * onResponse or onErrorResponse. Results are "OUTD" on success, "ELSE" for an empty reply and
 * "ERROR" on failure.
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
import model.AmountCollection;
import model.OutstandingEntry;
import model.OutstandingSummary;
import prefs.ApiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutstandingLoader implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Single shared instance; only the context of the first getInstance call is kept.
     */
    public static OutstandingLoader instance;
    public static ApiHelper apiHelper;
    public RequestQueue requestQueue;

    public Context context;
    public ResponseListener responseListener;
    public static final String TAG = "OutstandingLoader";
    public List<Object> items;
    public List<OutstandingEntry> oEntries;
    public OutstandingSummary oSummary;
    /**
     * The latest url plus body sent by postRequest, used as the prefix of each logged error.
     */
    public String reqInfo = "blank";

    public OutstandingLoader(Context context) {
        this.context = context;
        this.requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    public static OutstandingLoader getInstance(Context context) {
        if (instance == null) {
            instance = new OutstandingLoader(context);
            apiHelper = new ApiHelper(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // When either field is null, as after a timeout, the generic error is sent.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errCode = error.networkResponse.statusCode;

                // Only 404, 500, 503 and 504 get their own messages; a 401, for example, falls
                // through to the generic one.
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
        // Logged after every path, caught exceptions included, so each error reply produces one
        // log entry.
        ErrorLogger.getInstance().logException(new Exception(reqInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The fields are reset before parsing. AppData is assigned only after the whole reply
            // parses, so a JSONException partway leaves AppData holding the previous summary and
            // entries.
            oSummary = new OutstandingSummary();
            oEntries = new ArrayList();
            items = new ArrayList();

            // Here an empty reply is the literal null, empty text or {}, because this payload is
            // an object rather than an array.
            if (!response.equals("null") && !response.equals("") && !response.equals("{}")) {
                JSONObject jObject = new JSONObject(response);

                OutstandingSummary os = new OutstandingSummary();
                os.setTotalAmtGiven(jObject.getString("totalamtgiven"));
                os.setTotalAmtReceived(jObject.getString("totalamtreceived"));
                os.setTotalAmtOutstanding(jObject.getString("totalamtoutstanding"));
                // getInt accepts a number or numeric text; anything else throws, and the whole
                // reply ends in ERROR.
                os.setDecTotalAmtGiven(jObject.getInt("dectotalamtgiven"));
                os.setDecTotalAmtOutstanding(jObject.getInt("dectotalamtoutstanding"));

                // data is read as text and parsed again as an array. When it is empty text the
                // summary gets no entries list of its own, while AppData still receives the empty
                // oEntries.
                if (!jObject.getString("data").equals("") && jObject.getString("data") != null) {
                    JSONArray dataArray = new JSONArray(jObject.getString("data"));

                    for (int i = 0; i < dataArray.length(); i++) {
                        // jObject is rebound here to the current entry, and again further down to
                        // each collection item. So the entry's own keys, timestamp and tranid
                        // included, must be read before the amtcollection loop starts.
                        jObject = dataArray.getJSONObject(i);

                        OutstandingEntry outstanding = new OutstandingEntry();
                        outstanding.setAmtGiven(jObject.getString("amtgiven"));
                        outstanding.setAmtPending(jObject.getString("amtpending"));
                        outstanding.setAmtReceived(jObject.getString("amtreceived"));
                        outstanding.setDecAmtGiven(jObject.getInt("decamtgiven"));
                        outstanding.setDecAmtPending(jObject.getInt("decamtpending"));
                        outstanding.setDecAmtReceived(jObject.getInt("decamtreceived"));
                        // The raw denoms text is stored alongside the formatted slots filled
                        // below.
                        outstanding.setDenoms(jObject.getString("denoms"));

                        if (!jObject.getString("denoms").equals("") && jObject.getString("denoms") != null) {
                            JSONArray denArray = new JSONArray(jObject.getString("denoms"));

                            // Slot j is filled from position j, so a shorter denoms array leaves the
                            // later slots empty
                            for (int j = 0; j < denArray.length(); j++) {
                                // Each slot reads "denomination x notes"; for example,
                                // {denomination 500, notes 3} at position 0 gives 500 x 3.
                                // Positions beyond 10 match no branch and are dropped.
                                if (j == 0) outstanding.setDenomination0(denArray.getJSONObject(0).getString("denomination") + " x " + denArray.getJSONObject(0).getString("notes"));
                                if (j == 1) outstanding.setDenomination1(denArray.getJSONObject(1).getString("denomination") + " x " + denArray.getJSONObject(1).getString("notes"));
                                if (j == 2) outstanding.setDenomination2(denArray.getJSONObject(2).getString("denomination") + " x " + denArray.getJSONObject(2).getString("notes"));
                                if (j == 3) outstanding.setDenomination3(denArray.getJSONObject(3).getString("denomination") + " x " + denArray.getJSONObject(3).getString("notes"));
                                if (j == 4) outstanding.setDenomination4(denArray.getJSONObject(4).getString("denomination") + " x " + denArray.getJSONObject(4).getString("notes"));
                                if (j == 5) outstanding.setDenomination5(denArray.getJSONObject(5).getString("denomination") + " x " + denArray.getJSONObject(5).getString("notes"));
                                if (j == 6) outstanding.setDenomination6(denArray.getJSONObject(6).getString("denomination") + " x " + denArray.getJSONObject(6).getString("notes"));
                                if (j == 7) outstanding.setDenomination7(denArray.getJSONObject(7).getString("denomination") + " x " + denArray.getJSONObject(7).getString("notes"));
                                if (j == 8) outstanding.setDenomination8(denArray.getJSONObject(8).getString("denomination") + " x " + denArray.getJSONObject(8).getString("notes"));
                                if (j == 9) outstanding.setDenomination9(denArray.getJSONObject(9).getString("denomination") + " x " + denArray.getJSONObject(9).getString("notes"));
                                if (j == 10) outstanding.setDenomination10(denArray.getJSONObject(10).getString("denomination") + " x " + denArray.getJSONObject(10).getString("notes"));
                            }

                        }

                        outstanding.setTimestamp(jObject.getString("timestamp"));
                        outstanding.setTranID(jObject.getString("tranid"));

                        // Empty text or [] skips parsing. Either branch gives the entry a non-null
                        // collection list, which is empty in this case.
                        if (!jObject.getString("amtcollection").equals("") && !jObject.getString("amtcollection").equals("[]") && jObject.getString("amtcollection") != null) {
                            List<AmountCollection> amountCollections = new ArrayList();
                            JSONArray acArray = new JSONArray(jObject.getString("amtcollection"));

                            for (int j = 0; j < acArray.length(); j++) {
                                jObject = acArray.getJSONObject(j);

                                AmountCollection ac = new AmountCollection();
                                ac.setAmtReceived(jObject.getString("amtreceived"));
                                ac.setTimestamp(jObject.getString("timestamp"));

                                amountCollections.add(ac);
                            }
                            outstanding.setAmtCollection(amountCollections);
                        } else {
                            List<AmountCollection> amountCollections = new ArrayList();
                            outstanding.setAmtCollection(amountCollections);
                        }
                        oEntries.add(outstanding);
                    }

                    // The entries are attached to the summary only when data was present.
                    os.setEntries(oEntries);
                }

                oSummary = os;

                // Entries and summary are published together, so readers of AppData see both from
                // the same reply.
                AppData.outstandingEntries = oEntries;
                AppData.outstandingSummary = os;

                this.responseListener.onResult("OUTD", "Load");
            } else {
                // The summary and the entries are both reset here.
                AppData.outstandingSummary = oSummary;
                AppData.outstandingEntries = oEntries;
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

        // The first attempt gets a five-minute timeout, with a single retry; with multiplier 1
        // Volley doubles the timeout, so the retry may take up to ten minutes.
        DefaultRetryPolicy timeout = new DefaultRetryPolicy(300000, 1, 1f);
        apiReq.setRetryPolicy(timeout);

        requestQueue.add(apiReq);
    }
}
