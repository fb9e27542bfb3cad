/*
 * Collects a community name, a summary, an avatar image and a set of tags, then creates the
 * community on the server and opens its team list. Tapping the head row hands the choice of image
 * to AvatarPicker. The result comes back through onActivityResult, which uploads the image and
 * keeps the returned server path in headPath. Tag checks from the FlowTagLayout arrive in
 * onCheckedChanged and build up the selectedTags string. Tapping done checks the name and sends
 * the name, headPath, selectedTags and summary in one request, so an upload or tag choice is
 * included only if it happens before that tap.
 */
package com.syvalio.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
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

public class CreateCommunity1Activity extends AppBaseActivity implements OnTagCheckedListener {

    @BindView(R.id.edit_account_name)
    AppCompatEditText m_editName;
    @BindView(R.id.iv_icon)
    ImageView m_ivImg;
    @BindView(R.id.linear_head)
    LinearLayout m_llUploadHead;
    /**
     * Starts empty and is replaced only by a successful upload; createCommunity sends whatever
     * value it holds when done is tapped.
     */
    private String headPath = "";
    @BindView(R.id.ct_content)
    AppCompatEditText m_etContent;
    @BindView(R.id.btn_done)
    Button m_btnSure;
    @BindView(R.id.flow_layout_source)
    FlowTagLayout mTagLayout;

    private TagAdapter<String> tagAdapter;
    /**
     * Holds the fixed tag texts from initData. onCheckedChanged uses a position to index into this
     * list, so its order must match the order given to tagAdapter.
     */
    ArrayList<String> tags = new ArrayList<>();
    /**
     * Each checked tag is stored as two spaces followed by its text, so the string begins with two
     * spaces whenever any tag is checked.
     */
    private String selectedTags = "";


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1: the photo is already in AvatarPicker.avatarFile; 2: an image was picked and its path is resolved first
        if (requestCode == 1) {
            // Any other result code, such as a cancelled pick, leaves both headPath and the
            // preview unchanged.
            if (resultCode == RESULT_OK) {
                uploadHead();
            }
        }
        else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The picked URI is resolved to a file and stored in AvatarPicker.avatarFile, so
                // uploadHead reads the same field for both request codes.
                String path = ImageSelector.PathResolver.getPathFromUri(this, data.getData());
                File file = new File(path);
                AvatarPicker.avatarFile = file;
                uploadHead();
            }
        }
    }

    /**
     * Uploads AvatarPicker.avatarFile. On success it shows the returned url in m_ivImg and keeps the
     * returned path for addCommunity. On failure headPath keeps its previous value.
     */
    private void uploadHead() {
        showLoading();
        ApiManager.getInstance().uploadImage(AvatarPicker.avatarFile)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleUploadResult((HttpResult) o);
                    }

                    public void handleUploadResult(HttpResult result) throws Exception {
                        hideLoading();
                        ImageLoader.load(result.getProp().getUrl(), R.drawable.um_group, R.drawable.um_group, m_ivImg);
                        // getPath is the value addCommunity later receives; getUrl is used only
                        // for the preview image.
                        headPath = result.getProp().getPath();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_community_1;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void applyTransition(Result result) {
        super.applyTransition(result);

    }

    @Override
    public void initViews() {
        // initData must run first so that tags is filled before setData hands it to the adapter.
        initData();
        tagAdapter = new TagAdapter<String>(this, R.layout.tag_item_source);
        // The activity itself receives the tag check changes, through onCheckedChanged.
        mTagLayout.setOnItemTagClickListener(this);
        mTagLayout.setTagCheckedMode(2);
        mTagLayout.setAdapter(tagAdapter);
        tagAdapter.setData(tags);
        mTagLayout.refresh();
        ImageLoader.load("", R.drawable.um_group, R.drawable.um_group, m_ivImg);
    }

    private void initData() {
        tags.add("交易");
        tags.add("买卖");
        tags.add("大量");
        tags.add("卖出");
        tags.add("YST交易");
    }

    @OnClick({R.id.linear_head, R.id.btn_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_head:
                // This only starts the pick; the upload happens later, in onActivityResult.
                AvatarPicker.pick(this);
                break;
            case R.id.btn_done:
                // Both fields are trimmed, so a name of only spaces counts as empty and leading or
                // trailing spaces never reach the server.
                String name = m_editName.getText().toString().trim();
                String summary = m_etContent.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(getApplicationContext(), getString(R.string.commumity_name_empty));
                    return;
                }

                // Checked after trimming and counted in UTF-16 chars: a name of 10 characters
                // passes, while one of 11 shows txt_length and stops here.
                if (name.length() > 10) {
                    ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.txt_length));
                    return;
                }
                // The summary is not checked and is sent as typed, even when it is empty.
                createCommunity(selectedTags, name, summary);
                break;
        }
    }

    private void createCommunity(String tags, String name, String summary){
        showLoading();
        ApiManager.getInstance()
                .addCommunity(ChatManager.getInstance().getCurrentUserId(), ChatManager.getInstance().getLoginName(), name, headPath, tags, summary)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleCreateResult((HttpResult) o);
                    }

                    public void handleCreateResult(HttpResult result) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(), "创建成功");

                        // announce the newly created community
                        Result sendEvent = new Result(60);
                        RxBus.getInstance().post(sendEvent);

                        // The new community's id from the response's prop becomes the "id" extra
                        // for CommTeamListActivity, and this screen finishes once that activity
                        // has been opened.
                        String commId = result.getProp().getCommunityId();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", commId);
                        openActivity(CommTeamListActivity.class,bundle);
                        finish();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }
                    // On failure the form stays as it was filled in, so tapping done again sends
                    // the same values.
                    public void handleError(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked) {
        // Example: checking positions 1 then 3 gives "  买卖  卖出"; unchecking position 1 then
        // removes "  买卖" and leaves "  卖出". replace strips every matching substring, not only the
        // first one.
        if (isChecked) {
            selectedTags = selectedTags + "  " + tags.get(position);
        }
        else {
            selectedTags = selectedTags.replace("  " + tags.get(position), "");
        }
    }
}
