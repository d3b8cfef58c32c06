/*
 * Holds the app's shared constants: the debug switch, the error texts of the loaders, login
 * parameters, server paths, intent extra keys, service type codes, tile and panel captions, and
 * the report date format. The class is final with a private constructor, so it only serves as a
 * namespace.
 */
package data;

public final class AppConstants {
    /**
     * While false, every log call in AccountReportClient guarded by this flag is skipped;
     * ErrorLogger still logs errors.
     */
    public static final boolean DEBUG = false;

    // HTTP error texts of the loaders
    public static final String MSG_NOT_FOUND = "Requested resource not found (404).";
    /**
     * onErrorResponse shows this for HTTP 500, the next three for 503, 504 and every other
     * failure.
     */
    public static final String MSG_SERVER_ERROR = "Something went wrong at the server (500).";
    public static final String MSG_SERVICE_UNAVAILABLE = "Service unavailable, please try again later (503).";
    public static final String MSG_GATEWAY_TIMEOUT = "Server took too long to respond (504).";
    public static final String MSG_DEFAULT_ERROR = "Server not Responding!";
    /**
     * Also used when no HTTP response arrived at all and when handling the error itself fails.
     */
    public static final String MSG_GENERIC_ERROR = "Something went wrong, please try again.";

    // Sent with every login request
    public static final String PARAM_NAME = "source";
    /**
     * Sent under PARAM_NAME, giving the pair source=app.
     */
    public static final String PARAM_VALUE = "app";

    // Server paths below ApiHelper.getApiPath(); LOGOUT is also the logged-out state
    public static final String LOGIN = "login";
    /**
     * LoginActivity builds the URL as base URL, then API path, then this path, as it does for
     * LOGIN.
     */
    public static final String OTP = "otp";
    public static final String LOGOUT = "logout";
    /**
     * A fallback value given as text rather than as a number.
     */
    public static final String DEFAULT_VALUE = "0";

    /**
     * Intent extra keys, so the sender and the receiver use the same names.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";

    /**
     * The type codes are upper case with no spaces, unlike the captions below, for example
     * DTHCONNECTION as against "DTH Connection".
     */
    public static final String TYPE_PREPAID = "PREPAID";
    public static final String TYPE_POSTPAID = "POSTPAID";
    public static final String TYPE_LANDLINE = "LANDLINE";
    public static final String TYPE_DATACARD = "DATACARD";
    public static final String TYPE_DTH = "DTH";
    public static final String TYPE_ELECTRICITY = "ELECTRICITY";
    public static final String TYPE_GAS = "GAS";
    public static final String TYPE_DTH_CONNECTION = "DTHCONNECTION";
    public static final String TYPE_INSURANCE = "INSURANCE";
    public static final String TYPE_WATER = "WATER";
    public static final String TYPE_BROADBAND = "BROADBAND";

    // Recharge tiles
    public static final String LABEL_SCAN_PAY = "Scan & Pay";
    public static final String LABEL_PREPAID = "Prepaid";
    public static final String LABEL_POSTPAID = "Postpaid";
    public static final String LABEL_DATACARD = "Datacard";
    public static final String LABEL_LANDLINE = "Landline";
    public static final String LABEL_DTH = "DTH";
    public static final String LABEL_ELECTRICITY = "Electricity";
    public static final String LABEL_GAS = "Gas";
    public static final String LABEL_BROADBAND = "Broadband";
    public static final String LABEL_DTH_CONNECTION = "DTH Connection";
    public static final String LABEL_INSURANCE = "Insurance";
    public static final String LABEL_WATER = "Water";
    public static final String LABEL_PANCARD = "PAN Card";
    public static final String LABEL_BUS = "Bus";
    public static final String LABEL_TRAIN = "Train";
    public static final String LABEL_JIO = "Jio Phone";
    public static final String LABEL_ATM = "ATM";
    public static final String LABEL_SHOPPING = "Shopping";

    // "More" tiles and role captions
    public static final String TITLE_CREATE_USER = "Create User";
    public static final String TITLE_CREDIT_DEBIT = "Credit / Debit";
    public static final String TITLE_CREDIT = "Credit";
    public static final String TITLE_MDEALER_LIST = "MDealer List";
    public static final String TITLE_DEALER_LIST = "Dealer List";
    public static final String TITLE_VENDOR_LIST = "Vendor List";
    public static final String TITLE_HISTORY = "History";
    public static final String TITLE_DMR_HISTORY = "DMR History";
    public static final String TITLE_DOWNLINE = "Downline";
    public static final String TITLE_COMMISSION = "Commission";
    public static final String TITLE_BANK_DETAILS = "Bank Details";
    public static final String TITLE_ACCOUNT_FILLS = "Account Fills";
    public static final String TITLE_DMR_ACCOUNT_FILLS = "DMR Account Fills";
    public static final String TITLE_PAYMENT_REQUEST = "Payment Request";
    public static final String TITLE_USER_PAYMENT_REQUEST = "User Payment Request";
    public static final String TITLE_OUTSTANDING = "Outstanding";
    public static final String TITLE_DOWNLINE_OUTSTANDING = "Downline Outstanding";
    public static final String TITLE_LOGOUT = "Logout";
    /**
     * Captions for the account's role panel.
     */
    public static final String PANEL_SDEALER = "Super Dealer Panel";
    public static final String PANEL_MDEALER = "Master Dealer Panel";
    public static final String PANEL_DEALER = "Dealer Panel";

    // Report dates, as shown and as sent
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String LOADING = "Loading...";

    /**
     * Private, so nothing can create an instance.
     */
    private AppConstants() {
    }
}
