/*
 * Stand-in server for the app's two servers (the HTTP JSON API and the IM socket protocol), which cannot be had
 * here. This is the one store both sides share: users, friends, teams, messages and uploaded files, in memory.
 */
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    public static class User {
        public String userId;
        public String loginName;
        public String userName;
        public String password;
        public String pic = "";
        public String inviteCode = "";
    }

    public static class Team {
        public String id;
        public String name;
        public String pic = "";
        public String flag = "";
        public String introduction = "";
        public String communityId = "";
        public String createTime;
        public String updateTime;
        /** login name to role: 1 owner, 2 admin, 0 member */
        public final Map<String, Integer> members = new LinkedHashMap<>();
        public final List<Map<String, Object>> greetings = new ArrayList<>();
    }

    public static class Community {
        public String id;
        public String name;
        public String pic = "";
        public String flag = "";
        public String introduction = "";
        public String desc = "";
        /** login name to role: 1 creator, 2 admin, 0 member */
        public final Map<String, Integer> members = new LinkedHashMap<>();
        public final List<Map<String, Object>> developers = new ArrayList<>();
        public final List<String> menus = new ArrayList<>();
        public final List<Map<String, Object>> notices = new ArrayList<>();
    }

    /** Sign-in points of one user in one community. */
    public static class Points {
        public int total;
        public String lastDay = "";
        public int streak;
        public final List<Map<String, Object>> records = new ArrayList<>();
    }

    public static class RedPacket {
        public String id;
        public String issuer;
        public String teamId;
        public String subject;
        public int fee;
        public int count;
        public long createdMillis;
        public final List<Map<String, Object>> grabs = new ArrayList<>();
    }

    /** One stored chat message: its wire headers and body, and the conversation index it got. */
    public static class Message {
        public long index;
        public String conversationType;
        public String sender;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";
    }

    private final AtomicLong ids = new AtomicLong(1000);
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, List<String>> friends = new LinkedHashMap<>();
    public final Map<String, Team> teams = new LinkedHashMap<>();
    /** conversation key ("type:a:b" for two users, "type:teamId" for a team) to its messages, oldest first */
    public final Map<String, List<Message>> history = new LinkedHashMap<>();
    /** login name to the messages held while that user was offline */
    public final Map<String, List<Message>> offline = new LinkedHashMap<>();
    /** login name to unread counts per conversation item ("type:itemId") */
    public final Map<String, Map<String, Integer>> unread = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, Community> communities = new LinkedHashMap<>();
    /** "communityId:loginName" to that user's points there */
    public final Map<String, Points> points = new LinkedHashMap<>();
    public final Map<String, RedPacket> redPackets = new LinkedHashMap<>();
    /** function menus that communities can pick: id, name, icon, url */
    public final List<Map<String, Object>> menuCatalog = new ArrayList<>();
    /** news: id, subject, content, sendDate, praised (set of login names) */
    public final List<Map<String, Object>> news = new ArrayList<>();
    /** hot community news: id, subject, content, sendDate, reads, image, link */
    public final List<Map<String, Object>> richNews = new ArrayList<>();

    public synchronized String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized User addUser(String loginName, String password, String userName) {
        if (users.containsKey(loginName)) {
            return null;
        }
        User user = new User();
        user.userId = nextId();
        user.loginName = loginName;
        user.password = password;
        user.userName = userName;
        user.inviteCode = "IC" + user.userId;
        users.put(loginName, user);
        return user;
    }

    public synchronized User user(String loginName) {
        return loginName == null ? null : users.get(loginName);
    }

    public synchronized String putFile(String name, byte[] data) {
        String dot = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        String key = UUID.randomUUID().toString().replace("-", "") + dot;
        files.put(key, data);
        return key;
    }

    public synchronized byte[] file(String key) {
        return files.get(key);
    }
}
