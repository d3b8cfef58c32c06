/*
 * Tests ReportActivity's account report for the logged-in user: today's figures, reloading for a
 * picked start date, the DMR section flag, and the dialogs for no network and a failing request.
 * Figures arrive asynchronously from the test server, so each check first waits for the TextViews
 * it reads to fill.
 */
package app.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appeasylinkwallet.R;
import com.appeasylinkwallet.activity.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import app.StubServerTestBase;
import cn.pedant.SweetAlert.SweetAlertDialog;
import data.AppConstants;
import prefs.ApiHelper;

@RunWith(RobolectricTestRunner.class)
public class TodayReportFragmentTest extends StubServerTestBase {

    private ReportActivity activity;

    private void open(String mobile, String password) {
        // Login must succeed first, or the activity has no session to report on.
        assertEquals("SUCCESS", login(mobile, password, true)[0]);
        activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodaysReportsAndReloadsForPickedDates() {
        open("9000000001", "pass1");
        // The test waits until both the main and the DMR section show figures before reading
        // either.
        await(() -> !text(R.id.main_addbalance).isEmpty() && !text(R.id.dmr_totalrecharge).isEmpty());
        DateTimeFormatter format = DateTimeFormatter.ofPattern(AppConstants.DATE_FORMAT);
        LocalDate today = LocalDate.now();
        // Both date fields default to today in AppConstants.DATE_FORMAT.
        assertEquals(today.format(format), text(R.id.dt1));
        assertEquals(today.format(format), text(R.id.dt2));
        assertEquals("Asha Rao", text(R.id.user));
        assertEquals("2674.00", text(R.id.main_openingbal));
        assertEquals("2000.00", text(R.id.main_addbalance));
        assertEquals("4222.51", text(R.id.main_closingbalance));
        assertEquals("2196.00", text(R.id.dmr_openingbal));
        assertEquals("250.00", text(R.id.dmr_totalrecharge));
        assertEquals("2.50", text(R.id.dmr_surcharge));
        // The " ( Main )" suffix appears when the DMR section is shown.
        assertEquals("Account Reports ( Main )", text(R.id.main));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_dmr).getVisibility());

        activity.findViewById(R.id.date1).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate from = today.minusDays(10);
        // DatePicker months are zero-based, hence the minus one.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback that writes the new start date.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(from.format(format), text(R.id.dt1));
        activity.findViewById(R.id.btn_view).performClick();
        // The wait targets values that differ from today's figures, so it passes only after the
        // reload for the wider range.
        await(() -> text(R.id.main_addbalance).equals("7000.00") && text(R.id.dmr_addbalance).equals("3000.00"));
        // Over this range the opening balance is 0.00, while the closing balance matches today's.
        assertEquals("0.00", text(R.id.main_openingbal));
        assertEquals("1000.00", text(R.id.main_baltransfer));
        assertEquals("33.01", text(R.id.main_commission));
        assertEquals("4222.51", text(R.id.main_closingbalance));
        assertEquals("1050.00", text(R.id.dmr_totalrecharge));
        assertEquals("10.50", text(R.id.dmr_surcharge));
    }

    @Test
    public void flagOffHidesDmrSection() {
        open("9000000002", "pass2");
        await(() -> !text(R.id.user).isEmpty());
        assertEquals("Bela Shah", text(R.id.user));
        assertEquals("2500.00", text(R.id.main_baltransfer));
        assertEquals("10120.00", text(R.id.main_closingbalance));
        assertEquals("Account Reports", text(R.id.main));
        // This user's DMR flag is off, so the title has no suffix and the DMR section is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.account_dmr).getVisibility());
    }

    @Test
    public void failuresShowOopsDialogs() {
        assertEquals("SUCCESS", login("9000000001", "pass1", true)[0]);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is saved so it can be restored for the second half.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the activity shows the oops dialog with the network_conn text as
        // soon as it is created.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.oops), dialog.getTitleText());
        assertEquals(activity.getString(R.string.network_conn), dialog.getContentText());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A base URL pointing at a missing path makes the report request fail with 404, shown as a
        // warning dialog with MSG_NOT_FOUND.
        prefs().edit().putString(ApiHelper.KEY_BASE_URL, server.url() + "/nowhere").commit();
        activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // The test waits for a SweetAlertDialog other than the earlier no-network one.
        await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog error = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.oops), error.getTitleText());
        assertEquals(AppConstants.MSG_NOT_FOUND, error.getContentText());
        assertEquals(SweetAlertDialog.WARNING_TYPE, error.getAlertType());
    }
}
