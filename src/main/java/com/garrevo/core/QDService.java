/*
 * An Android bound service that owns one ClientSession and hands itself to clients through
 * LocalBinder.getService. initSession must run before any other method, because all of them
 * dereference session; it also starts the HeartBeat singleton on that session. The other methods
 * forward to the session, its helper, and its conversations and itemStore maps. The class also
 * defines the message-type, connection-state and event constants used by ImMessage and the
 * listener.
 */
package com.garrevo.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.garrevo.file.TokenWrapper;
import com.garrevo.file.TransferStat;
import com.garrevo.net.ClientSession;
import com.garrevo.net.HeartBeat;
import com.garrevo.net.MessagePool;

public class QDService extends Service {

    /**
     * These are public static but not final, so any code can reassign them; since they are not
     * compile-time constants, they cannot be used as switch case labels.
     */
    public static int CODE_5 = 5;
    public static int CODE_1 = 1;
    public static int CODE_0 = 0;
    public static int CMD_1 = 1;
    public static int CMD_2 = 2;
    public static int CMD_3 = 3;
    public static int CMD_5 = 5;
    public static int CMD_6 = 6;
    public static int CMD_7 = 7;
    public static int CMD_8 = 8;
    public static int CMD_223 = 223;
    public static int CMD_10 = 10;
    public static int CMD_11 = 11;
    public static int CMD_12 = 12;
    public static int CMD_13 = 13;
    public static int CMD_14 = 14;
    public static int CMD_10001 = 10001;
    public static int RESULT_MINUS_2 = -2;
    public static int RESULT_MINUS_1 = -1;
    public static int RESULT_0 = 0;
    public static int RESULT_1 = 1;
    public static int CODE_30 = 30;
    public static int CODE_31 = 31;
    public static int CODE_9 = 9;
    public static int CODE_10 = 10;
    public static int CODE_100 = 100;
    public static int ACTION_1 = 1;
    public static int CODE_101 = 101;
    public static int CODE_102 = 102;
    public static int CODE_103 = 103;
    public static int STATE_0 = 0;
    public static int STATE_1 = 1;
    public static int STATE_5 = 5;
    public static int LEVEL_2 = 2;
    public static int LEVEL_4 = 4;
    public static int LEVEL_5 = 5;
    public static int LEVEL_6 = 6;
    public static int LEVEL_7 = 7;
    public static int LEVEL_8 = 8;
    public static int ACTION_2 = 2;
    public static int ACTION_3 = 3;
    public static int ACTION_4 = 4;
    public static int ACTION_5 = 5;
    public static int ACTION_6 = 6;
    public static int ACTION_7 = 7;
    public static int ACTION_8 = 8;
    public static int MSG_TYPE_0 = 0;

    public static int MSG_TYPE_1 = 1;
    public static int MSG_TYPE_2 = 2;
    public static int MSG_TYPE_3 = 3;
    public static int MSG_TYPE_4 = 4;
    public static int MSG_TYPE_5 = 5;
    public static int MSG_TYPE_6 = 6;
    public static int MSG_TYPE_7 = 7;
    public static int MSG_TYPE_8 = 8;
    public static int MSG_TYPE_9 = 9;
    public static int MSG_TYPE_10 = 10;
    public static int MSG_TYPE_11 = 11;
    public static int MSG_TYPE_12 = 12;
    public static int MSG_TYPE_13 = 13;
    public static int MSG_TYPE_14 = 14;
    public static int MSG_TYPE_15 = 15;
    public static int MSG_TYPE_101 = 101;
    public static int MSG_TYPE_102 = 102;

    // Message and chat types (wire MsgType; the chat type of a conversation is its message type)
    public static final int MSG_TYPE_CHAT = 0;
    public static final int MSG_TYPE_SYSTEM = 1;
    public static final int MSG_TYPE_GROUP = 7;
    public static final int MSG_TYPE_GROUP_REMOVED = 8;
    public static final int CHAT_TYPE_NOTICE = 100;

    // Connection states of ClientSession, reported through ServiceListener.onStatusChanged
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_LOGGED_IN = 3;
    public static final int STATE_LOGIN_FAILED = 4;
    public static final int STATE_DISCONNECTED = 5;
    public static final int STATE_CONNECT_FAILED = 6;
    public static final int STATE_STOPPED = 7;

    // Events that MessageDispatcher hands to the ServiceListener (Message.arg1)
    public static final int EVENT_NEW_MESSAGE = 1;
    public static final int EVENT_ATTACHMENT_ERROR = 2;
    public static final int EVENT_PROGRESS = 3;
    public static final int EVENT_LOGIN = 4;
    public static final int EVENT_ERROR = 5;
    public static final int EVENT_MESSAGE_LIST = 6;
    public static final int EVENT_NOTIFY = 7;
    public static final int EVENT_MESSAGE = 8;

    public ClientSession session;
    /**
     * Created once with the service, and every bind receives this same binder.
     */
    private LocalBinder localBinder = new LocalBinder();

    public class LocalBinder extends Binder{
        public QDService getService() {
            // Hands bound clients the running service object itself, which works only for clients
            // in the same process.
            return QDService.this;
        }
    }

    public void addConversation(String id, String name) {
        // Stores a TokenWrapper keyed by id with the name in its secret field, so this
        // conversation's per-message key is the name hashed around the message id.
        TokenWrapper conversation = new TokenWrapper();
        conversation.id = id;
        conversation.secret = name;

        session.conversations.put(id, conversation);
    }
    public void removeConversation(String id){
        session.conversations.remove(id);
    }

    public String getAvatarUrl(String userId){
        // Builds the avatar URL from session.serverHost, fixed port 5590 and the user id; set the
        // host with setServerAddress first.
        return String.format("http://%s:5590/QD/UserFace/%s", session.serverHost, userId);
    }

    @Override
    public void onCreate() {
        // The lifecycle callbacks only call super: the session is created in initSession, and
        // onDestroy does not call session.stop.
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return localBinder;
    }

    public void initSession(ServiceListener listener)
    {
        // Replaces any earlier session without stopping it, and starts HeartBeat again on the new
        // one.
        session = new ClientSession(listener);

        HeartBeat.getInstance().start(session);

    }
    public void setServerAddress(String host, int port)
    {
        // Only stores host and port on the session; nothing connects here.
        session.serverHost = host;
        session.serverPort = port;
    }

    public int getUnreadCount(String id){
        // An id missing from itemStore gives 0 unread instead of an error.
        TransferStat stat = session.itemStore.get(id);
        return stat == null ? 0 : stat.unreadCount;
    }
    public String getItemType(String id)
    {
        TransferStat stat = session.itemStore.get(id);
        // A missing entry gives an empty string; otherwise the number comes back as decimal text,
        // e.g. firstIndex 120 gives "120".
        return (stat == null ? "" : String.valueOf(stat.itemType)) ;
    }

    public String getFirstIndex(String id)
    {
        TransferStat stat = session.itemStore.get(id);
        return (stat == null ? "" : String.valueOf(stat.firstIndex)) ;
    }
    public void login(String loginName, String password)
    {
       // Credentials are set and token and userName are cleared before connectOrLogin, so a new
       // login does not carry values over from an earlier one.
       session.userInfo.loginName = loginName;
       session.userInfo.password = password;
       session.userInfo.token = "";
       session.userInfo.userName = "";

       session.connectOrLogin();
    }

    public void disconnect() {
        session.stop();
    }

    public String sendMessage(ImMessage im)
    {
        // The message goes into the MessagePool before it is sent, and the returned string comes
        // straight from helper.sendChatMessage.
        MessagePool.getInstance().addMessage(im);
        return session.helper.sendChatMessage(im);
    }

    public void sendMessageRead(ImMessage im){
        // Takes msgId, senderId, talkId, msgType and msgFlag from the message and passes them to
        // the five-argument overload.
        sendMessageRead(im.msgId, im.senderId,im.talkId,im.msgType ,im.msgFlag );
    }
    public void requestTalkEntries(){
        // This and the following methods forward directly to session.helper.
        session.helper.requestTalkEntries();
    }

    public void sendReadCount(String umItemType, String umItemId, int readCount, int unreadCount, String lastIndex) {
        session.helper.sendReadCount(umItemType, umItemId, readCount, unreadCount, lastIndex);
    }
    public void removeUnreadMark(String umItemType, String umItemId)
    {
        session.helper.removeUnreadMark(umItemType, umItemId);
    }

    public void updateUmItem(String umItemType, String umItemId, String msgId) {
        session.helper.updateUmItem(umItemType, umItemId, msgId);
    }

    public void sendMessageRead(String msgId, String senderId , String talkId, int msgType, int msgFlag) {
        session.helper.sendMessageRead(msgId,senderId,talkId,msgType,msgFlag);
    }

    public void searchFriend(String keyword){
        session.helper.searchFriend(keyword);
    }
}
