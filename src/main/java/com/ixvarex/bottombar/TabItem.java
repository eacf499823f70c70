package com.ixvarex.bottombar;

/**
 * One tab of the bottom bar: its type (the tab's id), title and icon. The constructor also takes
 * the badge text and whether the tab starts selected (1) or not (0), which the bar does not read.
 */
public class TabItem {
    private final String type;
    private final String title;
    private final int iconResId;

    public TabItem(String type, String title, String badge, int iconResId, int selected) {
        this.type = type;
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
