/*
 * Runs a live QR scan while the screen is visible; on the first decoded code it hands the text
 * back to the caller in the result intent and closes.
 */
package com.syvalio.community.ui.activity;

import android.content.Intent;

import com.syvalio.community.R;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.util.ToastUtils;

import butterknife.BindView;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * Scans a QR code and returns its text as "scanResult".
 */
public class QrScanActivity extends AppBaseActivity implements QRCodeView.Delegate {

    @BindView(R.id.zxingview)
    ZXingView mZXingView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    public void initViews() {
        mZXingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Scanning starts in onStart and stops in onStop, so the camera is held only while the
        // screen is visible and scanning resumes after the user returns.
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZXingView.stopSpot();
        super.onStop();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        setResult(RESULT_OK, new Intent().putExtra("scanResult", result));
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The activity stays open after a camera failure; a toast is the only feedback.
        ToastUtils.showShort(getString(R.string.app_grant_permissions3));
    }
}
