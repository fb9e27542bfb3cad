/*
 * First step of creating a community, where the user enters a name and may pick an avatar. The
 * chosen image is uploaded at once, and the server path that comes back is kept in imagePath.
 * Pressing Next posts RxBus code 1000 with a LabeledText of the trimmed name and that path.
 * CreateCommunityStep2Fragment listens for this code and stores the value as its postData.
 */
package com.syvalio.community.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseFragment;
import com.syvalio.community.ui.model.LabeledText;
import com.syvalio.community.util.AvatarPicker;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.syvalio.community.common.ImageSelector;
import com.selrivex.devkit.util.ToastUtils;

import java.io.File;

public class CreateCommunityStep1Fragment extends AppBaseFragment {

    @BindView(R.id.edit_account_name)
    AppCompatEditText m_editName;
    @BindView(R.id.btn_next)
    Button m_butNext;
    @BindView(R.id.iv_icon)
    ImageView m_ivImg;
    @BindView(R.id.linear_head)
    LinearLayout m_llUploadHead;

    /**
     * Remains "" until an upload succeeds, so pressing Next with no avatar sends an empty path.
     */
    private String imagePath="";

    public static CreateCommunityStep1Fragment newInstance(Bundle bundle) {
        CreateCommunityStep1Fragment fragment = new CreateCommunityStep1Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_community_step1;
    }

    @OnClick({R.id.btn_next, R.id.linear_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Trimmed, so a name made only of spaces counts as empty and shows the toast.
                String name = m_editName.getText().toString().trim();
                if (name.equals("")) {
                    ToastUtils.showShort(getContext(), getString(R.string.commumity_name_empty));
                    return;
                }
                // The value reaches the next step only through RxBus; this fragment does not move
                // to step two itself.
                RxBus.getInstance().post(new Result(1000, new LabeledText(name,imagePath)));
                break;
            case R.id.linear_head:
                // Starts picking with the host activity; the result comes back through
                // onActivityResult.
                AvatarPicker.pick(getActivity());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 uploads AvatarPicker.avatarFile as it already stands, and the return
        // stops the second check from running.
        if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {
            uploadImage();
            return;
        }
        // Request code 2 converts the returned content URI into a file path and stores it in
        // AvatarPicker.avatarFile before uploading. Any result other than RESULT_OK does nothing.
        if (requestCode == 2 && resultCode == getActivity().RESULT_OK) {
            String path = ImageSelector.PathResolver.getPathFromUri(getContext(), data.getData());
            File avatarFile = new File(path);
            AvatarPicker.avatarFile = avatarFile;
            uploadImage();
        }

    }

    /**
     * Uploads AvatarPicker.avatarFile; both the success and the error path hide the loading view.
     * bindUntilDestroy ties the request to the fragment's lifecycle.
     */
    private void uploadImage() {
        showLoading();
        ApiManager.getInstance()
                .uploadImage(AvatarPicker.avatarFile)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        hideLoading();
                        // The image is shown from the returned URL, but a separate field, the
                        // path, is what gets stored for posting.
                        Glide.with(getContext()).load(result.getProp().getUrl()).into(m_ivImg);
                        imagePath = result.getProp().getPath();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        // The toast text comes from ErrorHandler's translation of the throwable;
                        // imagePath keeps its old value.
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }

    /**
     * Left empty because every view is set up by the binding class.
     */
    @Override
    public void initView(View view) {

    }
}
