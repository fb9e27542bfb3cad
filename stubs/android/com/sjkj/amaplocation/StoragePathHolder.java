/*
 * Stand-in for the AMap location module (com.sjkj.amaplocation), which no registry here serves and whose map and
 * positioning a test machine lacks: the user enters a location, and a screen shows one. Only the members the app
 * calls.
 */
package com.sjkj.amaplocation;

/** Where the location module keeps the images it makes. */
public class StoragePathHolder {
    private static final StoragePathHolder instance = new StoragePathHolder();
    private String savePath;

    public static StoragePathHolder getInstance() {
        return instance;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

}
