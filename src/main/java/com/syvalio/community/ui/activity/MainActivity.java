/*
 * Hosts five main tabs (session, contact, discovery, integral and profile) as a ViewPager of
 * fragments kept in step with a CommonTabLayout. Swiping sets the current tab, and tapping a tab
 * sets the pager page. applyTransition reacts to Result codes: it switches to the contact page,
 * updates the unread badge on tab 0, puts a dot on tab 2, or sends a history log. At startup
 * checkNewMessages compares the server's latest send time with a stored discovery time and posts
 * code 75 on RxBus when the server time is newer. Back goes to the home screen instead of closing
 * the activity.
 */
package com.syvalio.community.ui.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import io.reactivex.functions.Consumer;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.base.ViewPagerAdapter;
import com.syvalio.community.ui.fragment.ContactFragment;
import com.syvalio.community.ui.fragment.DiscoveryFragment;
import com.syvalio.community.ui.fragment.IntegralFragment;
import com.syvalio.community.ui.fragment.ProfileFragment;
import com.syvalio.community.ui.fragment.SessionFragment;
import com.syvalio.community.ui.model.TabEntity;
import com.syvalio.community.ui.prefs.AccountPrefs;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.util.DateUtils;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppBaseActivity implements ViewPager.OnPageChangeListener, OnTabSelectListener {
    private ViewPager viewPager;
    private CommonTabLayout tabLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.navigation);
        // Each entry holds a title, a selected icon and an unselected icon, and its position must
        // match the fragment at the same index below.
        ArrayList<CustomTabEntity> tabData = new ArrayList<>();
        tabData.add(new TabEntity(getString(R.string.tab_session), R.drawable.tab_message_s, R.drawable.tab_message));
        tabData.add(new TabEntity(getString(R.string.tab_contact), R.drawable.tab_maillist_s,
                R.drawable.tab_maillist));
        tabData.add(new TabEntity(getString(R.string.tab_discovery), R.drawable.tab_find_s, R.drawable.tab_find));
        tabData.add(new TabEntity(getString(R.string.tab_jf), R.drawable.tab_integral_s, R.drawable.tab_integral));
        tabData.add(new TabEntity(getString(R.string.tab_profile), R.drawable.tab_account_s, R.drawable.tab_account));

        viewPager.addOnPageChangeListener(this);
        tabLayout.setOnTabSelectListener(this);

        // Indices 0 to 4 match tabData order. onPageSelected and onTabSelect pass positions
        // straight across, so reordering one list without the other puts tabs and pages out of
        // step.
        List<Fragment> list = new ArrayList<>();
        list.add(0, SessionFragment.newInstance(null));
        list.add(1, ContactFragment.newInstance(null));
        list.add(2, DiscoveryFragment.newInstance(null));
        list.add(3, IntegralFragment.newInstance(null));
        list.add(4, ProfileFragment.newInstance(null));

        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), list));
        // An offscreen limit equal to the page count (5) keeps every fragment alive instead of
        // recreating pages that have been swiped away.
        viewPager.setOffscreenPageLimit(list.size());
        viewPager.addOnPageChangeListener(this);
        tabLayout.setTabData(tabData);

        // Runs once per initViews, after the tabs exist, because a newer date leads to a dot on
        // tab 2.
        checkNewMessages();
    }

    /**
     * Restarts from SplashActivity with CLEAR_TOP and finishes this activity.
     */
    @Override
    public void onInvalidSession() {
        ToastUtils.showShort("Low memory, recycled!");
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void applyTransition(Result result) {
        // The base handling runs first, then the tab-specific codes below; unlisted codes get only
        // the base handling.
        super.applyTransition(result);
        switch (result.getCode()) {
            case 56:
                viewPager.setCurrentItem(1);
                break;
            case 74:
                // The data must be an Integer. 0 removes the badge; any other count shows it, so 3
                // shows 3 on the session tab.
                int unReadSize = (int) result.getData();
                if (unReadSize == 0) {
                    tabLayout.hideMsg(0);
                } else {
                    tabLayout.showMsg(0, unReadSize);
                }
                break;
            case 75:
                // Tab 2 is the discovery tab; checkNewMessages posts this code when the server has
                // a newer date.
                tabLayout.showDot(2);
                break;
            case 76:
                addHistoryLog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {
        viewPager.setCurrentItem(position);
        // Selecting discovery removes the tab 2 marker that code 75 placed.
        if (position == 2) {
            tabLayout.hideMsg(2);
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down opens the home screen in a new task and consumes the event, so this
        // activity is not finished. Other keys, and key-up, fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回键回到桌面，而不是关闭页面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void checkNewMessages() {
        ApiManager.getInstance().getNewsSendDate(ChatManager.getInstance().getCurrentUserId(), "2")
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult> () {
                    @Override
                    public void accept(HttpResult httpResult) throws Exception {
                        if (httpResult != null && httpResult.getProp() != null) {
                            // createTime is parsed with the pattern "yyyy-MM-dd HH:mm"; a null
                            // parse result does nothing.
                            Date date = DateUtils.parse(httpResult.getProp().getCreateTime(), "yyyy-MM-dd HH:mm");
                            if (date != null) {
                                long sleepTime = AccountPrefs.getInstance().getDiscoveryTime();
                                // Suppose the stored time S holds the last announced millis and
                                // the server time is T. If T > S, code 75 is posted and T is
                                // stored, so the same timestamp marks the tab only once. An equal
                                // or older time does nothing.
                                if (date.getTime() > sleepTime) {
                                    RxBus.getInstance().post(new Result(75));
                                    AccountPrefs.getInstance().setDiscoveryTime(date.getTime());
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored, so a failed check leaves the tab unmarked and the stored
                    // time unchanged.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Called on code 76. It sends a log request with the current user id and saved account and
     * ignores both the result and any error.
     */
    public void addHistoryLog() {
        ApiManager.getInstance().addUserYistorLog(ChatManager.getInstance().getCurrentUserId(), AccountPrefs.getInstance().getAccount())
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult httpResult) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
