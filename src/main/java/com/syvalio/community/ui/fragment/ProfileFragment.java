/*
 * Shows the signed-in user's profile tab: a header with avatar, account and name read from
 * ChatManager, above a RecyclerView menu. initView fills the header and builds a flat list of
 * ListConfig rows split by Placeholder spacers, which SlimAdapter renders with one layout per
 * type. Each row's click goes to onNavItemClick, which opens an activity chosen by the row's
 * title. Tapping the header, or the user-info row, starts UserInfoActivity with request code 6,
 * and onActivityResult refreshes the avatar and name when it returns. A Result event with code 66
 * clears the stored password, logs out and replaces the screen with LoginActivity.
 */
package com.syvalio.community.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvalio.community.R;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.dao.UserDao;
import com.syvalio.community.presenter.SettingsPresenter;
import com.syvalio.community.data.contract.SettingsContract;
import com.syvalio.community.util.ImageUrlUtils;
import com.syvalio.community.ui.activity.AboutUsActivity;
import com.syvalio.community.ui.activity.ChangePasswordActivity;
import com.syvalio.community.ui.activity.InviteFriendActivity;
import com.syvalio.community.ui.activity.LoginActivity;
import com.syvalio.community.ui.activity.ProfileCodeActivity;
import com.syvalio.community.ui.activity.SettingActivity;
import com.syvalio.community.ui.activity.UserInfoActivity;
import com.syvalio.community.ui.prefs.AccountPrefs;
import com.syvalio.community.ui.model.ListConfig;
import com.syvalio.community.ui.model.Placeholder;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.ui.BasePresenter;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class ProfileFragment extends BaseMainFragment implements SettingsContract{



    /**
     * Assigned by ProfileFragment_ViewBinding, which throws if the layout has no
     * R.id.recycler_view.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }
    /**
     * The bundle goes through setArguments so the framework can hand it back when it recreates the
     * fragment.
     */
    public static ProfileFragment newInstance(Bundle args) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The stored avatar path is expanded with getFullUrl before loading, and the same um_user
        // drawable is passed for both drawable arguments.
        ImageLoader.load(ImageUrlUtils.getFullUrl(ChatManager.getInstance().getAvatarUrl()),R.drawable.um_user,R.drawable.um_user,m_ivHeader);

        m_tvAccount.setText(ChatManager.getInstance().account);
        m_tvName.setText(ChatManager.getInstance().getUserName());

        // Two Placeholder spacers split the menu into three groups of two rows. In each group only
        // the first row has showDivider true, so a line shows between invite and qrcode, between
        // user info and password, and between settings and about, but never above a spacer.
        final List<Object> list = new ArrayList<>();
        list.add(new ListConfig(0, R.string.nav_invite,true));
        list.add(new ListConfig(0, R.string.nav_qrcode,false));
        list.add(new Placeholder());
        list.add(new ListConfig(0, R.string.nav_user_info,true));
        list.add(new ListConfig(0, R.string.nav_update_pwd,false));
        list.add(new Placeholder());
        list.add(new ListConfig(0, R.string.nav_setting,true));
        list.add(new ListConfig(0, R.string.nav_about_us,false));
        // SlimAdapter picks the layout by the item's class, so Placeholder items use
        // item_nav_split and ListConfig items use item_nav.
        adapter = SlimAdapter.create()
                .register(R.layout.item_nav_split, new SlimInjector<Placeholder>() {
                    @Override
                    public void onInject(Placeholder data, IViewInjector injector) {
                        injectSplit(data, injector);
                    }

                    // The spacer layout is shown as inflated, with no data bound to it.
                    public void injectSplit(Placeholder splitItem, IViewInjector injector) {
                    }
                })
                .register(R.layout.item_nav, new SlimInjector<ListConfig>() {
                    @Override
                    public void onInject(final ListConfig item, IViewInjector injector) {
                        injectNav(item, injector);
                    }

                    public void injectNav(final ListConfig item, IViewInjector injector) {

                        // An icon of 0 hides the icon, and every entry built in initView
                        // passes 0; any other value is used as the icon's drawable resource.
                        if(item.icon==0){
                            injector.gone(R.id.iv_icon);

                        }else{
                            injector.visible(R.id.iv_icon);
                            injector.image(R.id.iv_icon, item.icon);

                        }
                        // The divider is toggled on every bind, because a recycled row may still
                        // carry the visibility set for another item.
                        View line = injector.findViewById(R.id.line);
                        if(item.showDivider){
                            line.setVisibility(View.VISIBLE);

                        }else{
                            line.setVisibility(View.GONE);
                        }
                        injector.text(R.id.tv_title, item.title);

                        // The listener is set again on each bind with the item being shown, so a
                        // tap on a recycled row dispatches the entry it shows now.
                        injector.clicked(R.id.linear, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onNavItemClick(item);
                            }
                        });
                    }
                })
                .attachTo(mRecyclerView);
        adapter.updateData(list);
    }
  /**
   * Assigned once in initView and filled with the menu list there.
   */
  SlimAdapter adapter;






    private void onNavItemClick(ListConfig navItem) {

        // Dispatch keys on the title string resource, so each entry built in
        // initView needs a matching case here; an entry with no case falls to default and does
        // nothing when tapped.
        switch (navItem.title) {
            case R.string.nav_user_info:
                // Request code 6 is the one onActivityResult reacts to, shared with headImgClick.
                openActivityForResult(UserInfoActivity.class,6);

                break;
            case R.string.nav_about_us://关于我们
                openActivity(AboutUsActivity.class);
                break;
            case R.string.nav_update_pwd:
                openActivity(ChangePasswordActivity.class);
                break;
            case R.string.nav_qrcode:
                openActivity(ProfileCodeActivity.class);
                break;
            case R.string.nav_invite:
                openActivity(InviteFriendActivity.class);
                break;
            case R.string.nav_setting:
                openActivity(SettingActivity.class);

                break;
            default:
                break;
        }
    }


    @Override
    public int getTitleResId() {
        return R.string.tab_profile;
    }
    @Override
    public void onEvent(Result result) {
        switch (result.getCode()) {
            // The password is set to an empty string before logout, then LoginActivity replaces
            // the current activity. Any other code is ignored.
            case 66:
                AccountPrefs.getInstance().setUserPwd("");
                // 退出登录
                ChatManager.getInstance().logout();
                replaceActivity(LoginActivity.class);
                break;
        }
    }

    public SettingsPresenter newPresenter() {
        return null;
    }
    /**
     * The header views are filled in initView and updated again from onActivityResult.
     */
    @BindView(R.id.iv_header)
    ImageView m_ivHeader;
    @BindView(R.id.tv_account)
    TextView m_tvAccount;
    @BindView(R.id.tv_name)
    TextView m_tvName;
    /**
     * Both the avatar image and the surrounding header area open the same screen under request
     * code 6.
     */
    @OnClick({R.id.iv_header, R.id.head_area})
    public void headImgClick() {
        openActivityForResult(UserInfoActivity.class,6);

    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 6 is handled. Other codes reach the superclass call above and nothing
        // more.
        switch (requestCode) {

            case 6:
                // The avatar is reloaded whatever the result code is, here without going through
                // getFullUrl.
                ImageLoader.load(ChatManager.getInstance().getAvatarUrl(), R.drawable.um_user,R.drawable.um_user,m_ivHeader);
                if(resultCode==Activity.RESULT_OK){
                    // An empty or missing "name" extra leaves the shown name, ChatManager and the
                    // stored user unchanged.
                    String name = data.getStringExtra("name");
                    if(!TextUtils.isEmpty(name)){
                        m_tvName.setText(name);
                        ChatManager.getInstance().setUserName(name);

                    }

                    if(!TextUtils.isEmpty(name)){
                        // The user is looked up by login name, and null is passed for the other
                        // two arguments.
                        UserDao.getInstance().updateUser(null,ChatManager.getInstance().getLoginName(),name,null);
                    }

                }

                break;
        }
    }

    @Override
    public void onFirstUserVisible() {
        // The status bar is set to black the first time the tab shows and, through onUserVisible,
        // each later time, so the color returns after another tab changes it.
        WindowUtils.setStatusBarColor(getActivity(), R.color.black);
    }

    @Override
    public void onUserVisible() {
        WindowUtils.setStatusBarColor(getActivity(), R.color.black);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }
}
