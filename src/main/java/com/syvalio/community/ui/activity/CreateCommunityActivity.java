/*
 * Runs a two-step community creation flow, with one fragment per step swapped into the container.
 * Step 1 reports a code-1000 Result carrying a LabeledText with the name and head path; the
 * activity stores it and shows step 2. Step 2 reports code 1001 with tags and a note, and the
 * activity combines both into one addCommunity request. The step field decides what
 * subscribeTransitionEvent does: on step 2 it goes back to step 1, and on step 1 it closes the
 * screen.
 */
package com.syvalio.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import io.reactivex.functions.Consumer;

import butterknife.BindView;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.fragment.CreateCommunityStep1Fragment;
import com.syvalio.community.ui.fragment.CreateCommunityStep2Fragment;
import com.syvalio.community.ui.model.LabeledText;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.util.ToastUtils;

public class CreateCommunityActivity extends AppBaseActivity {

    @BindView(R.id.container)
    FrameLayout mContainer;

    private CreateCommunityStep1Fragment step1Fragment;
    private CreateCommunityStep2Fragment step2Fragment;
    private LabeledText createInfo;

    /**
     * Holds 1 while step 1 is showing and 2 while step 2 is; only applyTransition and
     * subscribeTransitionEvent change it.
     */
    private int step = 1;
    private FragmentManager fragmentManager;
    /**
     * Used only for the first commit in initViews. Later switches begin fresh transactions from
     * fragmentManager, because a transaction that has been committed cannot be committed again.
     */
    private FragmentTransaction transaction;


    @Override
    public int getLayoutId() {
        return R.layout.activity_create_community;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initViews() {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Both fragments are created once here, and later transactions swap these same instances
        // in and out.
        step1Fragment = CreateCommunityStep1Fragment.newInstance((Bundle) null);
        step2Fragment = CreateCommunityStep2Fragment.newInstance((Bundle) null);

        transaction.replace(R.id.container, step1Fragment).commit();
    }

    @Override
    public void applyTransition(Result result) {
        super.applyTransition(result);
        // 1000: first step finished, 1001: second step finished
        switch (result.getCode()) {
            case 1000:
                // The step check ignores a repeated 1000 while step 2 is already showing, so
                // createInfo is not overwritten then.
                if (step == 1) {
                    step = 2;
                    fragmentManager.beginTransaction().hide(step1Fragment).replace(R.id.container, step2Fragment).commit();
                    // createCommunity reads this value, so a 1000 must have been handled before a
                    // 1001 arrives.
                    createInfo = (LabeledText) result.getData();
                }
                break;
            case 1001:
                LabeledText info = (LabeledText) result.getData();
                createCommunity( info.tags, info.note);
                break;
        }
    }

    /**
     * AvatarPicker starts the picker from this activity, so its result arrives here; step 1 uploads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        step1Fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void subscribeTransitionEvent() {
        if (step == 2) {
            step = 1;
            // Going back to step 1 keeps createInfo; the next 1000 from step 1 replaces it.
            fragmentManager.beginTransaction().hide(step2Fragment).replace(R.id.container, step1Fragment).commit();
        }
        else {
            finish();
        }
    }

    /**
     * Submits step 1's name and head path together with step 2's tags and note. Success shows a
     * toast and closes the activity. Failure shows a toast and stays on step 2.
     */
    private void createCommunity(String tags, String note) {
        // createInfo.name and createInfo.value fill the name and head-path arguments. The current
        // user id and login name come before them, and the tags and note come after.
        ApiManager.getInstance()
                .addCommunity(ChatManager.getInstance().getCurrentUserId(), ChatManager.getInstance().getLoginName(),
                        createInfo.name, createInfo.value, tags, note)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleCreateResult((HttpResult) o);
                    }

                    public void handleCreateResult(HttpResult result) throws Exception {
                        ToastUtils.showShort(getApplicationContext(), "创建成功");
                        finish();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        // Only the error message is toasted and step stays at 2, so step 2 can be
                        // submitted again.
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }
}
