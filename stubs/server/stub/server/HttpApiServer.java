/*
 * Part of the stand-in server (see Store): the HTTP side. The API port takes every JSON command
 * {"name":..., "prop":{...}} on any path and dispatches on its name; the upload port takes the multipart uploads
 * and serves the stored files back under /files/. Replies are {"name", "prop":{"errorCode", "errorInfo", ...},
 * "content":{"dataList":[...]}}.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

public class HttpApiServer {
    private final Store store;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final List<HttpServer> servers = new ArrayList<>();
    private String uploadBase;

    /** A refused command: its errorCode and errorInfo go back in prop. */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public HttpApiServer(Store store) {
        this.store = store;
    }

    public void start(InetAddress address, int apiPort, int uploadPort) throws IOException {
        uploadBase = "http://" + address.getHostAddress() + ":" + uploadPort;
        HttpServer api = HttpServer.create(new InetSocketAddress(address, apiPort), 50);
        api.createContext("/", this::command);
        HttpServer upload = HttpServer.create(new InetSocketAddress(address, uploadPort), 50);
        upload.createContext("/", this::upload);
        for (HttpServer server : new HttpServer[]{api, upload}) {
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }));
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void command(HttpExchange exchange) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        Map<String, Object> prop = new LinkedHashMap<>();
        try {
            JsonObject json = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            String name = json.get("name").getAsString();
            reply.put("name", name);
            Map<String, String> p = new HashMap<>();
            if (json.has("prop")) {
                for (Map.Entry<String, com.google.gson.JsonElement> e : json.getAsJsonObject("prop").entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
            }
            List<Map<String, Object>> list;
            synchronized (store) {
                list = dispatch(name, p, prop);
            }
            prop.put("errorCode", 0);
            prop.put("errorInfo", "");
            if (list != null) {
                reply.put("content", Collections.singletonMap("dataList", page(list, p)));
            }
        } catch (Refused e) {
            prop.clear();
            prop.put("errorCode", e.code);
            prop.put("errorInfo", e.getMessage());
        } catch (RuntimeException e) {
            prop.clear();
            prop.put("errorCode", 500);
            prop.put("errorInfo", "bad request: " + e);
        }
        reply.put("prop", prop);
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> p) {
        int page = Math.max(1, ImServer.intOf(String.valueOf(p.getOrDefault("page", "1"))));
        int size = ImServer.intOf(String.valueOf(p.get("pageSize")));
        if (size <= 0) {
            return list;
        }
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
    }

    public static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused(1, key + " is empty");
        }
        return value.trim();
    }

    private Store.User user(String loginName) {
        Store.User u = store.user(loginName);
        if (u == null) {
            throw new Refused(205, "no such user: " + loginName);
        }
        return u;
    }

    private Store.Community community(String id) {
        Store.Community c = store.communities.get(id);
        if (c == null) {
            throw new Refused(404, "no such community");
        }
        return c;
    }

    private Store.Team team(String id) {
        Store.Team t = store.teams.get(id);
        if (t == null) {
            throw new Refused(404, "no such team");
        }
        return t;
    }

    /** The members whose login or user name holds the keyword (all for none), with their roles. */
    private List<Map<String, Object>> members(Map<String, Integer> members, String keyword, String nameKey,
                                              List<Map<String, Object>> list) {
        for (Map.Entry<String, Integer> m : members.entrySet()) {
            Store.User u = user(m.getKey());
            if (keyword == null || keyword.isEmpty() || u.loginName.contains(keyword) || u.userName.contains(keyword)) {
                list.add(row("loginName", u.loginName, nameKey, u.userName, "pic", u.pic, "role", m.getValue()));
            }
        }
        return list;
    }

    String fileUrl(String key) {
        return key == null || key.isEmpty() ? "" : uploadBase + "/files/" + key;
    }

    private static List<String> csv(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text == null ? new String[0] : text.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static void setIfGiven(Map<String, String> p, String key, java.util.function.Consumer<String> setter) {
        if (p.get(key) != null) {
            setter.accept(p.get(key));
        }
    }

    /** Runs one command; returns the rows of content.dataList, or null for a command without a list. */
    private List<Map<String, Object>> dispatch(String name, Map<String, String> p, Map<String, Object> prop) {
        String account = p.get("account");
        List<Map<String, Object>> list = new ArrayList<>();
        switch (name) {
            // users
            case "phoneRegister": {
                Store.User u = store.addUser(required(p, "phone"), required(p, "p"), required(p, "userName"));
                if (u == null) {
                    throw new Refused(2, "account already exists");
                }
                return null;
            }
            case "userInfoUpdate": {
                Store.User u = user(account);
                setIfGiven(p, "name", v -> u.userName = v);
                setIfGiven(p, "pic", v -> u.pic = v);
                return null;
            }
            case "getUserInfo": {
                Store.User u = user(account);
                prop.put("name", u.userName);
                prop.put("pic", u.pic);
                return null;
            }
            case "getInviteinfo": {
                Store.User u = user(account);
                prop.put("inviteCode", u.inviteCode);
                prop.put("registerUrl", uploadBase + "/register?inviteCode=" + u.inviteCode);
                return null;
            }
            case "addUserYistorLog":
                return null;
            case "friendGetList":
                for (String f : store.friends.getOrDefault(account, Collections.emptyList())) {
                    Store.User u = user(f);
                    list.add(row("id", u.userId, "friendLoginName", u.loginName, "friendName", u.userName, "pic", u.pic));
                }
                return list;

            // communities
            case "communityAdd": {
                Store.Community c = new Store.Community();
                c.id = store.nextId();
                c.name = required(p, "name");
                c.pic = p.getOrDefault("pic", "");
                c.flag = p.getOrDefault("flag", "");
                c.introduction = p.getOrDefault("introduction", "");
                c.members.put(user(account).loginName, 1);
                store.communities.put(c.id, c);
                prop.put("communityId", c.id);
                return null;
            }
            case "communityList":
                for (Store.Community c : store.communities.values()) {
                    Integer role = c.members.get(account);
                    if (role != null) {
                        Store.Points pts = store.points.get(c.id + ":" + account);
                        list.add(row("id", c.id, "name", c.name, "pic", c.pic, "role", role, "introduction", c.introduction,
                                "jf", String.valueOf(pts == null ? 0 : pts.total), "lastDay", pts == null ? "" : pts.lastDay));
                    }
                }
                return list;
            case "communityInfo": {
                Store.Community c = community(p.get("communityId"));
                prop.put("name", c.name);
                prop.put("pic", c.pic);
                prop.put("introduction", c.introduction);
                prop.put("role", c.members.getOrDefault(account, 0));
                prop.put("users", String.valueOf(c.members.size()));
                return null;
            }
            case "communityUpdate": {
                Store.Community c = community(p.get("communityId"));
                setIfGiven(p, "name", v -> c.name = v);
                setIfGiven(p, "pic", v -> c.pic = v);
                setIfGiven(p, "introduction", v -> c.introduction = v);
                setIfGiven(p, "flag", v -> c.flag = v);
                setIfGiven(p, "desc", v -> c.desc = v);
                return null;
            }
            case "communityDel": {
                Store.Community c = community(p.get("communityId"));
                if (c.members.getOrDefault(account, 0) != 1) {
                    throw new Refused(403, "only the creator can dissolve the community");
                }
                store.communities.remove(c.id);
                store.teams.values().removeIf(t -> c.id.equals(t.communityId));
                return null;
            }
            case "communityGetUser":
                return members(community(p.get("communityId")).members, p.get("keyword"), "name", list);
            case "commAdminList": {
                Store.Community c = community(p.get("communityId"));
                for (Map.Entry<String, Integer> m : c.members.entrySet()) {
                    if (m.getValue() == 1 || m.getValue() == 2) {
                        Store.User u = user(m.getKey());
                        list.add(row("loginName", u.loginName, "name", u.userName, "pic", u.pic, "isCreator", m.getValue() == 1 ? 1 : 0));
                    }
                }
                return list;
            }
            case "commAddAdmin":
            case "commAdminDel": {
                Store.Community c = community(p.get("communityId"));
                for (String login : csv(p.get("loginName"))) {
                    user(login);
                    if (c.members.getOrDefault(login, 0) != 1) {
                        c.members.put(login, name.equals("commAddAdmin") ? 2 : 0);
                    }
                }
                return null;
            }

            // sign-in points
            case "communityGetJF":
                prop.put("JF", String.valueOf(points(p).total));
                return null;
            case "commGetJFConfig": {
                Store.Points pts = points(p);
                prop.put("lastDay", pts.lastDay);
                // a streak lasts while its last sign-in is today or yesterday
                boolean kept = now("yyyy-MM-dd").equals(pts.lastDay) || yesterday().equals(pts.lastDay);
                prop.put("count", String.valueOf(kept ? pts.streak : 0));
                return null;
            }
            case "communityAddJF": {
                Store.Points pts = points(p);
                String today = now("yyyy-MM-dd");
                if (today.equals(pts.lastDay)) {
                    throw new Refused(3, "already signed in today");
                }
                pts.streak = yesterday().equals(pts.lastDay) ? pts.streak + 1 : 1;
                pts.lastDay = today;
                // day n of a streak earns n points, at most 7, as SignActivity's day strip shows
                int earned = Math.min(pts.streak, 7);
                pts.total += earned;
                pts.records.add(0, row("integral", earned, "textIntegral", "+" + earned, "JFFlag", 1, "day", today, "JF", pts.total));
                return null;
            }
            case "commGetJFDetailed":
                return points(p).records;

            // developers and function menus
            case "commDeveloperGetList":
                return community(p.get("communityId")).developers;
            case "commAddDeveloper": {
                Store.Community c = community(p.get("communityId"));
                c.developers.add(row("id", store.nextId(), "name", required(p, "name"), "p", p.get("p"), "remark", p.get("remark"), "status", 1));
                return null;
            }
            case "commDeveloperUpdate": {
                for (Map<String, Object> d : community(p.get("communityId")).developers) {
                    if (String.valueOf(d.get("id")).equals(p.get("id"))) {
                        d.put("status", ImServer.intOf(String.valueOf(p.get("status"))));
                        return null;
                    }
                }
                throw new Refused(404, "no such developer");
            }
            case "getFunctionMenu": {
                Store.Community c = community(p.get("communityId"));
                for (Map<String, Object> m : store.menuCatalog) {
                    if (!c.menus.contains(String.valueOf(m.get("id")))) {
                        list.add(m);
                    }
                }
                return list;
            }
            case "getCommFunctionMenu": {
                Store.Community c = community(p.get("communityId"));
                for (Map<String, Object> m : store.menuCatalog) {
                    if (c.menus.contains(String.valueOf(m.get("id")))) {
                        list.add(m);
                    }
                }
                return list;
            }
            case "addCommFunctionMenu": {
                Store.Community c = community(p.get("communityId"));
                for (String id : csv(p.get("id"))) {
                    if (!c.menus.contains(id)) {
                        c.menus.add(id);
                    }
                }
                return null;
            }
            case "pNNewsList":
                return community(p.get("communityId")).notices;
            case "pNNewestNewsList":
                for (Store.Community c : store.communities.values()) {
                    if (c.members.containsKey(account) && !c.notices.isEmpty()) {
                        list.add(c.notices.get(0));
                    }
                }
                return list;

            // teams
            case "teamList":
                for (Store.Team t : store.teams.values()) {
                    String communityId = p.getOrDefault("communityId", "");
                    boolean inCommunity = communityId == null || communityId.isEmpty() ? t.members.containsKey(account) : communityId.equals(t.communityId);
                    if (inCommunity) {
                        list.add(teamRow(t));
                    }
                }
                return list;
            case "teamAdd": {
                Store.Team t = new Store.Team();
                t.id = store.nextId();
                t.name = required(p, "name");
                t.communityId = p.getOrDefault("communityId", "");
                t.pic = p.getOrDefault("pic", "");
                t.flag = p.getOrDefault("flag", "");
                t.introduction = p.getOrDefault("introduction", "");
                t.createTime = now("yyyy-MM-dd HH:mm:ss");
                t.updateTime = t.createTime;
                t.members.put(user(account).loginName, 1);
                store.teams.put(t.id, t);
                Store.Community c = store.communities.get(t.communityId);
                if (c != null && !c.members.containsKey(account)) {
                    c.members.put(account, 0);
                }
                return null;
            }
            case "teamAddUser": {
                Store.Team t = team(p.get("teamId"));
                for (String login : csv(p.get("loginName"))) {
                    user(login);
                    t.members.putIfAbsent(login, 0);
                    Store.Community c = store.communities.get(t.communityId);
                    if (c != null) {
                        c.members.putIfAbsent(login, 0);
                    }
                }
                return null;
            }
            case "teamGetUser":
                return members(team(p.get("teamId")).members, p.get("keyword"), "userName", list);
            case "teamDeleteUser": {
                Store.Team t = team(p.get("teamId"));
                int myRole = t.members.getOrDefault(account, 0);
                for (String login : csv(p.get("loginName"))) {
                    int role = t.members.getOrDefault(login, 0);
                    if (myRole == 0 || role == 1 || (myRole == 2 && role == 2)) {
                        throw new Refused(403, "not allowed to remove " + login);
                    }
                    t.members.remove(login);
                }
                return null;
            }
            case "teamExitUser":
                team(p.get("teamId")).members.remove(account);
                return null;
            case "teamDelete": {
                Store.Team t = team(p.get("teamId"));
                if (t.members.getOrDefault(account, 0) != 1) {
                    throw new Refused(403, "only the owner can dissolve the team");
                }
                store.teams.remove(t.id);
                return null;
            }
            case "teamUpdate": {
                Store.Team t = team(p.get("teamId"));
                setIfGiven(p, "name", v -> t.name = v);
                setIfGiven(p, "pic", v -> t.pic = v);
                setIfGiven(p, "introduction", v -> t.introduction = v);
                setIfGiven(p, "flag", v -> t.flag = v);
                t.updateTime = now("yyyy-MM-dd HH:mm:ss");
                return null;
            }
            case "teamInfo": {
                Store.Team t = team(p.get("teamId"));
                Store.Community c = store.communities.get(t.communityId);
                prop.put("name", t.name);
                prop.put("logo", t.pic);
                prop.put("introduction", t.introduction);
                prop.put("communityId", t.communityId);
                prop.put("communityName", c == null ? "" : c.name);
                return null;
            }
            case "teamListInfo":
                list.add(teamRow(team(p.get("teamId"))));
                return list;
            case "getTeamRoles":
                prop.put("role", team(p.get("teamId")).members.getOrDefault(account, 0));
                return null;

            // greetings
            case "getTeamCreeting":
                return team(p.get("teamId")).greetings;
            case "addTeamGreeting":
                team(p.get("teamId")).greetings.add(row("id", store.nextId(), "type", ImServer.intOf(p.get("type")),
                        "status", ImServer.intOf(p.get("status")), "title", p.get("title"), "content", required(p, "content")));
                return null;
            case "modifyTeamGreeting":
                for (Map<String, Object> g : team(p.get("teamId")).greetings) {
                    if (String.valueOf(g.get("id")).equals(p.get("id"))) {
                        g.put("type", ImServer.intOf(p.get("type")));
                        g.put("status", ImServer.intOf(p.get("status")));
                        g.put("content", required(p, "content"));
                        return null;
                    }
                }
                throw new Refused(404, "no such greeting");
            case "deleteTeamGreeting":
                if (!team(p.get("teamId")).greetings.removeIf(g -> String.valueOf(g.get("id")).equals(p.get("id")))) {
                    throw new Refused(404, "no such greeting");
                }
                return null;

            // red packets
            case "hongBaoAdd": {
                Store.RedPacket hb = new Store.RedPacket();
                hb.fee = ImServer.intOf(p.get("fee"));
                hb.count = ImServer.intOf(p.get("count"));
                if (hb.fee <= 0 || hb.count <= 0 || hb.count > hb.fee) {
                    throw new Refused(4, "wrong amount or count");
                }
                hb.id = store.nextId();
                hb.issuer = user(account).loginName;
                hb.teamId = p.get("teamId");
                hb.subject = p.getOrDefault("subject", "");
                hb.createdMillis = System.currentTimeMillis();
                store.redPackets.put(hb.id, hb);
                prop.put("hBId", hb.id);
                return null;
            }
            case "getHongBao": {
                Store.RedPacket hb = redPacket(p.get("hBId"));
                Store.User u = user(account);
                int taken = 0;
                for (Map<String, Object> g : hb.grabs) {
                    if (u.loginName.equals(g.get("loginName"))) {
                        throw new Refused(5, "already grabbed");
                    }
                    taken += (Integer) g.get("fee");
                }
                int left = hb.count - hb.grabs.size();
                if (left == 0) {
                    throw new Refused(6, "nothing left");
                }
                int rest = hb.fee - taken;
                int share = left == 1 ? rest : 1 + random.nextInt(rest - left + 1);
                hb.grabs.add(row("loginName", u.loginName, "name", u.userName, "headImgUrl", u.pic, "fee", share,
                        "createTime", now("yyyy-MM-dd HH:mm:ss"), "millis", System.currentTimeMillis()));
                return null;
            }
            case "getHongBaoUserList": {
                Store.RedPacket hb = redPacket(p.get("hBId"));
                Store.User issuer = user(hb.issuer);
                prop.put("hBIssuerInfo", row("name", issuer.userName, "headImgUrl", issuer.pic));
                prop.put("subject", hb.subject);
                prop.put("hBFee", String.valueOf(hb.fee));
                prop.put("hBcount", String.valueOf(hb.count));
                int best = 0;
                long last = hb.createdMillis;
                for (Map<String, Object> g : hb.grabs) {
                    best = Math.max(best, (Integer) g.get("fee"));
                    last = (Long) g.get("millis");
                }
                prop.put("grabTheTime", String.valueOf((last - hb.createdMillis) / 1000));
                for (Map<String, Object> g : hb.grabs) {
                    list.add(row("loginName", g.get("loginName"), "name", g.get("name"), "headImgUrl", g.get("headImgUrl"),
                            "fee", String.valueOf(g.get("fee")), "createTime", g.get("createTime"),
                            "optimum", hb.grabs.size() == hb.count && (Integer) g.get("fee") == best ? "1" : "0"));
                }
                return list;
            }

            // news
            case "newsInfoList":
                for (Map<String, Object> n : store.news) {
                    @SuppressWarnings("unchecked")
                    Set<String> praised = (Set<String>) n.computeIfAbsent("praised", k -> new HashSet<String>());
                    list.add(row("id", n.get("id"), "subject", n.get("subject"), "content", n.get("content"), "sendDate", n.get("sendDate"),
                            "isPraise", praised.contains(account) ? 1 : 0, "likenumInt", praised.size()));
                }
                return list;
            case "praiseUpdate":
                for (Map<String, Object> n : store.news) {
                    if (String.valueOf(n.get("id")).equals(p.get("id"))) {
                        @SuppressWarnings("unchecked")
                        Set<String> praised = (Set<String>) n.computeIfAbsent("praised", k -> new HashSet<String>());
                        if ("1".equals(p.get("status"))) {
                            praised.add(account);
                        } else {
                            praised.remove(account);
                        }
                        return null;
                    }
                }
                throw new Refused(404, "no such news");
            case "newsRichInfoList":
                return store.richNews;
            case "readsUpdate":
                for (Map<String, Object> n : store.richNews) {
                    if (String.valueOf(n.get("id")).equals(p.get("id"))) {
                        n.put("reads", ImServer.intOf(String.valueOf(n.get("reads"))) + 1);
                        return null;
                    }
                }
                throw new Refused(404, "no such news");
            case "newsGetSendDate": {
                String newest = "";
                for (Map<String, Object> n : store.news) {
                    String date = String.valueOf(n.get("sendDate"));
                    if (date.compareTo(newest) > 0) {
                        newest = date;
                    }
                }
                prop.put("createTime", newest.length() > 16 ? newest.substring(0, 16) : newest);
                return null;
            }
            case "userUpdateLastReadDate":
                return null;
            default:
                throw new Refused(400, "unknown command: " + name);
        }
    }

    private Map<String, Object> teamRow(Store.Team t) {
        return row("id", t.id, "name", t.name, "pic", t.pic, "communityId", t.communityId, "introduction", t.introduction,
                "createTime", t.createTime, "updateTime", t.updateTime);
    }

    private Store.Points points(Map<String, String> p) {
        String key = community(p.get("communityId")).id + ":" + user(p.get("account")).loginName;
        return store.points.computeIfAbsent(key, k -> new Store.Points());
    }

    private Store.RedPacket redPacket(String id) {
        Store.RedPacket hb = id == null ? null : store.redPackets.get(id);
        if (hb == null) {
            throw new Refused(404, "no such red packet");
        }
        return hb;
    }

    /** The upload port: POST of a multipart body stores its file part; GET /files/<key> serves it back. */
    private void upload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] data = path.startsWith("/files/") ? store.file(path.substring("/files/".length())) : null;
            if (data == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/octet-stream", data);
            }
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, Object> prop = new LinkedHashMap<>();
        Map<String, Object> reply = row("name", "upload", "prop", prop);
        String text = null;
        String key = null;
        for (Multipart.Part part : Multipart.parse(body, type)) {
            if (part.fileName != null) {
                key = store.putFile(part.fileName, part.data);
            } else {
                text = new String(part.data, StandardCharsets.UTF_8);
            }
        }
        if (key == null) {
            prop.put("errorCode", 1);
            prop.put("errorInfo", "no file");
        } else {
            prop.put("errorCode", 0);
            prop.put("errorInfo", "");
            prop.put("url", fileUrl(key));
            prop.put("path", key);
            if (text != null) {
                synchronized (store) {
                    Store.User u = store.user(text.trim());
                    if (u != null) {
                        u.pic = key;
                    }
                }
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }
}
