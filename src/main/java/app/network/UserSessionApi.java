/*
 * Performs a password login through the shared Volley queue. When the server accepts it, the code
 * saves the user profile, feature switches, KYC data, last recharge and notices through ApiHelper
 * before reporting to a ResponseListener. loginWithPassword stores the credentials and remember-me
 * choice on the singleton, then enqueues an ApiRequest that uses this object as both listeners.
 * onResponse reads those stored fields when saving, so they always belong to the most recent call.
 * SUCCESS saves with the server's token, and LOGINOTP saves under "logout" with a token of "0".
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
import model.Notice;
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

public class UserSessionApi implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "UserSessionApi";
    /**
     * Single shared instance. Its mutable fields (credentials, callback, notices) are overwritten
     * by each login, so overlapping logins share them.
     */
    public static UserSessionApi instance;
    /**
     * Static and created only inside getInstance. loginWithPassword passes it to ApiRequest, and
     * onResponse uses it to persist the session, so the class is meant to be reached through
     * getInstance.
     */
    public static ApiHelper dbHelper;
    /**
     * URL and parameter names of the latest login, never the password or other values. Error
     * reports are prefixed with it.
     */
    public String lastRequest = "blank";
    // Login params
    public String action = "logout", mobile, password;
    /**
     * rememberMe only decides action in loginWithPassword: true gives "login" and false gives
     * "logout". action, mobile and password are then passed unchanged into saveUserSession on a
     * SUCCESS reply.
     */
    public boolean rememberMe = false;
    // Volley Params
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Volley calls this object directly, so a reply goes to whichever listener the latest
     * loginWithPassword stored here.
     */
    public ResponseListener callback;
    /**
     * Rebuilt at the start of every reply and filled only in the SUCCESS and LOGINOTP branches.
     * The same list object is then assigned to AppData.notices and saved.
     */
    public List<Notice> notices;

    public UserSessionApi(Context context) {
        this.context = context;
        requestQueue = VolleyProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and the static ApiHelper on the first call only. Later calls return
     * that instance whatever context they pass.
     */
    public static UserSessionApi getInstance(Context context) {
        if (instance == null) {
            instance = new UserSessionApi(context);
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
        // Runs after the listener has been told, even when the status mapping itself threw.
        ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Cleared before the empty check, so an empty reply also leaves notices empty.
            notices = new ArrayList<>();

            // The literal body "null", an empty body or an empty JSON array is treated as no
            // answer, and reported as "ELSE" without parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                // A body that is not a JSON object, or lacks "statuscode" or "status", throws here
                // and is reported from the catch.
                JSONObject json = new JSONObject(response);
                String statuscode = json.getString("statuscode");
                String message = json.getString("status");
                // Every field below is read with getString, so each key must be present. A single
                // missing key, for example no "gstin", throws before anything is saved, and the
                // listener gets "ERROR" with "Something wrong happening!!!". Flags and amounts
                // stay strings and are stored as the server sent them.
                if (statuscode.equals("SUCCESS")) {
                    String balance = json.getString("balance");
                    String dmrBalance = json.getString("dmrbalance");
                    String lastlogin = json.getString("lastlogin");
                    String lastactivity = json.getString("lastactivity");
                    String email = json.getString("email");
                    String showAd = json.getString("showad");
                    String addUnitId = json.getString("addunitid");
                    String mobileEnabled = json.getString("enablemobile");
                    String dthEnabled = json.getString("enabledth");
                    String datacardEnabled = json.getString("enabledatacard");
                    String postpaidEnabled = json.getString("enablepostpaid");
                    String electricityEnabled = json.getString("enableelectricity");
                    String gasEnabled = json.getString("enablegas");
                    String insuranceEnabled = json.getString("enableinsurance");
                    String moneyTransferEnabled = json.getString("enablemoneytransferimps");
                    String dthConnectionEnabled = json.getString("enabledthconnection");
                    String busBookingEnabled = json.getString("enablebusbooking");
                    String landlineEnabled = json.getString("enablelandline");
                    String waterBillEnabled = json.getString("enablewaterbill");
                    String pancardApplicationEnabled = json.getString("enablepancardapplication");
                    String jioPhoneBookingEnabled = json.getString("enablejiophonebooking");
                    String firstname = json.getString("firstname");
                    String lastname = json.getString("lastname");
                    String outletname = json.getString("outletname");
                    String dob = json.getString("dob");
                    String role = json.getString("role");
                    String allowAddBalance = json.getString("allowaddbalance");
                    String allowReverseBalance = json.getString("allowreversebalance");
                    String allowRequestPayment = json.getString("allowrequestpayment");
                    String allowUpdatePaymentRequests = json.getString("allowupdatepaymentrequests");
                    String otpStatus = json.getString("otpstatus");
                    // The token is read only in this branch. The LOGINOTP branch never touches
                    // "apiToken", so a reply there may omit it.
                    String apiToken = json.getString("apiToken");
                    String showBackground = json.getString("showbackground");
                    String backgroundImagePath = json.getString("backgroundimagepath");
                    String enableClareImps = json.getString("enableclareimps");
                    String separateDmrWallet = json.getString("separatedmrbalance");
                    String iconPath = json.getString("iconpath");
                    String showCustomerMobileInElectricity = json.getString("showcustomermobileinelectricity");
                    String enableMembers = json.getString("enablemembers");
                    String aadharNo = json.getString("aadhaarnumber");
                    String panNo = json.getString("pancard");
                    String gstNo = json.getString("gstin");
                    String isAadharVerified = json.getString("isaadharverified");
                    String isPanCardVerified = json.getString("ispancardverified");
                    String isGstinVerified = json.getString("isgstinverified");
                    String aadhaarFilePath = json.getString("aadhaarfilepath");
                    String panCardFilePath = json.getString("pancardfilepath");
                    String validateAadharAndPan = json.getString("validateaadharandpan");
                    String totalSuccessTransactions = json.getString("totalsuccess");
                    String totalFailedTransactions = json.getString("totalfailed");
                    String totalPendingTransactions = json.getString("totalpending");
                    String totalRefundTransactions = json.getString("totalrefund");
                    String downlineMasterDistPackage = json.getString("downlinemasterdistpackage");
                    String downlineDistributorPackage = json.getString("downlinedistributorpackage");
                    String downlineRetailerPackage = json.getString("downlineretailerpackage");
                    String allowTransservedMr = json.getString("enabletranservedmr");
                    String ekoImpsEnabled = json.getString("enableekoimps");
                    String allowCreateUpline = json.getString("allowcreatevendor");
                    String allowCreateDealer = json.getString("allowcreatedealer");
                    String allowCreateMdealer = json.getString("allowcreatemdealer");
                    String allowCreateSdealer = json.getString("allowcreatesdealer");
                    String saleTarget = json.getString("saletarget");
                    String totalSales = json.getString("totalsales");
                    String remainingTarget = json.getString("remainingtarget");
                    String enableCredit = json.getString("enablecredit");
                    String enableInstantPayDmr = json.getString("enableinstantpaydmr");
                    String utiUsername = json.getString("utiusername");
                    String utiPassword = json.getString("utipassword");
                    String panCardOpcode = json.getString("pancardbookingopcode");
                    String panCardAmount = json.getString("pancardbookingamount");
                    String jioPhoneOpcode = json.getString("jiophonebookingopcode");
                    String jioPhoneAmount = json.getString("jiophonebookingamount");
                    String nativePgEnabled = json.getString("enableupinative");
                    String pgMinAmt = json.getString("pgminamt");
                    String pgMaxAmt = json.getString("pgmaxamt");
                    String enableAepsEnabled = json.getString("enableaeps");
                    String enableKyc = json.getString("enablekyc");
                    String kycStatus = json.getString("kycstatus");
                    String kycRemark = json.getString("kycremark");
                    // KYC values default to empty strings, which is what gets saved when the reply
                    // has no usable "kyc" object.
                    String kycAadhaar = "";
                    String kycPan = "";
                    String kycAadhaarFront = "";
                    String kycAadhaarBack = "";
                    String kycPanCardFile = "";
                    String kycProfilePhoto = "";
                    String kycShopPhoto = "";
                    // "kyc" is optional at the top level. Android's org.json getString renders a
                    // JSON null as the text "null", which the inner check compares against. When
                    // the object is present, all seven inner keys are required.
                    if (json.has("kyc")) {
                        if (!json.getString("kyc").equals("null")) {
                            JSONObject kyc = json.getJSONObject("kyc");
                            kycAadhaar = kyc.getString("aadhaarnumber");
                            kycPan = kyc.getString("pancard");
                            kycAadhaarFront = kyc.getString("aadhaarfilepathfront");
                            kycAadhaarBack = kyc.getString("aadhaarfilepathback");
                            kycPanCardFile = kyc.getString("pancardfilepath");
                            kycProfilePhoto = kyc.getString("profilepicturepath");
                            kycShopPhoto = kyc.getString("shoppicturepath");
                        }
                    }

                    // The notices array is required. Each entry needs "message" and "type", and
                    // entries are appended in server order.
                    JSONArray jsonNotices = json.getJSONArray("notices");
                    for (int pos = 0; pos < jsonNotices.length(); pos++) {
                        JSONObject noticeObj = jsonNotices.getJSONObject(pos);

                        Notice notice = new Notice();
                        notice.setMessage(noticeObj.getString("message"));
                        notice.setType(noticeObj.getString("type"));

                        notices.add(notice);
                    }

                    // Defaults for a JSON null "lastrecharge": empty name, number and status, an
                    // amount of "0.0", and a timestamp of the literal text "null". The key itself
                    // must still exist, since getString on a missing key throws.
                    String lastRechargeProviderName = "";
                    String lastRechargeMn = "";
                    String lastRechargeAmount = "0.0";
                    String lastRechargeTimestamp = "null";
                    String lastRechargeStatus = "";

                    // The same null-text comparison as for "kyc": only a real object is opened and
                    // all five of its keys read.
                    if (!json.getString("lastrecharge").equals("null")) {
                        JSONObject lastrecharge = json.getJSONObject("lastrecharge");
                        lastRechargeProviderName = lastrecharge.getString("providername");
                        lastRechargeMn = lastrecharge.getString("mn");
                        lastRechargeAmount = lastrecharge.getString("amt");
                        lastRechargeTimestamp = lastrecharge.getString("timestamp");
                        lastRechargeStatus = lastrecharge.getString("status");
                    }

                    // The session is only stored when no OTP step is pending
                    if (otpStatus.equals("false")) {
                        // The arguments are positional and all are Strings, so a swapped pair
                        // still compiles and silently stores values under the wrong names. The
                        // order must match ApiHelper.saveUserSession slot for slot, including the
                        // fixed "hi" and "" literals. action, mobile and password come from the
                        // fields set in loginWithPassword.
                        dbHelper.saveUserSession(context, this.action, this.mobile, this.password, balance, lastlogin, lastactivity, email, showAd, addUnitId, apiToken, "hi", firstname, lastname,
                                outletname, mobileEnabled, postpaidEnabled, dthEnabled, datacardEnabled, electricityEnabled, gasEnabled, insuranceEnabled, moneyTransferEnabled,
                                dthConnectionEnabled, busBookingEnabled, dob, role, lastRechargeProviderName, lastRechargeMn, lastRechargeAmount, lastRechargeTimestamp, lastRechargeStatus,
                                allowAddBalance, allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequests, showBackground, backgroundImagePath, enableClareImps, separateDmrWallet,
                                dmrBalance, iconPath, showCustomerMobileInElectricity, enableMembers, aadharNo, panNo, gstNo, isAadharVerified, isPanCardVerified, isGstinVerified,
                                aadhaarFilePath, panCardFilePath, validateAadharAndPan, "", totalSuccessTransactions, totalFailedTransactions, totalPendingTransactions,
                                totalRefundTransactions, downlineMasterDistPackage, downlineDistributorPackage, downlineRetailerPackage, allowTransservedMr, ekoImpsEnabled, allowCreateUpline, allowCreateDealer, allowCreateMdealer, allowCreateSdealer, saleTarget,
                                totalSales, remainingTarget, enableCredit, enableInstantPayDmr, kycAadhaar, kycPan, kycAadhaarFront, kycAadhaarBack, kycPanCardFile, kycProfilePhoto, kycShopPhoto, enableKyc,
                                kycStatus, kycRemark, landlineEnabled, waterBillEnabled, pancardApplicationEnabled, jioPhoneBookingEnabled, utiUsername, utiPassword, panCardOpcode, panCardAmount, jioPhoneOpcode, jioPhoneAmount, pgMinAmt, pgMaxAmt, nativePgEnabled, enableAepsEnabled);
                        // Publishing the notices in AppData before the callback lets the listener
                        // read them as soon as it runs.
                        AppData.notices = notices;
                        dbHelper.saveNotices(AppData.notices);

                        dbHelper.saveNotices(notices);
                        // The listener hears SUCCESS only after the session and notices are
                        // stored.
                        callback.onResult(statuscode, message);
                    }
                } else if (statuscode.equals("LOGINOTP")) {
                    String balance = json.getString("balance");
                    String dmrBalance = json.getString("dmrbalance");
                    String lastlogin = json.getString("lastlogin");
                    String lastactivity = json.getString("lastactivity");
                    String email = json.getString("email");
                    String showAd = json.getString("showad");
                    String addUnitId = json.getString("addunitid");
                    String mobileEnabled = json.getString("enablemobile");
                    String dthEnabled = json.getString("enabledth");
                    String datacardEnabled = json.getString("enabledatacard");
                    String postpaidEnabled = json.getString("enablepostpaid");
                    String electricityEnabled = json.getString("enableelectricity");
                    String gasEnabled = json.getString("enablegas");
                    String insuranceEnabled = json.getString("enableinsurance");
                    String moneyTransferEnabled = json.getString("enablemoneytransferimps");
                    String dthConnectionEnabled = json.getString("enabledthconnection");
                    String busBookingEnabled = json.getString("enablebusbooking");
                    String landlineEnabled = json.getString("enablelandline");
                    String waterBillEnabled = json.getString("enablewaterbill");
                    String pancardApplicationEnabled = json.getString("enablepancardapplication");
                    String jioPhoneBookingEnabled = json.getString("enablejiophonebooking");
                    String firstname = json.getString("firstname");
                    String lastname = json.getString("lastname");
                    String outletname = json.getString("outletname");
                    String dob = json.getString("dob");
                    String role = json.getString("role");
                    String allowAddBalance = json.getString("allowaddbalance");
                    String allowReverseBalance = json.getString("allowreversebalance");
                    String allowRequestPayment = json.getString("allowrequestpayment");
                    String allowUpdatePaymentRequests = json.getString("allowupdatepaymentrequests");
                    String otpStatus = json.getString("otpstatus");
                    String showBackground = json.getString("showbackground");
                    String backgroundImagePath = json.getString("backgroundimagepath");
                    String enableClareImps = json.getString("enableclareimps");
                    String separateDmrWallet = json.getString("separatedmrbalance");
                    String iconPath = json.getString("iconpath");
                    String showCustomerMobileInElectricity = json.getString("showcustomermobileinelectricity");
                    String enableMembers = json.getString("enablemembers");
                    String aadharNo = json.getString("aadhaarnumber");
                    String panNo = json.getString("pancard");
                    String gstNo = json.getString("gstin");
                    String isAadharVerified = json.getString("isaadharverified");
                    String isPanCardVerified = json.getString("ispancardverified");
                    String isGstinVerified = json.getString("isgstinverified");
                    String aadhaarFilePath = json.getString("aadhaarfilepath");
                    String panCardFilePath = json.getString("pancardfilepath");
                    String validateAadharAndPan = json.getString("validateaadharandpan");
                    String totalSuccessTransactions = json.getString("totalsuccess");
                    String totalFailedTransactions = json.getString("totalfailed");
                    String totalPendingTransactions = json.getString("totalpending");
                    String totalRefundTransactions = json.getString("totalrefund");
                    String downlineMasterDistPackage = json.getString("downlinemasterdistpackage");
                    String downlineDistributorPackage = json.getString("downlinedistributorpackage");
                    String downlineRetailerPackage = json.getString("downlineretailerpackage");
                    String allowTransservedMr = json.getString("enabletranservedmr");
                    String ekoImpsEnabled = json.getString("enableekoimps");
                    String allowCreateUpline = json.getString("allowcreatevendor");
                    String allowCreateDealer = json.getString("allowcreatedealer");
                    String allowCreateMdealer = json.getString("allowcreatemdealer");
                    String allowCreateSdealer = json.getString("allowcreatesdealer");
                    String saleTarget = json.getString("saletarget");
                    String totalSales = json.getString("totalsales");
                    String remainingTarget = json.getString("remainingtarget");
                    String enableCredit = json.getString("enablecredit");
                    String enableInstantPayDmr = json.getString("enableinstantpaydmr");
                    String utiUsername = json.getString("utiusername");
                    String utiPassword = json.getString("utipassword");
                    String panCardOpcode = json.getString("pancardbookingopcode");
                    String panCardAmount = json.getString("pancardbookingamount");
                    String jioPhoneOpcode = json.getString("jiophonebookingopcode");
                    String jioPhoneAmount = json.getString("jiophonebookingamount");
                    String nativePgEnabled = json.getString("enableupinative");
                    String pgMinAmt = json.getString("pgminamt");
                    String pgMaxAmt = json.getString("pgmaxamt");
                    String enableAepsEnabled = json.getString("enableaeps");
                    String enableKyc = json.getString("enablekyc");
                    String kycStatus = json.getString("kycstatus");
                    String kycRemark = json.getString("kycremark");
                    String kycAadhaar = "";
                    String kycPan = "";
                    String kycAadhaarFront = "";
                    String kycAadhaarBack = "";
                    String kycPanCardFile = "";
                    String kycProfilePhoto = "";
                    String kycShopPhoto = "";
                    // Identical optional-KYC handling to the SUCCESS branch: absent or null leaves
                    // the empty-string defaults in place.
                    if (json.has("kyc")) {
                        if (!json.getString("kyc").equals("null")) {
                            JSONObject kyc = json.getJSONObject("kyc");
                            kycAadhaar = kyc.getString("aadhaarnumber");
                            kycPan = kyc.getString("pancard");
                            kycAadhaarFront = kyc.getString("aadhaarfilepathfront");
                            kycAadhaarBack = kyc.getString("aadhaarfilepathback");
                            kycPanCardFile = kyc.getString("pancardfilepath");
                            kycProfilePhoto = kyc.getString("profilepicturepath");
                            kycShopPhoto = kyc.getString("shoppicturepath");
                        }
                    }

                    // Required here as well. Notices are collected into the same list that was
                    // cleared at the start of onResponse.
                    JSONArray jsonNotices = json.getJSONArray("notices");
                    for (int pos = 0; pos < jsonNotices.length(); pos++) {
                        JSONObject noticeObj = jsonNotices.getJSONObject(pos);

                        Notice notice = new Notice();
                        notice.setMessage(noticeObj.getString("message"));
                        notice.setType(noticeObj.getString("type"));

                        notices.add(notice);
                    }

                    String lastRechargeProviderName = "";
                    String lastRechargeMn = "";
                    String lastRechargeAmount = "0.0";
                    String lastRechargeTimestamp = "null";
                    String lastRechargeStatus = "";

                    // A null "lastrecharge" keeps the defaults above. An object must carry all
                    // five keys.
                    if (!json.getString("lastrecharge").equals("null")) {
                        JSONObject lastrecharge = json.getJSONObject("lastrecharge");
                        lastRechargeProviderName = lastrecharge.getString("providername");
                        lastRechargeMn = lastrecharge.getString("mn");
                        lastRechargeAmount = lastrecharge.getString("amt");
                        lastRechargeTimestamp = lastrecharge.getString("timestamp");
                        lastRechargeStatus = lastrecharge.getString("status");
                    }

                    // OTP still pending: store the session as logged out without a token
                    if (otpStatus.equals("true")) {
                        // This argument list mirrors the SUCCESS call slot for slot, with action
                        // fixed to "logout" and the token slot given "0" in place of a server
                        // value. Both calls need the same change whenever ApiHelper's signature
                        // changes.
                        dbHelper.saveUserSession(context, "logout", this.mobile, this.password, balance, lastlogin, lastactivity, email, showAd, addUnitId, "0", "hi", firstname, lastname,
                                outletname, mobileEnabled, postpaidEnabled, dthEnabled, datacardEnabled, electricityEnabled, gasEnabled, insuranceEnabled, moneyTransferEnabled,
                                dthConnectionEnabled, busBookingEnabled, dob, role, lastRechargeProviderName, lastRechargeMn, lastRechargeAmount, lastRechargeTimestamp, lastRechargeStatus,
                                allowAddBalance, allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequests, showBackground, backgroundImagePath, enableClareImps, separateDmrWallet,
                                dmrBalance, iconPath, showCustomerMobileInElectricity, enableMembers, aadharNo, panNo, gstNo, isAadharVerified, isPanCardVerified, isGstinVerified, aadhaarFilePath,
                                panCardFilePath, validateAadharAndPan, "", totalSuccessTransactions, totalFailedTransactions, totalPendingTransactions, totalRefundTransactions,
                                downlineMasterDistPackage, downlineDistributorPackage, downlineRetailerPackage, allowTransservedMr, ekoImpsEnabled, allowCreateUpline, allowCreateDealer, allowCreateMdealer, allowCreateSdealer,
                                saleTarget, totalSales, remainingTarget, enableCredit, enableInstantPayDmr, kycAadhaar, kycPan, kycAadhaarFront, kycAadhaarBack, kycPanCardFile, kycProfilePhoto, kycShopPhoto, enableKyc,
                                kycStatus, kycRemark, landlineEnabled, waterBillEnabled, pancardApplicationEnabled, jioPhoneBookingEnabled, utiUsername, utiPassword, panCardOpcode, panCardAmount, jioPhoneOpcode, jioPhoneAmount, pgMinAmt, pgMaxAmt, nativePgEnabled, enableAepsEnabled);
                        // Same publish-then-persist order as SUCCESS, so the OTP screen reached
                        // from the callback can show the notices.
                        AppData.notices = notices;
                        dbHelper.saveNotices(AppData.notices);
                        // The listener receives "LOGINOTP" as the status, which lets it tell this
                        // case apart from a completed login.
                        callback.onResult(statuscode, message);
                    }
                } else if (statuscode.equals("FAILED")) {
                    // The server's own status text is passed through as the message.
                    callback.onResult(statuscode, message);
                } else {
                    // Any unrecognised status code is reported as "ERROR" but keeps the server's
                    // message text, unlike the fixed texts used for parse failures.
                    callback.onResult("ERROR", message);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or any missing key lands here before saveUserSession runs, because
            // every read comes before the save. The logged line pairs the request keys with the
            // raw body for diagnosis.
            callback.onResult("ERROR", "Something wrong happening!!!");
            ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + response));
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.DEBUG) {
            // Debug builds log the raw body on every path, including failures.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Entry point for a password login. The caller's requestMap is changed in place:
     * AppConstants.PARAM_NAME is put into it before sending, replacing any value already under
     * that key.
     */
    public void loginWithPassword(ResponseListener responseListener, String mobile, String password, boolean rememberMe, String requestURL, Map<String, String> requestMap) {
        requestMap.put(AppConstants.PARAM_NAME, AppConstants.PARAM_VALUE);
        lastRequest = requestMap.keySet().toString();
        callback = responseListener;
        // These fields must be set before the request is enqueued, because onResponse reads them
        // when it saves the session.
        this.mobile = mobile;
        this.password = password;
        this.rememberMe = rememberMe;
        // Example: rememberMe true stores "login" as the saved action on SUCCESS, and false stores
        // "logout".
        this.action = this.rememberMe ? "login" : "logout";
        // Passing this as both listeners routes the reply straight to onResponse and
        // onErrorResponse, using whatever callback holds at that moment.
        Request<String> apiRequest = new ApiRequest(dbHelper, requestURL, requestMap, this, this);
        if (AppConstants.DEBUG) {
            Log.e(TAG, requestURL.toString() + requestMap.toString());
        }
        // Overwrites the earlier value with the URL prepended, so error reports show the endpoint
        // and the parameter names, including the one added above.
        lastRequest = requestURL.toString() + requestMap.keySet().toString();
        // Five-minute timeout with a single retry
        int socketTimeout = 300000;
        // A backoff multiplier of 1 doubles the timeout for the single retry: 300000 ms first,
        // then 600000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        apiRequest.setRetryPolicy(policy);
        requestQueue.add(apiRequest);
    }

}
