/*
 * Maintains the recent-conversations list in Tab_RecentMsg, with one row per partner keyed by
 * r_ChaterId that holds the latest message text, its time and an unread count. saveNewInfo and
 * upsertRecent each look up the partner's row and then either update it or insert a new one;
 * clearUnread resets the count, deleteRecent drops the row, and queryRecentList reads every row
 * joined with the user and team tables to get names and avatars. Like MessageDao, it is a single
 * lazily created instance that does nothing until init, gets the database for each call and closes
 * it in a finally block. Because upsertRecent asks MessageDao.isMsgSaved first, it must run before
 * MessageDao.saveMsg stores the same message.
 */
package com.syvalio.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrevo.core.ImMessage;
import com.garrevo.core.QDService;
import com.syvalio.community.R;
import com.syvalio.community.api.ServerConfig;
import com.syvalio.community.api.bean.PNNewInfoBean;
import com.syvalio.community.chat.helper.CursorUtils;
import com.syvalio.community.chat.helper.MessageMapper;
import com.syvalio.community.model.message.ChatMessage;
import com.selrivex.devkit.util.LogUtil;
import com.selrivex.devkit.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

public class RecentMsgDao {
    public static final String TAG = "RecentMsgDao";
    private Context context;
    private DatabaseHelper dbHelper;
    private boolean initialized;

    /**
     * volatile makes the fully built instance visible to other threads during the double-checked
     * locking in getInstance.
     */
    private static volatile RecentMsgDao INSTANCE;

    private RecentMsgDao() {

    }

    public static RecentMsgDao getInstance() {
        if (INSTANCE == null) {
            synchronized (RecentMsgDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RecentMsgDao();
                }
            }
        }
        return INSTANCE;
    }


    public void init(Context context, String userName) {
        this.context = context.getApplicationContext();
        // Uses the same file-name pattern as MessageDao.init, so for the same user name and host
        // both objects open the same file.
        this.dbHelper = new DatabaseHelper(this.context, String.format("qd_%s_%s.db", userName, Md5Util.encryptWithSalt(ServerConfig.getInstance().getHost())));
        initialized = true;
    }

    private boolean checkInit() {
        if (!initialized) {
            LogUtil.log("DB", "DB Manager Not Initialize.");
            return false;
        }
        return true;
    }

    /**
     * 将公众号新消息保存到最近会话列表
     */
    public void saveNewInfo(PNNewInfoBean.bean bean) {

        // Does nothing before init; any failure is printed and the list is left as it was.
        if (!checkInit()) {
            return;
        }
        try {

            SQLiteDatabase db = dbHelper.getDb();
            // Used only when a row is inserted; an existing row keeps the chat type it was created
            // with.
            int type = QDService.CHAT_TYPE_NOTICE;

            String persionId = String.valueOf(bean.getpNId());
            String persionName = String.valueOf(bean.getpNName());
            String pIcon = bean.getpNPic();
            String content = String.valueOf(bean.getSubject());
            String createTime = bean.getCreateTime();
            // The extra data is the txt_extdata string resource filled with the community id and
            // then the account id.
            String exData = String.format(context.getString(R.string.txt_extdata), bean.getCommunityId(), String.valueOf(bean.getpNId()));

            ContentValues con = new ContentValues();
            String sql = "SELECT r_UnReadCount FROM Tab_RecentMsg WHERE r_ChaterId=? ";
            String[] colmn = new String[]{persionId};

            Cursor cursor = db.rawQuery(sql, colmn);
            boolean isHaveRow = false;
            int count = 0;
            // The loop ends after its first pass, so it works as a single check for whether a row
            // exists for this id.
            while (cursor.moveToFirst()) {
                count = cursor.getInt(0);
                isHaveRow = true;
                break;
            }
            if (isHaveRow) {
                con.put("r_ChaterName", persionName);
                con.put("r_Cover", pIcon);
                con.put("r_MsgContent", content);
                con.put("r_CreateTime", createTime);
                // Each new item raises the unread count by one, so a row holding 2 becomes 3; a
                // newly inserted row starts at 1.
                con.put("r_UnReadCount", (count + 1));
                con.put("r_ExtData", exData);

                String whereClause = "r_ChaterId=?";
                String[] whereArgs = new String[]{persionId};
                db.update("Tab_RecentMsg", con, whereClause, whereArgs);
            } else {
                con.put("r_ChaterId", persionId);
                con.put("r_ChaterName", persionName);
                con.put("r_Cover", pIcon);
                con.put("r_ChatType", type);
                con.put("r_MsgContent", content);
                con.put("r_CreateTime", createTime);
                con.put("r_UnReadCount", 1);
                con.put("r_ExtData", exData);

                db.insert("Tab_RecentMsg", null, con);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * 根据收发的消息更新最近会话记录
     */
    public void upsertRecent(ImMessage message, boolean sent) {

        if (!checkInit()) {
            return;
        }
        try {
            // Nothing changes for a message that MessageDao already holds, so a call made after
            // MessageDao.saveMsg for the same message leaves the list untouched.
            final boolean isSaved = MessageDao.getInstance().isMsgSaved(message.msgId);
            if (!isSaved) {
                SQLiteDatabase db = dbHelper.getDb();

                int msgType = message.msgType;
                String receivers = message.getReceivers();
                String exData = message.remark;
                String msgId = message.msgId;

                //content of msgList
                String msgContent;
                if (message.isGroupMessage()) {
                    // Group previews are prefixed with the sender's name: a senderName of X and a
                    // digest of Y give X:Y.
                    msgContent = message.senderName + ":" + MessageMapper.getDigest(message);
                } else {
                    msgContent = MessageMapper.getDigest(message);
                }

                //chater id && chater name
                String chaterId;
                String chaterName;
                // Groups are keyed by talkId in both directions; one-to-one conversations are
                // keyed by ownerId for sent messages and by senderId for received ones.
                if (sent) {
                    chaterId = message.isGroupMessage() ? message.talkId : message.ownerId;
                    chaterName = message.isGroupMessage() ? message.talkName : message.ownerName;
                } else {
                    chaterId = message.isGroupMessage() ? message.talkId : message.senderId;
                    chaterName = message.isGroupMessage() ? message.talkName : message.senderName;
                }

                ContentValues con = new ContentValues();
                // COUNT(1) makes the query always return one row, so it is rowCount, not
                // moveToFirst, that tells whether a row for chaterId exists.
                String sql = "SELECT COUNT(1), r_UnReadCount FROM Tab_RecentMsg WHERE r_ChaterId=? ";
                String[] colmn = new String[]{chaterId};

                Cursor cursor = db.rawQuery(sql, colmn);
                int rowCount = 0;
                int unreadCount = 0;
                if (cursor.moveToFirst()) {
                    rowCount = cursor.getInt(0);
                    unreadCount = cursor.getInt(1);
                }
                if (rowCount != 0) {
                    con.put("r_ChaterName", chaterName);
                    con.put("r_MsgContent", msgContent);
                    con.put("r_CreateTime", message.sendDate);
                    // A sent message resets the unread count to 0, and each received message adds
                    // one, so 3 becomes 4.
                    con.put("r_UnReadCount", sent ? 0 : unreadCount + 1);
                    con.put("r_ExtData", exData);
                    con.put("r_MsgId", msgId);
                    con.put("r_MsgFlag", message.msgFlag);
                    String whereClause = "r_ChaterId=?";
                    String[] whereArgs = new String[]{chaterId};
                    db.update("Tab_RecentMsg", con, whereClause, whereArgs);
                } else {
                    con.put("r_ChaterId", chaterId);
                    con.put("r_ChaterName", chaterName);
                    con.put("r_ChatType", msgType);
                    con.put("r_MsgContent", msgContent);
                    con.put("r_CreateTime", message.sendDate);
                    // r_Receivers and r_ChatType are written only when the row is created; later
                    // updates leave them as first stored.
                    con.put("r_Receivers", receivers);
                    con.put("r_UnReadCount", sent ? 0 : 1);
                    con.put("r_ExtData", exData);
                    con.put("r_MsgId", msgId);
                    con.put("r_MsgFlag", message.msgFlag);

                    db.insert("Tab_RecentMsg", null, con);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * list of msg
     */
    public List<ChatMessage> queryRecentList() {
        // Returns null before init; if a row fails while being read, the rows read so far are
        // returned unsorted, because sorting happens at the end of the try block.
        if (!checkInit()) {
            return null;
        }
        List<ChatMessage> chatMessages = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getDb();
            // Rows come back with unread conversations first and newest first after that;
            // sortSessionsByTime below reorders the finished list again.
            String sql = " SELECT r_ID,r_ChaterId,r_ChaterName,r_ChatType,r_CreateTime,r_MsgContent,r_UnReadCount,r_ExtData,r_MsgId,r_MsgFlag,t_TeamName,t_TeamPic,u_User_Name,u_Avatar"
                    + " FROM Tab_RecentMsg"
                    + " LEFT JOIN Tab_UserList ON r_ChaterId=u_Login_Name"
                    + " LEFT JOIN Tab_TeamList ON r_ChaterId=t_TeamID"
                    + " ORDER BY r_UnReadCount DESC"
                    + ", r_CreateTime DESC";
            c = db.rawQuery(sql, null);

            while (c.moveToNext()) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setId(c.getInt(c.getColumnIndex("r_ID")));
                chatMessage.setChatId(c.getString(c.getColumnIndex("r_ChaterId")));
                chatMessage.setChatType(c.getInt(c.getColumnIndex("r_ChatType")));
                chatMessage.setTime(c.getString(c.getColumnIndex("r_CreateTime")));
                chatMessage.setMsgContent(c.getString(c.getColumnIndex("r_MsgContent")));
                chatMessage.setUnreadCount(c.getInt(c.getColumnIndex("r_UnReadCount")));
                chatMessage.setMsgId(c.getString(c.getColumnIndex("r_MsgId")));
                chatMessage.setMsgFlag(c.getInt(c.getColumnIndex("r_MsgFlag")));
                chatMessage.setExtData(CursorUtils.getCursorString(c, "r_ExtData"));

                // Group rows take their name and picture from Tab_TeamList and one-to-one rows
                // from Tab_UserList; other chat types get neither from the joins.
                if (chatMessage.getChatType() == QDService.MSG_TYPE_GROUP) {
                    chatMessage.setChatName(c.getString(c.getColumnIndex("t_TeamName")));
                    chatMessage.setAvatar(c.getString(c.getColumnIndex("t_TeamPic")));
                } else if (chatMessage.getChatType() == QDService.MSG_TYPE_CHAT) {
                    chatMessage.setChatName(c.getString(c.getColumnIndex("u_User_Name")));
                    chatMessage.setAvatar(c.getString(c.getColumnIndex("u_Avatar")));
                }

                // When no joined name was found, the chat name is set from r_ChaterName.
                if (TextUtils.isEmpty(chatMessage.getChatName())) {
                    chatMessage.setChatName(CursorUtils.getCursorString(c, "r_ChaterName"));
                }

                chatMessages.add(chatMessage);
            }
            MessageMapper.sortSessionsByTime(chatMessages);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
        }
        return chatMessages;
    }

    /**
     * 清除会话的未读消息数
     */
    public void clearUnread(String chaterId) {
        // Only the unread count changes; the row's latest message and time stay as they were.
        if (!checkInit()) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getDb();
            ContentValues con = new ContentValues();
            con.put("r_UnReadCount", 0);
            db.update("Tab_RecentMsg", con, "r_ChaterId=?", new String[]{chaterId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * 删除最近会话记录
     */
    public void deleteRecent(String chaterId) {
        // Removes only the conversation's row from Tab_RecentMsg; its messages in Tab_Msg remain
        // unless MessageDao.deleteByChatId is also called.
        if (!checkInit()) {
            return;
        }
        try {
            dbHelper.getDb().delete("Tab_RecentMsg", "r_ChaterId=?", new String[]{chaterId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }
}
