/*
 * Shows an account report for a from/to date range, filling a main panel and, when enabled, a
 * second panel from two separate server requests. onCreateView builds the view, sets both dates to
 * today and at once requests the main report; the view button repeats that request with whatever
 * dates the two pickers have set. Both requests report back to onResult: "RPM" fills the main
 * panel from AppData.mainData and may chain the second request, and "RPD" fills the second panel
 * from AppData.dmrData. The progress dialog, the date fields and the text views are shared by all
 * of these methods, so the order onCreate, onCreateView, then clicks and results matters.
 */
package app.recharge;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appeasylinkwallet.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import api.ResponseListener;
import app.network.AccountReportClient;
import app.network.DmrReportClient;
import androidx.appcompat.app.AppCompatDelegate;
import data.AppConstants;
import data.ConnectivityHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import log.ErrorLogger;
import prefs.ApiHelper;
import app.core.AppData;

public class TodayReportFragment extends Fragment implements View.OnClickListener, ResponseListener {

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // views can load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ResponseListener responseListener;
    public ProgressDialog progressDialog;
    /**
     * Months are zero-based as in Calendar and DatePickerDialog (January is 0); these defaults are
     * overwritten with today's date in onCreate.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2017, toDay = 1, toMonth = 1, toYear = 2017;

    /**
     * The text of these two views, not the int fields, is what the load methods send as the from
     * and to parameters.
     */
    public TextView fromDateView, toDateView;
    public DatePickerDialog fromDialog, toDialog;
    public Calendar calendar;
    public ApiHelper userPrefs;
    public TextView userView;
    public LinearLayout mainLayout;

    /**
     * Filled only by fillMainReport; mainTitle is also changed in onResult depending on the
     * show-main flag.
     */
    public TextView mainTitle, mainOpeningBalance, mainClosingBalance, mainAddBalance, mainBalTransfer, mainTotalRecharge, mainAddOldRefund, mainCommission, mainSurcharge;

    public LinearLayout dmrLayout;

    /**
     * Filled only by fillDmrReport.
     */
    public TextView dmrOpeningBalance, dmrClosingBalance, dmrAddBalance, dmrBalTransfer, dmrTotalRecharge, dmrAddOldRefund, dmrCommission, dmrSurcharge;

    /*
     * Mandatory Constructor
     * */
    public TodayReportFragment() {

    }
    /**
     * Label passed to ErrorLogger before each logged exception.
     */
    public static final String TAG = TodayReportFragment.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and needs the fragment to be attached, since getActivity()
        // must be non-null here.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Hide Keyboard
        super.onCreate(savedInstanceState);
        // Supplies request keys, user name, role and URL parts to both load methods; it must exist
        // before onCreateView, which calls getReportDate.
        userPrefs = new ApiHelper(getActivity());
        // The fragment is its own callback, so both report clients deliver results to onResult.
        responseListener = this;
        // Initialize Progress Dialog
        progressDialog = new ProgressDialog(getActivity());
        // Do not allow to cancel this dialog by hitting back
        progressDialog.setCancelable(false);
        // Get calendar instance
        calendar = Calendar.getInstance();
        // Seeds the picker fields with today, e.g. a March date gives fromMonth 2 because Calendar
        // months start at 0.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_todayreport, container, false);

        // Initialize Progress Dialog
        progressDialog = new ProgressDialog(getActivity());
        // Do not allow to cancel this dialog by hitting back
        progressDialog.setCancelable(false);
        // Get calendar instance
        calendar = Calendar.getInstance();
        // onCreateView repeats the setup from onCreate, so a recreated view gets a new progress
        // dialog and resets both pickers to today, dropping dates chosen earlier.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // dt1 and dt2 only display dates; the clickable areas are date1 and date2 below.
        fromDateView = v.findViewById(R.id.dt1);
        toDateView = v.findViewById(R.id.dt2);
        userView = v.findViewById(R.id.user);

        mainLayout = v.findViewById(R.id.account_main);
        mainTitle = v.findViewById(R.id.main);
        mainOpeningBalance = v.findViewById(R.id.main_openingbal);
        mainClosingBalance = v.findViewById(R.id.main_closingbalance);
        mainAddBalance = v.findViewById(R.id.main_addbalance);
        mainBalTransfer = v.findViewById(R.id.main_baltransfer);
        mainTotalRecharge = v.findViewById(R.id.main_totalrecharge);
        mainAddOldRefund = v.findViewById(R.id.main_addoldrefund);
        mainCommission = v.findViewById(R.id.main_commission);
        mainSurcharge = v.findViewById(R.id.main_surcharge);

        dmrLayout = v.findViewById(R.id.account_dmr);

        dmrOpeningBalance = v.findViewById(R.id.dmr_openingbal);
        dmrClosingBalance = v.findViewById(R.id.dmr_closingbalance);
        dmrAddBalance = v.findViewById(R.id.dmr_addbalance);
        dmrBalTransfer = v.findViewById(R.id.dmr_baltransfer);
        dmrTotalRecharge = v.findViewById(R.id.dmr_totalrecharge);
        dmrAddOldRefund = v.findViewById(R.id.dmr_addoldrefund);
        dmrCommission = v.findViewById(R.id.dmr_commission);
        dmrSurcharge = v.findViewById(R.id.dmr_surcharge);

        // Set current date into textview
        fromDateView.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT)
                .format(new Date(System.currentTimeMillis())));
        // Both views start with today's date in AppConstants.DATE_FORMAT, and this exact text is
        // sent unchanged by loadMainReport.
        toDateView.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT)
                .format(new Date(System.currentTimeMillis())));
        // Set OnClickListener
        v.findViewById(R.id.date1).setOnClickListener(this);
        // One listener, this fragment, serves all three clicks; onClick tells them apart by view
        // id.
        v.findViewById(R.id.date2).setOnClickListener(this);
        v.findViewById(R.id.btn_view).setOnClickListener(this);

        // The main report is requested as soon as the view exists, so the progress dialog shows
        // before the user taps anything.
        loadMainReport(fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), userPrefs.getReportDate());
        // The main request is already in flight when the view is returned, so its result may
        // arrive before the user does anything.
        return v;
    }

    /**
     * The isShowing check keeps a second show() from running when one request follows another.
     */
    public final void showProgress() {
        // Showing progress dialog before making http request
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Guarded so onResult can call it even when the dialog was never shown, e.g. after an offline
     * check.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        try {
            // Any exception from a picker or a request is logged here and not rethrown, so a
            // failed click leaves the screen as it was.
            switch (v.getId()) {
                case R.id.date1:
                    showFromDatePicker();
                    break;
                case R.id.date2:
                    showToDatePicker();
                    break;

                // Reruns only the main request; the second panel refreshes only if the main result
                // chains it in onResult.
                case R.id.btn_view:
                    // main report
                    loadMainReport(fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), userPrefs.getReportDate());
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends five parameters, whose key names come from userPrefs, and expects onResult to receive
     * "RPM". When offline it shows a warning and sends nothing, so the progress dialog never
     * appears.
     */
    public final void loadMainReport(String fromDate, String toDate, String reportType) {
        try {
            if (ConnectivityHelper.ConnectivityChecker.isOnline(getActivity())) {
                progressDialog.setMessage(AppConstants.LOADING);
                showProgress();
                // organize request parameters into a map
                Map<String, String> data = new HashMap<>();
                // All keys go into one HashMap, so if two key getters returned the same name the
                // later put would overwrite the earlier value.
                data.put(userPrefs.getUserIdKey(), userPrefs.getUserName());
                data.put(userPrefs.getFromDateKey(), fromDate);
                data.put(userPrefs.getToDateKey(), toDate);
                data.put(userPrefs.getReportTypeKey(), reportType);
                // The URL is base plus account-report path plus main-report path joined directly,
                // with no separator added here.
                data.put(userPrefs.getUserTypeKey(), userPrefs.getUserRole());
                // Initiate report request
                AccountReportClient.getInstance(getActivity()).request(responseListener, userPrefs.getBaseUrl() + userPrefs.getAccountReportPath() + userPrefs.getMainReportPath(), data);
            } else {
                // Offline branch: only a warning dialog appears; the panels keep their previous
                // values.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same parameters as loadMainReport but sent through DmrReportClient to the second path; it is
     * called from onResult after a main result when the show-main flag is "true".
     */
    public final void loadDmrReport(String fromDate, String toDate, String reportType) {
        try {
            if (ConnectivityHelper.ConnectivityChecker.isOnline(getActivity())) {
                progressDialog.setMessage(AppConstants.LOADING);
                showProgress();
                // organize request parameters into a map
                Map<String, String> data = new HashMap<>();
                data.put(userPrefs.getUserIdKey(), userPrefs.getUserName());
                data.put(userPrefs.getFromDateKey(), fromDate);
                data.put(userPrefs.getToDateKey(), toDate);
                data.put(userPrefs.getReportTypeKey(), reportType);
                data.put(userPrefs.getUserTypeKey(), userPrefs.getUserRole());
                // Initiate report request
                DmrReportClient.getInstance(getActivity()).request(responseListener, userPrefs.getBaseUrl() + userPrefs.getAccountReportPath() + userPrefs.getDmrReportPath(), data);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dismisses progress first, so every outcome, including errors and unknown codes, closes the
     * dialog before any alert shows.
     */
    @Override
    public void onResult(String responsecode, String message) {
        try {
            dismissProgress();
            // A null responsecode throws here; the exception is caught and logged with no alert,
            // after the dialog has already closed.
            if (responsecode.equals("RPM")) {
                fillMainReport();
                // Only the exact string "true" enables the second panel; "TRUE" or any other value
                // hides it. A null flag throws after fillMainReport has already run, leaving the
                // main panel filled.
                if (userPrefs.getShowMainFlag().equals("true")) {
                    loadDmrReport(fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(), userPrefs.getReportDate());
                    // The second panel becomes visible before its request returns, so it shows its
                    // old text until "RPD" arrives.
                    dmrLayout.setVisibility(View.VISIBLE);
                    mainTitle.setText("Account Reports ( Main )");
                } else {
                    dmrLayout.setVisibility(View.GONE);
                    mainTitle.setText("Account Reports");
                }
            } else if (responsecode.equals("RPD")) {
                // fillDmrReport only fills the views, so the panel's visibility still follows the
                // last "RPM" result.
                fillDmrReport();
            } else if (responsecode.equals("ERROR")) {
                // Server failed
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                // "ERROR" shows the message text passed in by the client.
                dialog.setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                // Any code other than RPM, RPD or ERROR gets the generic server string rather than
                // the passed message.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the static AppData.mainData, which must hold the latest result when onResult sees
     * "RPM". The layout is made visible first, so if a getter throws, the panel stays visible with
     * only some fields updated.
     */
    public final void fillMainReport() {
        try {
            mainLayout.setVisibility(View.VISIBLE);
            userView.setText(AppData.mainData.getUserName());
            mainOpeningBalance.setText(AppData.mainData.getOpeningBalance());
            mainClosingBalance.setText(AppData.mainData.getClosingBalance());
            mainAddBalance.setText(AppData.mainData.getAddBalance());
            mainBalTransfer.setText(AppData.mainData.getBalanceTransfer());
            mainTotalRecharge.setText(AppData.mainData.getTotalRecharge());
            mainAddOldRefund.setText(AppData.mainData.getAddOldRefund());
            mainCommission.setText(AppData.mainData.getCommission());
            mainSurcharge.setText(AppData.mainData.getSurcharge());
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reads AppData.dmrData the same way; a failure partway leaves the earlier fields updated and
     * the rest unchanged.
     */
    public final void fillDmrReport() {
        try {
            dmrLayout.setVisibility(View.VISIBLE);
            dmrOpeningBalance.setText(AppData.dmrData.getOpeningBalance());
            dmrClosingBalance.setText(AppData.dmrData.getClosingBalance());
            dmrAddBalance.setText(AppData.dmrData.getAddBalance());
            dmrBalTransfer.setText(AppData.dmrData.getBalanceTransfer());
            dmrTotalRecharge.setText(AppData.dmrData.getTotalRecharge());
            dmrAddOldRefund.setText(AppData.dmrData.getAddOldRefund());
            dmrCommission.setText(AppData.dmrData.getCommission());
            dmrSurcharge.setText(AppData.dmrData.getSurcharge());
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }


    /*
     * Show Date From DatePickerDialog
     * */
    public final void showFromDatePicker() {
        try {
            // The dialog opens at the stored from date, which is today or the last date picked.
            fromDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // The deprecated Date(String) constructor parses month/day/year, so
                    // monthOfYear is incremented: picker month 0 with day 5 builds "1/5/" followed
                    // by the year.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    fromDateView.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT)
                            .format(date));
                    // Saved in the picker's own zero-based form so that reopening the dialog
                    // starts on the date just chosen.
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDialog.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /*
     * Show Date To DatePickerDialog
     * */
    public final void showToDatePicker() {
        try {
            // The to-date counterpart of showFromDatePicker; it writes only toDateView and the to
            // fields.
            toDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // Same month/day/year string as the from picker, with monthOfYear shifted from
                    // zero-based to one-based before parsing.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    toDateView.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT)
                            .format(date));
                    // Kept in zero-based form to reopen the dialog at this date; no check stops
                    // the to date from coming before the from date.
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toDialog.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
}
