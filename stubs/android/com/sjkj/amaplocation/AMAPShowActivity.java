/*
 * Stand-in for the AMap location module (com.sjkj.amaplocation), which no registry here serves and whose map and
 * positioning a test machine lacks: the user enters a location, and a screen shows one. Only the members the app
 * calls.
 */
package com.sjkj.amaplocation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Shows a location from the extras AMAP_LATITUDE, AMAP_LONGITUDE and AMAP_ADDRESS. */
public class AMAPShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("AMAP_ADDRESS") + "\n"
                + getIntent().getDoubleExtra("AMAP_LATITUDE", 0) + ", " + getIntent().getDoubleExtra("AMAP_LONGITUDE", 0));
        setContentView(text);
    }
}
