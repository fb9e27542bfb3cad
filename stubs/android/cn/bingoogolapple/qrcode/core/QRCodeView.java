/*
 * Stand-in for the BGA QR code scanner (cn.bingoogolapple.qrcode), which no registry here serves and whose camera
 * a test machine lacks: the text a QR code would give is typed into a field, and the scan button hands it to the
 * delegate. Only the members the app calls.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public abstract class QRCodeView extends LinearLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        /**
         * This stub never calls this method, since it opens no camera; the library calls it when
         * the camera fails to open.
         */
        void onScanQRCodeOpenCameraError();
    }

    private final EditText code;
    private Delegate delegate;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        code = new EditText(context);
        code.setHint("QR");
        Button scan = new Button(context);
        scan.setText("扫描");
        scan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString().trim();
                if (spotting && delegate != null && !TextUtils.isEmpty(text)) {
                    delegate.onScanQRCodeSuccess(text);
                }
            }
        });
        addView(code);
        addView(scan);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startSpotAndShowRect() {
        spotting = true;
    }

    public void stopSpot() {
        spotting = false;
    }
}
