/*
 * Renders text as a QR code bitmap of the requested pixel size, using highest error correction,
 * UTF-8 and a margin of 2. ZXing's BitMatrix is copied pixel by pixel into an ARGB_8888 bitmap,
 * with black for set modules and white otherwise. Empty text returns null, and encoding errors
 * propagate as WriterException.
 */
package com.selrivex.devkit.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码生成工具类
 */
public class QrCodeUtils {
    /**
     * 生成二维码，内容为空时返回null
     */
    public static Bitmap createQrCode(String url, int width, int height) throws WriterException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        QRCodeWriter writer = new QRCodeWriter();
        // 二维码的宽和高
        int QR_WIDTH = width;
        int QR_HEIGHT = height;
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // Hint values are given as strings: the level's name and the margin as "2".
        hints.put(EncodeHintType.ERROR_CORRECTION, String.valueOf(ErrorCorrectionLevel.H));
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        //设置边框
        hints.put(EncodeHintType.MARGIN, String.valueOf(2));
        // ZXing scales the code to at least the requested size, and the loop below reads only the
        // requested width and height.
        BitMatrix qrBitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
        // 二维矩阵转为一维像素数组

        int QRCODE_COLOR_BLACK = 0xff000000;
        int QRCODE_COLOR_WHITE = 0xffffffff;
        // Row-major layout: pixel (x, y) is at y * width + x, so for width 300 the pixel (5, 2) is
        // index 605.
        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
        for (int y = 0; y < QR_HEIGHT; y++) {
            for (int x = 0; x < QR_WIDTH; x++) {
                if (qrBitMatrix.get(x, y)) {
                    pixels[y * QR_WIDTH + x] = QRCODE_COLOR_BLACK;
                } else {
                    pixels[y * QR_WIDTH + x] = QRCODE_COLOR_WHITE;
                }
            }
        }
        Bitmap qrBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
        // The stride equals the width because rows are packed with no padding.
        qrBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        return qrBitmap;
    }
}
