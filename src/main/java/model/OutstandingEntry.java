/*
 * A plain holder for one outstanding entry: the given, pending and received amounts both as text
 * and as int fields, eleven numbered denomination slots plus a combined denoms string, a
 * timestamp, a transaction id, and the list of collections made against it. Every field has its
 * own setter, and none is derived from another here, so whoever fills the object must keep the
 * related pairs consistent.
 */
package model;

import java.util.List;

/**
 * An outstanding entry with its eleven denomination slots and its collections.
 */
public class OutstandingEntry {
    /**
     * Text form of the given amount; setting it does not change decAmtGiven.
     */
    private String amtGiven;
    private String amtPending;
    private String amtReceived;
    /**
     * The int forms are separate fields with no conversion from the text ones; each caller sets
     * both. An int holds up to 2147483647, so larger amounts cannot be stored here.
     */
    private int decAmtGiven;
    private int decAmtPending;
    /**
     * For example, setting amtReceived to "500" leaves decAmtReceived at 0 until
     * setDecAmtReceived(500) is also called.
     */
    private int decAmtReceived;
    /**
     * A single string set independently of denomination0 through denomination10, so the two forms
     * can disagree.
     */
    private String denoms;
    /**
     * The slots run from denomination0 to denomination10, eleven in all, each read and written by
     * its own getter and setter rather than by index.
     */
    private String denomination0;
    private String denomination1;
    private String denomination2;
    private String denomination3;
    private String denomination4;
    private String denomination5;
    private String denomination6;
    private String denomination7;
    private String denomination8;
    private String denomination9;
    private String denomination10;
    /**
     * Kept as text, so it is neither parsed nor checked.
     */
    private String timestamp;
    private String tranID;
    /**
     * The setter stores the caller's list itself and the getter returns that same list, so a
     * change made through either reference shows in both; it stays null until set.
     */
    private List<AmountCollection> amtCollection;

    public String getAmtGiven() {
        return amtGiven;
    }

    public void setAmtGiven(String amtGiven) {
        this.amtGiven = amtGiven;
    }

    public String getAmtPending() {
        return amtPending;
    }

    public void setAmtPending(String amtPending) {
        this.amtPending = amtPending;
    }

    public String getAmtReceived() {
        return amtReceived;
    }

    public void setAmtReceived(String amtReceived) {
        this.amtReceived = amtReceived;
    }

    public int getDecAmtGiven() {
        return decAmtGiven;
    }

    public void setDecAmtGiven(int decAmtGiven) {
        this.decAmtGiven = decAmtGiven;
    }

    public int getDecAmtPending() {
        return decAmtPending;
    }

    public void setDecAmtPending(int decAmtPending) {
        this.decAmtPending = decAmtPending;
    }

    public int getDecAmtReceived() {
        return decAmtReceived;
    }

    public void setDecAmtReceived(int decAmtReceived) {
        this.decAmtReceived = decAmtReceived;
    }

    public String getDenoms() {
        return denoms;
    }

    public void setDenoms(String denoms) {
        this.denoms = denoms;
    }

    public String getDenomination0() {
        return denomination0;
    }

    public void setDenomination0(String denomination0) {
        this.denomination0 = denomination0;
    }

    public String getDenomination1() {
        return denomination1;
    }

    public void setDenomination1(String denomination1) {
        this.denomination1 = denomination1;
    }

    public String getDenomination2() {
        return denomination2;
    }

    public void setDenomination2(String denomination2) {
        this.denomination2 = denomination2;
    }

    public String getDenomination3() {
        return denomination3;
    }

    public void setDenomination3(String denomination3) {
        this.denomination3 = denomination3;
    }

    public String getDenomination4() {
        return denomination4;
    }

    public void setDenomination4(String denomination4) {
        this.denomination4 = denomination4;
    }

    public String getDenomination5() {
        return denomination5;
    }

    public void setDenomination5(String denomination5) {
        this.denomination5 = denomination5;
    }

    public String getDenomination6() {
        return denomination6;
    }

    public void setDenomination6(String denomination6) {
        this.denomination6 = denomination6;
    }

    public String getDenomination7() {
        return denomination7;
    }

    public void setDenomination7(String denomination7) {
        this.denomination7 = denomination7;
    }

    public String getDenomination8() {
        return denomination8;
    }

    public void setDenomination8(String denomination8) {
        this.denomination8 = denomination8;
    }

    public String getDenomination9() {
        return denomination9;
    }

    public void setDenomination9(String denomination9) {
        this.denomination9 = denomination9;
    }

    public String getDenomination10() {
        return denomination10;
    }

    public void setDenomination10(String denomination10) {
        this.denomination10 = denomination10;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTranID() {
        return tranID;
    }

    public void setTranID(String tranID) {
        this.tranID = tranID;
    }

    public List<AmountCollection> getAmtCollection() {
        return amtCollection;
    }

    /**
     * No copy and no null check: the caller's list becomes this entry's list.
     */
    public void setAmtCollection(List<AmountCollection> amtCollection) {
        this.amtCollection = amtCollection;
    }
}
