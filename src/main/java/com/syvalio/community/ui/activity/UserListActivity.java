/*
 * Shows a checkable list of people and fills it according to the searchType extra: team-user,
 * friend-list or community-user API calls, or ChatManager search results handled in
 * applyTransition. Each source clears and refills the one userList, drops entries it should not
 * offer, hides the last row's divider and falls back to an empty-state row. The SlimAdapter built
 * in initViews renders that list and picks an injector by item class. Tapping a row flips its
 * checked flag, which updateDoneButton reads. Done joins the checked login names with commas,
 * calls the API chosen by searchType, posts a Result on RxBus and finishes.
 */
package com.syvalio.community.ui.activity;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.BaseBean;
import com.syvalio.community.api.bean.CommUserInfo;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.UserListBean;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.model.location.PlaceInfo;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.util.ImageUrlUtils;
import com.syvalio.community.ui.helper.ChatExtras;
import com.syvalio.community.ui.helper.EmptyViewHelper;
import com.syvalio.community.ui.model.EmptyItem;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.CollectionUtils;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class UserListActivity extends AppBaseActivity {

    /**
     * Set from the layout by the binding class and nulled again by its unbind, so these views are
     * only usable between binding and unbind.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.edit_key)
    AppCompatEditText m_editKey;
    @BindView(R.id.btn_done)
    TextView m_btnDone;
    @BindView(R.id.tv_title)
    TextView m_tvTitle;
    @BindView(R.id.btn_search)
    Button m_btnSearch;

    /**
     * Group id from the "id" extra, passed to getTeamUsers, addTeamUser and deleteTeamUser; it
     * stays null when the activity is started without extras.
     */
    private String groupId;
    /**
     * Community id from the "chat_commid" extra, used only by getCommunityUsers and addCommAdmin.
     */
    private String chatCommunityId;

    /**
     * Created once in initViews over userList; every handler mutates userList and then calls
     * notifyDataSetChanged on this adapter.
     */
    private SlimAdapter adapter;
    /**
     * Mode from the "searchType" extra, default 0. In the code below, 1 loads the friend list, 2
     * loads team users, 3 loads community users, and 0 loads nothing until a typed key is searched
     * through ChatManager.
     */
    private int searchType;
    /**
     * The one list shown by the adapter and rebuilt by every result handler; it can hold
     * FriendBean.bean, UserListBean.bean, PlaceInfo, CommUserInfo.bean or the empty-state row.
     */
    private List<BaseBean> userList = new ArrayList<>();
    /**
     * Login names from the "existMemberList" extra; friends whose login name is listed here are
     * left out of the friend list.
     */
    private ArrayList<String> existMembers = new ArrayList<>();
    /**
     * Login names from the "HighPermissionMemberList" extra; team users listed here are left out
     * of the team-user list.
     */
    private ArrayList<String> highPermissionMembers = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_user;
    }

    @Override
    public void initViews() {
        m_tvTitle.setText(R.string.activity_choose_user);
        m_btnDone.setText(R.string.txt_done);

        // Done starts hidden; updateDoneButton is called here too, and over the still-empty list
        // it keeps Done GONE.
        m_btnDone.setVisibility(View.GONE);

        updateDoneButton();

        // Every extra is optional: with no extras bundle, groupId and chatCommunityId stay null
        // and searchType keeps its default 0.
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getString("id");
            chatCommunityId = getIntent().getExtras().getString("chat_commid");
            searchType = getIntent().getExtras().getInt("searchType", 0);

            // The key may be absent, so null is checked; the names are then added into the
            // activity's own list.
            ArrayList<String> existMemberList = getIntent().getStringArrayListExtra("existMemberList");
            if (existMemberList != null) {
                this.existMembers.addAll(existMemberList);
            }

            ArrayList<String> highPermMemberList = getIntent().getStringArrayListExtra("HighPermissionMemberList");
            if (highPermMemberList != null) {
                this.highPermissionMembers.addAll(highPermMemberList);
            }
        }

        // Seeds the list with the empty-state row (32dp, empty_data text) so the screen has
        // something to show before any result arrives.
        EmptyViewHelper.appendEmptyView(userList, 0, AppUtils.dpToPx(32), R.string.empty_data);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // All four person injectors use item_search; SlimAdapter selects an injector by the
        // runtime class of each item. Any new item type added to userList therefore needs its own
        // register call here.
        adapter = SlimAdapter.create()
                .register(R.layout.item_empty, new SlimInjector<EmptyItem>() {
                    @Override
                    public void onInject(EmptyItem data, IViewInjector injector) {
                        bindEmptyItem(data, injector);
                    }

                    void bindEmptyItem(EmptyItem data, IViewInjector injector) {
                        EmptyViewHelper.bindEmptyView(data, injector);
                    }
                })
                .register(R.layout.item_search, new SlimInjector<FriendBean.bean>() {
                    @Override
                    public void onInject(FriendBean.bean data, IViewInjector injector) {
                        bindFriendItem(data, injector);
                    }

                    void bindFriendItem(FriendBean.bean item, IViewInjector injector) {
                        // INVISIBLE rather than GONE keeps the check icon's space, so the row
                        // layout does not shift when selection changes.
                        injector.visibility(R.id.iv_check, item.isChecked() ? View.VISIBLE : View.INVISIBLE);
                        // Result handlers set hideLine on the last row only, so every other row
                        // keeps its divider.
                        injector.visibility(R.id.line, item.isHideLine() ? View.INVISIBLE : View.VISIBLE);

                        injector.text(R.id.tv_title, item.getFriendName()).
                                with(R.id.iv_icon, new IViewInjector.Action() {
                                    @Override
                                    public void action(View view) {
                                        loadAvatar((ImageView) view);
                                    }

                                    void loadAvatar(ImageView view) {
                                        // The stored picture value goes through
                                        // ImageUrlUtils.getFullUrl before loading, and um_user is
                                        // passed for both drawable arguments.
                                        ImageLoader.load(ImageUrlUtils.getFullUrl(item.getPic()),
                                                R.drawable.um_user, R.drawable.um_user, view);
                                    }
                                })
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Flips the selection flag on the data item itself.
                                        // updateDoneButton then rescans the list, and
                                        // notifyDataSetChanged redraws the rows so the check icon
                                        // follows the flag.
                                        if (item.isChecked()) {
                                            item.checked = false;
                                        } else {
                                            item.checked = true;
                                        }

                                        updateDoneButton();

                                        adapter.notifyDataSetChanged();
                                    }
                                });
                    }
                })
                .register(R.layout.item_search, new SlimInjector<UserListBean.bean>() {
                    @Override
                    public void onInject(UserListBean.bean data, IViewInjector injector) {
                        bindUserItem(data, injector);
                    }

                    // Same binding as the friend row, but the title comes from getUserName; this
                    // is the row type submitSelectedMembers collects.
                    void bindUserItem(UserListBean.bean item, IViewInjector injector) {
                        injector.visibility(R.id.iv_check, item.isChecked() ? View.VISIBLE : View.INVISIBLE);
                        injector.visibility(R.id.line, item.isHideLine() ? View.INVISIBLE : View.VISIBLE);

                        injector.text(R.id.tv_title, item.getUserName()).
                                with(R.id.iv_icon, new IViewInjector.Action() {
                                    @Override
                                    public void action(View view) {
                                        loadAvatar((ImageView) view);
                                    }

                                    void loadAvatar(ImageView view) {
                                        ImageLoader.load(ImageUrlUtils.getFullUrl(item.getPic()),
                                                R.drawable.um_user, R.drawable.um_user, view);
                                    }
                                })
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (item.isChecked()) {
                                            item.checked = false;
                                        } else {
                                            item.checked = true;
                                        }

                                        updateDoneButton();

                                        adapter.notifyDataSetChanged();
                                    }
                                });
                    }
                })
                .register(R.layout.item_search, new SlimInjector<PlaceInfo>() {
                    @Override
                    public void onInject(PlaceInfo data, IViewInjector injector) {
                        bindPlaceItem(data, injector);
                    }

                    // Place rows are never checkable: the check icon is always INVISIBLE, and a
                    // tap opens AddFriendActivity. The login name, user name and picture are
                    // passed in a bundle from ChatExtras.buildChatBundleBasic.
                    void bindPlaceItem(PlaceInfo item, IViewInjector injector) {
                        injector.visibility(R.id.iv_check, View.INVISIBLE);
                        injector.visibility(R.id.line, item.isHideLine() ? View.INVISIBLE : View.VISIBLE);

                        injector.text(R.id.tv_title, item.getUserName()).
                                with(R.id.iv_icon, new IViewInjector.Action() {
                                    @Override
                                    public void action(View view) {
                                        loadAvatar((ImageView) view);
                                    }

                                    void loadAvatar(ImageView view) {
                                        ImageLoader.load(ImageUrlUtils.getFullUrl(item.getPic()),
                                                R.drawable.um_user, R.drawable.um_user, view);
                                    }
                                })
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openActivity(AddFriendActivity.class,
                                                ChatExtras.buildChatBundleBasic(item.getLoginName(), item.getUserName(), item.getPic()));
                                    }
                                });
                    }
                })
                .register(R.layout.item_search, new SlimInjector<CommUserInfo.bean>() {
                    @Override
                    public void onInject(CommUserInfo.bean data, IViewInjector injector) {
                        bindCommUserItem(data, injector);
                    }

                    // Community rows title with getName and are the only type addCommunityManagers
                    // collects when Done is pressed.
                    void bindCommUserItem(CommUserInfo.bean item, IViewInjector injector) {
                        injector.visibility(R.id.iv_check, item.isChecked() ? View.VISIBLE : View.INVISIBLE);
                        injector.visibility(R.id.line, item.isHideLine() ? View.INVISIBLE : View.VISIBLE);

                        injector.text(R.id.tv_title, item.getName()).
                                with(R.id.iv_icon, new IViewInjector.Action() {
                                    @Override
                                    public void action(View view) {
                                        loadAvatar((ImageView) view);
                                    }

                                    void loadAvatar(ImageView view) {
                                        ImageLoader.load(ImageUrlUtils.getFullUrl(item.getPic()),
                                                R.drawable.um_user, R.drawable.um_user, view);
                                    }
                                })
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (item.isChecked()) {
                                            item.checked = false;
                                        } else {
                                            item.checked = true;
                                        }

                                        updateDoneButton();

                                        adapter.notifyDataSetChanged();
                                    }
                                });
                    }
                })
                .attachTo(mRecyclerView);
        // Hands userList to the adapter once; later changes only mutate that list and notify.
        adapter.updateData(userList);

        // Initial load by mode. Modes 2 and 3 fetch with an empty key, mode 1 fetches the friend
        // list, and mode 0 (or any other value) waits for a search.
        if (searchType == 2) {
            searchUsers("");
        } else if (searchType == 1) {
            loadFriends();
        } else if (searchType == 3) {
            searchCommUsers("");
        }
    }

    /**
     * Runs for the keyboard's Send action or an Enter key-down. Mode 2 searches even with an empty
     * key, while modes 0 and 3 need a non-empty trimmed key. Any matched action returns true and
     * consumes the event, even in mode 1 where no search runs.
     */
    @OnEditorAction(R.id.edit_key)
    boolean onSearchUser(TextView v, int actionId, KeyEvent event) {
        // event is null for IME actions, so it is tested before its key code is read.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
            String key = m_editKey.getText().toString().trim();
            if (searchType == 2) {
                searchUsers(key);
            } else if (searchType == 0) {
                if (!TextUtils.isEmpty(key))
                    searchFriends(key);
            } else if (searchType == 3) { //添加为社区管理员
                if (!TextUtils.isEmpty(key))
                    searchCommUsers(key);
            }
            return true;
        }
        return false;
    }

    /**
     * Receives Result events; only code 63 is handled here, and its data is cast to a List of
     * PlaceInfo.
     */
    @Override
    public void applyTransition(Result result) {
        super.applyTransition(result);

        // search results delivered by the chat manager
        if (result.getCode() == 63) {
            // This path ends the loading indicator started by searchFriends.
            hideLoading();

            List<PlaceInfo> placeList = (List<PlaceInfo>) result.getData();
            userList.clear();
            if (CollectionUtils.isEmpty(placeList)) {
                EmptyViewHelper.appendEmptyView(userList, 0, AppUtils.dpToPx(32), R.string.empty_data);
            } else {
                for (PlaceInfo placeInfo : placeList) {
                    // Skips the entry whose login name equals the current ChatManager login.
                    if(placeInfo.getLoginName().equals(ChatManager.getInstance().getLoginName())) {
                        continue;
                    }
                    userList.add(placeInfo);
                }
                // A non-empty result can still become empty after the skip. For example, a
                // one-entry list holding only the current user leaves userList empty, so the
                // empty-state row is appended.
                if (userList.size() > 0) {
                    userList.get(userList.size() - 1).setHideLine(true);
                } else {
                    EmptyViewHelper.appendEmptyView(userList, 0, AppUtils.dpToPx(32), R.string.empty_data);
                }
            }

            adapter.notifyDataSetChanged();
            updateDoneButton();
        }

    }

    /**
     * Shows Done as soon as any item in userList reports checked, stopping at the first; if none
     * is checked Done is GONE. It must be re-run after every selection change or list rebuild.
     */
    private void updateDoneButton() {
        boolean bHasSelected = false;
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).isChecked()) {
                bHasSelected = true;
                break;
            }
        }
        if (bHasSelected) {
            m_btnDone.setVisibility(View.VISIBLE);
        } else {
            m_btnDone.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both Done and Search. Search follows the keyboard path for modes 2 and 0 only. Done
     * calls the submit method matching the mode, and mode 0 has none.
     */
    @OnClick({R.id.btn_done, R.id.btn_search,})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                String key = m_editKey.getText().toString().trim();

                if (searchType == 2) {
                    searchUsers(key);
                } else if (searchType == 0) {
                    if (!TextUtils.isEmpty(key))
                        searchFriends(key);
                }
                break;
            case R.id.btn_done:
                if (searchType == 2) {
                    submitSelectedMembers();
                } else if (searchType == 1) { //加群里的好友
                    inviteSelectedFriends();
                } else if (searchType == 3) { //添加为社区管理员
                    addCommunityManagers();
                }
                break;
        }
    }

    /**
     * Starts a ChatManager friend search; its results are handled in applyTransition under code
     * 63, which also hides the loading indicator.
     */
    private void searchFriends(String key) {
        showLoading();
        ChatManager.getInstance().searchFriend(key);
    }

    /**
     * Requests page 1 with up to 100 friends of the current user. The response goes to
     * handleFriendsResult and a failure to handleError.
     */
    private void loadFriends() {
        showLoading();

        ApiManager.getInstance().getFriendList(ChatManager.getInstance().getCurrentUserId(),
                ChatManager.getInstance().getLoginName(),
                1,
                100)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult<FriendBean>>() {
                       @Override
                       public void accept(HttpResult<FriendBean> result) throws Exception {
                           handleFriendsResult(result);
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }
                        });
    }

    /**
     * Requests page 1 with up to 100 members of groupId matching key; an empty key is sent as it
     * is.
     */
    private void searchUsers(String key) {
        showLoading();

        ApiManager.getInstance().getTeamUsers(ChatManager.getInstance().getCurrentUserId(),
                ChatManager.getInstance().getLoginName(),
                groupId, key,
                1,
                100)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult<UserListBean>>() {
                       @Override
                       public void accept(HttpResult<UserListBean> result) throws Exception {
                           handleUserResult(result);
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }
                        });
    }

    /**
     * Same flow for the members of chatCommunityId, but with a page size of 999.
     */
    private void searchCommUsers(String key) {
        showLoading();

        ApiManager.getInstance().getCommunityUsers(ChatManager.getInstance().getCurrentUserId(),
                ChatManager.getInstance().getLoginName(),
                chatCommunityId,
                key,
                1,
                999)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult<CommUserInfo>>() {
                       @Override
                       public void accept(HttpResult<CommUserInfo> result) throws Exception {
                           handleCommUserResult(result);
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }
                        });
    }


    /**
     * The three API result handlers share one sequence: hide loading, clear userList, add the
     * filtered items, hide the last divider or add the empty-state row, then notify and recompute
     * Done.
     */
    private void handleFriendsResult(HttpResult<FriendBean> response) throws Exception {
        hideLoading();

        List<FriendBean.bean> friendList = response.getContent().getDataList();

        userList.clear();
        if (CollectionUtils.isEmpty(friendList)) {
            EmptyViewHelper.appendEmptyView(userList, 0, AppUtils.dpToPx(32), R.string.empty_data);
        } else {
            for (FriendBean.bean friendInfo : friendList) {
                // Friends already in existMembers are skipped. For example, existMembers [a] and
                // friends [a, b] leave only b, whose divider is then hidden as the last row.
                if (existMembers.contains(friendInfo.getFriendLoginName())) {
                    continue;
                }
                userList.add(friendInfo);
            }
        }
        // Also reached after an empty response, when the empty-state row is the last item and gets
        // setHideLine as well.
        if (userList.size() > 0) {
            userList.get(userList.size() - 1).setHideLine(true);
        } else {
            EmptyViewHelper.appendEmptyView(userList, 0, AppUtils.dpToPx(32), R.string.empty_data);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void handleUserResult(HttpResult<UserListBean> response) throws Exception {
        hideLoading();

        List<UserListBean.bean> dataList = response.getContent().getDataList();
        userList.clear();

        if (CollectionUtils.isEmpty(dataList)) {
            EmptyViewHelper.appendEmptyView(userList, 0, AppUtils.dpToPx(32), R.string.empty_data);
        } else {
            for (UserListBean.bean user : dataList) {
                // Both the current user and anyone listed in highPermissionMembers are dropped
                // from the team list.
                if (user.getLoginName().equals(ChatManager.getInstance().getLoginName())) {
                    continue;
                }
                if (highPermissionMembers.contains(user.getLoginName())) {
                    continue;
                }
                userList.add(user);
            }
        }
        if (userList.size() > 0) {
            userList.get(userList.size() - 1).setHideLine(true);
        } else {
            EmptyViewHelper.appendEmptyView(userList, 0, AppUtils.dpToPx(32), R.string.empty_data);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void handleCommUserResult(HttpResult<CommUserInfo> response) throws Exception {
        hideLoading();

        List<CommUserInfo.bean> dataList = response.getContent().getDataList();
        userList.clear();
        if (CollectionUtils.isEmpty(dataList)) {
            EmptyViewHelper.appendEmptyView(userList, 0, AppUtils.dpToPx(32), R.string.empty_data);
        } else {
            for (CommUserInfo.bean info : dataList) {
                // Only entries whose getRole() is 0 are kept; every other role value is dropped.
                if (info.getRole() == 0) {
                    userList.add(info);
                }
            }
        }
        if (userList.size() > 0) {
            userList.get(userList.size() - 1).setHideLine(true);
        } else {
            EmptyViewHelper.appendEmptyView(userList, 0, AppUtils.dpToPx(32), R.string.empty_data);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    /**
     * Shared failure path for every request: hide loading and toast the message ErrorHandler
     * derives; userList is left as it was.
     */
    private void handleError(Throwable throwable) throws Exception {
        hideLoading();

        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
    }

    /**
     * Collects the friend login names of checked FriendBean rows. For example, checked a and c
     * build "a,c,", and the trailing comma is cut to give "a,c". With nothing checked, userIds
     * stays null.
     */
    private void inviteSelectedFriends() {
        StringBuilder selectedIds = new StringBuilder();

        for (BaseBean bean : userList) {
            if (bean instanceof FriendBean.bean) {
                FriendBean.bean friendBean = (FriendBean.bean) bean;
                if (friendBean.isChecked()) {
                    selectedIds.append(friendBean.getFriendLoginName());
                    selectedIds.append(",");
                }
            }
        }

        String userIds = null;

        // Any comma means at least one name was appended, so the last character is always the
        // trailing comma that substring removes.
        int pos = selectedIds.indexOf(",");
        if (pos != -1) {
            userIds = selectedIds.substring(0, selectedIds.length() - 1);
        }

        showLoading();

        // On success, hides loading, posts Result 61 on RxBus and closes the screen; failures go
        // to handleError and the screen stays open.
        ApiManager.getInstance()
                .addTeamUser(ChatManager.getInstance().getCurrentUserId(),
                        ChatManager.getInstance().getLoginName(),
                        groupId,
                        userIds)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                       @Override
                       public void accept(HttpResult result) throws Exception {
                           handleResult(result);
                       }

                       void handleResult(HttpResult result) throws Exception {
                           hideLoading();

                           // member list changed
                           RxBus.getInstance().post(new Result(61));

                           finish();
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }
                        });
    }

    /**
     * Same comma join over checked community rows' login names, sent to addCommAdmin with the
     * fixed string arguments "1" and "".
     */
    private void addCommunityManagers() {
        StringBuilder selectedIds = new StringBuilder();

        for (BaseBean bean : userList) {
            if (bean instanceof CommUserInfo.bean) {
                CommUserInfo.bean userBean = (CommUserInfo.bean) bean;
                if (userBean.isChecked()) {
                    selectedIds.append(userBean.getLoginName());
                    selectedIds.append(",");
                }
            }
        }

        String userIds = null;

        int pos = selectedIds.indexOf(",");
        if (pos != -1) {
            userIds = selectedIds.substring(0, selectedIds.length() - 1);
        }

        showLoading();

        ApiManager.getInstance()
                .addCommAdmin(ChatManager.getInstance().getCurrentUserId(),
                        chatCommunityId,
                        ChatManager.getInstance().getLoginName(),
                        userIds,
                        "1",
                        "")
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                       @Override
                       public void accept(HttpResult result) throws Exception {
                           handleResult(result);
                       }

                       void handleResult(HttpResult result) throws Exception {
                           // The success path posts Result 58, shows add_comunity_manager_success
                           // and finishes.
                           hideLoading();

                           // community member list changed
                           RxBus.getInstance().post(new Result(58));

                           ToastUtils.showShort(getString(R.string.add_comunity_manager_success));

                           finish();
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }
                        });
    }

    /**
     * Joins checked team members' login names for deleteTeamUser. Here userIds starts as the
     * builder's text, so with nothing checked that text is sent rather than null.
     */
    private void submitSelectedMembers() {
        StringBuilder selectedIds = new StringBuilder();

        for (BaseBean bean : userList) {
            if (bean instanceof UserListBean.bean) {
                UserListBean.bean userBean = (UserListBean.bean) bean;
                if (userBean.isChecked()) {
                    selectedIds.append(userBean.getLoginName());
                    selectedIds.append(",");
                }
            }
        }

        String userIds = selectedIds.toString();

        int pos = selectedIds.indexOf(",");
        if (pos != -1) {
            userIds = selectedIds.substring(0, selectedIds.length() - 1);
        }
        showLoading();

        ApiManager.getInstance()
                .deleteTeamUser(ChatManager.getInstance().getCurrentUserId(),
                        groupId,
                        ChatManager.getInstance().getLoginName(),
                        userIds)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                       @Override
                       public void accept(HttpResult result) throws Exception {
                           handleResult(result);
                       }

                       // Posts Result 69 on RxBus, then closes the screen.
                       void handleResult(HttpResult result) throws Exception {
                           hideLoading();

                           // high permission member list changed
                           RxBus.getInstance().post(new Result(69));

                           finish();
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }
                        });
    }

}
