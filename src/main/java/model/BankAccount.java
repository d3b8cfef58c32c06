/*
 * A plain holder for one bank account in AppData.banks. Every field is a string set without
 * checks, so an account number keeps its leading zeros and its exact characters as received.
 */
package model;

/**
 * A bank account of the bank list.
 */
public class BankAccount {
    /**
     * An identifier kept as text, so it is compared as a string, not as a number.
     */
    private String id;
    private String bankName;
    private String accountName;
    private String accountNumber;
    private String branchName;
    /**
     * Stored as given, with no check of its length or case.
     */
    private String ifsc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
