/*
 * Stand-in for the AMap location module (com.sjkj.amaplocation), which no registry here serves and whose map and
 * positioning a test machine lacks: the user enters a location, and a screen shows one. Only the members the app
 * calls.
 */
package com.sjkj.amaplocation;

/** Where the location module keeps its files (map snapshots). */
public class LocationManager {
    private static final LocationManager instance = new LocationManager();
    private String savePath;

    public static LocationManager getInstance() {
        return instance;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

}
