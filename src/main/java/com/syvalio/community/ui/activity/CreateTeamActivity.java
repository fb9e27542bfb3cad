/*
 * Collects a team name, description, optional avatar and checked tags, and submits them through
 * ApiManager.addTeam together with the team id from the launch extras. When an avatar is picked,
 * onActivityResult hands the file to uploadImage right away. The server path that upload returns
 * waits in imagePath until the done button calls createTeam. Checked tags are gathered into one
 * string by onCheckedChanged. A successful create posts a Result with code 56 on RxBus and closes
 * the screen.
 */
package com.syvalio.community.ui.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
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
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.util.AvatarPicker;
import com.syvalio.community.ui.adapter.TagAdapter;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.weight.taglayout.FlowTagLayout;
import com.syvalio.community.ui.weight.taglayout.OnTagCheckedListener;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.syvalio.community.common.ImageSelector;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 创建团队
 */
public class CreateTeamActivity extends AppBaseActivity implements OnTagCheckedListener {

    @BindView(R.id.edit_account_name)
    AppCompatEditText m_editName;
    @BindView(R.id.iv_icon)
    ImageView m_ivImg;
    @BindView(R.id.linear_head)
    LinearLayout m_llUploadHead;
    @BindView(R.id.ct_content)
    AppCompatEditText m_etContent;
    @BindView(R.id.flow_layout_source)
    FlowTagLayout mTagLayout;
    @BindView(R.id.btn_done)
    Button m_btnSure;

    /**
     * Server path of the last uploaded avatar. It is replaced only when an upload succeeds, and
     * createTeam sends whatever it holds at that moment.
     */
    private String imagePath = "";
    /**
     * Tag labels shown in the flow layout. onCheckedChanged looks labels up here by the position
     * the layout reports, so their order must match the adapter's order.
     */
    ArrayList<String> tags = new ArrayList<>();
    private TagAdapter<String> adapter;
    /**
     * Read once in initViews and sent unchanged with the create request.
     */
    private String teamId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_team;
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    private void initData() {

    }

    @Override
    public void initViews() {
        // The launching Intent must carry extras, because getExtras() returns null when it has
        // none.
        teamId = getIntent().getExtras().getString("id");

        initData();
        adapter = new TagAdapter<>(this, R.layout.tag_item_source);
        // Check changes on tags arrive in onCheckedChanged below.
        mTagLayout.setOnItemTagClickListener(this);
        mTagLayout.setTagCheckedMode(2);
        mTagLayout.setAdapter(adapter);
        adapter.setData(tags);
        mTagLayout.refresh();

        ImageLoader.load("", R.drawable.um_team, R.drawable.um_team, m_ivImg);
    }

    @OnClick({R.id.linear_head, R.id.btn_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_head:
                // Starts the avatar pick. onActivityResult handles request codes 1 and 2 and
                // uploads the chosen file.
                AvatarPicker.pick(this);
                break;
            case R.id.btn_done:
                // Both fields are trimmed, so a name made only of spaces counts as empty and is
                // refused below.
                String name = m_editName.getText().toString().trim();
                String content = m_etContent.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(getApplicationContext(), getString(R.string.team_name_empty));
                    return;
                }
                // The limit counts chars of the trimmed name: 10 passes, while 11 shows a toast
                // and nothing is sent.
                if (name.length() > 10) {
                    ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.txt_length));
                    return;
                }
                // Sends the selectedTags string built by onCheckedChanged, not the tags list. The
                // content text may be empty.
                createTeam(selectedTags, name, content);
                break;
        }
    }

    @Override
    public void applyTransition(Result result) {
        super.applyTransition(result);
    }

    /**
     * Sends the current chat user id and login name along with the form values. The loading
     * indicator shown here is hidden on both the success and the error path.
     */
    private void createTeam(String tags, String name, String content) {
        showLoading();

        ApiManager.getInstance().addTeam(ChatManager.getInstance().getCurrentUserId(), ChatManager.getInstance().getLoginName(),
                teamId, name, imagePath, tags, content)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object httpResult) throws Exception {
                        onCreateSuccess(((HttpResult<Void>) httpResult));
                    }

                    public void onCreateSuccess(HttpResult<Void> result) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(), getString(R.string.create_success));
                        // Subscribers on RxBus receive this Result with code 56; it is posted
                        // before finish() closes the screen.
                        RxBus.getInstance().post(new Result(56));
                        finish();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onCreateError((Throwable) o);
                    }

                    public void onCreateError(Throwable exception) throws Exception {
                        hideLoading();
                        // The activity stays open on failure, so the form keeps its values and
                        // done can be pressed again.
                        ToastUtils.showShort(ErrorHandler.handle(exception).message);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 uploads whatever AvatarPicker.avatarFile already holds. Request code 2
        // first turns the returned URI into a file path and stores it there.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            uploadImage();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // This local variable shadows the field of the same name. The field keeps the last
            // server path until uploadImage succeeds. data must be non-null here, since its URI is
            // read directly.
            String imagePath = ImageSelector.PathResolver.getPathFromUri(this, data.getData());

            AvatarPicker.avatarFile = new File(imagePath);
            uploadImage();
        }
    }

    /**
     * Uploads AvatarPicker.avatarFile, so that static field must be set before this call. On
     * success the preview loads the returned URL, and imagePath keeps the returned path for
     * createTeam.
     */
    private void uploadImage() {
        showLoading();

        ApiManager.getInstance()
                .uploadAvatar(AvatarPicker.avatarFile)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object httpResult) throws Exception {
                        onUploadSuccess((HttpResult) httpResult);
                    }

                    public void onUploadSuccess(HttpResult result) throws Exception {
                        hideLoading();

                        Log.d("url", result.getProp().getUrl());
                        ImageLoader.load(result.getProp().getUrl(), R.drawable.um_team, R.drawable.um_team, m_ivImg);
                        // A failed upload leaves imagePath at its previous value, so createTeam
                        // still sends the older path.
                        imagePath = result.getProp().getPath();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onUploadError((Throwable) o);
                    }

                    public void onUploadError(Throwable exception) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(exception).message);
                    }
                });
    }

    /**
     * Checked labels, each prefixed with two spaces, in the order they were checked. For example,
     * checking "a" then "b" gives "  a  b", and then unchecking "a" leaves "  b".
     */
    private String selectedTags = "";

    @Override
    public void onCheckedChanged(int position, boolean isChecked) {
        if (isChecked) {
            selectedTags = selectedTags + "  " + tags.get(position);
        } else {
            selectedTags = selectedTags.replace("  " + tags.get(position), "");
        }
    }
}
