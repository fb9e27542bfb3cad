/*
 * Shows the logged-in user's avatar, name and account taken from ChatManager, and a 400×400 QR
 * code that encodes the same values. A WriterException from QR creation is only printed; the image
 * stays empty, while the texts already set remain.
 */
package com.syvalio.community.ui.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.zxing.WriterException;
import com.syvalio.community.R;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.QrCodeUtils;

public class ProfileCodeActivity extends AppBaseActivity {
    @BindView(R.id.iv_avatar)
    ImageView m_ivAvatar;
    @BindView(R.id.tv_name)
    TextView m_tvName;
    @BindView(R.id.tv_account)
    TextView m_tvAccount;
    @BindView(R.id.iv_code)
    ImageView m_ivCode;

    @Override
    public void initViews() {
        try {
            String account = ChatManager.getInstance().getLoginName();
            String name = ChatManager.getInstance().getUserName();
            String avatarUrl = ChatManager.getInstance().getAvatarUrl();
            m_tvAccount.setText(account);
            m_tvName.setText(name);
            ImageLoader.load(
                    ChatManager.getInstance().getAvatarUrl(),
                    R.drawable.um_user,
                    R.drawable.um_user,
                    m_ivAvatar);

            // The payload starts with the scheme prefix and holds the fixed value "1", then the
            // login name, user name and avatar URL, separated by ';'.
            Bitmap bitmap = QrCodeUtils.createQrCode(
                    String.format("Community://c=%s;l=%s;n=%s;p=%s", "1", account, name, avatarUrl),
                    400,
                    400);
            m_ivCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile_code;
    }


}
