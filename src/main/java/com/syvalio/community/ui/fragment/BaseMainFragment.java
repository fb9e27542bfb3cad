/*
 * Base for the main tab fragments: it sets up a toolbar whose menu button opens a four-item popup
 * for adding a friend, creating a community, creating a team or scanning a QR code. Creating a
 * team first fetches the user's communities, filters them into a wheel picker and opens the team
 * screen with the chosen id. Scanning asks for the camera permission, launches the scanner for a
 * result, then parses the returned text to open the add-friend screen or join a team. A shared
 * loading dialog covers each network call, and subclasses supply only the toolbar title.
 */
package com.syvalio.community.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import io.reactivex.functions.Consumer;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.util.DialogUtils;
import com.syvalio.community.util.PermissionUtils;
import com.syvalio.community.ui.activity.AddFriendActivity;
import com.syvalio.community.ui.activity.CreateCommunity1Activity;
import com.syvalio.community.ui.activity.CreateTeamActivity;
import com.syvalio.community.ui.activity.QrScanActivity;
import com.syvalio.community.ui.activity.UserListActivity;
import com.syvalio.community.ui.helper.ChatExtras;
import com.syvalio.community.ui.model.PickerItem;
import com.syvalio.community.ui.base.AppBaseMvpFragment;
import com.syvalio.community.ui.widget.MenuPopupWindow;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.KeyValueUtils;
import com.selrivex.devkit.util.WindowUtils;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.loading.CatLoadingView;
import com.selrivex.devkit.ui.BasePresenter;
import com.selrivex.devkit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseMainFragment<T extends BasePresenter> extends AppBaseMvpFragment<T> {

    /**
     * Popup shown under the toolbar's menu_more item; built once in initView.
     */
    private MenuPopupWindow popupMenu;
    private Toolbar toolbar;
    private CatLoadingView loadingView;
    /**
     * Wheel picker over communityItems; the row index it reports is used to index that list, so
     * both must stay in step.
     */
    private OptionsPickerView pickerView;
    /**
     * Picker rows: a no-community placeholder at index 0 followed by the filtered communities;
     * rebuilt on every showTeamCommunityPicker result.
     */
    private List<PickerItem> communityItems;

    /**
     * Sets every field that the menu, popup and picker callbacks later use; when the layout has no
     * toolbar, no action bar or options menu is set up.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void initView(View view) {
        communityItems = new ArrayList<>();
        toolbar = view.findViewById(R.id.toolbar);
        // The host activity must be an AppCompatActivity for the cast below; setHasOptionsMenu
        // makes the framework call onCreateOptionsMenu and onOptionsItemSelected.
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            toolbar.setTitle(getTitleResId());
            toolbar.inflateMenu(R.menu.flavors_menu);//导入菜单
            setHasOptionsMenu(true);
        }

        loadingView = new CatLoadingView();

        popupMenu = new MenuPopupWindow(getContext());
        popupMenu.addItem(new MenuPopupWindow.MenuItem2(0, R.drawable.ic_friend, R.string.pop_menu_add_friend, true));
        popupMenu.addItem(new MenuPopupWindow.MenuItem2(1, R.drawable.ic_community, R.string.pop_menu_add_comm, true));
        popupMenu.addItem(new MenuPopupWindow.MenuItem2(2, R.drawable.ic_team, R.string.pop_menu_add_team, true));
        popupMenu.addItem(new MenuPopupWindow.MenuItem2(3, R.drawable.ic_scan, R.string.pop_menu_scan, false));
        // Actions are chosen by comparing item.title against the string resource ids, not by the
        // numeric ids 0 to 3 passed when the items were added.
        popupMenu.setListener(new MenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(MenuPopupWindow.MenuItem2 item) {
                if (R.string.pop_menu_add_friend == item.title) {
                    openActivity(UserListActivity.class);
                } else if (R.string.pop_menu_add_comm == item.title) {
                    openActivity(CreateCommunity1Activity.class);
                } else if (R.string.pop_menu_add_team == item.title) {
                    // Team creation needs a community, so the list is fetched and the picker shown
                    // before any screen opens.
                    showTeamCommunityPicker();
                } else if (R.string.pop_menu_scan == item.title) {
                    scanQrCode();
                }
            }
        });
        popupMenu.refresh();

        // The listener reads only options1; the other two columns are unused. Choosing row 0, the
        // placeholder, passes an empty id to CreateTeamActivity; choosing row 2 passes the id of
        // the second community that passed the role filter.
        pickerView = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                PickerItem pickerItem = communityItems.get(options1);
                Bundle b = new Bundle();
                b.putString("id", pickerItem.bean.getId());
                openActivity(CreateTeamActivity.class, b);
            }
        }).setTitleText(getString(R.string.choose_comm)).setContentTextSize(14).setDividerColor(-3355444)
                .setSelectOptions(0, 1).setBgColor(-1).setLineSpacingMultiplier(2.0F).setTitleBgColor(-1).setTitleColor(-0x1000000).setSubmitColor(-16776961).setCancelColor(-16776961).setTextColorCenter(-0x1000000)
                .setOutSideCancelable(true).isCenterLabel(true).setOutSideColor(getResources().getColor(R.color.alpha_60_black))
                .build();
    }

    /**
     * Requests the camera permission and, when it is granted, starts the scanner with request code
     * 8, which onActivityResult matches. When it is denied, a tip dialog appears whose first
     * listener does nothing and whose second calls this method again, so the request repeats as
     * long as the user picks that button.
     */
    private void scanQrCode() {
        PermissionUtils.requestPermissions(getActivity(), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean hasPermission) {
                        if (hasPermission) {
                            openActivityForResult(QrScanActivity.class, 8);
                        } else {
                            DialogUtils.showConfirmDialog(getActivity(),
                                    R.string.dialog_title_tip,
                                    R.string.app_grant_permissions3,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            scanQrCode();
                                        }
                                    });
                        }
                    }
                }
                , Manifest.permission.CAMERA);

    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The three state checks keep this one dialog fragment from being shown again while it is
        // still added, visible or being removed.
        if (loadingView != null
                && !loadingView.isAdded()
                && !loadingView.isVisible()
                && !loadingView.isRemoving()) {
            loadingView.show(getChildFragmentManager(), CatLoadingView.class.getSimpleName());
        }

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Any exception thrown by dismiss is caught and dropped, so callers can hide the loader
        // without first checking that it is showing.
        try {
            if (loadingView != null)
                loadingView.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * The status bar color is reapplied each time the fragment becomes visible to the user, both
     * the first time and on every return.
     */
    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        WindowUtils.setStatusBarColor(getActivity(), R.color.colorAccent);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        WindowUtils.setStatusBarColor(getActivity(), R.color.colorAccent);
    }

    @Override
    public void onCreateOptionsMenu(Menu pMenu, MenuInflater pMenuInflater) {
        pMenuInflater.inflate(R.menu.flavors_menu, pMenu);
        super.onCreateOptionsMenu(pMenu, pMenuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_more opens the popup, anchored to that item's view inside the toolbar; every
        // item, this one included, still goes to the superclass.
        if (item.getItemId() == R.id.menu_more) {
            popupMenu.showAtAnchor(toolbar.findViewById(R.id.menu_more));
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Supplies the string resource used as the toolbar title in initView.
     */
    public abstract int getTitleResId();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent pIntent) {
        super.onActivityResult(requestCode, resultCode, pIntent);
        // 8 is the request code that scanQrCode uses to launch QrScanActivity.
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                String scanResult = pIntent.getStringExtra("scanResult");
                if (scanResult.startsWith("Community://")) {
                    Map<String, String> paramMap = KeyValueUtils.parse(scanResult.replace("Community://", ""));

                    // Parameter c picks the action: 1 opens AddFriendActivity with the l, n and p
                    // values, 2 joins the team given by t and l, and any other value does nothing.
                    String type = paramMap.get("c");
                    if ("1".equals(type)) {
                        openActivity(AddFriendActivity.class, ChatExtras.buildChatBundleBasic(paramMap.get("l"),
                                paramMap.get("n"), paramMap.get("p")));
                    } else if ("2".equals(type)) {
                        // Argument order matters: t becomes teamName and l becomes id in joinTeam.
                        joinTeam(paramMap.get("t"), paramMap.get("l"));
                    }

                } else {
                    ToastUtils.showLong(getContext(), scanResult);
                }
            }
        }
    }

    /**
     * Calls addTeamUser with the current user, id and teamName. On success it posts Result(61) on
     * RxBus; either outcome dismisses the loader first.
     */
    private void joinTeam(String teamName, String id) {
        // Failure shows the message that ErrorHandler extracts and posts nothing on RxBus.
        showLoading();
        ApiManager.getInstance()
                .addTeamUser(
                        ChatManager.getInstance().getCurrentUserId(),
                        id, teamName,
                        ChatManager.getInstance().getLoginName()
                )
                .compose(RxSchedulers.applySchedulers())
                .as(autoDisposeScope())
                .subscribe(new Consumer<HttpResult>() {
                    public void accept(HttpResult baseBean) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(getString(R.string.join_team_success));
                        RxBus.getInstance().post(new Result(61));
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable pThrowable) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(pThrowable).message);
                    }
                });
    }

    /**
     * Fetches page 1 with a page size of 999, keeps only communities whose role is 1 or 2, and
     * lists them after the placeholder row. For example, a response with roles 1, 3 and 2 yields
     * three rows: the placeholder, the first community and the third.
     */
    private void showTeamCommunityPicker() {
        showLoading();
        ApiManager.getInstance()
                .getCommunityList(ChatManager.getInstance().getCurrentUserId(), 1, 999,
                        ChatManager.getInstance().getLoginName()
                )
                .compose(RxSchedulers.applySchedulers())
                .as(autoDisposeScope())
                .subscribe(new Consumer<HttpResult<CommunityBean>>() {
                    public void accept(HttpResult<CommunityBean> pHttpResult) throws Exception {
                        hideLoading();
                        // Clearing first keeps rows from an earlier opening from piling up, since
                        // the same list backs the picker.
                        communityItems.clear();
                        List<CommunityBean.bean> dataList = pHttpResult.getContent().getDataList();
                        // A null data list is treated as empty, which leaves only the placeholder.
                        if (dataList == null) dataList = new ArrayList<>();
                        // The placeholder has an empty id and is added first, so it always sits at
                        // picker index 0.
                        CommunityBean.bean bean = new CommunityBean.bean();
                        bean.setName(AppUtils.getString(R.string.no_community));
                        bean.setId("");
                        communityItems.add(new PickerItem(bean));
                        for (CommunityBean.bean b : dataList) {
                            if (b.getRole() == 1 || b.getRole() == 2) communityItems.add(new PickerItem(b));
                        }
                        // setPicker must receive the rebuilt list before show, since the picker
                        // draws its rows from it.
                        pickerView.setPicker(communityItems);
                        pickerView.show();
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable pThrowable) throws Exception {
                        hideLoading();
                        // On failure the error is shown, and the picker opens with just the
                        // placeholder.
                        ToastUtils.showShort(ErrorHandler.handle(pThrowable).message);
                        CommunityBean.bean bean = new CommunityBean.bean();
                        bean.setName(AppUtils.getString(R.string.no_community));
                        bean.setId("");
                        communityItems.clear();
                        communityItems.add(new PickerItem(bean));
                        pickerView.setPicker(communityItems);
                        pickerView.show();
                    }
                });
    }
}
