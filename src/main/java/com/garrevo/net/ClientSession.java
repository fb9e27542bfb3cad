/*
 * Keeps one client connection to the command server and turns its traffic into events for a
 * ServiceListener. connectOrLogin either starts a ConnectThread or, when a connection is already
 * underway or up, goes to startSession, which starts the ReceiveThread and runs authentication or
 * login through CommandSender. Incoming bytes pass through onDataReceived and processPacket, which
 * rebuild whole ProtocolSession commands and hand each to dispatch. dispatch then posts
 * android.os.Message objects through uiHandler. The public state field is shared: SocketClient
 * sets it to connect-failed, the handlers move it to logged in or disconnected, and
 * connectOrLogin, startSession and reconnect read it to decide what to do. Notification bodies are
 * parsed as XML into per-item stats in itemStore and into ImMessage lists; bodies flagged as
 * encrypted are decoded with the sender's entry in conversations.
 */
package com.garrevo.net;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.garrevo.core.ImMessage;
import com.garrevo.core.LoginInfo;
import com.garrevo.core.ProtocolSession;
import com.garrevo.core.QDService;
import com.garrevo.core.ServiceListener;
import com.garrevo.crypto.DateUtils;
import com.garrevo.crypto.XmlParser;
import com.garrevo.crypto.XorBase64Codec;
import com.garrevo.file.TokenWrapper;
import com.garrevo.file.TransferStat;
import com.selrivex.devkit.util.LogUtil;
import com.selrivex.devkit.util.NumberUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientSession {

    public static final String TAG = "ClientSession";
    public SocketClient socket;
    /**
     * Keyed by sender id in parseMessage; an entry with a non-empty secret makes encrypted bodies
     * from that sender get decoded, otherwise the raw body is kept.
     */
    public Map<String, TokenWrapper> conversations = new HashMap<>();
    /**
     * Cleared and rebuilt on every non-empty notification body, so it only ever holds the stats of
     * the latest N_NTEL or RNM command.
     */
    public SessionRegistry itemStore = new SessionRegistry();
    public String serverHost = "";
    public String sessionId = "";
    public String msgDocServer = "";
    public int serverPort = 5510;
    public LoginInfo userInfo = new LoginInfo();
    public boolean reconnecting = false; // 标示当前是否正在重新连接, 避免执行多次。
    public boolean active = true;
    public String lastError = "";
    /**
     * Holds received bytes not yet consumed by a complete command; processPacket replaces it with
     * whatever the pending command leaves over.
     */
    PacketBuffer inbound = new PacketBuffer();
    ReceiveThread receiveThread = null;
    /**
     * Command being assembled across reads; null between commands so the next bytes start a fresh
     * ProtocolSession.
     */
    ProtocolSession pendingPacket = null;
    /**
     * Read by connectOrLogin, startSession and reconnect to choose between opening a socket,
     * logging in or doing nothing; isConnected counts only connected and logged in as up.
     */
    public int state = QDService.STATE_IDLE;
    String token = "";
    public ServiceListener callback;
    public CommandSender helper = new CommandSender();
    public MessageDispatcher uiHandler;
    public String loginAddress = "";

    /**
     * Links the CommandSender back to this session before anything can send. Wraps the listener so
     * every event reaches it as a Message through uiHandler, and registers this session with
     * MessagePool.
     */
    public ClientSession(ServiceListener aHandler) {
        this.helper.connection = this;
        this.callback = aHandler;
        this.uiHandler = new MessageDispatcher(aHandler);
        MessagePool.getInstance().start(this);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isConnected() {
        if (state == QDService.STATE_CONNECTED) {
            return true;
        }
        return (state == QDService.STATE_LOGGED_IN);
    }

    /**
     * Stops the receive thread by flag and interrupt, closes the socket and nulls both, so
     * startSession creates a new receive thread and connectSocket a new socket afterwards. It
     * sends no event to the listener; stop adds the stopped notification.
     */
    private void teardown() {
        if (this.receiveThread != null) {
            this.receiveThread.stopped = true;
            this.receiveThread.interrupt();
            this.receiveThread = null;
        }
        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
        }
        state = QDService.STATE_DISCONNECTED;
        this.state = QDService.STATE_DISCONNECTED;
    }

    /**
     * 停止服务，断开连接。
     */
    public void stop() {
        this.teardown();
        this.callback.onStatusChanged(QDService.STATE_STOPPED, 0, "");
    }

    /**
     * Returns false when no socket exists. The packet's length is passed on, and SocketClient.send
     * writes the whole array when that length is zero or less.
     */
    public boolean sendPacket(PacketBuffer packet) {
        LogUtil.log("SendData", new String(packet.data));
        if (this.socket == null) {
            return false;
        }
        boolean sent = this.socket.send(packet.data, packet.length);
        if (!sent) {
            LogUtil.error("SendData1 出错", "字节:" + packet.data.length);
        }
        return sent;
    }

    /**
     * Copies the first size bytes into a new buffer, so the caller may reuse its array; an empty
     * or negative read is ignored.
     */
    public void onDataReceived(byte[] bytes, int size) {
        if (size <= 0) {
            return;
        }
        PacketBuffer packet = new PacketBuffer();
        packet.appendRange(bytes, 0, size);
        processPacket(packet);
    }

    // 拼接收到的数据，解析出完整的命令后分发
    public void processPacket(PacketBuffer packet) {
        this.inbound.appendBuffer(packet);
        // Each pass gives the whole inbound buffer to the pending command and keeps what it
        // returns. A finished command is dispatched and cleared, so leftover bytes start the next
        // one. For example, one read carrying commands A and B completes A on the first pass and B
        // on the second. The loop ends once no bytes remain.
        while (this.inbound.getLength() > 0) {
            if (this.pendingPacket == null) {
                this.pendingPacket = new ProtocolSession();
            }
            this.inbound = this.pendingPacket.process(this.inbound, false);
            if (this.pendingPacket == null) {
                return;
            }
            if (this.pendingPacket.isDone()) {
                this.dispatch(this.pendingPacket);
                this.pendingPacket = null;
            }
        }
    }

    /**
     * Command names match case-insensitively. USL, ERR, N_NTEL and N_RCM return their handler's
     * result; every other command ends with true.
     */
    public boolean dispatch(ProtocolSession cmd) {
        LogUtil.log("ProcessCommand", cmd.command + ", in thread:" + Thread.currentThread().getName());
        if (cmd.command.equalsIgnoreCase("USL")) {
            return this.handleLogin(cmd);
        }
        if (cmd.command.equalsIgnoreCase("ERR")) {
            return this.handleError(cmd);
        }
        if (cmd.command.equalsIgnoreCase("N_NTEL")) {
            return this.handleNotify(cmd);
        }
        if (cmd.command.equalsIgnoreCase("N_RCM")) {
            return this.handleSingleMessage(cmd);
        }
        if (cmd.command.equalsIgnoreCase("OUT")) {
            // The server ended the session: the state becomes disconnected and the first parameter
            // is reported as an error code, suffixed with ":error", together with the body text.
            this.state = QDService.STATE_DISCONNECTED;
            String rspNo = cmd.params.get(0);
            this.postEvent(QDService.EVENT_ERROR, this.state, rspNo + ":error", cmd.getBodyText());
            return true;
        }
        // 自己发出去的消息服务器的回应
        if (cmd.command.equalsIgnoreCase("MSG")) {
            String msgId = cmd.getHeader("msgid");
            String sendDate = cmd.getHeader("senddate");
            MessagePool.getInstance().removeMessage(msgId);
            ProtocolSession msg = new ProtocolSession();
            msg.command = "MsgSuc";
            msg.addHeader("MsgId", msgId);
            msg.addHeader("SendDate", sendDate);
            this.postMessage(msg);
        } else if (cmd.command.equalsIgnoreCase("CCL")) {
            LogUtil.log("msg", "收到心跳响应");
            // Heartbeat reply; resetting HeartBeat records that the link answered.
            HeartBeat.getInstance().reset();
        } else if (cmd.command.equalsIgnoreCase("RNM")) {
            // RNM both refreshes itemStore and posts a message list like N_NTEL, and is also
            // forwarded whole as a message event.
            this.handleNotify(cmd);
            this.postMessage(cmd);
        } else {
            this.postMessage(cmd);
        }
        return true;
    }

    /**
     * 连接, 登录。
     */
    public void connectOrLogin() {
        // No new socket is opened while one is connecting or up; only the session start runs.
        // Otherwise the connect runs on its own thread and the state is marked connecting.
        if (state == QDService.STATE_CONNECTING || state == QDService.STATE_CONNECTED || state == QDService.STATE_LOGGED_IN) {
            startSession();
        } else {
            new ConnectThread(this).start();
            state = QDService.STATE_CONNECTING;
        }

    }

    /**
     * Builds a fresh SocketClient on every call and links it back, so a failed connect sets this
     * session's state to connect-failed; returns the connect result.
     */
    public boolean connectSocket() {
        this.socket = new SocketClient();

        LogUtil.log(ClientSession.TAG, "<<" + this.toString() + ", ConnectSocket:" + this.socket);

        this.socket.session = this;
        this.socket.setAddress(this.serverHost, this.serverPort);

        return this.socket.connect();
    }

    public void reportError() {
        this.postEvent(QDService.EVENT_ERROR, this.state, "1001:Error", "");
    }

    public void onConnectionError(String message) {
        this.postEvent(QDService.EVENT_ERROR, this.state, "1000:" + message, "");
    }

    /**
     * 连接之后登陆服务器。
     */
    public void startSession() {
        // Clearing reconnecting lets a later reconnect run again. The receive thread is created
        // only when none exists, that is after construction or teardown.
        reconnecting = false;
        state = QDService.STATE_CONNECTED;
        if (receiveThread == null) {
            receiveThread = new ReceiveThread(this);
            receiveThread.start();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // State is read when the thread runs, so it authenticates unless a login reply has
                // already moved the state to logged in by then.
                if (state != QDService.STATE_LOGGED_IN) {
                    helper.authenticate();
                } else {
                    helper.login();
                }
            }
        }).start();
    }

    /**
     * Returns null when there is no socket and, through SocketClient.receive, also when no bytes
     * are available yet.
     */
    public byte[] readSocket() throws IOException {
        if (this.socket == null) {
            return null;
        }
        return this.socket.receive();
    }

    public void reconnect() {
        // Reconnects only from the logged-in state and only once until startSession clears the
        // flag. teardown sets the state to disconnected, so connectOrLogin then takes the
        // ConnectThread path.
        if (reconnecting || state != QDService.STATE_LOGGED_IN) {
            return;
        }
        reconnecting = true;
        // 关闭连接
        teardown();
        connectOrLogin();
    }

    /**
     * Only a first parameter of OK changes anything: it copies the login headers into userInfo and
     * posts the login event. Any other result returns true silently, because failed logins arrive
     * as ERR commands.
     */
    public boolean handleLogin(ProtocolSession resp) {
        String result = resp.params.get(0);
        if (result.equalsIgnoreCase("OK")) {
            state = QDService.STATE_LOGGED_IN;
            state = QDService.STATE_LOGGED_IN;

            this.userInfo.userId = resp.getHeader("UserID");
            this.userInfo.loginName = resp.getHeader("loginname");
            this.userInfo.userName = resp.getHeader("username");
            this.userInfo.serverId = resp.getHeader("ServerID");
            this.userInfo.roles = resp.getHeader("Roles");
            this.userInfo.clientFlag = resp.getIntHeader("clientflag");
            this.userInfo.avServer = resp.getHeader("AVServer");
            this.userInfo.token = resp.getHeader("UserToken");
            this.sessionId = resp.getHeader("SessionID");
            this.msgDocServer = resp.getHeader("MsgDocSvr");
            String flag = resp.getHeader("ServerFlag");
            // ServerFlag must be numeric, or parseInt throws NumberFormatException; an empty
            // ItemIndex, by contrast, leaves sortLevel unchanged.
            this.userInfo.serverFlag = Integer.parseInt(flag);
            String index = resp.getHeader("ItemIndex");// 当前同步的条目的索引ID
            if (!index.equals("")) {
                this.userInfo.sortLevel = Integer.parseInt(index); // 同步了的索引号
            }
            this.userInfo.companyName = resp.getHeader("companyname");
            this.userInfo.note = resp.getHeader("Note");
            this.userInfo.note = DateUtils.decodeSpaces(this.userInfo.note);
            this.userInfo.pic = resp.getHeader("Pic");// 头像的Pic地址
            // Records the local clock at login next to the server's reported time.
            this.userInfo.serverMillis = System.currentTimeMillis();
            this.userInfo.serverTime = resp.getHeader("servertime"); // 服务器的时间

            this.postEvent(QDService.EVENT_LOGIN, QDService.STATE_LOGGED_IN, "", resp.getBodyText());
        }

        return true;
    }

    public void postMessage(ProtocolSession aMessage) {
        Message msg = this.uiHandler.obtainMessage();
        msg.arg1 = QDService.EVENT_MESSAGE;
        msg.obj = aMessage;
        this.uiHandler.sendMessage(msg);
    }

    /**
     * Packs an event as arg1, a state or response code as arg2, the response-number string as obj,
     * and the extra text under the "data" key of the Message bundle.
     */
    public void postEvent(int eventType, int response, String rspNo, String parm) {
        Message msg = this.uiHandler.obtainMessage();
        msg.arg1 = eventType;
        msg.arg2 = response;
        msg.obj = rspNo;
        Bundle b = new Bundle();
        b.putString("data", parm);
        msg.setData(b);
        this.uiHandler.sendMessage(msg);
    }

    public boolean handleError(ProtocolSession resp) {
        // An empty error number returns false; only errors whose Method header is USL become a
        // login-failed event.
        String errorNo = resp.params.get(0);
        if (errorNo.equals("")) {
            return false;
        }
        String method = resp.getHeader("Method");
        if (method.equalsIgnoreCase("USL")) {
            this.postEvent(QDService.EVENT_ERROR, QDService.STATE_LOGIN_FAILED, errorNo + ":", resp.getBodyText());
        } else if (method.equalsIgnoreCase("CCL")) {
        }

        return true;
    }

    public boolean handleNotify(ProtocolSession resp) {

        // An empty body returns at once with itemStore untouched and no list posted.
        String body = resp.getBodyText();
        if (TextUtils.isEmpty(body)) {
            return true;
        }
        List<XmlParser.XmlNode> list = XmlParser.parse(body);
        final int length = list.size();

        // First pass: nodes named RMMSG give each item's type and unread count; a repeated item id
        // overwrites the earlier values.
        this.itemStore.clear();
        for (XmlParser.XmlNode node : list) {
            final String name = node.getAttribute("Name");
            if ("RMMSG".equals(name)) {
                String id = node.getAttribute("UmItemID");
                int itemType = node.getIntAttribute("UmItemType");
                int count = node.getIntAttribute("Count");
                TransferStat stat = this.itemStore.get(id);
                if (stat == null) {
                    stat = new TransferStat();
                    stat.itemType = itemType;
                    stat.unreadCount = count;
                    this.itemStore.put(id, stat);
                } else {
                    stat.itemType = itemType;
                    stat.unreadCount = count;
                }
            } else {
                continue;
            }
        }

        List<ImMessage> messages = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            XmlParser.XmlNode msgNode = list.get(i);
            final String name = msgNode.getAttribute("Name");
            // Second pass: only nodes without a Name are messages. They are skipped without an
            // item id or with a MsgIndex of 0.
            if (!TextUtils.isEmpty(name)) {
                // 跳过“Rmmsg”节点，当前是处理N_NTEL消息
                continue;
            }
            final String sessionId = msgNode.getAttribute("UmItemID");
            final long index = NumberUtils.parseLong(msgNode.getAttribute("MsgIndex"));
            final int itemType = msgNode.getIntAttribute("UmItemType");
            if (TextUtils.isEmpty(sessionId) || 0 == index) {
                continue;
            }

            String text = msgNode.getText();
            PacketBuffer buffer = new PacketBuffer();
            buffer.setData(text.getBytes());
            ProtocolSession msg = new ProtocolSession();
            // Each node's text is itself a protocol command; parsing it into msg gives
            // parseMessage the headers and body.
            msg.process(buffer, false);

            TransferStat stat = this.itemStore.get(sessionId);
            if (stat == null) {
                stat = new TransferStat();
                stat.itemType = itemType;
                stat.lastIndex = index;
                stat.firstIndex = index;
                this.itemStore.put(sessionId, stat);
            } else {
                // Widens the item's index range; a firstIndex of 0 counts as unset, so a stat made
                // by an RMMSG node takes the first index seen. For example, indexes 12, 9 and 15
                // for one item give firstIndex 9 and lastIndex 15.
                if (index > stat.lastIndex) {
                    stat.lastIndex = index;
                }
                if (index < stat.firstIndex || stat.firstIndex == 0) {
                    stat.firstIndex = index;
                }
            }

            ImMessage imm = parseMessage(msg);
            messages.add(imm);
        }

        // The list is posted even when it is empty, as long as the body was non-empty.
        Message itemMessage = this.uiHandler.obtainMessage();
        itemMessage.arg1 = QDService.EVENT_MESSAGE_LIST;
        itemMessage.obj = messages;
        this.uiHandler.sendMessage(itemMessage);

        return true;
    }

    /**
     * Copies the command's headers into a new ImMessage. A picture URL is built from serverHost
     * only for names ending in .jpg or .png.
     */
    private ImMessage parseMessage(ProtocolSession msg) {
        ImMessage ret = new ImMessage();
        ret.account = msg.getHeader("account");
        ret.attachDate = msg.getHeader("attachdate");
        ret.attachmentCount = msg.getIntHeader("attachment-count");
        ret.attachName = msg.getHeader("attachname");
        ret.attachSize = msg.getHeader("attachsize");
        ret.attachUfl = msg.getHeader("attachufl");
        ret.cmdId = msg.getHeader("cmdid");
        ret.contentLength = msg.getIntHeader("content-length");
        ret.exType = msg.getHeader("extype");
        ret.exName = msg.getHeader("exname");
        ret.contentType = msg.getHeader("content-type");
        ret.dataPath = msg.getHeader("datapath");
        ret.fromServerId = msg.getHeader("fromserverid");
        ret.msgFlag = msg.getIntHeader("msgflag");
        ret.msgId = msg.getHeader("msgid");
        ret.msgType = msg.getIntHeader("msgtype");
        ret.pic = msg.getHeader("pic");
        if (!TextUtils.isEmpty(ret.pic)) {
            if (ret.pic.endsWith(".jpg") || ret.pic.endsWith(".png")) {
                ret.picUrl = String.format("http://%s:5590/QD/UserFace/%s", this.serverHost, ret.pic);
            }
        }
        ret.receivers = msg.getHeader("receivers");
        ret.sendDate = msg.getHeader("senddate");
        ret.senderId = msg.getHeader("sender");
        ret.senderIp = msg.getHeader("senderip");
        ret.senderMac = msg.getHeader("sendermac");
        ret.senderName = msg.getHeader("sendername");
        ret.sessionId = msg.getHeader("sessionid");
        ret.subject = msg.getHeader("subject");

        ret.classifyMessage();

        // These content-type checks run after classifyMessage, so their assignments win over
        // anything it set.
        if ("ExMsg".equalsIgnoreCase(ret.contentType) && "HONGBAO".equals(ret.exType)) {
            ret.dataType = 8;
        }

        //欢迎提示
        if ("ExMsg".equalsIgnoreCase(ret.contentType) && "WelSpeech".equalsIgnoreCase(ret.exType) && "Tips".equalsIgnoreCase(ret.exName)) {
            ret.dataType = 100;
        }

        if ("ExMsg".equalsIgnoreCase(ret.contentType) && "SystemMsg".equals(ret.exType)) {
            ret.msgType = QDService.MSG_TYPE_SYSTEM;
        }

        // An encrypted body is decoded with a key derived from the sender's TokenWrapper and the
        // message id. Without a wrapper or secret the raw text is kept, and an empty body leaves
        // content unset.
        if (ret.isBodyEncrypted()) {
            TokenWrapper bundle = this.conversations.get(ret.senderId);
            if (bundle == null || TextUtils.isEmpty(bundle.secret)) {
            	ret.content = msg.getBodyText();
            } else {
                String body = msg.getBodyText();
                if (!TextUtils.isEmpty(body)) {
                    ret.content = XorBase64Codec.decrypt(body, bundle.encryptionKey(ret.msgId));
                }
            }
        } else {
            ret.content = msg.getBodyText();
        }

        if (ret.msgType == QDService.MSG_TYPE_CHAT || ret.msgType == QDService.MSG_TYPE_SYSTEM) {
            // Receivers are split on commas: the first field becomes ownerId and the second
            // ownerName. For example, "42,Sales" gives 42 and Sales.
            if (!TextUtils.isEmpty(ret.receivers)) {
                String[] parts = ret.receivers.split(",");
                if (parts.length > 0) {
                    ret.ownerId = parts[0];
                }
                if (parts.length > 1) {
                    ret.ownerName = parts[1];
                }
            }
        } else if (ret.msgType == QDService.MSG_TYPE_GROUP || ret.msgType == QDService.MSG_TYPE_SYSTEM) {
            ret.talkId = msg.getHeader("talkid");
            ret.talkName = msg.getHeader("talkname");
        }
        
        // TimeLength is read only when classification left dataType at 3.
        if (ret.dataType == 3) {
        	ret.timeLength = NumberUtils.parseLong(msg.getHeader("TimeLength"));
        }

        return ret;
    }

    /**
     * Posts one parsed message as a new-message event; unlike handleNotify it leaves itemStore
     * unchanged.
     */
    public boolean handleSingleMessage(ProtocolSession msg) {
        ImMessage ret = parseMessage(msg);
        Message itemMessage = this.uiHandler.obtainMessage();
        itemMessage.arg1 = QDService.EVENT_NEW_MESSAGE;
        itemMessage.obj = ret;
        this.uiHandler.sendMessage(itemMessage);

        return true;
    }

}
