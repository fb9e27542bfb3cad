/*
 * Shows and edits per-chat settings for one contact: muting, clearing after reading, and
 * encryption with a password. The contact is read from ContactDbManager by the chat id in the
 * launching intent and held in chatSetting. Every switch change and every encryption change writes
 * it back through updateContact. Encryption changes also add the friend to ChatManager's service
 * or remove it.
 */
package com.syvalio.community.ui.activity;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.syvalio.community.R;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.dao.ContactDbManager;
import com.syvalio.community.model.message.FriendInfo;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.helper.ChatExtras;
import com.syvalio.community.ui.weight.EncryptDialog;

public class ChatSettingActivity extends AppBaseActivity {

    @BindView(R.id.tv_name)
    AppCompatTextView m_tvName;

    @BindView(R.id.tv_account)
    AppCompatTextView m_tvAccount;

    @BindView(R.id.switch_mute)
    Switch m_scMute;

    @BindView(R.id.switch_clear)
    Switch m_scClear;

    @BindView(R.id.tv_encrypt_status)
    TextView m_tvEncrypt;

    /**
     * Record behind all the widgets. It is set in initViews and is not null afterwards, which the
     * handlers below assume.
     */
    private FriendInfo chatSetting;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_setting;
    }

    @Override
    public void initViews() {
        chatSetting = ContactDbManager.getInstance().getContact(ChatExtras.getChatId(getIntent()));
        // With no stored contact, a new record is built from the intent's name and id; it reaches
        // the database only on the first change that calls updateContact.
        if (chatSetting == null) {
            chatSetting = new FriendInfo();
            chatSetting.setUserName(ChatExtras.getChatName(getIntent()));
            chatSetting.setChatId(ChatExtras.getChatId(getIntent()));
        }
        m_tvName.setText(chatSetting.getUserName());
        m_tvAccount.setText(chatSetting.getChatId());
        // Any nonzero remind shows mute on; readingDel drives the clear switch and encryption the
        // encryption label in the same way.
        if (chatSetting.getRemind() == 0) {
            m_scMute.setChecked(false);
        } else {
            m_scMute.setChecked(true);
        }

        if (chatSetting.getReadingDel() == 0) {
            m_scClear.setChecked(false);
        } else {
            m_scClear.setChecked(true);
        }

        if (chatSetting.getEncryption() == 0) {
            showEncryptOff();
        } else {
            showEncryptOn();
        }

    }

    @OnClick(R.id.rl_encrypt)
    void onClickEvent(View v) {
        // A new dialog is made for each click, prefilled with the stored password. onDisable
        // leaves the password in place, so turning encryption back on shows the previous one.
        EncryptDialog encryptDialog = new EncryptDialog(this);
        encryptDialog.setPassword(chatSetting.getPassword());
        encryptDialog.setListener(new EncryptDialog.EncryptDialogListener() {
            @Override
            public void onEnable(String password) {

                // The local record is changed and saved before the friend is registered with the
                // service; onDisable mirrors this with encryption 0 and removal.
                chatSetting.setEncryption(1);
                chatSetting.setPassword(password);
                showEncryptOn();
                ContactDbManager.getInstance().updateContact(chatSetting);
                ChatManager.getInstance().addFriendToService(chatSetting);
            }

            @Override
            public void onDisable() {
                chatSetting.setEncryption(0);
                showEncryptOff();
                ContactDbManager.getInstance().updateContact(chatSetting);
                ChatManager.getInstance().removeFriendFromService(chatSetting);
            }
        });
        encryptDialog.show();
    }

    @OnCheckedChanged({R.id.switch_mute, R.id.switch_clear})
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this handler and the view id picks the field. Checked sets it to 1
        // and unchecked to 0, and the whole record is saved after either.
        switch (buttonView.getId()) {
            case R.id.switch_mute:
                if (isChecked) {
                    chatSetting.setRemind(1);
                } else {
                    chatSetting.setRemind(0);
                }
                ContactDbManager.getInstance().updateContact(chatSetting);
                break;

            case R.id.switch_clear:
                if (isChecked) {
                    chatSetting.setReadingDel(1);
                } else {
                    chatSetting.setReadingDel(0);
                }
                ContactDbManager.getInstance().updateContact(chatSetting);
                break;
        }
    }

    /**
     * Closed label in grey; showEncryptOn below uses the opened label in red.
     */
    private void showEncryptOff() {
        m_tvEncrypt.setText(R.string.closed);
        m_tvEncrypt.setTextColor(getResources().getColor(R.color.grey));
    }

    private void showEncryptOn() {
        m_tvEncrypt.setText(R.string.opened);
        m_tvEncrypt.setTextColor(getResources().getColor(R.color.red));
    }
}
