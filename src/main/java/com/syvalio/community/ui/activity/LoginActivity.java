/*
 * Signs a user in to the chat service and sends them to the main screen. initViews prefills the
 * account and password saved in AccountPrefs. When the activity is started with a true "relogin"
 * extra, it first logs out of ChatManager and shows any passed message. login validates both
 * fields, puts them on ChatManager and calls connect; the outcome comes back later as a Result in
 * applyTransition. Registration is started for a result, and the login name it returns fills the
 * account field.
 */
package com.syvalio.community.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvalio.community.R;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.common.PathUtils;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.prefs.AccountPrefs;
import com.syvalio.community.ui.weight.MessageDialog;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.ToastUtils;
import com.sjkj.amaplocation.StoragePathHolder;

import java.io.File;

public class LoginActivity extends AppBaseActivity {
    @BindView(R.id.edit_account)
    AppCompatEditText m_etAccount;
    @BindView(R.id.edit_password)
    AppCompatEditText m_etPassword;
    @BindView(R.id.btn_sure)
    Button m_btnLogin;
    @BindView(R.id.btn_register)
    Button m_btnRegister;
    @BindView(R.id.tv_version)
    TextView m_tvVersion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        m_tvVersion.setText("v " + AppUtils.getVersionName(this));

        m_etAccount.setText(AccountPrefs.getInstance().getAccount());
        m_etPassword.setText(AccountPrefs.getInstance().getUserPwd());

        // A relaunch with relogin=true logs out the current chat session before sign-in; an empty
        // or missing message shows no dialog.
        if (getIntent() != null && getIntent().getBooleanExtra("relogin",false)){
            ChatManager.getInstance().logout();

            String message = getIntent().getStringExtra("message");
            if (!TextUtils.isEmpty(message)){
                MessageDialog.show(this, message);
            }
        }
    }

    @OnClick(R.id.btn_register)
    void register() {
        // Request code 12 ties this launch to the check in onActivityResult.
        openActivityForResult(RegisterActivity.class, 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取注册页面数据
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            String loginName = data.getStringExtra("loginName");
            m_etAccount.setText(loginName);
        }
    }

    @OnClick(R.id.btn_sure)
    void login() {
        // Both values are trimmed, so whitespace-only input counts as empty and is rejected before
        // any connection attempt.
        String account = m_etAccount.getText().toString().trim();
        String password = m_etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort(this, getString(R.string.empty_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(this, getString(R.string.empty_password));
            return;
        }

        // The loader stays up until applyTransition receives code 8, 9 or 33; any other code
        // leaves it showing.
        showLoading();
        // The credentials are set on the shared ChatManager instance before connect is called.
        ChatManager.getInstance().account = account;
        ChatManager.getInstance().password = password;
        ChatManager.getInstance().connect();
    }

    @Override
    public void applyTransition(Result result) {
        switch (result.getCode()) {
            // Code 8 syncs friends and messages, saves the credentials, stores the current user id
            // as the session id, sets the image storage path and opens MainActivity.
            case 8:
                ChatManager.getInstance().syncFriendsAndMessages();
                // The fields are read again at this point, so the stored credentials are whatever
                // the fields hold when code 8 arrives.
                AccountPrefs.getInstance().setAccount(m_etAccount.getText().toString().trim());
                AccountPrefs.getInstance().setUserPwd(m_etPassword.getText().toString().trim());
                AccountPrefs.getInstance().setSessionId(ChatManager.getInstance().getCurrentUserId());
                StoragePathHolder.getInstance().setSavePath(PathUtils.getStoragePath("image") + File.separator);

                hideLoading();
                openActivity(MainActivity.class);
                break;
            case 9:
            case 33:
                hideLoading();
                // The data of code 9 and 33 results is cast to String and shown as the toast text;
                // a payload of another type throws ClassCastException.
                ToastUtils.showShort(this, (String) result.getData());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first finishes this activity through the default handling, then exits the app
        // through app.exitApp.
        super.onBackPressed();
        app.exitApp();
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return false;
    }
}
