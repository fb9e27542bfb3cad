/*
 * A single shared bridge between the app and a bound QDService. It binds the service, logs in with
 * the account and password fields, and receives the service's callbacks as its ServiceListener.
 * Those callbacks become RxBus Result events and writes to the per-user DAOs. Outgoing work is
 * queued on a single-thread executor, so it runs off the caller's thread and strictly in
 * submission order. init must run before connect, because only init sets up the context and the
 * executor. onServiceConnected then sets up the session and logs in, and most service operations
 * do nothing or return an empty value until a session exists.
 */
package com.syvalio.community.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.garrevo.core.ImMessage;
import com.garrevo.core.ProtocolSession;
import com.garrevo.core.QDService;
import com.garrevo.core.ServiceListener;
import com.garrevo.crypto.DateUtils;
import com.garrevo.crypto.XmlParser;
import com.garrevo.net.HeartBeat;
import com.syvalio.community.CApplication;
import com.syvalio.community.R;
import com.syvalio.community.api.ServerConfig;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.dao.ContactDbManager;
import com.syvalio.community.dao.MessageDao;
import com.syvalio.community.dao.RecentMsgDao;
import com.syvalio.community.dao.TeamDao;
import com.syvalio.community.dao.UserDao;
import com.syvalio.community.dao.UserTeamDao;
import com.syvalio.community.model.message.FriendInfo;
import com.syvalio.community.chat.helper.MessageMapper;
import com.syvalio.community.chat.helper.RefreshThrottle;
import com.syvalio.community.model.location.PlaceInfo;
import com.syvalio.community.common.PathUtils;
import com.syvalio.community.ui.activity.MainActivity;
import com.syvalio.community.ui.prefs.AccountPrefs;
import com.syvalio.community.util.ImageUrlUtils;
import com.syvalio.community.util.PushManager;
import com.norsaro.lib.chat.ChatUIMessage;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.LogUtil;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.AppStateUtils;
import com.selrivex.devkit.util.CollectionUtils;
import com.selrivex.devkit.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatManager implements ServiceListener {

    /**
     * Created eagerly; every caller shares this one instance's service, credentials and flags.
     */
    private static final ChatManager instance = new ChatManager();

    public static ChatManager getInstance() {
        return instance;
    }

    /**
     * The account and password start empty and are public fields that login reads directly, so
     * they must be assigned before connect leads to a login.
     */
    private ChatManager() {
        this.connected = false;
        this.signingOut = false;
        this.account = "";
        this.password = "";
    }

    /**
     * Assigned in onServiceConnected from the LocalBinder and null until then, which
     * isServiceReady and getCurrentUserId both check.
     */
    public QDService service;
    /**
     * The application context from init; bindService, unbindService and every DAO init go through
     * it.
     */
    public Context context;
    /**
     * Created in init. Because it has a single thread, sends, read receipts and batch saves finish
     * one at a time in the order they were queued.
     */
    private ExecutorService executor;
    /**
     * Besides the login, this account is written as the member in saveUserTeam for every incoming
     * group message.
     */
    public String account;
    public String password;
    /**
     * True between onServiceConnected and either onServiceDisconnected or disconnect; connect uses
     * it to choose between logging in again and binding anew.
     */
    private boolean connected;
    /**
     * Decides which event a later STATE_DISCONNECTED posts. connect clears it and signOut sets
     * it.
     */
    private boolean signingOut;

    /**
     * Receives the bindService result from connect; login runs here only after the binder's
     * service has been stored and initSession has been given this manager.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            connected = true;
            QDService.LocalBinder binder = (QDService.LocalBinder) iBinder;
            service = binder.getService();
            // This manager is handed to the session as its listener before login, so status
            // callbacks from that login come back to onStatusChanged.
            service.initSession(ChatManager.this);
            login();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the flag makes the next connect bind again instead of calling login on the
            // lost binding.
            connected = false;
            if (service != null) {
                service.onDestroy();
            }
        }
    };

    /**
     * Call this before connect and before any method that queues work: the context and the
     * executor are created only here.
     */
    public void init(CApplication app) {
        context = app.getApplicationContext();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Clears signingOut first, so a later disconnect status posts event 71 rather than 72. If
     * already bound it logs in directly; otherwise it binds with BIND_AUTO_CREATE, and login
     * follows in onServiceConnected.
     */
    public void connect() {
        signingOut = false;
        if (connected) {
            login();
        } else {
            Intent intent = new Intent(context, QDService.class);
            context.bindService(intent, serviceConnection, context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbinds only while bound, so a second call (for example through release) does not reach
     * unbindService again.
     */
    public void disconnect() {
        if (connected) {
            connected = false;
            context.unbindService(serviceConnection);
        }
    }

    /**
     * The host is read from ServerConfig on every call and paired with port 5510, so a changed
     * host applies at the next login. Nothing happens while there is no session.
     */
    public void login() {
        if (isServiceReady()) {
            service.setServerAddress(ServerConfig.getInstance().getHost(), 5510);
            service.login(account, password);
        }
    }

    /**
     * Only disconnects the service. Unlike signOut it leaves signingOut as it is, so after connect
     * a following disconnect status is reported as event 71.
     */
    public void logout() {
        if (isServiceReady()) {
            service.disconnect();
        }
    }

    /**
     * Reads the live session user and returns "" without a session; initUserData opens every store
     * under this value.
     */
    public String getLoginName() {
        if (isServiceReady()) {
            return service.session.userInfo.loginName;
        }
        return "";
    }

    public String getUserName() {
        if (isServiceReady()) {
            return service.session.userInfo.userName;
        }
        return "";
    }

    /**
     * Changes only the in-memory session user; without a session the value is discarded, and
     * setPic behaves the same.
     */
    public void setUserName(String userName) {
        if (isServiceReady()) {
            service.session.userInfo.userName = userName;
        }
    }

    /**
     * This returns the stored avatar passed through ImageUrlUtils.getFullUrl. getPic returns the
     * stored value unchanged.
     */
    public String getAvatarUrl() {
        if (isServiceReady()) {
            return ImageUrlUtils.getFullUrl(service.session.userInfo.pic);
        }
        return "";
    }

    public String getPic() {
        if (isServiceReady()) {
            return service.session.userInfo.pic;
        }
        return "";
    }

    public void setPic(String pic) {
        if (isServiceReady()) {
            service.session.userInfo.pic = pic;
        }
    }

    /**
     * Every service error is posted as event 33, the same code used for STATE_CONNECT_FAILED, with
     * the text from ChatErrorMessages.
     */
    @Override
    public void onError(int i, String s) {
        RxBus.getInstance().post(new Result(33, ChatErrorMessages.getErrorMessage(i)));
    }

    /**
     * Notifications and the progress callback below are accepted and ignored.
     */
    @Override
    public void onNotify(int nNotifyID, String strNotifyInfo, String strBusiID) {

    }

    @Override
    public void onProgress(String strLocalPath, int nSize) {

    }

    /**
     * Each known status maps to at most one RxBus event, and STATE_CONNECTED posts none. Login and
     * connect failures post their error text and then call logout, which disconnects the service
     * when a session exists.
     */
    @Override
    public void onStatusChanged(int nStatus, int nErrorCode, String strErrInfo) {
        LogUtil.info("test", "nStatus=" + nStatus + ",nErrorCode=" + nErrorCode
                + ",strErrInfo=" + strErrInfo);

        if (nStatus == QDService.STATE_DISCONNECTED) {
            // signingOut, set by signOut, turns this disconnect into event 72; any other
            // disconnect posts event 71. Both carry the text for nErrorCode.
            if (signingOut) {
                LogUtil.debug("OnQDConnect", "Already Sing Out!");
                RxBus.getInstance().post(new Result(72, ChatErrorMessages.getErrorMessage(nErrorCode)));
            } else {
                RxBus.getInstance().post(new Result(71, ChatErrorMessages.getErrorMessage(nErrorCode)));
            }
        } else if (nStatus == QDService.STATE_LOGGED_IN) {
            RxBus.getInstance().post(new Result(8));
        } else if (nStatus == QDService.STATE_LOGIN_FAILED) {
            RxBus.getInstance().post(new Result(9, ChatErrorMessages.getErrorMessage(nErrorCode)));
            logout();
        } else if (nStatus == QDService.STATE_CONNECTED) {
        } else if (nStatus == QDService.STATE_CONNECT_FAILED) {
            RxBus.getInstance().post(new Result(33, ChatErrorMessages.getErrorMessage(nErrorCode)));
            logout();
        }
    }

    @Override
    public void onSessionUpdate(ProtocolSession qdProtocol) {
        // Commands are compared case-insensitively. MsgSuc and C_MsgFail refer to an earlier send
        // by MsgId: the stored row gets send state 2 or 1 together with the SendDate header. A
        // ChatUIMessage holding only that id and state is then posted as event 35 or 34, so
        // listeners can find the message by its id.
        LogUtil.debug("MyQD", "MyQD Rec Cmd is " + qdProtocol.command);
        if (qdProtocol.command.equalsIgnoreCase("MsgSuc")) {
            String msgid = qdProtocol.getHeader("MsgId");
            String senddate = qdProtocol.getHeader("SendDate");
            int msgtype = qdProtocol.getIntHeader("msgtype");
            // Acknowledgements for system-type messages neither touch storage nor post an event.
            if (msgtype != QDService.MSG_TYPE_SYSTEM) {
                MessageDao.getInstance().updateSendState(msgid, 2, senddate);
                ChatUIMessage message = new ChatUIMessage();
                message.setMsgId(msgid);
                message.setSendState(2);
                RxBus.getInstance().post(new Result(35, message));
            }
        } else if (qdProtocol.command.equalsIgnoreCase("C_MsgFail")) {
            String msgid = qdProtocol.getHeader("MsgId");
            String senddate = qdProtocol.getHeader("SendDate");
            int msgtype = qdProtocol.getIntHeader("msgtype");
            if (msgtype != QDService.MSG_TYPE_SYSTEM) {
                MessageDao.getInstance().updateSendState(msgid, 1, senddate);
                ChatUIMessage message = new ChatUIMessage();
                message.setMsgId(msgid);
                message.setSendState(1);
                RxBus.getInstance().post(new Result(34, message));
            }
        } else if (qdProtocol.command.equalsIgnoreCase("SHU")) {
            // The body is a list of XML nodes, one per user found.
            final String strBody = qdProtocol.getBodyText();
            // Stays null when the body is empty or parses to no nodes, so event 63 then carries
            // null rather than an empty list.
            List<PlaceInfo> list = null;
            if (!TextUtils.isEmpty(strBody)) {
                List<XmlParser.XmlNode> nodes = XmlParser.parse(strBody);
                int nCount = nodes.size();
                if (nCount > 0) {
                    list = new ArrayList<PlaceInfo>();
                    for (XmlParser.XmlNode node : nodes) {
                        PlaceInfo placeInfo = new PlaceInfo();
                        placeInfo.setLoginName(node.getAttribute("LoginName"));
                        placeInfo.setUserName(node.getAttribute("Name"));
                        placeInfo.setPic(node.getAttribute("Pic"));
                        list.add(placeInfo);
                    }
                }
            }
            RxBus.getInstance().post(new Result(63, list));
        } else if (qdProtocol.command.equalsIgnoreCase("RNM")) {
            // RNM and PSW post events 68 and 70 with no payload; their body is not read.
            RxBus.getInstance().post(new Result(68));
        } else if (qdProtocol.command.equalsIgnoreCase("PSW")) {
            RxBus.getInstance().post(new Result(70));
        } else {
            // Any other command is only logged and posts nothing.
            LogUtil.warn("MyQD", "MyQD////Unknown Cmd: " + qdProtocol.command);
        }
    }

    /**
     * Handles one live message on the thread that delivers the callback. System messages go to
     * handleCheckFriend, the three chat types go to handleChatMessage, and any other type is
     * dropped.
     */
    @Override
    public void onMessageReceived(ImMessage message) {
        LogUtil.debug("test", Thread.currentThread().getName());
        if (message.msgType == QDService.MSG_TYPE_SYSTEM) {
            handleCheckFriend(message);
        } else if (message.msgType == QDService.MSG_TYPE_GROUP
                || message.msgType == QDService.MSG_TYPE_CHAT
                || message.msgType == QDService.MSG_TYPE_GROUP_REMOVED) {
            handleChatMessage(message);
        }
    }

    /**
     * The batch counterpart runs entirely on the executor. It repeats handleChatMessage's storage
     * steps for each message but shows no notification and calls no refresh. It posts a single
     * event 67 after the loop instead of event 31 per message.
     */
    @Override
    public void onMessagesReceived(final List<ImMessage> list) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    ImMessage message = list.get(i);
                    if (message.msgType == QDService.MSG_TYPE_CHAT
                            || message.msgType == QDService.MSG_TYPE_GROUP
                            || message.msgType == QDService.MSG_TYPE_GROUP_REMOVED) {
                        // For a removed group, the relation is set to "-1" and the recent entry
                        // and stored messages for talkId are deleted. This message is still saved
                        // by the two calls after these checks.
                        if (message.msgType == QDService.MSG_TYPE_GROUP_REMOVED) {
                            if (!TextUtils.isEmpty(message.talkId)) {
                                UserTeamDao.getInstance().updateRelation(message.talkId, "-1");
                                RecentMsgDao.getInstance().deleteRecent(message.talkId);
                                MessageDao.getInstance().deleteByChatId(message.talkId);
                            }
                        }
                        if (message.msgType == QDService.MSG_TYPE_GROUP) {
                            // Each group message records the current account against talkId with
                            // fixed default values, once per message rather than once per group.
                            UserTeamDao.getInstance().saveUserTeam(message.talkId, account, "", "0", 0);
                        }
                        RecentMsgDao.getInstance().upsertRecent(message, false);
                        MessageDao.getInstance().saveMsg(message);
                    } else if (message.msgType == QDService.MSG_TYPE_SYSTEM) {
                        handleCheckFriend(message);
                    }
                }
                RxBus.getInstance().post(new Result(67));
            }
        });
    }

    /**
     * Only messages that report isSystemMessage are handled. Their XML content is scanned, and
     * because later nodes overwrite earlier ones, the last Type and last Name texts win. Nothing
     * is stored unless Type is CheckFriend. AddCheck stores the request as a recent entry and
     * posts event 64. CheckOK stores a locally built agree packet but posts the original message
     * as event 65. CheckFalse only shows a toast, moved to the main thread because this can run on
     * the executor.
     */
    private void handleCheckFriend(final ImMessage message) {
        if (message.isSystemMessage()) {
            List<XmlParser.XmlNode> xmlNodes = XmlParser.parse(message.content);
            String type = "";
            String action = "";
            for (XmlParser.XmlNode node : xmlNodes) {
                if ("Type".equalsIgnoreCase(node.getTagName())) {
                    type = node.getText();
                } else if ("Name".equalsIgnoreCase(node.getTagName())) {
                    action = node.getText();
                }
            }
            if ("CheckFriend".equalsIgnoreCase(type)) {
                if ("AddCheck".equalsIgnoreCase(action)) {
                    RecentMsgDao.getInstance().upsertRecent(message, false);
                    RxBus.getInstance().post(new Result(64));
                } else if ("CheckOK".equalsIgnoreCase(action)) {
                    ImMessage mylocal = MessageMapper.newAgreePacket(message);
                    RecentMsgDao.getInstance().upsertRecent(mylocal, false);
                    RxBus.getInstance().post(new Result(65, message));
                } else if ("CheckFalse".equalsIgnoreCase(action)) {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(context, String.format(AppUtils.getString(R.string.refuse_add_friend), message.senderName));
                        }
                    });
                }
            }
            // Every parsed message is acknowledged, whatever its Type or action. sendMessageRead
            // skips markRead for system messages.
            ImMessage myMessage = MessageMapper.newPacket(message.msgId, message.msgType, message.msgFlag);
            sendMessageRead(myMessage);
        }
    }

    /**
     * Called from onMessageReceived for a single message. It requests a refresh and shows a
     * notification only while the app is in the background or the screen is locked. It then
     * applies the same storage steps as the batch path and posts the message itself as event 31.
     */
    private void handleChatMessage(final ImMessage message) {
        RefreshThrottle.getInstance().refreshOnce();
        if (AppStateUtils.isInBackground(AppUtils.getAppContext()) || AppStateUtils.isScreenLocked(AppUtils.getAppContext())) {
            Intent thisIntent = new Intent(AppUtils.getAppContext(), MainActivity.class);
            PushManager.getInstance().showNotification("chat", R.mipmap.ic_about_icon,
                    message.senderName, message.content, thisIntent);
        }
        if (message.msgType == QDService.MSG_TYPE_GROUP_REMOVED) {
            if (!TextUtils.isEmpty(message.talkId)) {
                UserTeamDao.getInstance().updateRelation(message.talkId, "-1");
                RecentMsgDao.getInstance().deleteRecent(message.talkId);
                MessageDao.getInstance().deleteByChatId(message.talkId);
            }
        }
        if (message.msgType == QDService.MSG_TYPE_GROUP) {
            UserTeamDao.getInstance().saveUserTeam(message.talkId, account, "", "0", 0);
        }
        RecentMsgDao.getInstance().upsertRecent(message, false);
        MessageDao.getInstance().saveMsg(message);
        RxBus.getInstance().post(new Result(31, message));
    }

    /**
     * Prefers the live session's userId and falls back to the stored session id when there is no
     * session or the id is empty. The result can therefore be whatever getSessionId returns.
     */
    public String getCurrentUserId() {
        String userId = null;
        if (service != null && service.session != null) {
            userId = service.session.userInfo.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = AccountPrefs.getInstance().getSessionId();
        }
        return userId;
    }

    /**
     * Converts the UI message to a packet and does all storage and the network send on the
     * executor. When pop is true, the packet is still sent, but it and its recent entry are not
     * saved locally.
     */
    public void sendMessage(ChatUIMessage imMessage, int msgtype, boolean pop) {
        LogUtil.debug("", "SendMessage");
        if (isServiceReady()) {
            final ImMessage packet = MessageMapper.toPacket(imMessage, msgtype);
            // State 3 marks a send still in progress. MsgSuc or C_MsgFail later replace it with 2
            // or 1, and listMessages changes it to 1 once 30 seconds have passed.
            packet.sendState = 3;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The count runs before saveMsg below, so it cannot include this packet; a
                    // zero result posts event 76 ahead of the send.
                    int result = MessageDao.getInstance().countNewFromSender(AccountPrefs.getInstance().getAccount());
                    if (0 == result) {
                        RxBus.getInstance().post(new Result(76));
                    }
                    if (!pop) {
                        RecentMsgDao.getInstance().upsertRecent(packet, true);
                        MessageDao.getInstance().saveMsg(packet);
                    }
                    if (msgtype == QDService.MSG_TYPE_CHAT) {
                        com.syvalio.community.model.message.FriendInfo friend = ContactDbManager.getInstance()
                                .getContact(imMessage.getReceiverId());
                        // For a contact whose encryption is 1, the contact's password becomes the
                        // encryptKey, and the chat id/password pair is registered with the service
                        // before sending.
                        if (friend != null && friend.getEncryption() == 1) {
                            packet.markEncrypted();
                            packet.encryptKey = friend.getPassword();
                            ChatManager.this.service.addConversation(friend.getChatId(), friend.getPassword());
                        }
                    }
                    // The send follows storage on the same thread, so the row exists before any
                    // MsgSuc or C_MsgFail for it can update it. Event 73 only marks that the send
                    // call returned.
                    service.sendMessage(packet);
                    RxBus.getInstance().post(new Result(73));
                }
            });
        }
    }

    /**
     * The receipt goes out before the local row is marked read. Both steps run on the executor, so
     * they stay ordered after any earlier queued send.
     */
    public void sendMessageRead(final ImMessage message) {
        if (isServiceReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    service.sendMessageRead(message);
                    if (message.msgType != QDService.MSG_TYPE_SYSTEM) {
                        MessageDao.getInstance().markRead(message);
                    }
                }
            });
        }
    }

    /**
     * Only queues the talk-entry request; nothing is returned to the caller.
     */
    public void readOfflineMessages() {
        LogUtil.debug("", "ReadOfflineMsg");
        if (isServiceReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    service.requestTalkEntries();
                }
            });
        }
    }

    /**
     * Unlike its neighbours, this calls the service directly on the caller's thread instead of
     * through the executor.
     */
    public void sendReadCount(String umItemType, String umItemId, int readCount, int unreadCount, String lastIndex) {
        if (isServiceReady()) {
            service.sendReadCount(umItemType, umItemId, readCount, unreadCount, lastIndex);
        }
    }

    public void removeUnreadMark(final String umItemType, final String umItemId) {
        if (isServiceReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    service.removeUnreadMark(umItemType, umItemId);
                }
            });
        }
    }

    public void updateUmItem(final String umItemType, final String umItemId, final String msgId) {
        if (isServiceReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    service.updateUmItem(umItemType, umItemId, msgId);
                }
            });
        }
    }

    public String getUserFaceUrl(String userId) {
        if (isServiceReady()) {
            return service.getAvatarUrl(userId);
        }
        return "";
    }

    /**
     * Without a session these lookups fall back to 0 for the count and "" for the strings.
     */
    public int getUnreadCount(String chatId) {
        return isServiceReady() ? service.getUnreadCount(chatId) : 0;
    }

    public String getItemType(String chatId) {
        return isServiceReady() ? service.getItemType(chatId) : "";
    }

    public String getFirstIndex(String chatId) {
        return isServiceReady() ? service.getFirstIndex(chatId) : "";
    }

    /**
     * The gate for most service calls: it needs the service and its session, and does not look at
     * the connected flag.
     */
    private boolean isServiceReady() {
        return service != null && service.session != null;
    }

    /**
     * Downloads into the default path directory, with a separator appended here, under the
     * message's file name. It returns the helper's result, or null without a session.
     */
    public String downloadAttachment(ChatUIMessage imMessage) {
        if (isServiceReady()) {
            String path = PathUtils.getDefaultPath() + File.separator;
            String content = imMessage.getFileName();
            String remote = imMessage.getAttachUfl();
            return service.session.helper.downloadAttachment(imMessage.getMsgId(), imMessage.getSenderId(), path, content, remote);
        }
        return null;
    }

    /**
     * Loads one page of stored messages and corrects them while iterating: flagged rows are
     * deleted, stale sends become failed, and unread ones are acknowledged. It returns null, not
     * an empty list, when the page is empty.
     */
    public List<ChatUIMessage> listMessages(String chatId, int msgType, int start, int size) {
        final List<ChatUIMessage> list = MessageDao.getInstance().queryMsgs(chatId, msgType, start, size);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        for (ChatUIMessage imMessage : list) {
            // Messages with bit 0x20 set in msgFlag are deleted from storage but are still included
            // in the returned list.
            if ((imMessage.msgFlag & 0x20) == 32) {
                MessageDao.getInstance().deleteMsg(imMessage.getMsgId());
            }
            if (imMessage.getSendState() == 3) {
                Date date = DateUtils.parseGmtDate(imMessage.getSendDate());
                // The send date is parsed as GMT into epoch milliseconds. For example, a state-3
                // message sent 45 s ago gives now - sendTime = 45000 > 30000, so it becomes state
                // 1 both in the returned list and in storage; one sent 10 s ago stays 3.
                long sendTime = date.getTime();
                long now = System.currentTimeMillis();
                // 发送超过30秒仍未完成，视为发送失败
                if (now - sendTime > 30000) {
                    imMessage.setSendState(1);
                    MessageDao.getInstance().updateSendState(imMessage.getMsgId(), imMessage.getSendState(), null);
                }
            }
            // These are passed to sendMessageRead again, with the message's msgType.
            if (imMessage.getMsgState() == 0) {
                ImMessage packet = MessageMapper.toPacket(imMessage, imMessage.getMsgType());
                getInstance().sendMessageRead(packet);
            }
        }
        return list;
    }

    // 登录成功后：打开当前用户的数据库，再读取离线消息
    public void syncFriendsAndMessages() {
        // initUserData runs first, so the stores are open under this login name before the offline
        // request is queued.
        initUserData();
        readOfflineMessages();
    }

    // 打开当前用户的数据库，并把加密好友的密钥登记到服务中
    public void initUserData() {
        // Every store is opened under getLoginName, so the session must already hold the right
        // account. Without a session they open under "". They are opened before saveUser and
        // addContact use them.
        MessageDao.getInstance().init(context, getInstance().getLoginName());
        ContactDbManager.getInstance().init(context, getInstance().getLoginName());
        UserDao.getInstance().init(context, getInstance().getLoginName());
        RecentMsgDao.getInstance().init(context, getInstance().getLoginName());
        TeamDao.getInstance().init(context, getInstance().getLoginName());
        UserTeamDao.getInstance().init(context, getInstance().getLoginName());
        // The current user is saved with an empty first argument and the full URL from
        // getAvatarUrl, not the raw pic value.
        UserDao.getInstance().saveUser("", getInstance().getLoginName(), getInstance().getUserName(), getInstance().getAvatarUrl());
        ContactDbManager.getInstance().addContact(getInstance().getLoginName());
        // Each friend with encryption 1 has its login name and password registered through
        // addConversation. service is used here without a readiness check, so it must already be
        // bound.
        List<FriendBean.bean> list = ContactDbManager.getInstance().getFriendList();
        if (!CollectionUtils.isEmpty(list)) {
            for (FriendBean.bean bean : list) {
                if (bean.encryption == 1) {
                    service.addConversation(bean.getFriendLoginName(), bean.password);
                }
            }
        }
    }

    /**
     * Runs on the caller's thread without isServiceReady, so the service must already be bound;
     * removeFriendFromService below has the same requirement.
     */
    public void addFriendToService(FriendInfo friendInfo) {
        service.addConversation(friendInfo.getChatId(), friendInfo.getPassword());
    }

    public void removeFriendFromService(FriendInfo friendInfo) {
        service.removeConversation(friendInfo.getChatId());
    }

    /**
     * Queues the packet exactly as given; its send state and stored row change only when a later
     * MsgSuc or C_MsgFail arrives.
     */
    public void resendMessage(final ImMessage message) {
        if (isServiceReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    service.sendMessage(message);
                }
            });
        }
    }

    /**
     * Only queues the search on the executor; nothing is returned here.
     */
    public void searchFriend(final String keyword) {
        if (isServiceReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    service.searchFriend(keyword);
                }
            });
        }
    }

    /**
     * Performs the same steps as resendMessage.
     */
    public void retrySend(final ImMessage message) {
        if (isServiceReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    service.sendMessage(message);
                }
            });
        }
    }

    /**
     * Performs the same steps as resendMessage and retrySend.
     */
    public void requeueMessage(final ImMessage message) {
        if (isServiceReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    service.sendMessage(message);
                }
            });
        }
    }

    public void notifyAddFriend(final String userName, final String loginName) {
        if (isServiceReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    service.session.helper.notifyAddFriend(userName, loginName);
                }
            });
        }
    }

    /**
     * The old and new passwords go only to the session helper; the password field used by login is
     * not changed here.
     */
    public void changePassword(final String oldPwd, final String newPwd) {
        if (isServiceReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    service.session.helper.changePassword(oldPwd, newPwd);
                }
            });
        }
    }

    /**
     * Goes to the HeartBeat singleton rather than the bound service, so it runs with no readiness
     * check; reconnect does the same.
     */
    public void sendPing() {
        HeartBeat.getInstance().sendPing();
    }

    public void reconnect() {
        HeartBeat.getInstance().reconnect();
    }

    /**
     * shutdown lets tasks already queued finish, but any later call that queues work is rejected
     * by the executor. The service is unbound afterwards.
     */
    public void release() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        disconnect();
    }

    /**
     * Sets signingOut before queuing the helper logout, so a disconnect status reported afterwards
     * posts event 72 instead of 71. The flag is set even without a session, and only connect
     * clears it.
     */
    public void signOut() {
        signingOut = true;
        if (isServiceReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    service.session.helper.logout();
                }
            });
        }
    }
}
