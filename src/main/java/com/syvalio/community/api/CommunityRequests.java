/*
 * Builds OkHttp JSON request bodies, one public method per server command, and returns them for
 * the caller to send. Every method follows the same path: createCommand makes an envelope holding
 * the command string under "name", createParams gives a fresh params object, the caller's values
 * are added to it, and the params are attached under "prop". toRequestBody then serializes the
 * whole envelope as UTF-8 JSON. getCommunityList alone goes through buildSignedBody, which adds a
 * timestamp, an assembly string and a sign before serializing. The class keeps no mutable state,
 * so calls need no particular order.
 */
package com.syvalio.community.api;

import com.google.gson.JsonObject;
import com.syvalio.community.util.AssemblyUtils;
import com.selrivex.devkit.util.DateUtils;
import com.selrivex.devkit.util.Md5Util;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CommunityRequests {
    /**
     * Set once in the static initializer below when the class loads, and final, so every
     * getInstance call returns the same object.
     */
    private static final CommunityRequests instance;

    /**
     * Private so the static field stays the only instance; the class has no fields of its own to
     * set up.
     */
    private CommunityRequests() {

    }

    public static CommunityRequests getInstance() {
        return instance;
    }

    static {
        instance = new CommunityRequests();
    }

    /**
     * Starts the envelope every request shares. Example: createCommand("teamDelete") yields
     * {"name":"teamDelete"}, and the caller later adds the params under "prop" to get
     * {"name":"teamDelete","prop":{...}}.
     */
    private JsonObject createCommand(String command) {
        JsonObject json = new JsonObject();
        json.addProperty("name", command);
        return json;
    }

    /**
     * Returns a new empty object on every call, so params from one request never carry over into
     * the next, even though all methods run on the one shared instance.
     */
    private JsonObject createParams() {
        JsonObject json = new JsonObject();
        return json;
    }

    /**
     * Wraps a finished JSON string as a request body whose media type names UTF-8, so OkHttp
     * encodes the text in that charset. Used by every public method except getCommunityList, which
     * builds its body in buildSignedBody instead.
     */
    private RequestBody toRequestBody(String value) {
        RequestBody body = null;
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value);
        return body;
    }

    // Adds timestamp, assembly and sign to the params, then builds the body from the whole command.
    private RequestBody buildSignedBody(JsonObject json, JsonObject prop) {
        // The timestamp goes into prop before anything is serialized, so it is part of the input
        // that the assembly string is computed from.
        long timestamp = DateUtils.getCurrentTime();
        prop.addProperty("timestamp", timestamp);
        // prop must be attached here, before the first toString, so the assembled input covers the
        // command name, every param and the timestamp. json holds this same prop object, so the
        // fields added to prop afterwards still appear in the final string below.
        json.add("prop", prop);

        // assembly is computed from the envelope as it stands now, before the assembly and sign
        // keys exist, so neither covers itself; moving either addProperty call above this line
        // would change the input passed to assemble.
        String assembly = AssemblyUtils.assemble(json.toString());
        prop.addProperty("assembly", assembly);
        // sign comes from the assembly string alone, not from the raw JSON, so assembly has to be
        // computed first and the two steps cannot swap.
        String sign = Md5Util.md5Hex(assembly);
        prop.addProperty("sign", sign);
        // This second serialization is the one sent: it holds the name, all params, the timestamp,
        // assembly and sign, and differs from the string given to assemble only by those last two
        // keys.
        String result = json.toString();

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result);

    }

    /**
     * The only command sent through buildSignedBody, so its body carries timestamp, assembly and
     * sign on top of these four params; every other method here sends its params without them.
     */
    public RequestBody getCommunityList(String sessionId, int page, int pageSize, String account) {
        JsonObject json = createCommand("communityList");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        // page and pageSize go out as JSON strings, not numbers: page 2 and pageSize 20 give
        // "page":"2","pageSize":"20". Every paged method below converts them the same way.
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));
        prop.addProperty("account", account);
        return buildSignedBody(json, prop);
    }

    /**
     * All six values are added without null checks. By contrast, updateCommunity leaves out name,
     * pic and introduction when they are null.
     */
    public RequestBody addCommunity(String sessionId, String account, String name, String pic, String flag, String introduction) {
        JsonObject json = createCommand("communityAdd");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("name", name);
        prop.addProperty("pic", pic);
        prop.addProperty("flag", flag);
        prop.addProperty("introduction", introduction);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * The password is written under the short key "p". code is set inside the method rather than
     * taken from a parameter, so callers cannot supply it.
     */
    public RequestBody registerPhone(String phone, String password, String extensionCode, String userName) {
        JsonObject json = createCommand("phoneRegister");
        JsonObject prop = createParams();
        prop.addProperty("phone", phone);
        prop.addProperty("p", password);
        prop.addProperty("userName", userName);
        prop.addProperty("code", "");
        prop.addProperty("extensionCode", extensionCode);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Same four params as getCommunityList, but serialized through toRequestBody, so this body has
     * no timestamp, assembly or sign.
     */
    public RequestBody getFriendList(String sessionId, int page, int pageSize, String account) {
        JsonObject json = createCommand("friendGetList");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));
        prop.addProperty("account", account);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * name, pic and introduction are written only when non-null, so passing null leaves that key
     * out of the request entirely. sessionId, account, communityId, flag and desc are always
     * added. Example: name "A" with pic null gives a prop that has "name":"A" and no pic key at
     * all.
     */
    public RequestBody updateCommunity(String sessionId, String account, String communityId, String name, String pic, String flag, String introduction, String desc) {
        JsonObject json = createCommand("communityUpdate");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("communityId", communityId);
        prop.addProperty("flag", flag);
        if (name != null) {
            prop.addProperty("name", name);
        }
        if (pic != null) {
            prop.addProperty("pic", pic);
        }
        if (introduction != null) {
            prop.addProperty("introduction", introduction);
        }
        // desc is added after the optional fields and, unlike them, with no null check.
        prop.addProperty("desc", desc);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Uses the same rule as updateCommunity: a null name or pic is omitted rather than sent, so
     * one request can carry just one of the two.
     */
    public RequestBody updateUserInfo(String sessionId, String account, String name, String pic) {
        JsonObject json = createCommand("userInfoUpdate");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        if (name != null) {
            prop.addProperty("name", name);
        }
        if (pic != null) {
            prop.addProperty("pic", pic);
        }

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * The command literal is sent exactly as written, with different casing from the method name;
     * search for the literal, not the method name, when tracing this request.
     */
    public RequestBody getInviteInfo(String sessionId, String account) {
        JsonObject json = createCommand("getInviteinfo");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Keys the deletion by communityId together with the caller's session and account; there is no
     * confirmation field.
     */
    public RequestBody deleteCommunity(String sessionId, String account, String communityId) {
        JsonObject json = createCommand("communityDel");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("communityId", communityId);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * keyword is added after the paging fields and without a null check; getTeamUsers sends a
     * similar set for a team but adds keyword before page and pageSize.
     */
    public RequestBody getCommunityUsers(String sessionId, String communityId, String account, String keyword, int page, int pageSize) {
        JsonObject json = createCommand("communityGetUser");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("account", account);
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));
        prop.addProperty("keyword", keyword);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Read counterpart of addCommunityJf, which sends these three keys plus action.
     */
    public RequestBody getCommunityJf(String sessionId, String communityId, String account) {
        JsonObject json = createCommand("communityGetJF");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("account", account);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    public RequestBody addCommunityJf(String sessionId, String communityId, String account, String action) {
        JsonObject json = createCommand("communityAddJF");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("account", account);
        prop.addProperty("action", action);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Takes the same four params as addCommunityJf, in the same order, but under its own command
     * name.
     */
    public RequestBody getCommJfConfig(String sessionId, String communityId, String account, String action) {
        JsonObject json = createCommand("commGetJFConfig");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("account", account);
        prop.addProperty("action", action);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Paged like the list calls above, with page and pageSize converted to strings and added after
     * the identifying keys.
     */
    public RequestBody getCommJfDetails(String sessionId, String communityId, String account, int page, int pageSize) {
        JsonObject json = createCommand("commGetJFDetailed");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("account", account);
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * type and teamId are always sent, even when null. addCommAdmin and deleteCommAdmin send the
     * same keys, with loginName in place of the paging fields.
     */
    public RequestBody getCommAdminList(String sessionId, String communityId, String account, String type, String teamId, int page, int pageSize) {
        JsonObject json = createCommand("commAdminList");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("account", account);
        prop.addProperty("type", type);
        prop.addProperty("teamId", teamId);
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Same key set as deleteCommAdmin but added in a different order; Gson keeps insertion order,
     * so the JSON text of the two differs even though the keys match.
     */
    public RequestBody addCommAdmin(String sessionId, String account, String communityId, String loginName, String type, String teamId) {
        JsonObject json = createCommand("commAddAdmin");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("communityId", communityId);
        prop.addProperty("loginName", loginName);
        prop.addProperty("teamId", teamId);
        prop.addProperty("type", type);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    public RequestBody deleteCommAdmin(String sessionId, String account, String communityId, String loginName, String type, String teamId) {
        JsonObject json = createCommand("commAdminDel");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("account", account);
        prop.addProperty("type", type);
        prop.addProperty("loginName", loginName);
        prop.addProperty("teamId", teamId);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Keyed by communityId rather than account, unlike getNewsInfoList, which sends account with
     * the same paging fields.
     */
    public RequestBody getPNNewsList(String sessionId, int page, int pageSize, String communityId) {
        JsonObject json = createCommand("pNNewsList");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));
        prop.addProperty("communityId", communityId);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Has no paging params; only the session and account are sent.
     */
    public RequestBody getPNNewestNewsList(String sessionId, String account) {
        JsonObject json = createCommand("pNNewestNewsList");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    public RequestBody getNewsInfoList(String sessionId, int page, int pageSize, String account) {
        JsonObject json = createCommand("newsInfoList");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));
        prop.addProperty("account", account);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Sends only the session and paging fields, with no account or community key to narrow the
     * request.
     */
    public RequestBody getNewsRichInfoList(String sessionId, int page, int pageSize) {
        JsonObject json = createCommand("newsRichInfoList");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * id and type are passed through unchanged; updatePraise sends the same pair plus account and
     * status.
     */
    public RequestBody updateReads(String sessionId, String id, String type) {
        JsonObject json = createCommand("readsUpdate");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("id", id);
        prop.addProperty("type", type);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    public RequestBody updatePraise(String sessionId, String id, String type, String account, String status) {
        JsonObject json = createCommand("praiseUpdate");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("id", id);
        prop.addProperty("type", type);
        prop.addProperty("account", account);
        prop.addProperty("status", status);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Only type accompanies the session; no account or id is sent.
     */
    public RequestBody getNewsSendDate(String sessionId, String type) {
        JsonObject json = createCommand("newsGetSendDate");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("type", type);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * The account and the id are both sent as given, with no null check.
     */
    public RequestBody updateUserLastReadDate(String sessionId, String account, String id) {
        JsonObject json = createCommand("userUpdateLastReadDate");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("id", id);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Pages by community only; no account key is included, unlike most community commands here.
     */
    public RequestBody getCommDeveloperList(String sessionId, String communityId, int page, int pageSize) {
        JsonObject json = createCommand("commDeveloperGetList");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * The last parameter goes out under the short key "p", the same key registerPhone uses; remark
     * and p are added even when null.
     */
    public RequestBody addCommDeveloper(String sessionId, String account, String communityId, String name, String remark, String p) {
        JsonObject json = createCommand("commAddDeveloper");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("communityId", communityId);
        prop.addProperty("name", name);
        prop.addProperty("remark", remark);
        prop.addProperty("p", p);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * status is sent as a free string together with the id, inside the community scope.
     */
    public RequestBody updateCommDeveloper(String sessionId, String account, String communityId, String id, String status) {
        JsonObject json = createCommand("commDeveloperUpdate");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("communityId", communityId);
        prop.addProperty("id", id);
        prop.addProperty("status", status);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Has no paging; getCommFunctionMenu sends the same three keys plus page and pageSize under
     * another command.
     */
    public RequestBody getFunctionMenu(String sessionId, String account, String communityId) {
        JsonObject json = createCommand("getFunctionMenu");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("communityId", communityId);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    public RequestBody getCommFunctionMenu(String sessionId, String account, String communityId, int page, int pageSize) {
        JsonObject json = createCommand("getCommFunctionMenu");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("communityId", communityId);
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Carries a single id alongside the community scope; no name or status is sent.
     */
    public RequestBody addCommFunctionMenu(String sessionId, String account, String communityId, String id) {
        JsonObject json = createCommand("addCommFunctionMenu");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("communityId", communityId);
        prop.addProperty("id", id);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Same key set as getCommFunctionMenu, in the same order, under the teamList command.
     */
    public RequestBody getTeamList(String sessionId, String account, String communityId, int page, int pageSize) {
        JsonObject json = createCommand("teamList");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("communityId", communityId);
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Mirrors addCommunity with an extra communityId and its own command; every field is written
     * even when null.
     */
    public RequestBody addTeam(String sessionId, String account, String communityId, String name, String pic, String flag, String introduction) {
        JsonObject json = createCommand("teamAdd");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("communityId", communityId);
        prop.addProperty("name", name);
        prop.addProperty("pic", pic);
        prop.addProperty("flag", flag);
        prop.addProperty("introduction", introduction);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * A member is named by loginName, while account carries the caller.
     */
    public RequestBody addTeamUser(String sessionId, String account, String teamId, String loginName) {
        JsonObject json = createCommand("teamAddUser");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("teamId", teamId);
        prop.addProperty("loginName", loginName);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * keyword goes in before page and pageSize here, the reverse of getCommunityUsers; only the
     * insertion order differs.
     */
    public RequestBody getTeamUsers(String sessionId, String account, String teamId, String keyword, int page, int pageSize) {
        JsonObject json = createCommand("teamGetUser");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("teamId", teamId);
        prop.addProperty("keyword", keyword);
        prop.addProperty("page", String.valueOf(page));
        prop.addProperty("pageSize", String.valueOf(pageSize));
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Removes the member named by loginName, whereas exitTeamUser sends only the caller's account
     * and no loginName.
     */
    public RequestBody deleteTeamUser(String sessionId, String teamId, String account, String loginName) {
        JsonObject json = createCommand("teamDeleteUser");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("teamId", teamId);
        prop.addProperty("account", account);
        prop.addProperty("loginName", loginName);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    public RequestBody exitTeamUser(String sessionId, String teamId, String account) {
        JsonObject json = createCommand("teamExitUser");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("teamId", teamId);
        prop.addProperty("account", account);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Sends no communityId; the team is identified by teamId alone.
     */
    public RequestBody deleteTeam(String sessionId, String teamId, String account) {
        JsonObject json = createCommand("teamDelete");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("teamId", teamId);
        prop.addProperty("account", account);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * The command literal does not match the method name; trace this request by the literal.
     */
    public RequestBody getTeamGreeting(String sessionId, String communityId, String teamId, String type) {
        JsonObject json = createCommand("getTeamCreeting");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("teamId", teamId);
        prop.addProperty("type", type);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * The add, modify and delete greeting requests all key by communityId and teamId; modify sends
     * the add fields plus id, and delete sends only id.
     */
    public RequestBody addTeamGreeting(String sessionId, String communityId, String teamId, String title, String content, String type, String status) {
        JsonObject json = createCommand("addTeamGreeting");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("teamId", teamId);
        prop.addProperty("type", type);
        prop.addProperty("title", title);
        prop.addProperty("content", content);
        prop.addProperty("status", status);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    public RequestBody modifyTeamGreeting(String sessionId, String communityId, String teamId, String title, String content, String type, String id, String status) {
        JsonObject json = createCommand("modifyTeamGreeting");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("teamId", teamId);
        prop.addProperty("type", type);
        prop.addProperty("title", title);
        prop.addProperty("content", content);
        prop.addProperty("id", id);
        prop.addProperty("status", status);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    public RequestBody deleteTeamGreeting(String sessionId, String communityId, String teamId, String id) {
        JsonObject json = createCommand("deleteTeamGreeting");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("teamId", teamId);
        prop.addProperty("id", id);

        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Same null rule as updateCommunity for name, pic and introduction; desc and flag are added
     * before them and are always sent.
     */
    public RequestBody updateTeam(String sessionId, String account, String teamId, String desc, String name, String pic, String flag, String introduction) {
        JsonObject json = createCommand("teamUpdate");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("teamId", teamId);
        prop.addProperty("desc", desc);
        prop.addProperty("flag", flag);
        if (name != null) {
            prop.addProperty("name", name);
        }
        if (pic != null) {
            prop.addProperty("pic", pic);
        }
        if (introduction != null) {
            prop.addProperty("introduction", introduction);
        }
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Amounts and counts arrive as strings and go out as JSON strings, for example fee "10" and
     * count "5" give "fee":"10","count":"5"; nothing here parses them or checks their range.
     */
    public RequestBody addHongBao(String sessionId, String account, String teamId, String subject, String receive, String fee, String count, String type, String hBType) {
        JsonObject json = createCommand("hongBaoAdd");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("teamId", teamId);
        prop.addProperty("subject", subject);
        prop.addProperty("receive", receive);
        prop.addProperty("fee", fee);
        prop.addProperty("count", count);
        prop.addProperty("type", type);
        prop.addProperty("hBType", hBType);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Adds account to the hBId lookup; getHongBaoUserList sends hBId with the session only.
     */
    public RequestBody getHongBao(String sessionId, String account, String hBId) {
        JsonObject json = createCommand("getHongBao");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("hBId", hBId);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    public RequestBody getHongBaoUserList(String sessionId, String hBId) {
        JsonObject json = createCommand("getHongBaoUserList");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("hBId", hBId);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Scoped by team and caller account, with no community key.
     */
    public RequestBody getTeamRoles(String sessionId, String account, String teamId) {
        JsonObject json = createCommand("getTeamRoles");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        prop.addProperty("teamId", teamId);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    public RequestBody getUserInfo(String sessionId, String account) {
        JsonObject json = createCommand("getUserInfo");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("account", account);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * teamInfo and teamListInfo take identical params; only the command string differs.
     */
    public RequestBody getTeamInfo(String sessionId, String teamId) {
        JsonObject json = createCommand("teamInfo");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("teamId", teamId);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    public RequestBody getTeamListInfo(String sessionId, String teamId) {
        JsonObject json = createCommand("teamListInfo");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("teamId", teamId);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * type is fixed inside the method rather than supplied by the caller, so every request built
     * here carries the same type value.
     */
    public RequestBody addUserYistorLog(String sessionId, String account) {
        JsonObject json = createCommand("addUserYistorLog");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("type", "103");
        prop.addProperty("account", account);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

    /**
     * Adds communityId before account, even though the parameters are declared the other way
     * round.
     */
    public RequestBody getCommunityInfo(String sessionId, String account, String communityId) {
        JsonObject json = createCommand("communityInfo");
        JsonObject prop = createParams();
        prop.addProperty("sessionId", sessionId);
        prop.addProperty("communityId", communityId);
        prop.addProperty("account", account);
        json.add("prop", prop);
        return toRequestBody(json.toString());
    }

}
