package com.syvalio.community.ui.model;

public class ListConfig {

    public int spanCount;
    public boolean showDivider = true;
    public boolean enabled = false;
    public boolean visible = false;
    public String label;
    public int spacing;

    public ListConfig(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    public ListConfig(int spanCount, int spacing, boolean showDivider) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.showDivider = showDivider;
    }

    public ListConfig(int spanCount, int spacing, boolean showDivider, String label) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.showDivider = showDivider;
        this.label = label;
    }

}
