/*
 * Settings for one list row, identified by icon and title resource ids. Each longer constructor
 * adds the divider flag and then the label.
 */
package com.syvalio.community.ui.model;

public class ListConfig {

    public int icon;
    /**
     * Defaults are divider shown, enabled and visible false, and label null unless the
     * four-argument constructor sets it.
     */
    public boolean showDivider = true;
    public boolean enabled = false;
    public boolean visible = false;
    public String label;
    public int title;

    public ListConfig(int icon, int title) {
        this.icon = icon;
        this.title = title;
    }

    public ListConfig(int icon, int title, boolean showDivider) {
        this.icon = icon;
        this.title = title;
        this.showDivider = showDivider;
    }

    public ListConfig(int icon, int title, boolean showDivider, String label) {
        this.icon = icon;
        this.title = title;
        this.showDivider = showDivider;
        this.label = label;
    }

}
