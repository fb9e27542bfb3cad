/*
 * Declares the app's server calls for Retrofit with RxJava. Every command method posts a JSON body
 * that the caller builds to the same relative path and emits one HttpResult. The three upload
 * methods send a multipart form to a second path. Because the path is identical, the body the
 * caller passes decides which command runs, not the method that is invoked. Typed methods have
 * their reply parsed into HttpResult with the content as the declared bean.
 */
package com.syvalio.community.api;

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
import com.syvalio.community.api.bean.JFBean;
import com.syvalio.community.api.bean.NewInfoBean;
import com.syvalio.community.api.bean.NewRichInfoBean;
import com.syvalio.community.api.bean.PNNewInfoBean;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.api.bean.UserListBean;

import io.reactivex.Flowable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The API server takes every command as a JSON body on one path and tells them apart by their name;
 * uploads go as multipart to the secondary server.
 */
public interface ApiService {

    /**
     * Both paths are relative, so they resolve against the base URL the Retrofit instance was
     * built with; they must stay compile-time constants to be usable inside the annotations.
     */
    String COMMAND_PATH = "api";
    String UPLOAD_PATH = "upload";

    /**
     * Methods that return a raw HttpResult declare no content type, so Gson builds content as
     * generic maps and lists, and callers mostly read prop.
     */
    @POST(COMMAND_PATH)
    Flowable<HttpResult> registerPhone(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult> updateUserInfo(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult> getInviteInfo(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult> addCommunity(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult> updateCommunity(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult> postCommunityAction(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult> postNewsAction(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult> post(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult> postAction(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult> getHongBao(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult> getUserInfo(@Body RequestBody body);

    /**
     * getFriendList and getFriends share the path and the result type and differ only in the body
     * the caller builds, as do getCommunityList and getCommunities.
     */
    @POST(COMMAND_PATH)
    Flowable<HttpResult<FriendBean>> getFriendList(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<FriendBean>> getFriends(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<CommunityBean>> getCommunityList(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<CommunityBean>> getCommunities(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<CommUserInfo>> getCommunityUsers(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<CommAdminBean>> getCommAdminList(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<PNNewInfoBean>> getPNNewsList(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<NewInfoBean>> getNewsInfoList(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<NewRichInfoBean>> getNewsRichInfoList(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<CommDeveloperBean>> getCommDeveloperList(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<JFBean>> getJfDetails(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<FunctionMenuBean>> getFunctionMenu(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<CommFunctionMenuBean>> getCommFunctionMenu(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<TeamBean>> getTeams(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<UserListBean>> getTeamUsers(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<GreetingBean>> getTeamGreeting(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<TeamBean>> getTeamListInfo(@Body RequestBody body);

    @POST(COMMAND_PATH)
    Flowable<HttpResult<HongBaoBean>> getHongBaoUserList(@Body RequestBody body);

    @Multipart
    @POST(UPLOAD_PATH)
    Flowable<HttpResult> uploadImage(@Part MultipartBody.Part file);

    @Multipart
    @POST(UPLOAD_PATH)
    Flowable<HttpResult> uploadAvatar(@Part MultipartBody.Part file);

    /**
     * The text part is named "text" in the form and is added before the file part, following the
     * parameter order.
     */
    @Multipart
    @POST(UPLOAD_PATH)
    Flowable<HttpResult> uploadImageWithText(@Part("text") RequestBody text, @Part MultipartBody.Part file);

}
