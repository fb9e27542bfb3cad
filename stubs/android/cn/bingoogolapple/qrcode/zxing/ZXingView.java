/*
 * Stand-in for the BGA QR code scanner (cn.bingoogolapple.qrcode), which no registry here serves and whose camera
 * a test machine lacks: the text a QR code would give is typed into a field, and the scan button hands it to the
 * delegate. Only the members the app calls.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
