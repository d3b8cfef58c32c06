/*
 * Holds a summary of outstanding amounts. Three totals are kept as strings, two further totals as
 * ints, and the rows behind them as a list of OutstandingEntry. The class only stores what its
 * setters receive; it never computes or checks that the totals agree with the entries.
 */
package model;

import java.util.List;

/**
 * The outstanding totals with their entries.
 */
public class OutstandingSummary {
    private String totalAmtGiven;
    private String totalAmtReceived;
    private String totalAmtOutstanding;
    /**
     * The two "dec" totals are plain ints. They are not derived from the string totals, so a
     * caller must set both forms itself.
     */
    private int decTotalAmtGiven;
    private int decTotalAmtOutstanding;
    private List<OutstandingEntry> entries;

    public String getTotalAmtGiven() {
        return totalAmtGiven;
    }

    public void setTotalAmtGiven(String totalAmtGiven) {
        this.totalAmtGiven = totalAmtGiven;
    }

    public String getTotalAmtReceived() {
        return totalAmtReceived;
    }

    public void setTotalAmtReceived(String totalAmtReceived) {
        this.totalAmtReceived = totalAmtReceived;
    }

    public String getTotalAmtOutstanding() {
        return totalAmtOutstanding;
    }

    public void setTotalAmtOutstanding(String totalAmtOutstanding) {
        this.totalAmtOutstanding = totalAmtOutstanding;
    }

    public int getDecTotalAmtGiven() {
        return decTotalAmtGiven;
    }

    public void setDecTotalAmtGiven(int decTotalAmtGiven) {
        this.decTotalAmtGiven = decTotalAmtGiven;
    }

    public int getDecTotalAmtOutstanding() {
        return decTotalAmtOutstanding;
    }

    public void setDecTotalAmtOutstanding(int decTotalAmtOutstanding) {
        this.decTotalAmtOutstanding = decTotalAmtOutstanding;
    }

    public List<OutstandingEntry> getEntries() {
        return entries;
    }

    /**
     * Stores the caller's list reference. Later changes made through either reference are seen by
     * both, and null is kept as is.
     */
    public void setEntries(List<OutstandingEntry> entries) {
        this.entries = entries;
    }
}
