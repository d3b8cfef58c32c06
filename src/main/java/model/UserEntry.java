/*
 * Holds one downline user's row: who the user is, their role, their parent, and three amounts.
 * Every field is a string and the class does no parsing or checking.
 */
package model;

/**
 * A downline user with the amounts given and received.
 */
public class UserEntry {
    private String user;
    /**
     * Kept apart from user. The two are set separately and nothing ties one to the other.
     */
    private String userID;
    private String roleName;
    /**
     * The given, outstanding and received amounts are independent strings. This class never checks
     * that they balance against each other.
     */
    private String amtGiven;
    private String amtOutstanding;
    private String amtReceived;
    private String parent;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAmtGiven() {
        return amtGiven;
    }

    public void setAmtGiven(String amtGiven) {
        this.amtGiven = amtGiven;
    }

    public String getAmtOutstanding() {
        return amtOutstanding;
    }

    public void setAmtOutstanding(String amtOutstanding) {
        this.amtOutstanding = amtOutstanding;
    }

    public String getAmtReceived() {
        return amtReceived;
    }

    public void setAmtReceived(String amtReceived) {
        this.amtReceived = amtReceived;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
