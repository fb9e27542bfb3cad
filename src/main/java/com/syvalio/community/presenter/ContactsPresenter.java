/*
 * Builds one sectioned contacts list of own communities, other communities, teams and friends.
 * loadContacts starts the community, team and friend requests together and zips their results.
 * Inside the zip function, teams and friends are checked against teamCache and friendCache and
 * written to the local database, then buildListItems lays out the sections. The caches are empty
 * until loadLocalCache fills them; without that call every record counts as new and is inserted.
 * On failure the view gets the error, then a friends-only list read back from the database.
 */
package com.syvalio.community.presenter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.Flowable;

import com.syvalio.community.R;
import com.syvalio.community.api.bean.BaseBean;
import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.mvp.contract.CommunityContract;
import com.syvalio.community.data.remote.ContactsRemoteSource;
import com.syvalio.community.dao.ContactDbManager;
import com.syvalio.community.dao.TeamDao;
import com.syvalio.community.dao.UserDao;
import com.syvalio.community.ui.model.UnreadCount;
import com.selrivex.devkit.ui.BasePresenter;
import com.selrivex.devkit.util.CollectionUtils;
import com.uber.autodispose.FlowableSubscribeProxy;

import java.util.ArrayList;
import java.util.List;

public class ContactsPresenter extends BasePresenter<CommunityContract.CommunityView> {

    /**
     * Holds the friends already stored locally; saveFriends matches incoming friends against it by
     * login name. loadLocalCache fills it and showFriendsOnly refreshes it.
     */
    List<FriendBean.bean> friendCache = new ArrayList<>();
    /**
     * Holds the teams returned by getTeamsByCommunity("0") in loadLocalCache. saveTeams uses it to
     * choose between update and insert.
     */
    List<TeamBean.bean> teamCache = new ArrayList<>();
    private CommunityContract.CommunityApi remoteSource;

    public ContactsPresenter() {
        remoteSource = new ContactsRemoteSource();
    }

    /**
     * Replaces both caches with the database contents and does not touch the view.
     */
    public void loadLocalCache() {
        friendCache = ContactDbManager.getInstance().getFriendList();
        teamCache = TeamDao.getInstance().getTeamsByCommunity("0");
    }

    public void loadContacts(String sessionId, int page, int pageSize, String account) {
        if (!isViewAttached()) return;
        // The same page, pageSize and account go to all three requests, and teams are requested
        // with an empty community id.
        Flowable<HttpResult<CommunityBean>> communityFlow = remoteSource.loadCommunities(sessionId, page, pageSize, account);
        Flowable<HttpResult<FriendBean>> friendFlow = remoteSource.loadFriends(sessionId, page, pageSize, account);
        // Combines communities, teams and friends into one sectioned list, storing teams and friends locally on the way.
        ((FlowableSubscribeProxy) Flowable.zip(communityFlow, remoteSource.loadTeams(sessionId, account, "", page, pageSize), friendFlow, new Function3<HttpResult<CommunityBean>, HttpResult<TeamBean>, HttpResult<FriendBean>, List>() {
            @Override
            public List apply(HttpResult<CommunityBean> communityBeanHttpResult, HttpResult<TeamBean> teamBeanHttpResult, HttpResult<FriendBean> friendBeanHttpResult) throws Exception {
                // zip emits only when all three sources have emitted. An error in any one fails
                // the whole list, so good friend data is discarded if, for example, the community
                // request fails.
                List<CommunityBean.bean> communityList = communityBeanHttpResult.getContent().getDataList();
                List<TeamBean.bean> teamList = teamBeanHttpResult.getContent().getDataList();
                List<FriendBean.bean> friendList = friendBeanHttpResult.getContent().getDataList();
                // The saves run inside the zip function, so the database is written once per
                // successful zip and before the view sees any data.
                saveTeams(teamList);
                saveFriends(friendList);
                return buildListItems(communityList, teamList, friendList);
            }
        }).compose(RxSchedulers.applySchedulers())
                .as(view.autoDisposeScope()))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((List) o);
                    }

                    public void handle(List result) throws Exception {
                        // hideLoading fires when the outcome arrives, not when the request starts,
                        // and comes before onLoaded or onLoadError.
                        view.hideLoading();
                        view.onLoaded(result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handle((Throwable) o);
                    }

                    public void handle(Throwable throwable) throws Exception {
                        view.hideLoading();
                        view.onLoadError(throwable);
                        // The fallback re-reads friends from the database. After an error the view
                        // therefore receives onLoadError followed by onLoaded with a single
                        // friends section.
                        showFriendsOnly();
                    }
                });
    }

    /**
     * Lays out the sections in a fixed order: communities with role 1 under my_community, other
     * communities under community, then teams, then friends. Each section opens with an
     * UnreadCount header holding the title resource and is added only when non-empty. The last
     * item of each section gets setHideLine(true). Example: roles [1, 2, 1], two teams and no
     * friends give header, c0, c2 (line hidden), header, c1 (line hidden), header, t0, t1 (line
     * hidden).
     */
    private List<BaseBean> buildListItems(List<CommunityBean.bean> communityList, List<TeamBean.bean> teamList, List<FriendBean.bean> friendList) {
        List<BaseBean> items = new ArrayList<>();
        if (!CollectionUtils.isEmpty(communityList)) {
            // hasHeader makes the header appear once, just before the first matching community, so
            // a role with no matches gets no header.
            boolean hasHeader = false;
            for (CommunityBean.bean bean : communityList) {
                if (bean.getRole() == 1) {
                    if (!hasHeader) {
                        UnreadCount headItem = new UnreadCount();
                        headItem.title = R.string.my_community;
                        items.add(headItem);
                        hasHeader = true;
                    }
                    items.add(bean);
                }
            }
            // The size check covers an empty list when no community has role 1. When a pass adds
            // nothing to a non-empty list, it re-marks the previous last item, which is already
            // hidden.
            if (items.size() > 0) {
                items.get(items.size() - 1).setHideLine(true);
            }

            hasHeader = false;
            for (CommunityBean.bean bean : communityList) {
                if (bean.getRole() != 1) {
                    if (!hasHeader) {
                        UnreadCount headItem = new UnreadCount();
                        headItem.title = R.string.community;
                        items.add(headItem);
                        hasHeader = true;
                    }
                    items.add(bean);
                }
            }
            if (items.size() > 0) {
                items.get(items.size() - 1).setHideLine(true);
            }
        }

        if (!CollectionUtils.isEmpty(teamList)) {
            UnreadCount headItem = new UnreadCount();
            headItem.title = R.string.team;
            items.add(headItem);
            items.addAll(teamList);
            if (items.size() > 0) {
                items.get(items.size() - 1).setHideLine(true);
            }
        }

        if (!CollectionUtils.isEmpty(friendList)) {
            UnreadCount headItem = new UnreadCount();
            headItem.title = R.string.friend;
            items.add(headItem);
            items.addAll(friendList);
            if (items.size() > 0) {
                items.get(items.size() - 1).setHideLine(true);
            }
        }
        return items;
    }

    /**
     * Rebuilds friendCache from the database and shows it as the only section. Unlike
     * buildListItems, it adds the header even when there are no friends and sets no hideLine.
     */
    public void showFriendsOnly() {
        friendCache = ContactDbManager.getInstance().getFriendList();
        List<BaseBean> finList = new ArrayList<>();
        UnreadCount item = new UnreadCount();
        item.title = R.string.friend;
        finList.add(item);
        finList.addAll(friendCache);
        view.onLoaded(finList);
    }

    /**
     * Teams are matched to the cache by id, ignoring case. A match updates the team row. Otherwise
     * the id goes into the contact table and the team is stored through TeamDao. teamCache is
     * not updated here, so two entries with the same new id are both inserted. A null id throws.
     */
    private void saveTeams(List<TeamBean.bean> teamList) {
        for (int i = 0; i < teamList.size(); i++) {
            TeamBean.bean item = teamList.get(i);
            boolean isExist = false;
            if (teamCache.size() != 0) {
                for (int j = 0; j < teamCache.size(); j++) {
                    TeamBean.bean itemJ = teamCache.get(j);
                    // The inner loop does not stop at a match; it scans the whole cache, so the
                    // cost is list size times cache size.
                    if (item.getId().equalsIgnoreCase(itemJ.getId())) {
                        isExist = true;
                    }
                }
            }
            if (isExist) {
                TeamDao.getInstance().updateTeam(item.getId(), item.getName(), item.getPic(), item.getCommunityId());
            } else {
                // For a new team, the contact row is written before the team row, and both are
                // keyed by the team id.
                ContactDbManager.getInstance().saveContact(item.getId(), 0, 0, 0, "", 1);
                TeamDao.getInstance().saveTeam(item.getId(), item.getName(), item.getPic(), item.getCommunityId());
            }
        }
    }

    /**
     * Mirrors saveTeams for friends but matches on login name, ignoring case, instead of id. A
     * match updates the user through UserDao; otherwise a contact keyed by login name is saved,
     * then the user. friendCache is not updated here, so a new name repeated in one list is
     * inserted twice. A null incoming login name throws only when friendCache is non-empty,
     * because only then does the comparison run.
     */
    private void saveFriends(List<FriendBean.bean> friendList) {
        for (int i = 0; i < friendList.size(); i++) {
            FriendBean.bean item = friendList.get(i);
            boolean isExist = false;
            if (friendCache.size() != 0) {
                for (int j = 0; j < friendCache.size(); j++) {
                    FriendBean.bean itemJ = friendCache.get(j);
                    if (item.getFriendLoginName().equalsIgnoreCase(itemJ.getFriendLoginName())) {
                        isExist = true;
                    }
                }
            }
            if (isExist) {
                UserDao.getInstance().updateUser(item.getId(), item.getFriendLoginName(), item.getFriendName(), item.getPic());
            } else {
                ContactDbManager.getInstance().saveContact(item.getFriendLoginName(), 0, 0, 0, "", 1);
                UserDao.getInstance().saveUser(item.getId(), item.getFriendLoginName(), item.getFriendName(), item.getPic());
            }
        }
    }
}
