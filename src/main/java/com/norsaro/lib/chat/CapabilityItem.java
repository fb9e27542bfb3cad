/*
 * Holds a panel entry's fixed id, title resource and icon resource, plus an enabled flag that the
 * three-argument constructor sets to true.
 */
package com.norsaro.lib.chat;

/**
 * One entry of the footer's "more" panel: its title and icon, and whether it is offered.
 */
public class CapabilityItem {
    private final int id;
    private final int titleResId;
    private final int iconResId;
    /**
     * The one field that is not final, so setEnabled can offer or withdraw an entry after it is
     * built, without making a new item.
     */
    private boolean enabled;

    public CapabilityItem(int id, int titleResId, int iconResId) {
        this(id, titleResId, iconResId, true);
    }

    public CapabilityItem(int id, int titleResId, int iconResId, boolean enabled) {
        this.id = id;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.enabled = enabled;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
