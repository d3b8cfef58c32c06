/*
 * A plain holder for one wallet's account report, filled field by field by
 * AccountReportClient.onResponse and read from AppData.mainData or AppData.dmrData. No conversion,
 * validation or arithmetic happens here.
 */
package model;

/**
 * One wallet's account report for a date range.
 */
public class AccountReport {
    /**
     * Each field is filled from the JSON key with the same name in lower case, for example
     * openingBalance from "openingbalance" and userName from "username".
     */
    private String userName;
    /**
     * Amounts are kept as the text the server sent, so a screen that wants to sum or compare them
     * must parse them first and handle text that is not a number.
     */
    private String openingBalance;
    private String closingBalance;
    private String addBalance;
    private String balanceTransfer;
    private String totalRecharge;
    private String addOldRefund;
    private String commission;
    private String surcharge;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOpeningBalance() {
        return openingBalance;
    }

    public void setOpeningBalance(String openingBalance) {
        this.openingBalance = openingBalance;
    }

    public String getClosingBalance() {
        return closingBalance;
    }

    public void setClosingBalance(String closingBalance) {
        this.closingBalance = closingBalance;
    }

    public String getAddBalance() {
        return addBalance;
    }

    public void setAddBalance(String addBalance) {
        this.addBalance = addBalance;
    }

    public String getBalanceTransfer() {
        return balanceTransfer;
    }

    public void setBalanceTransfer(String balanceTransfer) {
        this.balanceTransfer = balanceTransfer;
    }

    public String getTotalRecharge() {
        return totalRecharge;
    }

    public void setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public String getAddOldRefund() {
        return addOldRefund;
    }

    public void setAddOldRefund(String addOldRefund) {
        this.addOldRefund = addOldRefund;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }
}
