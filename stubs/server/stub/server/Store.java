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
    }

    public static class Team {
        public String id;
        public String name;
        public final List<String> members = new ArrayList<>();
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
