/*
 * Collects an account and password for a developer entry and submits them to the server under the
 * developer id passed in the launching intent. initViews reads that id from the extras, and click
 * validates both fields, stopping with a toast at the first empty one. submitDeveloper shows
 * loading and sends the request on the schedulers from RxSchedulers, bound to the activity's
 * destruction. On success it posts result code 57 on RxBus and closes; on failure it hides loading
 * and toasts the handled error message.
 */
package com.syvalio.community.ui.activity;

import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.widget.Button;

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
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.ToastUtils;

public class AddDeveloperActivity extends AppBaseActivity {

    @BindView(R.id.edit_account)
    AppCompatEditText m_editAccount;
    @BindView(R.id.edit_password)
    AppCompatEditText m_editPass;
    @BindView(R.id.btn_sure)
    Button m_btnSure;

    /**
     * Replaced in initViews by the intent's "id" extra; the intent must carry extras, or
     * getExtras() returns null and initViews throws.
     */
    private String developerId = "";

    @Override
    public void initViews() {
        developerId = getIntent().getExtras().getString("id");
    }

    @OnClick(R.id.btn_sure)
    public void click() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String account = m_editAccount.getText().toString().trim();
        String password = m_editPass.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showLong(this, getString(R.string.input_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showLong(this, getString(R.string.input_password));
            return;
        }
        submitDeveloper(account, password);
    }

    private void submitDeveloper(String account, String password) {
        showLoading();
        // Sends the current user's id and login name with the developer id and the entered
        // credentials; the subscription is dropped if the activity is destroyed first.
        ApiManager.getInstance().addCommDeveloper(ChatManager.getInstance().getCurrentUserId(), ChatManager.getInstance().getLoginName(), developerId, account, "", password)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult httpResult) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(), getString(R.string.create_success));
                        // Posted before finish so subscribers elsewhere can react to the new
                        // entry.
                        RxBus.getInstance().post(new Result(57));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(e).message);
                    }
                });

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_add_developer;
    }


}
