/*
 * Creates, edits or deletes a team greeting. initViews reads commId, teamId and the edit flag from
 * the intent extras, plus the existing greeting when editing, and prefills the content, the
 * enabled switch and the type. Tapping the row opens GreetingTypeDialog, whose selection updates
 * greetingType and its label. The confirm button sends an add or a modify request, or, when
 * editing with empty content and after confirmation, a delete request. Every successful request
 * posts result code 62 on RxBus and closes the screen; every failure toasts the handled error.
 */
package com.syvalio.community.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.GreetingBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.weight.GreetingTypeDialog;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.ToastUtils;

/**
 * 管理问候语
 */
public class AddGreetingActivity extends AppBaseActivity {

    @BindView(R.id.linear)
    RelativeLayout m_llChoose;
    @BindView(R.id.edit_content)
    AppCompatEditText m_editContent;
    @BindView(R.id.tv_new)
    AppCompatTextView m_tvNew;
    @BindView(R.id.btn_sure)
    Button m_btnAdd;
    @BindView(R.id.switch_c)
    Switch msc;

    /**
     * Built once in initViews with the initial type; its listener is the only place greetingType
     * changes after setup.
     */
    GreetingTypeDialog typeDialog;

    /**
     * Type 1 shows the greeting_new label; the dialog callback shows greeting_all for any other
     * value. New greetings default to 1.
     */
    private int greetingType = 1;
    private String commId;
    private String teamId;
    private boolean editMode;
    /**
     * Read only when editMode is true; its id is used for modify and delete.
     */
    private GreetingBean.bean greeting;

    @Override
    public void initViews() {
        // New greetings start enabled; edit mode overrides this below from the stored status.
        msc.setChecked(true);
        commId = getIntent().getExtras().getString("commId");
        teamId = getIntent().getExtras().getString("teamId");
        editMode = getIntent().getExtras().getBoolean("edit");
        // When "data" is absent this is null, which is fine only while the edit flag is false.
        greeting = (GreetingBean.bean) getIntent().getExtras().getSerializable("data");
        typeDialog = new GreetingTypeDialog(this, greetingType);
        typeDialog.setOnTypeSelectedListener(new GreetingTypeDialog.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int type) {
                greetingType = type;
                if (greetingType == 1) {
                    m_tvNew.setText(getString(R.string.greeting_new));
                } else {
                    m_tvNew.setText(getString(R.string.greeting_all));
                }
            }
        });

        // greeting must be non-null here, because edit mode uses its content, status, type and id.
        if (editMode) {
            m_editContent.setText(greeting.getContent());
            if (greeting.getStatus() == 1) {
                msc.setChecked(true);
            } else {
                msc.setChecked(false);
            }
            // Overwrites the type after the dialog was built with the default, which is why the
            // dialog is re-synced before every show.
            greetingType = greeting.getType();
        }
        // Unlike the dialog callback, a type other than 1 or 2 leaves the label as the layout set
        // it.
        if (greetingType == 1) {
            m_tvNew.setText(getString(R.string.greeting_new));
        } else if (greetingType == 2) {
            m_tvNew.setText(getString(R.string.greeting_all));
        }
    }

    @OnClick({R.id.btn_sure, R.id.linear})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.linear:
                // Syncs the dialog with the current type so it opens on the right choice.
                typeDialog.setSelectedType(greetingType);
                typeDialog.show();
                break;
            case R.id.btn_sure:
                String content = m_editContent.getText().toString().trim();
                // Empty content is refused when adding; when editing it asks to delete below.
                if (TextUtils.isEmpty(content) && !editMode) {
                    ToastUtils.showShort(getString(R.string.input_wel));
                    return;
                }
                if (editMode) {
                    if (TextUtils.isEmpty(content)) {
                        // Deletion happens only from the dialog's positive button; cancel leaves
                        // the greeting untouched and the screen open.
                        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_tip)
                                .setMessage(R.string.ensure_delete_greet)
                                .setNegativeButton(R.string.dialog_cancel, null)
                                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteGreeting(greeting.getId());
                                    }
                                })
                                .show();
                    } else {
                        submitEdit(content);
                    }
                } else {
                    submitAdd(content);
                }
                break;
        }
    }

    private void submitAdd(String content) {
        // The switch maps on to "1" and off to "0", and the type is also sent as a string; for
        // example, type 2 with the switch on sends "2" and "1".
        String status = "0";
        if (msc.isChecked()) {
            status = "1";
        }
        showLoading();
        ApiManager.getInstance().addTeamGreeting(ChatManager.getInstance().getCurrentUserId(), commId, teamId, "", content, String.valueOf(greetingType), status)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult httpResult) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(), getString(R.string.create_success));
                        // Add, edit and delete all post code 62, so listeners cannot tell the
                        // three outcomes apart by code.
                        RxBus.getInstance().post(new Result(62));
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

    private void deleteGreeting(String id) {
        showLoading();
        ApiManager.getInstance().deleteTeamGreeting(ChatManager.getInstance().getCurrentUserId(), commId, teamId, id)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult httpResult) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(), getString(R.string.delete_success));
                        RxBus.getInstance().post(new Result(62));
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

    private void submitEdit(String content) {
        String status = "0";
        if (msc.isChecked()) {
            status = "1";
        }
        showLoading();
        // Unlike add, this passes the existing greeting's id so the server updates that entry.
        ApiManager.getInstance().modifyTeamGreeting(ChatManager.getInstance().getCurrentUserId(), commId, teamId, "", content, String.valueOf(greetingType), greeting.getId(), status)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult httpResult) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(), getString(R.string.userinfo_update_success));
                        RxBus.getInstance().post(new Result(62));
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
        return R.layout.activity_add_greeting;
    }

}
