/*
 * An immutable grid tile: all four values are fixed at construction and only have getters, so a
 * changed tile needs a new instance.
 */
package model;

/**
 * A grid tile: its id, icon, title and the code that its tap is matched on.
 */
public class MenuItem {
    /**
     * A long, so it can serve directly as an adapter's stable item id.
     */
    private final long id;
    private final int icon;
    private final String title;
    private final String code;

    public MenuItem(long id, int icon, String title, String code) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.code = code;
    }

    public long getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }
}
