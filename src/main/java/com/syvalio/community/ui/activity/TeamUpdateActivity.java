/*
 * Edits a team's name, remark and avatar, then sends only what changed. initViews copies the
 * incoming extras into the original* baseline fields and the two editors, and text watchers record
 * later edits in teamName and teamRemark. Choosing an avatar goes through the camera permission
 * check, ImageSelector and onActivityResult, which hands the cropped file to onSuccess and then
 * uploadHeadImage; the returned path and URL are kept for the save. The done button compares the
 * edits with the baseline and either closes at once or calls updateTeam, which returns the new
 * values to the caller in the result Intent.
 */
package com.syvalio.community.ui.activity;

import android.Manifest;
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
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import java.io.File;

/**
 *更新团队信息
 */

public class TeamUpdateActivity extends AppBaseActivity implements ImageSelector.ResultCallback {
    /**
     * Values received from the caller. They are the baseline that the done button and the result
     * Intent compare against.
     */
    private String originalUrl = "";
    private String originalName = "";
    private String originalRemark = "";
    
    /**
     * Both stay null until an avatar upload succeeds. updateTeam sends the path; the image view
     * and the result Intent use the URL.
     */
    private String uploadedPath = null;
    private String uploadedUrl = null;
    /**
     * Null means the field was not edited, or was edited back to its original text. updateTeam
     * sends these as they are, null included.
     */
    private String teamName = null;
    private String teamRemark = null;
    private String teamId=  "";
    
    /**
     * Created in initViews with cropping on and this activity as its callback, so onSuccess and
     * onError receive its results.
     */
    private ImageSelector imagePicker;

    @BindView(R.id.linear_head)
    LinearLayout m_llHead;
    @BindView(R.id.iv_icon)
    ImageView   m_ivHead;
    @BindView(R.id.tv_name)
    AppCompatEditText m_editName;
    @BindView(R.id.edit_remake)
    AppCompatEditText m_editReamke;
    @BindView(R.id.btn_done)
    Button m_btnSure;

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_update;
    }

    @Override
    public void initViews() {
        // getExtras() is dereferenced without a check, so this screen must be started with a
        // bundle. TeamUserListActivity supplies team_id, team_name, team_remake and team_url.
        originalName = getIntent().getExtras().getString("team_name");
        originalRemark = getIntent().getExtras().getString("team_remake");
        // The editors are filled before the watchers below are added. This setText therefore
        // reaches no watcher, and teamName and teamRemark stay null until the user types.
        m_editName.setText(getIntent().getExtras().getString("team_name"));
        m_editReamke.setText(getIntent().getExtras().getString("team_remake"));
        EditTextHelper.moveCursorToEnd(m_editName);
        EditTextHelper.moveCursorToEnd(m_editReamke);
        originalUrl = getIntent().getExtras().getString("team_url");
        teamId = getIntent().getExtras().getString("team_id");
        ImageLoader.load(originalUrl,R.drawable.um_team,R.drawable.um_team,m_ivHead);
        imagePicker = new ImageSelector(this);
        imagePicker.setCrop(true);
        imagePicker.setCallback(this);
        
        m_editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the whole current text on every change, including an emptied field, so
                // the last text typed is what gets compared and sent.
                teamName = s.toString();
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
                // Same pattern for the remark. A cleared remark is kept as an empty string, not
                // null, so clearing it counts as a change.
                teamRemark = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.linear_head, R.id.btn_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_head:
                selectHeadImage();
                break;
            case R.id.btn_done:
                //修改资料
                if (TextUtils.isEmpty(m_editName.getText().toString().trim())) {
                    // Reached when the name field is empty after trimming, so a name made only of
                    // spaces is refused and no request is sent.
                    ToastUtils.showShort(this, getString(R.string.team_name_empty));
                    return;
                }
                // Edits that end up equal to the original turn back into null. Example: the
                // original name is Alpha, and the user types Alphas and then deletes the s.
                // teamName is Alpha, which equals originalName, so it becomes null.
                if (teamName != null && teamName.equals(originalName)) {
                	teamName = null;
                }
                if (teamRemark != null && teamRemark.equals(originalRemark)) {
                	teamRemark = null;
                }
                // When name and remark are null and no path was uploaded, nothing changed, and the
                // screen closes without setResult, so the caller gets no RESULT_OK. Otherwise
                // updateTeam sends the changes and finishes on success.
                if (teamRemark == null && teamName == null && TextUtils.isEmpty(uploadedPath)) {
                	//未发生变化
                    finish();
                } else {
                	//有变化
                    updateTeam(originalName, null, true);
                }
                break;
        }
    }

    private void selectHeadImage() {
        // Requests the camera permission. On denial a confirm dialog offers a retry: its positive
        // button calls this method again, and the negative button only dismisses it.
        PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    imagePicker.showChooser();
                } else {
                    DialogUtils.showConfirmDialog(TeamUpdateActivity.this, R.string.dialog_title_tip, R.string.app_grant_permissions3,
                            null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    selectHeadImage();
                                }
                            });
                }
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so ImageSelector can finish its pick or crop flow and report back through
        // onSuccess or onError.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the picked file, and on success remembers its server path and URL and shows the new
     * avatar. The team itself is not changed until the done button runs updateTeam.
     */
    private void uploadHeadImage(File file) {
        showLoading();
        // A failed upload only shows a toast and leaves uploadedPath and uploadedUrl as they were,
        // so an earlier successful upload still counts.
        ApiManager.getInstance().uploadAvatar(file).compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        hideLoading();
                        uploadedPath = result.getProp().getPath();
                        uploadedUrl = result.getProp().getUrl();
                        ImageLoader.load(uploadedUrl,R.drawable.um_user,R.drawable.um_user,m_ivHead);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(e).message);
                    }
                });

    }

    /**
     * Sends the current teamName, uploadedPath and teamRemark, where null marks an unchanged
     * value, together with the current user id, login name and teamId. With finishAfter true, a
     * successful reply posts a Result with code 76 carrying teamName, fills the result Intent and
     * closes the screen.
     */
    private void updateTeam(final String originalNick, final String newName, final boolean finishAfter) {
        showLoading();

        ApiManager.getInstance().updateTeam(ChatManager.getInstance().getCurrentUserId(),ChatManager.getInstance().getLoginName(),teamId,teamName,"",uploadedPath,"",teamRemark).compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(), getString(R.string.userinfo_update_success));
                        if (finishAfter) {
                        	RxBus.getInstance().post(new com.selrivex.devkit.event.Result(76, teamName));
                        	Intent intent = new Intent();
                        	// pic and name are added only when they differ from the originals.
                        	// remake is always added, and may be null when the remark was
                        	// unchanged.
                        	if (!TextUtils.isEmpty(uploadedUrl)  && !uploadedUrl.equals(originalUrl)) {
                        		intent.putExtra("pic", uploadedUrl);
                        	}
                        	if (!TextUtils.isEmpty(teamName) && !teamName.equals(originalName)) {
                        		intent.putExtra("name", teamName);
                        	}
                        	intent.putExtra("remake", teamRemark);
                        	// RESULT_OK together with this Intent is what makes
                        	// TeamUserListActivity reload the team info.
                        	setResult(RESULT_OK, intent);
                        	finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(e).message);
                    }
                });
    }

    /**
     * Called by ImageSelector with the local path of the chosen, cropped image. The upload starts
     * at once.
     */
    @Override
    public void onSuccess(int taskId, String path) {
        LogUtil.log("Path", path);
        uploadHeadImage(new File(path));
    }

    @Override
    public void onError(Exception e) {
        ToastUtils.showShort(this, e.getMessage());
        e.printStackTrace();
    }
}
