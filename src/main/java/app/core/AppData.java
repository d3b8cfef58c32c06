/*
 * Holds static fields that the network loaders overwrite with their latest parsed results, so a
 * screen reads them once a loader's callback has fired. Nothing here synchronizes, copies or
 * clears them, and each stays null until its loader first publishes.
 */
package app.core;

import java.util.List;

import model.AccountReport;
import model.BankAccount;
import model.Notice;
import model.OutstandingEntry;
import model.OutstandingSummary;
import model.PkItem;
import model.RewardRecord;
import model.UserEntry;
import model.UserSummary;

/**
 * What the loaders last published, shared by the screens.
 */
public final class AppData {
    public static List<Notice> notices;
    public static List<RewardRecord> rewardRecords;
    public static List<BankAccount> banks;
    public static List<PkItem> pkItems;
    public static List<OutstandingEntry> outstandingEntries;
    public static OutstandingSummary outstandingSummary;
    public static UserSummary userSummary;
    public static List<UserEntry> userEntries;
    /**
     * Written by AccountReportClient.publish just before it reports "RPM".
     */
    public static AccountReport mainData;
    /**
     * Written by DmrReportClient.publish just before it reports "RPD".
     */
    public static AccountReport dmrData;

    /**
     * Private, so the class only serves as a holder of statics.
     */
    private AppData() {
    }
}
