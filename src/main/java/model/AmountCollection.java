/*
 * A plain holder for one amount collected against an outstanding entry, kept in OutstandingEntry's
 * collection list.
 */
package model;

/**
 * An amount collected against an outstanding entry.
 */
public class AmountCollection {
    /**
     * Text as received, with no parsing.
     */
    private String amtReceived;
    private String timestamp;

    public String getAmtReceived() {
        return amtReceived;
    }

    public void setAmtReceived(String amtReceived) {
        this.amtReceived = amtReceived;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
