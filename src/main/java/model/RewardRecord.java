/*
 * Holds one row of reward history as six strings. Nothing here parses or checks them.
 */
package model;

/**
 * A row of the reward history.
 */
public class RewardRecord {
    private String user;
    /**
     * The amount is kept as text, so any sum or comparison must parse it first.
     */
    private String awardedAmount;
    private String description;
    private String schemeName;
    /**
     * The timestamp stays a raw string. Sorting it sorts by text, not by time.
     */
    private String timestamp;
    private String parent;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAwardedAmount() {
        return awardedAmount;
    }

    public void setAwardedAmount(String awardedAmount) {
        this.awardedAmount = awardedAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
