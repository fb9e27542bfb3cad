/*
 * Part of the stand-in server (see Store): the IM side, spoken as the app's com.garrevo client speaks it.
 * The main session port takes USL, CCL, MSG, SMR, RNTE, RNM, RUM, ULMI, SHU, PSW, AMF and UOT; the attachment
 * port takes one MUPF or DNF per connection; the avatar port serves GET /QD/UserFace/<file> over HTTP.
 */
package stub.server;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one accept thread per port and hands each socket to its own daemon worker. Each main-port
 * Connection reads frames until the stream ends; commands other than USL get ERR 205 until a login
 * succeeds. A later login under the same name sends OUT 223 to the older connection and closes it.
 * MSG stores the message in its conversation's history with the next index, acknowledges the
 * sender, then pushes it as N_RCM to receivers who are online or holds it for those who are not.
 * RNTE drains the held messages into pages and unread counts, and RNM paging lowers those counts.
 */
public class ImServer {
    static final String PRIVATE = "0";
    static final String SYSTEM = "1";
    static final String TEAM = "7";
    /** messages a conversation gets at a time, pushed or fetched */
    static final int PAGE = 10;
    /** headers of a sent message that the receiver gets as they came */
    private static final String[] FORWARDED = {"MsgID", "MsgType", "MsgFlag", "Receivers", "TalkID", "TalkName",
            "Content-Type", "ExType", "ExName", "AttachName", "AttachDate", "AttachSize", "AttachUFL", "TimeLength"};

    private final Store store;
    private final Map<String, Connection> online = new ConcurrentHashMap<>();
    private final List<ServerSocket> sockets = new ArrayList<>();

    public ImServer(Store store) {
        this.store = store;
    }

    public void start(InetAddress address, int imPort, int filePort, int avatarPort) throws IOException {
        listen(address, imPort, socket -> new Connection(socket).serve());
        listen(address, filePort, this::serveFile);
        listen(address, avatarPort, this::serveAvatar);
    }

    public void stop() {
        for (ServerSocket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        for (Connection c : online.values()) {
            c.close();
        }
        online.clear();
    }

    interface Handler {
        void handle(Socket socket) throws IOException;
    }

    private void listen(InetAddress address, int port, Handler handler) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(address, port));
        sockets.add(server);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> {
                        try (Socket s = socket) {
                            handler.handle(s);
                        } catch (IOException ignored) {
                        }
                    });
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-accept-" + port);
        accept.setDaemon(true);
        accept.start();
    }

    /** Now in GMT, as precise as the client's own stamps. */
    static String gmtNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One logged-in (or logging-in) client on the main port. */
    class Connection {
        final Socket socket;
        final OutputStream out;
        Store.User user;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(Frame frame) {
            try {
                out.write(frame.toBytes());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void serve() throws IOException {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            try {
                Frame frame;
                while ((frame = Frame.read(in)) != null) {
                    handle(frame);
                }
            } finally {
                if (user != null) {
                    online.remove(user.loginName, this);
                }
            }
        }

        void handle(Frame f) {
            String cmd = f.command.toUpperCase();
            if (cmd.equals("USL")) {
                login(f);
                return;
            }
            if (user == null) {
                send(new Frame("ERR", "205").header("Method", f.command));
                return;
            }
            switch (cmd) {
                case "CCL":
                    send(new Frame("CCL"));
                    break;
                case "MSG":
                    message(f);
                    break;
                case "RNTE":
                    send(new Frame("N_NTEL").body(offlineItems()));
                    break;
                case "RNM":
                    send(new Frame("RNM").body(historyItems(f)));
                    break;
                case "RUM":
                    synchronized (store) {
                        unreadOf(user.loginName).remove(f.header("UmItemType") + ":" + f.header("UmItemID"));
                    }
                    break;
                case "SHU":
                    send(new Frame("SHU").body(search(f.header("FindString"))));
                    break;
                case "PSW":
                    changePassword(f);
                    break;
                case "AMF":
                    addFriend(f.header("Friend"));
                    break;
                case "UOT":
                    send(new Frame("OUT", "0"));
                    online.remove(user.loginName, this);
                    close();
                    break;
                default:
                    // SMR and ULMI only report what the client has read; nothing answers them
                    break;
            }
        }

        void login(Frame f) {
            Store.User u = store.user(f.header("LoginName"));
            if (u == null) {
                send(new Frame("ERR", "205").header("Method", "USL"));
                return;
            }
            if (!u.password.equals(f.header("P"))) {
                send(new Frame("ERR", "208").header("Method", "USL"));
                return;
            }
            user = u;
            Connection previous = online.put(u.loginName, this);
            if (previous != null && previous != this) {
                previous.send(new Frame("OUT", "223"));
                previous.close();
            }
            send(new Frame("USL", "OK")
                    .header("UserID", u.userId)
                    .header("LoginName", u.loginName)
                    .header("UserName", u.userName)
                    .header("ServerID", "1")
                    .header("Roles", "")
                    .header("ClientFlag", "0")
                    .header("AVServer", "")
                    .header("UserToken", u.userId)
                    .header("SessionID", u.userId)
                    .header("MsgDocSvr", "")
                    .header("ServerFlag", "0")
                    .header("ItemIndex", "")
                    .header("CompanyName", "")
                    .header("Note", "")
                    .header("Pic", u.pic)
                    .header("ServerTime", gmtNow()));
        }

        void message(Frame f) {
            String type = f.header("MsgType");
            Store.Message m = new Store.Message();
            m.sender = user.loginName;
            m.conversationType = type;
            for (String name : FORWARDED) {
                if (!f.header(name).isEmpty()) {
                    m.headers.put(name, f.header(name));
                }
            }
            m.headers.put("Sender", user.loginName);
            m.headers.put("SenderName", user.userName);
            m.headers.put("SendDate", gmtNow());
            m.headers.put("Pic", user.pic);
            m.body = f.bodyText();

            List<String> receivers = new ArrayList<>();
            String conversation;
            if (TEAM.equals(type)) {
                Store.Team team;
                synchronized (store) {
                    team = store.teams.get(f.header("TalkID"));
                    if (team != null) {
                        receivers.addAll(team.members.keySet());
                    }
                }
                receivers.remove(user.loginName);
                conversation = TEAM + ":" + f.header("TalkID");
            } else {
                String to = f.header("Receivers").split(",")[0];
                receivers.add(to);
                conversation = privateKey(type, user.loginName, to);
            }
            synchronized (store) {
                List<Store.Message> list = store.history.computeIfAbsent(conversation, k -> new ArrayList<>());
                m.index = list.size() + 1;
                list.add(m);
            }
            send(new Frame("MSG").header("MsgID", f.header("MsgID")).header("SendDate", m.headers.get("SendDate")));
            for (String receiver : receivers) {
                deliver(receiver, m);
            }
        }

        void changePassword(Frame f) {
            boolean ok;
            synchronized (store) {
                ok = user.password.equals(f.header("OP"));
                if (ok) {
                    user.password = f.header("NP");
                }
            }
            send(new Frame("PSW").header("Result", ok ? "0" : "1"));
        }

        void addFriend(String friend) {
            String[] parts = friend.split(",");
            if (parts.length < 2 || store.user(parts[1]) == null) {
                return;
            }
            synchronized (store) {
                List<String> mine = store.friends.computeIfAbsent(user.loginName, k -> new ArrayList<>());
                if (!mine.contains(parts[1])) {
                    mine.add(parts[1]);
                }
                List<String> theirs = store.friends.computeIfAbsent(parts[1], k -> new ArrayList<>());
                if (!theirs.contains(user.loginName)) {
                    theirs.add(user.loginName);
                }
            }
        }

        /** The held messages: the newest page of each conversation, and as its count how many older ones are left to fetch. */
        String offlineItems() {
            StringBuilder xml = new StringBuilder("<Items>");
            synchronized (store) {
                Map<String, List<Store.Message>> byItem = new java.util.LinkedHashMap<>();
                List<Store.Message> held = store.offline.remove(user.loginName);
                if (held != null) {
                    for (Store.Message m : held) {
                        byItem.computeIfAbsent(m.conversationType + ":" + itemId(m, user.loginName), k -> new ArrayList<>()).add(m);
                    }
                }
                for (Map.Entry<String, List<Store.Message>> e : byItem.entrySet()) {
                    List<Store.Message> messages = e.getValue();
                    int left = Math.max(0, messages.size() - PAGE);
                    unreadOf(user.loginName).merge(e.getKey(), left, Integer::sum);
                    for (Store.Message m : messages.subList(left, messages.size())) {
                        appendItem(xml, m, itemId(m, user.loginName));
                    }
                }
                for (Map.Entry<String, Integer> e : unreadOf(user.loginName).entrySet()) {
                    String[] item = e.getKey().split(":", 2);
                    xml.append("<Item Name=\"RMMSG\" UmItemType=\"").append(item[0]).append("\" UmItemID=\"")
                            .append(xml(item[1])).append("\" Count=\"").append(e.getValue()).append("\"/>");
                }
            }
            return xml.append("</Items>").toString();
        }

        String historyItems(Frame f) {
            String type = f.header("UmItemType");
            String itemId = f.header("UmItemID");
            int count = Math.max(1, intOf(f.header("ReadCount")));
            long last = intOf(f.header("LastIndex"));
            String conversation = TEAM.equals(type) ? TEAM + ":" + itemId : privateKey(type, user.loginName, itemId);
            StringBuilder xml = new StringBuilder("<Items>");
            synchronized (store) {
                List<Store.Message> page = new ArrayList<>();
                List<Store.Message> all = store.history.getOrDefault(conversation, Collections.emptyList());
                for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
                    if (last <= 0 || all.get(i).index < last) {
                        page.add(0, all.get(i));
                    }
                }
                // a page read counts as read
                Integer unread = unreadOf(user.loginName).get(type + ":" + itemId);
                int left = unread == null ? 0 : Math.max(0, unread - page.size());
                unreadOf(user.loginName).put(type + ":" + itemId, left);
                xml.append("<Item Name=\"RMMSG\" UmItemType=\"").append(xml(type)).append("\" UmItemID=\"")
                        .append(xml(itemId)).append("\" Count=\"").append(left).append("\"/>");
                for (Store.Message m : page) {
                    appendItem(xml, m, itemId);
                }
            }
            return xml.append("</Items>").toString();
        }

        String search(String key) {
            StringBuilder xml = new StringBuilder("<Users>");
            synchronized (store) {
                for (Store.User u : store.users.values()) {
                    if (!key.isEmpty() && (u.loginName.contains(key) || u.userName.contains(key))) {
                        xml.append("<User LoginName=\"").append(xml(u.loginName)).append("\" Name=\"")
                                .append(xml(u.userName)).append("\" Pic=\"").append(xml(u.pic)).append("\"/>");
                    }
                }
            }
            return xml.append("</Users>").toString();
        }
    }

    static int intOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String privateKey(String type, String a, String b) {
        return a.compareTo(b) < 0 ? type + ":" + a + ":" + b : type + ":" + b + ":" + a;
    }

    /** The conversation item as the receiver sees it: the team, or the other user. */
    static String itemId(Store.Message m, String receiver) {
        if (TEAM.equals(m.conversationType)) {
            return m.headers.get("TalkID");
        }
        return m.sender.equals(receiver) ? m.headers.getOrDefault("Receivers", "").split(",")[0] : m.sender;
    }

    Map<String, Integer> unreadOf(String loginName) {
        return store.unread.computeIfAbsent(loginName, k -> new ConcurrentHashMap<>());
    }

    static Frame pushFrame(Store.Message m) {
        Frame frame = new Frame("N_RCM");
        for (Map.Entry<String, String> e : m.headers.entrySet()) {
            frame.header(e.getKey(), e.getValue());
        }
        return frame.body(m.body);
    }

    static void appendItem(StringBuilder xml, Store.Message m, String itemId) {
        String text = new String(pushFrame(m).toBytes(), StandardCharsets.UTF_8);
        xml.append("<Item UmItemType=\"").append(xml(m.conversationType)).append("\" UmItemID=\"").append(xml(itemId))
                .append("\" MsgIndex=\"").append(m.index).append("\"><![CDATA[").append(text).append("]]></Item>");
    }

    void deliver(String receiver, Store.Message m) {
        Connection c = online.get(receiver);
        if (c != null) {
            c.send(pushFrame(m));
            return;
        }
        synchronized (store) {
            store.offline.computeIfAbsent(receiver, k -> new ArrayList<>()).add(m);
        }
    }

    /** The attachment port: MUPF stores the uploaded bytes and answers their locator; DNF sends them back. */
    void serveFile(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        Frame f = Frame.read(in);
        if (f == null) {
            return;
        }
        OutputStream out = socket.getOutputStream();
        if (f.command.equalsIgnoreCase("MUPF")) {
            String ufl = store.putFile(f.header("FileName"), f.body);
            out.write(new Frame("MUPF").header("UFL", ufl).toBytes());
        } else if (f.command.equalsIgnoreCase("DNF")) {
            Frame reply = new Frame("DNF");
            byte[] data = store.file(f.header("UFL"));
            if (data != null) {
                reply.body = data;
            }
            out.write(reply.toBytes());
        }
        out.flush();
        // let the client close first, so that it reads the whole answer
        try {
            while (in.read() != -1) {
                // drain
            }
        } catch (IOException ignored) {
        }
    }

    /** The avatar port: a minimal HTTP GET of /QD/UserFace/<file>. */
    void serveAvatar(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = reader.readLine();
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            // headers are not needed
        }
        String prefix = "/QD/UserFace/";
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        byte[] data = parts.length > 1 && parts[1].startsWith(prefix) ? store.file(parts[1].substring(prefix.length())) : null;
        OutputStream out = socket.getOutputStream();
        if (data == null) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        } else {
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + data.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(data);
        }
        out.flush();
    }
}
