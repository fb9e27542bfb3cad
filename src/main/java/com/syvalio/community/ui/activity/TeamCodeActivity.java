/*
 * Shows the name and avatar of a team, taken from the chat extras of the launching intent,
 * together with a QR code built from the same values.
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
import com.syvalio.community.ui.helper.ChatExtras;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.QrCodeUtils;

public class TeamCodeActivity extends AppBaseActivity {
  @BindView(R.id.iv_avatar)
  ImageView m_ivAvatar;

  @BindView(R.id.tv_name)
  TextView m_tvName;

  @BindView(R.id.iv_code)
  ImageView m_ivCode;

  @Override
  public int getLayoutId() {
    return R.layout.activity_team_code;
  }


  @Override
  public void initViews() {
    try {
      String id = ChatExtras.getChatId(getIntent());
      String name = ChatExtras.getChatName(getIntent());
      String avatar = ChatExtras.getChatAvatar(getIntent());

      m_tvName.setText(name);
      // The same team drawable is passed for both fallback slots of the loader.
      ImageLoader.load(avatar, R.drawable.um_team, R.drawable.um_team, m_ivAvatar);

      String txt = String.format("Community://c=%s;t=%s;n=%s;p=%s;l=%s", "2", id, name, avatar, ChatManager.getInstance().getLoginName());
      // The payload is encoded into a 400 by 400 bitmap. If encoding throws WriterException, the
      // stack trace is printed and the code view stays empty, while the name and avatar have
      // already been set.
      Bitmap bitmap = QrCodeUtils.createQrCode(txt, 400, 400);
      m_ivCode.setImageBitmap(bitmap);
    } catch (WriterException e) {
      e.printStackTrace();
    }
  }
}
