/*
 * Edits a community's name, introduction and picture, and sends only the changed values to
 * updateCommunity. initViews fills the fields from extras set by CommTeamListActivity, and text
 * watchers then record the user's edits. A picked and cropped image is uploaded right away, and
 * the server path it returns is what the update sends. A successful update posts event code 77 and
 * returns RESULT_OK with the changed values, which makes CommTeamListActivity reload.
 */
package com.syvalio.community.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.common.ImageSelector;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.util.DialogUtils;
import com.syvalio.community.util.PermissionUtils;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.helper.EditTextHelper;
import com.selrivex.devkit.util.LogUtil;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import java.io.File;

public class CommUpdateActivity extends AppBaseActivity implements ImageSelector.ResultCallback {


    @BindView(R.id.iv_icon)
    ImageView m_ivHead;
    @BindView(R.id.edit_remake)
    AppCompatEditText m_editReamke;
    @BindView(R.id.tv_name)
    AppCompatEditText m_editName;
    @BindView(R.id.btn_done)
    Button m_btnSure;
    @BindView(R.id.linear_head)
    LinearLayout m_llHead;

    /**
     * Originals from the extras, compared on Done and again when building the result intent.
     */
    private String oldPic;
    private String oldName;
    private String oldRemake;
    /**
     * newName and newRemake stay null until the user edits that field. Null means unchanged and is
     * passed as null to updateCommunity.
     */
    private String newPic;
    private String newName;
    private String newRemake;
    /**
     * Set from the "team_id" extra, which CommTeamListActivity fills with the same community id it
     * sends as "id".
     */
    private String communityId = "";

    private ImageSelector imageSelector;


    /**
     * Set from the upload response's path; a non-empty value counts as a changed picture on Done
     * and is sent as the picture argument to updateCommunity.
     */
    private String uploadedPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comm_update;
    }


    @Override
    public void initViews() {
        // getExtras() is used without a null check; the keys must match those CommTeamListActivity
        // puts into its bundle.
        oldName = getIntent().getExtras().getString("team_name");
        oldRemake = getIntent().getExtras().getString("team_remake");
        m_editName.setText(getIntent().getExtras().getString("team_name"));
        m_editReamke.setText(getIntent().getExtras().getString("team_remake"));
        // Puts the cursor after the pre-filled text so that typing adds to it.
        EditTextHelper.moveCursorToEnd(m_editName);
        EditTextHelper.moveCursorToEnd(m_editReamke);
        oldPic = getIntent().getExtras().getString("team_url");
        communityId = getIntent().getExtras().getString("team_id");
        ImageLoader.load(oldPic, R.drawable.um_group, R.drawable.um_group, m_ivHead);
        imageSelector = new ImageSelector(this);
        // Crop is turned on and this activity registered as callback, so a chosen image reaches
        // onSuccess as a file path.
        imageSelector.setCrop(true);
        imageSelector.setCallback(this);


        // The watchers are added after setText, so pre-filling does not set newName or newRemake;
        // only the user's edits do.
        m_editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change overwrites newName with the whole current text.
                newName = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        m_editReamke.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newRemake = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick({R.id.linear_head, R.id.btn_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                // The check reads the field itself, not newName, so a name of only spaces is
                // rejected: "  " trims to empty, a toast is shown and the screen stays open.
                if (TextUtils.isEmpty(m_editName.getText().toString().trim())) {
                    ToastUtils.showShort(this, getString(R.string.commumity_name_empty));
                    return;
                }
                // An edit that ends on the original text counts as unchanged. For example, with
                // old name "a", typing "ab" and deleting back to "a" leaves newName "a", which is
                // reset to null here.
                if (newName != null && newName.equals(oldName))
                    newName = null;
                if (newRemake != null && newRemake.equals(oldRemake))
                    newRemake = null;
                // A request is sent if either text differs or an image was uploaded; otherwise the
                // screen closes without a request or a result.
                if (newRemake != null || newName != null || !TextUtils.isEmpty(uploadedPath)) {
                    submitUpdate(true);
                }else {
                    finish();
                }

                break;
            case R.id.linear_head:
                pickAvatar();
                break;
        }
    }

    /**
     * Asks for camera permission before showing the image chooser. On refusal, the second dialog
     * listener calls pickAvatar again and the first does nothing.
     */
    private void pickAvatar() {
        PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    imageSelector.showChooser();
                } else {
                    DialogUtils.showConfirmDialog(CommUpdateActivity.this, R.string.dialog_title_tip,
                            R.string.app_grant_permissions3,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pickAvatar();
                                }
                            });
                }
            }
        }, "android.permission.CAMERA");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to imageSelector, which reports its outcome through onSuccess or onError.
        imageSelector.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadAvatar(File file) {
        showLoading();

        ApiManager.getInstance().uploadImage(file)
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .as(this.<HttpResult>bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult response) throws Exception {
                        hideLoading();
                        // path is what updateCommunity receives; url is shown here and later
                        // returned as "pic".
                        uploadedPath = response.getProp().getPath();
                        newPic = response.getProp().getUrl();
                        ImageLoader.load(newPic, R.drawable.um_user, R.drawable.um_user, m_ivHead);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }

    private void submitUpdate(final boolean finishOnSuccess) {

        showLoading();
        // A null newName or newRemake means that field is unchanged, and uploadedPath is null if
        // no image was uploaded. The two remaining arguments are empty strings.
        ApiManager.getInstance().updateCommunity(ChatManager.getInstance().getCurrentUserId(), ChatManager.getInstance().getLoginName(), communityId, newName, uploadedPath, "", newRemake, "")
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .as(this.<HttpResult>bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult response) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(), getString(R.string.userinfo_update_success));
                        if (finishOnSuccess) {
                            // The bus event triggers a refresh in CommTeamListActivity, in
                            // addition to the RESULT_OK it checks.
                            RxBus.getInstance().post(new Result(77));
                            Intent intent = new Intent();
                            // "pic" and "name" are added only when they are non-empty and differ
                            // from the originals; "remake" is always added and may be null.
                            if (!TextUtils.isEmpty(newPic) && !newPic.equals(oldPic))
                                intent.putExtra("pic", newPic);
                            if (!TextUtils.isEmpty(newName) && !newName.equals(oldName))
                                intent.putExtra("name", newName);
                            intent.putExtra("remake", newRemake);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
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
    public void onSuccess(int requestCode, String resultPath) {
        LogUtil.debug("Path", resultPath);
        // Upload starts as soon as the image is chosen, before Done is pressed.
        uploadAvatar(new File(resultPath));
    }

    @Override
    public void onError(Exception e) {
        // The selector's exception message is shown as a toast, and the stack trace is printed.
        ToastUtils.showShort(this, e.getMessage());
        e.printStackTrace();
    }
}
