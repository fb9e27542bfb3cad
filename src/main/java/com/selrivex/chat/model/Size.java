/*
 * Mutable pair of integer values named icon and title.
 */
package com.selrivex.chat.model;

public class Size {
    public int icon;
    public int title;

    public Size(int icon, int title) {
        this.icon = icon;
        this.title = title;
    }
}
