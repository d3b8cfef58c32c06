/*
 * Keeps the app's session and settings in one private SharedPreferences file. Login writes a large
 * set of reply values through saveUserSession, and small helpers overwrite the state, the token or
 * the news. Every getter reads back through get(), so a key that was never written reads as an
 * empty string, not null. The class also fixes the fixed parts of request URLs and the names of
 * request parameters. Callers join the base URL, the API path and an endpoint name to form an
 * address.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.appeasylinkwallet.R;

import java.util.List;

import model.Notice;

/**
 * The app's session and settings, kept in SharedPreferences. Login stores each reply value under
 * its reply key; the getters read them back.
 */
public class ApiHelper {
    /**
     * Public so that tests can open the same preferences file and write the base URL before the
     * app starts.
     */
    public static final String PREFS_NAME = "session";
    // The setting that points the app at its server
    public static final String KEY_BASE_URL = "baseurl";
    /**
     * Several keys have constants because more than one method uses them. The other keys appear as
     * literals in saveUserSession and in the getters, and the two spellings must stay identical.
     */
    private static final String KEY_LOGIN_STATE = "loginstate";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_TOKEN = "apiToken";
    private static final String KEY_DEVICE_ID = "deviceid";
    private static final String KEY_NEWS = "news";

    public final Context context;
    public final SharedPreferences prefs;

    public ApiHelper(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app. Each ApiHelper opens the same named file, so
        // every instance sees the same values.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes every value through one editor and applies it once, so the whole login reply lands
     * together. The key names do not always match the parameter names, so a getter must use the
     * stored key, not the parameter's name.
     */
    public void saveUserSession(Context context, String action, String mobile, String password, String balance,
            String lastlogin, String lastactivity, String email, String showAd, String addUnitId, String apiToken,
            String language, String firstname, String lastname, String outletname, String mobileEnabled,
            String postpaidEnabled, String dthEnabled, String datacardEnabled, String electricityEnabled,
            String gasEnabled, String insuranceEnabled, String moneyTransferEnabled, String dthConnectionEnabled,
            String busBookingEnabled, String dob, String role, String lastRechargeProviderName, String lastRechargeMn,
            String lastRechargeAmount, String lastRechargeTimestamp, String lastRechargeStatus, String allowAddBalance,
            String allowReverseBalance, String allowRequestPayment, String allowUpdatePaymentRequests,
            String showBackground, String backgroundImagePath, String enableClareImps, String separateDmrWallet,
            String dmrBalance, String iconPath, String showCustomerMobileInElectricity, String enableMembers,
            String aadharNo, String panNo, String gstNo, String isAadharVerified, String isPanCardVerified,
            String isGstinVerified, String aadhaarFilePath, String panCardFilePath, String validateAadharAndPan,
            String extra, String totalSuccessTransactions, String totalFailedTransactions,
            String totalPendingTransactions, String totalRefundTransactions, String downlineMasterDistPackage,
            String downlineDistributorPackage, String downlineRetailerPackage, String allowTransservedMr,
            String ekoImpsEnabled, String allowCreateUpline, String allowCreateDealer, String allowCreateMdealer,
            String allowCreateSdealer, String saleTarget, String totalSales, String remainingTarget,
            String enableCredit, String enableInstantPayDmr, String kycAadhaar, String kycPan, String kycAadhaarFront,
            String kycAadhaarBack, String kycPanCardFile, String kycProfilePhoto, String kycShopPhoto,
            String enableKyc, String kycStatus, String kycRemark, String landlineEnabled, String waterBillEnabled,
            String pancardApplicationEnabled, String jioPhoneBookingEnabled, String utiUsername, String utiPassword,
            String panCardOpcode, String panCardAmount, String jioPhoneOpcode, String jioPhoneAmount, String pgMinAmt,
            String pgMaxAmt, String nativePgEnabled, String enableAepsEnabled) {
        SharedPreferences.Editor editor = prefs.edit();
        // The same key is written by setLoginData, so whichever runs last decides the login state.
        editor.putString(KEY_LOGIN_STATE, action);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_PASSWORD, password);
        editor.putString("balance", balance);
        editor.putString("lastlogin", lastlogin);
        editor.putString("lastactivity", lastactivity);
        editor.putString("email", email);
        editor.putString("showad", showAd);
        editor.putString("addunitid", addUnitId);
        // Shared with setLoginData and getApiToken. A later setLoginData call replaces this token.
        editor.putString(KEY_TOKEN, apiToken);
        editor.putString("language", language);
        editor.putString("firstname", firstname);
        editor.putString("lastname", lastname);
        editor.putString("outletname", outletname);
        editor.putString("enablemobile", mobileEnabled);
        editor.putString("enablepostpaid", postpaidEnabled);
        editor.putString("enabledth", dthEnabled);
        editor.putString("enabledatacard", datacardEnabled);
        editor.putString("enableelectricity", electricityEnabled);
        editor.putString("enablegas", gasEnabled);
        editor.putString("enableinsurance", insuranceEnabled);
        editor.putString("enablemoneytransferimps", moneyTransferEnabled);
        editor.putString("enabledthconnection", dthConnectionEnabled);
        editor.putString("enablebusbooking", busBookingEnabled);
        editor.putString("dob", dob);
        editor.putString("role", role);
        editor.putString("lastrechargeprovidername", lastRechargeProviderName);
        editor.putString("lastrechargemn", lastRechargeMn);
        editor.putString("lastrechargeamt", lastRechargeAmount);
        editor.putString("lastrechargetimestamp", lastRechargeTimestamp);
        editor.putString("lastrechargestatus", lastRechargeStatus);
        editor.putString("allowaddbalance", allowAddBalance);
        editor.putString("allowreversebalance", allowReverseBalance);
        editor.putString("allowrequestpayment", allowRequestPayment);
        editor.putString("allowupdatepaymentrequests", allowUpdatePaymentRequests);
        editor.putString("showbackground", showBackground);
        editor.putString("backgroundimagepath", backgroundImagePath);
        // Stored as "enableclareimps". getRblEnabled reads this key back.
        editor.putString("enableclareimps", enableClareImps);
        // The separate-wallet flag goes under "separatedmrbalance", which getShowMainFlag reads.
        editor.putString("separatedmrbalance", separateDmrWallet);
        editor.putString("dmrbalance", dmrBalance);
        editor.putString("iconpath", iconPath);
        editor.putString("showcustomermobileinelectricity", showCustomerMobileInElectricity);
        editor.putString("enablemembers", enableMembers);
        editor.putString("aadhaarnumber", aadharNo);
        editor.putString("pancard", panNo);
        editor.putString("gstin", gstNo);
        editor.putString("isaadharverified", isAadharVerified);
        editor.putString("ispancardverified", isPanCardVerified);
        editor.putString("isgstinverified", isGstinVerified);
        editor.putString("aadhaarfilepath", aadhaarFilePath);
        editor.putString("pancardfilepath", panCardFilePath);
        editor.putString("validateaadharandpan", validateAadharAndPan);
        editor.putString("extra", extra);
        editor.putString("totalsuccess", totalSuccessTransactions);
        editor.putString("totalfailed", totalFailedTransactions);
        editor.putString("totalpending", totalPendingTransactions);
        editor.putString("totalrefund", totalRefundTransactions);
        editor.putString("downlinemasterdistpackage", downlineMasterDistPackage);
        editor.putString("downlinedistributorpackage", downlineDistributorPackage);
        editor.putString("downlineretailerpackage", downlineRetailerPackage);
        // Stored under "enabletranservedmr". getSPaisaEnabled reads this key back.
        editor.putString("enabletranservedmr", allowTransservedMr);
        editor.putString("enableekoimps", ekoImpsEnabled);
        // allowCreateUpline is stored under "allowcreatevendor". getVendorListEnabled reads that
        // key.
        editor.putString("allowcreatevendor", allowCreateUpline);
        editor.putString("allowcreatedealer", allowCreateDealer);
        editor.putString("allowcreatemdealer", allowCreateMdealer);
        editor.putString("allowcreatesdealer", allowCreateSdealer);
        editor.putString("saletarget", saleTarget);
        editor.putString("totalsales", totalSales);
        editor.putString("remainingtarget", remainingTarget);
        editor.putString("enablecredit", enableCredit);
        editor.putString("enableinstantpaydmr", enableInstantPayDmr);
        editor.putString("kycaadhaarnumber", kycAadhaar);
        editor.putString("kycpancard", kycPan);
        editor.putString("kycaadhaarfilepathfront", kycAadhaarFront);
        editor.putString("kycaadhaarfilepathback", kycAadhaarBack);
        editor.putString("kycpancardfilepath", kycPanCardFile);
        editor.putString("kycprofilepicturepath", kycProfilePhoto);
        editor.putString("kycshoppicturepath", kycShopPhoto);
        editor.putString("enablekyc", enableKyc);
        editor.putString("kycstatus", kycStatus);
        editor.putString("kycremark", kycRemark);
        editor.putString("enablelandline", landlineEnabled);
        editor.putString("enablewaterbill", waterBillEnabled);
        editor.putString("enablepancardapplication", pancardApplicationEnabled);
        editor.putString("enablejiophonebooking", jioPhoneBookingEnabled);
        editor.putString("utiusername", utiUsername);
        editor.putString("utipassword", utiPassword);
        editor.putString("pancardbookingopcode", panCardOpcode);
        editor.putString("pancardbookingamount", panCardAmount);
        editor.putString("jiophonebookingopcode", jioPhoneOpcode);
        editor.putString("jiophonebookingamount", jioPhoneAmount);
        editor.putString("pgminamt", pgMinAmt);
        editor.putString("pgmaxamt", pgMaxAmt);
        // nativePgEnabled goes under "enableupinative", the key getUpiEnabled reads.
        editor.putString("enableupinative", nativePgEnabled);
        editor.putString("enableaeps", enableAepsEnabled);
        // apply() makes the values visible to getters at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /**
     * Joins the notice messages into one string. For example, the messages "A", "B" and "C" are
     * stored as "A | B | C". An empty list stores an empty string.
     */
    public void saveNotices(List<Notice> notices) {
        StringBuilder news = new StringBuilder();
        for (Notice notice : notices) {
            // Adds the separator only before the second and later messages, so there is none at
            // the start or end.
            if (news.length() > 0) news.append(" | ");
            news.append(notice.getMessage());
        }
        prefs.edit().putString(KEY_NEWS, news.toString()).apply();
    }

    public void setLoginData(String state, String token, String deviceId) {
        // One editor commits all three values together. The device id saved here is never read
        // back by getDeviceId.
        prefs.edit().putString(KEY_LOGIN_STATE, state).putString(KEY_TOKEN, token).putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public String getDeviceId() {
        // Asks the system for this device's ANDROID_ID each time it is called, instead of reading
        // the stored preference.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getApiToken() {
        return get(KEY_TOKEN);
    }

    public String getNews() {
        return get(KEY_NEWS);
    }

    private String get(String key) {
        // The default is an empty string, so callers can compare a missing value to "" or to a
        // flag value without a null check.
        return prefs.getString(key, "");
    }

    // Server address and paths
    public String getBaseUrl() {
        // A stored base URL overrides the one built into the app's resources. Tests rely on this
        // to send every request to their stub server.
        return prefs.getString(KEY_BASE_URL, context.getString(R.string.base_url));
    }

    public String getApiPath() {
        // Callers place this between the base URL and an endpoint name. The join adds no separator
        // of its own, so a base ending in "/" gives a doubled slash.
        return "/api/";
    }

    public String getAccountReportPath() {
        return "/report/";
    }

    public String getMainReportPath() {
        // The main and dmr values are path segments that follow the account report path.
        return "main";
    }

    public String getDmrReportPath() {
        return "dmr";
    }

    // Request parameter names
    public String getUserNameKey() {
        // These return the names of request parameters, not their values. Callers use them as keys
        // in the request map, as the tests' login helper does.
        return "username";
    }

    public String getPasswordKey() {
        return "password";
    }

    public String getUserIdKey() {
        return "userid";
    }

    public String getUserTypeKey() {
        return "usertype";
    }

    public String getFromDateKey() {
        return "fromdate";
    }

    public String getToDateKey() {
        return "todate";
    }

    public String getReportTypeKey() {
        return "reporttype";
    }

    // The report type sent with a report request
    public String getReportDate() {
        // Despite the method's name, this returns the report type value "account", which is sent
        // with a report request.
        return "account";
    }

    // Labels of the four money-transfer tiles
    public String getSPaisaName() {
        return "SPaisa";
    }

    public String getEkoName() {
        return "Eko";
    }

    public String getRblName() {
        return "RBL";
    }

    public String getIPayName() {
        return "IPay";
    }

    // The stored session
    public String getUserName() {
        // The user name is whatever was saved as the mobile number at login.
        return get(KEY_MOBILE);
    }

    public String getPassword() {
        return get(KEY_PASSWORD);
    }

    public String getUserRole() {
        return get("role");
    }

    public String getShowMainFlag() {
        // Reads the separate-wallet flag saved at login. Like all the flag getters below, it
        // returns the raw stored string, and callers do the comparison.
        return get("separatedmrbalance");
    }

    public String getDmrEnabled() {
        return get("enablemoneytransferimps");
    }

    public String getOutstandingEnabled() {
        return get("enablecredit");
    }

    public String getPaymentRequestEnabled() {
        return get("allowrequestpayment");
    }

    public String getUserPaymentRequestEnabled() {
        return get("allowupdatepaymentrequests");
    }

    public String getCreditDebitEnabled() {
        return get("allowaddbalance");
    }

    public String getDebitEnabled() {
        return get("allowreversebalance");
    }

    public String getMDealerListEnabled() {
        return get("allowcreatemdealer");
    }

    public String getDealerListEnabled() {
        return get("allowcreatedealer");
    }

    public String getVendorListEnabled() {
        // Reads the key that holds allowCreateUpline.
        return get("allowcreatevendor");
    }

    public String getUpiEnabled() {
        // Reads the key that holds nativePgEnabled.
        return get("enableupinative");
    }

    public String getPrepaidEnabled() {
        return get("enablemobile");
    }

    public String getPostpaidEnabled() {
        return get("enablepostpaid");
    }

    public String getDatacardEnabled() {
        return get("enabledatacard");
    }

    public String getLandlineEnabled() {
        return get("enablelandline");
    }

    public String getDthEnabled() {
        return get("enabledth");
    }

    public String getElectricityEnabled() {
        return get("enableelectricity");
    }

    public String getGasEnabled() {
        return get("enablegas");
    }

    public String getDthConnectionEnabled() {
        return get("enabledthconnection");
    }

    public String getInsuranceEnabled() {
        return get("enableinsurance");
    }

    public String getWaterEnabled() {
        return get("enablewaterbill");
    }

    public String getPancardEnabled() {
        return get("enablepancardapplication");
    }

    public String getBusEnabled() {
        return get("enablebusbooking");
    }

    public String getJioEnabled() {
        return get("enablejiophonebooking");
    }

    public String getSPaisaEnabled() {
        // The four money-transfer flags read the keys saved by saveUserSession from the matching
        // login values. SPaisa maps to transerved, RBL to clare, and IPay to instantpay.
        return get("enabletranservedmr");
    }

    public String getEkoEnabled() {
        return get("enableekoimps");
    }

    public String getRblEnabled() {
        return get("enableclareimps");
    }

    public String getIPayEnabled() {
        return get("enableinstantpaydmr");
    }
}
