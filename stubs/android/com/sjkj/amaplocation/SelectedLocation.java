/*
 * Stand-in for the AMap location module (com.sjkj.amaplocation), which no registry here serves and whose map and
 * positioning a test machine lacks: the user enters a location, and a screen shows one. Only the members the app
 * calls.
 */
package com.sjkj.amaplocation;

import java.io.Serializable;

/** A chosen place: where it is, what it is called, and the path of its map snapshot ("" for none). */
public class SelectedLocation implements Serializable {
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String description;

    public SelectedLocation(double latitude, double longitude, String address, String description) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }
}
