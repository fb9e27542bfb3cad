/*
 * Wraps each community server call in one method: it builds the request body through the
 * CommunityRequests singleton, then hands it to a service obtained from the ApiClient singleton
 * and returns the resulting Flowable. Callers pass a session id and the identifying fields, and
 * the method only reorders or forwards them. Several methods share one service endpoint
 * (postCommunityAction, postNewsAction or the generic post), so only the body tells those actions
 * apart. The upload methods build multipart parts directly and use recreateService instead of
 * createService. No state is kept besides the singleton itself.
 */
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

/**
 * Has no fields, so the single instance only groups the calls and can be shared across threads
 * without coordination.
 */
public class ApiManager {

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates INSTANCE, on the first
     * getInstance call and only once, without explicit locking.
     */
    private static class SingletonHolder {
        private static final ApiManager INSTANCE = new ApiManager();
    }

    /**
     * Returns the same ApiManager on every call.
     */
    public static ApiManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Unlike the other calls, registration takes no session id, since the body is built only from
     * the phone, password, extension code and user name.
     */
    public Flowable<HttpResult> registerPhone(String phone, String password, String extensionCode, String userName) {
        RequestBody body = CommunityRequests.getInstance()
                .registerPhone(phone, password, extensionCode, userName);
        // The service is fetched from ApiClient on every call and not cached here, so any change
        // ApiClient makes to its service is picked up by the next request.
        return ApiClient.getInstance().createService().registerPhone(body);
    }

    public Flowable<HttpResult> updateUserInfo(String sessionId, String account, String name, String pic) {
        RequestBody body = CommunityRequests.getInstance()
                .updateUserInfo(sessionId, account, name, pic);
        return ApiClient.getInstance().createService().updateUserInfo(body);
    }

    public Flowable<HttpResult> getInviteInfo(String sessionId, String account) {
        RequestBody body = CommunityRequests.getInstance()
                .getInviteInfo(sessionId, account);
        return ApiClient.getInstance().createService().getInviteInfo(body);
    }

    /**
     * The argument order changes here: account moves to the end for getFriendList, after page and
     * pageSize.
     */
    public Flowable<HttpResult<FriendBean>> getFriendList(String sessionId, String account, int page, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getFriendList(sessionId, page, pageSize, account);
        return ApiClient.getInstance().createService().getFriendList(body);
    }

    public Flowable<HttpResult> addCommunity(String sessionId, String account, String name, String pic, String flag, String introduction) {
        RequestBody body = CommunityRequests.getInstance()
                .addCommunity(sessionId, account, name, pic, flag, introduction);
        return ApiClient.getInstance().createService().addCommunity(body);
    }

    /**
     * Sends the file as a single multipart part named "file", with the local file name as the
     * part's filename.
     */
    public Flowable<HttpResult> uploadImage(File file) {
        // The media type is fixed to image/jpg whatever the file's real format, and OkHttp reads
        // the file only when the body is written, so the file must still exist when the request is
        // actually sent.
        RequestBody filerBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), filerBody);
        // Uses recreateService rather than createService, as the other multipart uploads in this
        // class also do.
        return ApiClient.getInstance().recreateService().uploadImage(part);
    }

    public Flowable<HttpResult> uploadImageWithText(String content, File file) {
        RequestBody filerBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), filerBody);
        // The text goes as its own RequestBody next to the file part, and the service decides the
        // form field name it is sent under.
        RequestBody contentBody = RequestBody.create(MediaType.parse("multipart/form-data"), content);
        return ApiClient.getInstance().recreateService().uploadImageWithText(contentBody, part);
    }

    /**
     * Built exactly like uploadImage; only the service method, and so the endpoint, differs.
     */
    public Flowable<HttpResult> uploadAvatar(File file) {
        RequestBody filerBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), filerBody);
        return ApiClient.getInstance().recreateService().uploadAvatar(part);
    }

    /**
     * page and pageSize are passed through as given; no range check happens here.
     */
    public Flowable<HttpResult<CommunityBean>> getCommunityList(String sessionId, int page, int pageSize, String account) {
        RequestBody body = CommunityRequests.getInstance()
                .getCommunityList(sessionId, page, pageSize, account);
        return ApiClient.getInstance().createService().getCommunityList(body);
    }

    /**
     * All eight arguments are forwarded in the same order; desc comes after introduction and has
     * no counterpart in addCommunity.
     */
    public Flowable<HttpResult> updateCommunity(String sessionId, String account, String communityId, String name, String pic, String flag, String introduction, String desc) {
        RequestBody body = CommunityRequests.getInstance()
                .updateCommunity(sessionId, account, communityId, name, pic, flag, introduction, desc);
        return ApiClient.getInstance().createService().updateCommunity(body);
    }

    /**
     * postCommunityAction is shared by deleteCommunity, addCommAdmin and deleteCommAdmin. Only the body
     * built by CommunityRequests tells these actions apart.
     */
    public Flowable<HttpResult> deleteCommunity(String sessionId, String account, String communityId) {
        RequestBody body = CommunityRequests.getInstance()
                .deleteCommunity(sessionId, account, communityId);
        return ApiClient.getInstance().createService().postCommunityAction(body);
    }

    /**
     * account and communityId swap places when handed to getCommunityUsers, so keep the mapping when
     * changing either signature.
     */
    public Flowable<HttpResult<CommUserInfo>> getCommunityUsers(String sessionId, String account, String communityId, String keyword, int page, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getCommunityUsers(sessionId, communityId, account, keyword, page, pageSize);
        return ApiClient.getInstance().createService().getCommunityUsers(body);
    }

    /**
     * Unlike addCommAdmin and deleteCommAdmin, this forwards communityId before account, matching
     * its own parameter order.
     */
    public Flowable<HttpResult<CommAdminBean>> getCommAdminList(String sessionId, String communityId, String account, String type, String teamId, int page, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getCommAdminList(sessionId, communityId, account, type, teamId, page, pageSize);
        return ApiClient.getInstance().createService().getCommAdminList(body);
    }

    /**
     * communityId and account swap places when handed to addCommAdmin.
     */
    public Flowable<HttpResult> addCommAdmin(String sessionId, String communityId, String account, String loginName, String type, String teamId) {
        RequestBody body = CommunityRequests.getInstance()
                .addCommAdmin(sessionId, account, communityId, loginName, type, teamId);
        return ApiClient.getInstance().createService().postCommunityAction(body);
    }

    /**
     * communityId and account swap places when handed to deleteCommAdmin.
     */
    public Flowable<HttpResult> deleteCommAdmin(String sessionId, String communityId, String account, String loginName, String type, String teamId) {
        RequestBody body = CommunityRequests.getInstance()
                .deleteCommAdmin(sessionId, account, communityId, loginName, type, teamId);
        return ApiClient.getInstance().createService().postCommunityAction(body);
    }

    /**
     * Paged by community rather than by account; compare getPNNewestNewsList below, which hits the
     * same endpoint.
     */
    public Flowable<HttpResult<PNNewInfoBean>> getPNNewsList(String sessionId, int page, int pageSize, String communityId) {
        RequestBody body = CommunityRequests.getInstance()
                .getPNNewsList(sessionId, page, pageSize, communityId);
        return ApiClient.getInstance().createService().getPNNewsList(body);
    }

    /**
     * This uses the same service call and result type as getPNNewsList. Only the body differs: it
     * is built from a session id and account, with no paging.
     */
    public Flowable<HttpResult<PNNewInfoBean>> getPNNewestNewsList(String sessionId, String account) {
        RequestBody body = CommunityRequests.getInstance()
                .getPNNewestNewsList(sessionId, account);
        return ApiClient.getInstance().createService().getPNNewsList(body);
    }

    /**
     * Here page and pageSize come before account, the same layout as getCommunityList.
     */
    public Flowable<HttpResult<NewInfoBean>> getNewsInfoList(String sessionId, int page, int pageSize, String account) {
        RequestBody body = CommunityRequests.getInstance()
                .getNewsInfoList(sessionId, page, pageSize, account);
        return ApiClient.getInstance().createService().getNewsInfoList(body);
    }

    /**
     * The body carries only the session and paging values, with no account or community id.
     */
    public Flowable<HttpResult<NewRichInfoBean>> getNewsRichInfoList(String sessionId, int page, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getNewsRichInfoList(sessionId, page, pageSize);
        return ApiClient.getInstance().createService().getNewsRichInfoList(body);
    }

    /**
     * postNewsAction serves updateReads, updatePraise, getNewsSendDate and updateUserLastReadDate. The body alone
     * decides which action the server takes.
     */
    public Flowable<HttpResult> updateReads(String sessionId, String id, String type) {
        RequestBody body = CommunityRequests.getInstance()
                .updateReads(sessionId, id, type);
        return ApiClient.getInstance().createService().postNewsAction(body);
    }

    /**
     * status is passed as a string, so the allowed values are whatever CommunityRequests and the
     * server accept.
     */
    public Flowable<HttpResult> updatePraise(String sessionId, String id, String type, String account, String status) {
        RequestBody body = CommunityRequests.getInstance()
                .updatePraise(sessionId, id, type, account, status);
        return ApiClient.getInstance().createService().postNewsAction(body);
    }

    /**
     * Although named as a getter, this goes through postNewsAction and returns an untyped
     * HttpResult, so any date in the reply is read from the raw result.
     */
    public Flowable<HttpResult> getNewsSendDate(String sessionId, String type) {
        RequestBody body = CommunityRequests.getInstance()
                .getNewsSendDate(sessionId, type);
        return ApiClient.getInstance().createService().postNewsAction(body);
    }

    public Flowable<HttpResult> updateUserLastReadDate(String sessionId, String account, String id) {
        RequestBody body = CommunityRequests.getInstance()
                .updateUserLastReadDate(sessionId, account, id);
        return ApiClient.getInstance().createService().postNewsAction(body);
    }

    /**
     * communityId is the only filter besides paging.
     */
    public Flowable<HttpResult<CommDeveloperBean>> getCommDeveloperList(String sessionId, String communityId, int page, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getCommDeveloperList(sessionId, communityId, page, pageSize);
        return ApiClient.getInstance().createService().getCommDeveloperList(body);
    }

    /**
     * From here on, many writes go through the generic post endpoint and return an untyped
     * HttpResult, so the body built by CommunityRequests alone selects the server action.
     */
    public Flowable<HttpResult> addCommDeveloper(String sessionId, String account, String communityId, String name, String remark, String p) {
        RequestBody body = CommunityRequests.getInstance()
                .addCommDeveloper(sessionId, account, communityId, name, remark, p);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> updateCommDeveloper(String sessionId, String account, String communityId, String id, String status) {
        RequestBody body = CommunityRequests.getInstance()
                .updateCommDeveloper(sessionId, account, communityId, id, status);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * Returns a typed FunctionMenuBean result with no paging, unlike getCommFunctionMenu below.
     */
    public Flowable<HttpResult<FunctionMenuBean>> getFunctionMenu(String sessionId, String account, String communityId) {
        RequestBody body = CommunityRequests.getInstance()
                .getFunctionMenu(sessionId, account, communityId);
        return ApiClient.getInstance().createService().getFunctionMenu(body);
    }

    /**
     * Same account and community pair as getFunctionMenu, plus page and pageSize, with a different
     * result type.
     */
    public Flowable<HttpResult<CommFunctionMenuBean>> getCommFunctionMenu(String sessionId, String account, String communityId, int page, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getCommFunctionMenu(sessionId, account, communityId, page, pageSize);
        return ApiClient.getInstance().createService().getCommFunctionMenu(body);
    }

    /**
     * id is forwarded as is and picks which menu entry is added to the community.
     */
    public Flowable<HttpResult> addCommFunctionMenu(String sessionId, String account, String communityId, String id) {
        RequestBody body = CommunityRequests.getInstance()
                .addCommFunctionMenu(sessionId, account, communityId, id);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> addTeam(String sessionId, String account, String communityId, String name, String pic, String flag, String introduction) {
        RequestBody body = CommunityRequests.getInstance()
                .addTeam(sessionId, account, communityId, name, pic, flag, introduction);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> addTeamUser(String sessionId, String account, String teamId, String loginName) {
        RequestBody body = CommunityRequests.getInstance()
                .addTeamUser(sessionId, account, teamId, loginName);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * Arguments are forwarded in the same order, so keyword sits between teamId and page as in
     * getCommunityUsers.
     */
    public Flowable<HttpResult<UserListBean>> getTeamUsers(String sessionId, String account, String teamId, String keyword, int page, int pageSize) {
        RequestBody body = CommunityRequests.getInstance()
                .getTeamUsers(sessionId, account, teamId, keyword, page, pageSize);
        return ApiClient.getInstance().createService().getTeamUsers(body);
    }

    /**
     * teamId precedes account in both this method and the CommunityRequests call, so no reordering
     * happens for this and the next two team calls.
     */
    public Flowable<HttpResult> deleteTeamUser(String sessionId, String teamId, String account, String loginName) {
        RequestBody body = CommunityRequests.getInstance()
                .deleteTeamUser(sessionId, teamId, account, loginName);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> exitTeamUser(String sessionId, String teamId, String account) {
        RequestBody body = CommunityRequests.getInstance()
                .exitTeamUser(sessionId, teamId, account);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> deleteTeam(String sessionId, String teamId, String account) {
        RequestBody body = CommunityRequests.getInstance()
                .deleteTeam(sessionId, teamId, account);
        return ApiClient.getInstance().createService().post(body);
    }

    public Flowable<HttpResult> deleteTeamGreeting(String sessionId, String communityId, String teamId, String id) {
        RequestBody body = CommunityRequests.getInstance()
                .deleteTeamGreeting(sessionId, communityId, teamId, id);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * One of the few team calls with its own service method and a typed GreetingBean result;
     * adding, changing and deleting greetings all go through post.
     */
    public Flowable<HttpResult<GreetingBean>> getTeamGreeting(String sessionId, String communityId, String teamId, String type) {
        RequestBody body = CommunityRequests.getInstance()
                .getTeamGreeting(sessionId, communityId, teamId, type);
        return ApiClient.getInstance().createService().getTeamGreeting(body);
    }

    public Flowable<HttpResult> addTeamGreeting(String sessionId, String communityId, String teamId, String title, String content, String type, String status) {
        RequestBody body = CommunityRequests.getInstance()
                .addTeamGreeting(sessionId, communityId, teamId, title, content, type, status);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * id and status follow type here, whereas addTeamGreeting has no id and ends with status.
     */
    public Flowable<HttpResult> modifyTeamGreeting(String sessionId, String communityId, String teamId, String title, String content, String type, String id, String status) {
        RequestBody body = CommunityRequests.getInstance()
                .modifyTeamGreeting(sessionId, communityId, teamId, title, content, type, id, status);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * Has its own service method but still returns an untyped HttpResult.
     */
    public Flowable<HttpResult> getHongBao(String sessionId, String account, String hBId) {
        RequestBody body = CommunityRequests.getInstance()
                .getHongBao(sessionId, account, hBId);
        return ApiClient.getInstance().createService().getHongBao(body);
    }

    public Flowable<HttpResult> updateTeam(String sessionId, String account, String teamId, String name, String desc, String pic, String flag, String introduction) {
        // name and desc swap places when handed to updateTeam: desc goes before name, so keep this
        // mapping when changing either signature.
        RequestBody body = CommunityRequests.getInstance()
                .updateTeam(sessionId, account, teamId, desc, name, pic, flag, introduction);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * Amount and count are strings here, so any numeric parsing or validation happens outside this
     * method.
     */
    public Flowable<HttpResult> addHongBao(String sessionId, String account, String teamId, String subject, String receive, String fee, String count, String type, String hBType) {
        RequestBody body = CommunityRequests.getInstance()
                .addHongBao(sessionId, account, teamId, subject, receive, fee, count, type, hBType);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * Only the session and team id are sent; the reply is typed as TeamBean.
     */
    public Flowable<HttpResult<TeamBean>> getTeamListInfo(String sessionId, String teamId) {
        RequestBody body = CommunityRequests.getInstance()
                .getTeamListInfo(sessionId, teamId);
        return ApiClient.getInstance().createService().getTeamListInfo(body);
    }

    /**
     * Keyed by hBId alone, with no account, and typed as HongBaoBean.
     */
    public Flowable<HttpResult<HongBaoBean>> getHongBaoUserList(String sessionId, String hBId) {
        RequestBody body = CommunityRequests.getInstance()
                .getHongBaoUserList(sessionId, hBId);
        return ApiClient.getInstance().createService().getHongBaoUserList(body);
    }

    /**
     * Goes through the generic post endpoint, so the role data comes back in an untyped
     * HttpResult.
     */
    public Flowable<HttpResult> getTeamRoles(String sessionId, String account, String teamId) {
        RequestBody body = CommunityRequests.getInstance()
                .getTeamRoles(sessionId, account, teamId);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * Uses a dedicated getUserInfo service method but, unlike most lookups, returns an untyped
     * HttpResult.
     */
    public Flowable<HttpResult> getUserInfo(String sessionId, String account) {
        RequestBody body = CommunityRequests.getInstance()
                .getUserInfo(sessionId, account);
        return ApiClient.getInstance().createService().getUserInfo(body);
    }

    /**
     * Unlike getTeamListInfo, which takes the same arguments, this goes through post and returns
     * an untyped result.
     */
    public Flowable<HttpResult> getTeamInfo(String sessionId, String teamId) {
        RequestBody body = CommunityRequests.getInstance()
                .getTeamInfo(sessionId, teamId);
        return ApiClient.getInstance().createService().post(body);
    }

    /**
     * Sends only the session and account through the generic post endpoint.
     */
    public Flowable<HttpResult> addUserYistorLog(String sessionId, String account) {
        RequestBody body = CommunityRequests.getInstance()
                .addUserYistorLog(sessionId, account);
        return ApiClient.getInstance().createService().post(body);
    }

}
