/*
 * Immutable entry whose name, selected flag and count are fixed at construction and exposed only
 * through getters.
 */
package com.syvalio.community.ui.model;

public class CategoryItem {

    private String name;

    private boolean selected;

    private int count;

    public int getCount() {
        return count;
    }

    public CategoryItem(String name, boolean selected, int count) {
        this.name = name;
        this.selected = selected;
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }
}
