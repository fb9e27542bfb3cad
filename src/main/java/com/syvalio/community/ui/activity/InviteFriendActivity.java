/*
 * Shows the current user's invite QR code and invite code, and lets the user copy the code. On
 * view setup, loadInviteCode shows a loading indicator and requests invite info for the chat user
 * id and login name. On success it draws the returned register URL as a QR bitmap and shows the
 * invite code as text. On failure it toasts the handled error message. Tapping either the code
 * text or the copy button copies the displayed code to the clipboard and toasts a confirmation.
 */
package com.syvalio.community.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.util.QrCodeUtils;
import com.selrivex.devkit.util.ToastUtils;

public class InviteFriendActivity extends AppBaseActivity {
    @BindView(R.id.iv_code) ImageView m_ivCode;
    @BindView(R.id.tv_invite_code) TextView m_tvCode;
    @BindView(R.id.but_copy) TextView m_btnCopy;

    /**
     * Both the code text and the copy button call this method, and it copies the trimmed current
     * text. Before a successful load, that is whatever the TextView already shows.
     */
    @OnClick({R.id.tv_invite_code, R.id.but_copy})
    public void copyClick(){
        copyToClipboard(m_tvCode.getText().toString().trim());
        ToastUtils.showShort(this, getString(R.string.copy_success));
    }

    /**
     * Replaces the system clipboard's primary clip with a plain-text clip. The label is only
     * descriptive; pasting uses the text.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    @Override
    public void initViews() {
        loadInviteCode();
    }

    /**
     * The response passes through RxSchedulers.applySchedulers and the activity's bindUntilDestroy
     * converter. Both consumers call hideLoading, so the loader is dismissed after either outcome.
     */
    private void loadInviteCode() {
        showLoading();
        ApiManager.getInstance().getInviteInfo(ChatManager.getInstance().getCurrentUserId(),
                ChatManager.getInstance().getLoginName())
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult httpResult) throws Exception {
                        hideLoading();
                        // The QR image encodes the register URL, not the invite code, and is
                        // rendered at 800 by 800.
                        m_ivCode.setImageBitmap(QrCodeUtils.createQrCode(httpResult.getProp().getRegisterUrl(), 800, 800));
                        m_tvCode.setText(httpResult.getProp().getInviteCode());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_friend;
    }
}
