package com.syvalio.community;

import io.reactivex.Flowable;

import com.syvalio.community.api.CommunityRequests;
import com.syvalio.community.api.bean.CommAdminBean;
import com.syvalio.community.api.bean.CommDeveloperBean;
import com.syvalio.community.api.bean.CommFunctionMenuBean;
import com.syvalio.community.api.bean.CommUserInfo;
import com.syvalio.community.api.bean.CommunityBean;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.api.bean.FunctionMenuBean;
import com.syvalio.community.api.bean.GreetingBean;
import com.syvalio.community.api.bean.HongBaoBean;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.bean.NewInfoBean;
import com.syvalio.community.api.bean.NewRichInfoBean;
import com.syvalio.community.api.bean.PNNewInfoBean;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.api.bean.UserListBean;
import com.syvalio.community.api.client.ApiClient;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class ApiManager {

    /**
     * The JVM initializes this holder only on the first getInstance call. That gives lazy,
     * thread-safe creation without locking.
     */
    private static class SingletonHolder {
        private static final ApiManager INSTANCE = new ApiManager();
    }

    public static ApiManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Every method below follows the same two steps: CommunityRequests builds the body from the
     * arguments, then the matching service call takes it. The returned value is passed straight
     * back to the caller.
     */
    public Flowable<HttpResult> submitLogin(String countryCode, String mobile, String token, String encryptKey) {
        RequestBody body = CommunityRequests.getInstance()
                .registerPhone(countryCode, mobile, token, encryptKey);
        return ApiClient.getInstance().createService().registerPhone(body);
    }

    public Flowable<HttpResult> submitRegister(String nickname, String image, String encryptKey, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .updateUserInfo(nickname, image, encryptKey, token);
        return ApiClient.getInstance().createService().updateUserInfo(body);
    }

    public Flowable<HttpResult> fetchSession(String invest, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .getInviteInfo(invest, token);
        return ApiClient.getInstance().createService().getInviteInfo(body);
    }

    /**
     * The argument order changes here: token moves to the end for getFriendList, after curPage and
     * pageSize.
     */
    public Flowable<HttpResult<FriendBean>> fetchFriends(String ts, String token, int curPage, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getFriendList(ts, curPage, pageSize, token);
        return ApiClient.getInstance().createService().getFriendList(body);
    }

    public Flowable<HttpResult> submitProfile(String uid, String teamUid, String leader, String content, String forward, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .addCommunity(uid, teamUid, leader, content, forward, token);
        return ApiClient.getInstance().createService().addCommunity(body);
    }

    /**
     * Uploads use recreateService, while every other request uses createService. The part is
     * always named "file" and typed "image/jpg" whatever the file holds, and it carries the file's
     * own name.
     */
    public Flowable<HttpResult> uploadImage(File file) {
        RequestBody filerBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), filerBody);
        return ApiClient.getInstance().recreateService().uploadImage(part);
    }

    /**
     * The text goes in its own body typed "multipart/form-data" and is passed before the file
     * part.
     */
    public Flowable<HttpResult> uploadImageWithText(String content, File file) {
        RequestBody filerBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), filerBody);
        RequestBody contentBody = RequestBody.create(MediaType.parse("multipart/form-data"), content);
        return ApiClient.getInstance().recreateService().uploadImageWithText(contentBody, part);
    }

    public Flowable<HttpResult> uploadAvatar(File file) {
        RequestBody filerBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), filerBody);
        return ApiClient.getInstance().recreateService().uploadAvatar(part);
    }

    /**
     * curPage and pageSize are passed through as given; no range check happens here.
     */
    public Flowable<HttpResult<CommunityBean>> fetchCommunities(String type, int curPage, int pageSize, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .getCommunityList(type, curPage, pageSize, token);
        return ApiClient.getInstance().createService().getCommunityList(body);
    }

    public Flowable<HttpResult> submitPost(String wbType, String title, String sharMessage, String sharUserId, String shareUserName, String message, String token, String uid) {
        RequestBody body = CommunityRequests.getInstance()
                .updateCommunity(wbType, title, sharMessage, sharUserId, shareUserName, message, token, uid);
        return ApiClient.getInstance().createService().updateCommunity(body);
    }

    /**
     * postCommunityAction is shared by updateStatus, updateSetting and modifyItem. Only the body
     * built by CommunityRequests tells these actions apart.
     */
    public Flowable<HttpResult> updateStatus(String id, String praiseFlag, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .deleteCommunity(id, praiseFlag, token);
        return ApiClient.getInstance().createService().postCommunityAction(body);
    }

    /**
     * tag and deptname swap places when handed to getCommunityUsers, so keep the mapping when
     * changing either signature.
     */
    public Flowable<HttpResult<CommUserInfo>> fetchUserInfo(String aid, String deptname, String tag, String type, int curPage, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getCommunityUsers(aid, tag, deptname, type, curPage, pageSize);
        return ApiClient.getInstance().createService().getCommunityUsers(body);
    }

    public Flowable<HttpResult<CommAdminBean>> fetchAdmins(String ats, String loveMoneyType, String tag, String type, String uid, int curPage, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getCommAdminList(ats, loveMoneyType, tag, type, uid, curPage, pageSize);
        return ApiClient.getInstance().createService().getCommAdminList(body);
    }

    /**
     * endData and isAll swap places when handed to addCommAdmin.
     */
    public Flowable<HttpResult> updateSetting(String content, String endData, String isAll, String order, String contentModel, String orderSource) {
        RequestBody body = CommunityRequests.getInstance()
                .addCommAdmin(content, isAll, endData, order, contentModel, orderSource);
        return ApiClient.getInstance().createService().postCommunityAction(body);
    }

    /**
     * praiseFlag and token swap places when handed to deleteCommAdmin.
     */
    public Flowable<HttpResult> modifyItem(String id, String praiseFlag, String token, String xh, String content, String status) {
        RequestBody body = CommunityRequests.getInstance()
                .deleteCommAdmin(id, token, praiseFlag, xh, content, status);
        return ApiClient.getInstance().createService().postCommunityAction(body);
    }

    public Flowable<HttpResult<PNNewInfoBean>> fetchPnNewInfo(String ts, int curPage, int pageSize, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .getPNNewsList(ts, curPage, pageSize, token);
        return ApiClient.getInstance().createService().getPNNewsList(body);
    }

    /**
     * This uses the same service call and result type as fetchPnNewInfo. Only the body differs: it
     * is built from a type and token, with no paging.
     */
    public Flowable<HttpResult<PNNewInfoBean>> fetchPnNewInfoByKey(String type, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .getPNNewestNewsList(type, token);
        return ApiClient.getInstance().createService().getPNNewsList(body);
    }

    public Flowable<HttpResult<NewInfoBean>> fetchNewInfo(String grid, int alarmReceiverType, int alarmType, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .getNewsInfoList(grid, alarmReceiverType, alarmType, token);
        return ApiClient.getInstance().createService().getNewsInfoList(body);
    }

    public Flowable<HttpResult<NewRichInfoBean>> fetchRichInfo(String alarmType, int flag, int source) {
        RequestBody body = CommunityRequests.getInstance()
                .getNewsRichInfoList(alarmType, flag, source);
        return ApiClient.getInstance().createService().getNewsRichInfoList(body);
    }

    /**
     * postNewsAction serves removeItem, deleteComment, deleteRecord and clearItems. The body alone
     * decides which action the server takes.
     */
    public Flowable<HttpResult> removeItem(String bizId, String bizType, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .updateReads(bizId, bizType, token);
        return ApiClient.getInstance().createService().postNewsAction(body);
    }

    public Flowable<HttpResult> deleteComment(String id, String cardId, String requestPraiseId, String requestUserId, String requestReplyId) {
        RequestBody body = CommunityRequests.getInstance()
                .updatePraise(id, cardId, requestPraiseId, requestUserId, requestReplyId);
        return ApiClient.getInstance().createService().postNewsAction(body);
    }

    public Flowable<HttpResult> deleteRecord(String id, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .getNewsSendDate(id, token);
        return ApiClient.getInstance().createService().postNewsAction(body);
    }

    public Flowable<HttpResult> clearItems(String foreign, String id, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .updateUserLastReadDate(foreign, id, token);
        return ApiClient.getInstance().createService().postNewsAction(body);
    }

    public Flowable<HttpResult<CommDeveloperBean>> fetchDevelopers(String commId, String userId, int curPage, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getCommDeveloperList(commId, userId, curPage, pageSize);
        return ApiClient.getInstance().createService().getCommDeveloperList(body);
    }

    /**
     * The generic post call is shared by most methods from here down. Each is told apart only by
     * the body CommunityRequests builds for it.
     */
    public Flowable<HttpResult> addItem(String nickId, String id, String parseFlag, String praiseId, String praiseName, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .addCommDeveloper(nickId, id, parseFlag, praiseId, praiseName, token);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> addComment(String card_id, String id, String pcard_id, String praise_id, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .updateCommDeveloper(card_id, id, pcard_id, praise_id, token);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult<FunctionMenuBean>> fetchMenu(String content, String parseFlag, String praiseId) {
        RequestBody body = CommunityRequests.getInstance()
                .getFunctionMenu(content, parseFlag, praiseId);
        return ApiClient.getInstance().createService().getFunctionMenu(body);
    }

    public Flowable<HttpResult<CommFunctionMenuBean>> fetchFunctionMenu(String content, String id, String parseFlag, int curPage, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getCommFunctionMenu(content, id, parseFlag, curPage, pageSize);
        return ApiClient.getInstance().createService().getCommFunctionMenu(body);
    }

    public Flowable<HttpResult> joinGroup(String id, String praiseFlag, String token, String ad) {
        RequestBody body = CommunityRequests.getInstance()
                .addCommFunctionMenu(id, praiseFlag, token, ad);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> createGroup(String content, String id, String parseFlag, String token, String aid, String memberName, String name) {
        RequestBody body = CommunityRequests.getInstance()
                .addTeam(content, id, parseFlag, token, aid, memberName, name);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> followUser(String id, String parseFlag, String praiseId, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .addTeamUser(id, parseFlag, praiseId, token);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult<UserListBean>> fetchUserList(String appId, String id, String parseFlag, String praiseId, int curPage, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getTeamUsers(appId, id, parseFlag, praiseId, curPage, pageSize);
        return ApiClient.getInstance().createService().getTeamUsers(body);
    }

    public Flowable<HttpResult> unfollowUser(String content, String id, String parseFlag, String praiseId) {
        RequestBody body = CommunityRequests.getInstance()
                .deleteTeamUser(content, id, parseFlag, praiseId);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> leaveGroup(String id, String praiseFlag, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .exitTeamUser(id, praiseFlag, token);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> dismissGroup(String id, String praiseFlag, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .deleteTeam(id, praiseFlag, token);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> transferItem(String parseFlag, String name, String id, String admin) {
        RequestBody body = CommunityRequests.getInstance()
                .deleteTeamGreeting(parseFlag, name, id, admin);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult<GreetingBean>> fetchGreeting(String id, String parseFlag, String praiseId, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .getTeamGreeting(id, parseFlag, praiseId, token);
        return ApiClient.getInstance().createService().getTeamGreeting(body);
    }

    public Flowable<HttpResult> sendGreeting(String rcId, String id, String token, String whetherPraise, String praiseId, String praiseUserName, String menuName) {
        RequestBody body = CommunityRequests.getInstance()
                .addTeamGreeting(rcId, id, token, whetherPraise, praiseId, praiseUserName, menuName);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> sendGreetingWithMedia(String pic, String id, String praiseFlag, String praiseId, String password, String ad, String face, String type) {
        RequestBody body = CommunityRequests.getInstance()
                .modifyTeamGreeting(pic, id, praiseFlag, praiseId, password, ad, face, type);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * This goes to getHongBao rather than the generic post, though the result type carries no data
     * class.
     */
    public Flowable<HttpResult> cancelOrder(String id, String praiseFlag, String token) {
        RequestBody body = CommunityRequests.getInstance()
                .getHongBao(id, praiseFlag, token);
        return ApiClient.getInstance().createService().getHongBao(body);
    }

    /**
     * praiseName and praiseId swap places when handed to updateTeam.
     */
    public Flowable<HttpResult> editItem(String content, String id, String parseFlag, String praiseId, String praiseName, String token, String type, String remark) {
        RequestBody body = CommunityRequests.getInstance()
                .updateTeam(content, id, parseFlag, praiseName, praiseId, token, type, remark);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * All nine values are forwarded to addHongBao in the same order they arrive.
     */
    public Flowable<HttpResult> submitForm(String number, String amount, String payType, String traceno, String name, String orderNo, String token, String type, String userId) {
        RequestBody body = CommunityRequests.getInstance()
                .addHongBao(number, amount, payType, traceno, name, orderNo, token, type, userId);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult<TeamBean>> fetchTeam(String id, String parseFlag) {
        RequestBody body = CommunityRequests.getInstance()
                .getTeamListInfo(id, parseFlag);
        return ApiClient.getInstance().createService().getTeamListInfo(body);
    }

    /**
     * Only two arguments reach the body here; no token is passed for this request.
     */
    public Flowable<HttpResult<HongBaoBean>> fetchRedPacket(String id, String praiseId) {
        RequestBody body = CommunityRequests.getInstance()
                .getHongBaoUserList(id, praiseId);
        return ApiClient.getInstance().createService().getHongBaoUserList(body);
    }

    public Flowable<HttpResult> markRead(String content, String id, String parseFlag) {
        RequestBody body = CommunityRequests.getInstance()
                .getTeamRoles(content, id, parseFlag);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * getUserInfo is called directly, and the result type carries no data class.
     */
    public Flowable<HttpResult> queryRecord(String id, String praiseFlag) {
        RequestBody body = CommunityRequests.getInstance()
                .getUserInfo(id, praiseFlag);
        return ApiClient.getInstance().createService().getUserInfo(body);
    }

    public Flowable<HttpResult> revokeInvite(String id, String praiseFlag) {
        RequestBody body = CommunityRequests.getInstance()
                .getTeamInfo(id, praiseFlag);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> quitTeam(String id, String praiseFlag) {
        RequestBody body = CommunityRequests.getInstance()
                .addUserYistorLog(id, praiseFlag);
        return ApiClient.getInstance().createService().post(body);
    }

}
