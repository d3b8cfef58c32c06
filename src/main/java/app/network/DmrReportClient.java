/*
 * Loads the DMR wallet's account report with the same request, error mapping and JSON parsing as
 * AccountReportClient, and differs only in publishing the result to AppData.dmrData with the code
 * "RPD".
 */
package app.network;

import android.content.Context;

import app.core.AppData;
import model.AccountReport;
import prefs.ApiHelper;

/**
 * Shared loader for the DMR wallet's account report: parsed as the main one, published as
 * AppData.dmrData.
 */
public class DmrReportClient extends AccountReportClient {
    /**
     * Hides the parent's static field, so this class keeps its own singleton, apart from
     * AccountReportClient's.
     */
    public static DmrReportClient instance;

    public DmrReportClient(Context context) {
        super(context);
    }

    public static DmrReportClient getInstance(Context context) {
        if (instance == null) {
            instance = new DmrReportClient(context);
            // Writes the static field inherited from AccountReportClient, so both loaders then use
            // this new ApiHelper.
            apiHelper = new ApiHelper(context);
        }
        return instance;
    }

    @Override
    public void publish(AccountReport report) {
        AppData.dmrData = report;
        this.responseListener.onResult("RPD", "Load");
    }
}
