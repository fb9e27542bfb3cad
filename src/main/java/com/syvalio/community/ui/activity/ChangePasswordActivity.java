/*
 * Lets the user change the password. change validates the three fields in order and stops with a
 * toast at the first failure: each field must be non-empty, the new password and its confirmation
 * must match, the old one must equal the password stored in AccountPrefs, and the new one must
 * differ from the old. submitPassword only shows loading and asks ChatManager to make the change.
 * The outcome arrives later through applyTransition, where code 70 hides loading, stores the new
 * password and closes the screen.
 */
package com.syvalio.community.ui.activity;

import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvalio.community.R;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.prefs.AccountPrefs;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.util.ToastUtils;

/**
 * 修改密码页面
 */

public class ChangePasswordActivity extends AppBaseActivity {
    @BindView(R.id.edit_old_password)
    AppCompatEditText m_editOld;
    @BindView(R.id.edit_password)
    AppCompatEditText m_editNew;
    @BindView(R.id.edit_again_password)
    AppCompatEditText m_editAgain;
    @BindView(R.id.btn_sure)
    Button m_btnSure;

    @Override
    public void applyTransition(Result result) {
        super.applyTransition(result);
        // 70: 密码修改成功
        if (result.getCode() == 70) {
            hideLoading();
            // Reads the new password from the field again, because submitPassword keeps no copy of
            // it.
            AccountPrefs.getInstance().setUserPwd(m_editNew.getText().toString().trim());
            ToastUtils.showShort(getApplicationContext(), getString(R.string.modify_pwd_suc));
            finish();
        }
    }

    @OnClick(R.id.btn_sure)
    public void change() {
        String oldPwd = m_editOld.getText().toString().trim();
        String newPwd = m_editNew.getText().toString().trim();
        String confirmPwd = m_editAgain.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showShort(getApplicationContext(), getString(R.string.input_old_pwd));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showShort(getApplicationContext(), getString(R.string.input_new_pwd));
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showShort(getApplicationContext(), getString(R.string.input_new_again_pwd));
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showShort(getApplicationContext(), getString(R.string.two_pass_not_same));
            return;
        }
        if (!oldPwd.equals(AccountPrefs.getInstance().getUserPwd())) {
            ToastUtils.showShort(getApplicationContext(), getString(R.string.err_old_pwd));
            return;
        }
        // Checked after the stored-password match; for example, old "abc" and new "abc" pass that
        // match and are refused here.
        if (newPwd.equals(oldPwd)) {
            ToastUtils.showShort(getApplicationContext(), getString(R.string.input_pwd_same));
            return;
        }
        submitPassword(oldPwd, newPwd);
    }


    private void submitPassword(String oldPwd, String newPwd) {
        showLoading();
        ChatManager.getInstance().changePassword(oldPwd, newPwd);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    /**
     * No view setup is needed; the page works from its bound fields and click handler.
     */
    @Override
    public void initViews() {

    }
}
