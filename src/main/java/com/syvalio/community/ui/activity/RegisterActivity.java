/*
 * Registers a new account from the entered account, name, password, repeated password and invite
 * code. register checks the fields locally and then calls registerPhone while a loading indicator
 * is shown. On success it returns the account to the caller as "loginName" with RESULT_OK and
 * finishes; on failure it shows the message from ErrorHandler.
 */
package com.syvalio.community.ui.activity;

import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import io.reactivex.functions.Consumer;

import butterknife.BindView;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.util.ToastUtils;

public class RegisterActivity extends AppBaseActivity implements View.OnClickListener {
    @BindView(R.id.edit_account)
    AppCompatEditText m_etAccount;
    @BindView(R.id.edit_password)
    AppCompatEditText m_etPassword;
    @BindView(R.id.edit_again_password)
    AppCompatEditText m_etAgainPass;
    @BindView(R.id.edit_invite_code)
    AppCompatEditText m_etCode;
    @BindView(R.id.edit_name)
    AppCompatEditText m_etName;
    @BindView(R.id.btn_sure)
    Button m_btnRegister;

    @Override
    public void initViews() {
        // This is the only view given this listener, which is why onClick handles just btn_sure.
        m_btnRegister.setOnClickListener(this);
    }

    private void register() {
        // Final because the success consumer puts it into the result intent.
        final String account = m_etAccount.getText().toString().trim();
        String password = m_etPassword.getText().toString().trim();
        String againPass = m_etAgainPass.getText().toString().trim();
        String name = m_etName.getText().toString().trim();
        // Checks run in the order account, name, password, repeat; the first one that fails shows
        // its message and stops, so at most one toast appears per click.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showLong(RegisterActivity.this, getString(R.string.input_account));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showLong(RegisterActivity.this, getString(R.string.input_name));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showLong(RegisterActivity.this, getString(R.string.input_password));
            return;
        }
        // Only equality is checked here; password is already non-empty, so an empty repeat such as
        // "abc" against "" gives the mismatch toast.
        if (!againPass.equals(password)) {
            ToastUtils.showLong(RegisterActivity.this, getString(R.string.two_pass_not_same));
            return;
        }
        showLoading();
        // The invite code is trimmed but not checked, so an empty code is sent as it is.
        ApiManager.getInstance()
                .registerPhone(account, password, m_etCode.getText().toString().trim(), name)
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .as(this.<HttpResult>bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        // hideLoading is called in both consumers, so the indicator from
                        // showLoading closes on success and on failure.
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(), getString(R.string.register_success));
                        Intent intent = new Intent();
                        // Lets the calling screen receive the account that was just registered.
                        intent.putExtra("loginName", account);
                        setResult(RESULT_OK, intent);
                        finish();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                register();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }
}
