/*
 * Stand-in for the AMap location module (com.sjkj.amaplocation), which no registry here serves and whose map and
 * positioning a test machine lacks: the user enters a location, and a screen shows one. Only the members the app
 * calls.
 */
package com.sjkj.amaplocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Picks a location: latitude, longitude and address typed in, with no map snapshot; returned as "AMAP_RESULT". */
public class AMAPLocationActivity extends Activity {
    private EditText latitude;
    private EditText longitude;
    private EditText address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        latitude = field(root, "纬度", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        longitude = field(root, "经度", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        address = field(root, "地址", InputType.TYPE_CLASS_TEXT);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(send);
        setContentView(root);
    }

    private EditText field(LinearLayout root, String hint, int type) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(type);
        root.addView(field);
        return field;
    }

    private void send() {
        try {
            double lat = Double.parseDouble(latitude.getText().toString().trim());
            double lng = Double.parseDouble(longitude.getText().toString().trim());
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180 || TextUtils.isEmpty(address.getText())) {
                return;
            }
            SelectedLocation location = new SelectedLocation(lat, lng, address.getText().toString().trim(), "");
            setResult(RESULT_OK, new Intent().putExtra("AMAP_RESULT", location));
            finish();
        } catch (NumberFormatException e) {
            latitude.setError("?");
        }
    }
}
