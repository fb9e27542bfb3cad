/*
 * Stores chat messages in a per-user SQLite table, Tab_Msg, and reads them back as ChatUIMessage
 * objects. A single lazily created instance must be given a context and user name through init
 * before any call does work; until then each public method logs and returns 0, false, null or
 * nothing. Every operation takes the database from dbHelper.getDb and calls dbHelper.close in a
 * finally block, so no handle is kept between calls. Reads join Tab_UserList on the sender id to
 * bring in the sender's display name and avatar, and parseMsg turns each joined row into one
 * message.
 */
package com.syvalio.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrevo.core.ImMessage;
import com.syvalio.community.api.ServerConfig;
import com.syvalio.community.chat.helper.CursorUtils;
import com.syvalio.community.chat.helper.MessageMapper;
import com.syvalio.community.model.location.GeoPoint;
import com.syvalio.community.util.ImageUrlUtils;
import com.norsaro.lib.chat.ChatUIMessage;
import com.selrivex.devkit.util.LogUtil;
import com.garrevo.crypto.DateUtils;
import com.selrivex.devkit.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
    public static final String TAG = "MessageDao";
    private Context context;
    /**
     * Set by init with a file name built from the user name and the server host, so each account
     * on each host gets its own database file.
     */
    private DatabaseHelper dbHelper;
    /**
     * Checked by every public method through checkInit; it is never reset, so a later init simply
     * replaces the context and helper.
     */
    private boolean initialized;

    /**
     * volatile makes the fully built instance visible to other threads during the double-checked
     * locking in getInstance.
     */
    private static volatile MessageDao INSTANCE;

    private MessageDao() {

    }

    public static MessageDao getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageDao.class) {
                if (INSTANCE == null) {
                    // The second null check, made inside the lock, stops two threads that both saw
                    // null from creating two instances.
                    INSTANCE = new MessageDao();
                }
            }
        }
        return INSTANCE;
    }


    public void init(Context context, String userName) {
        this.context = context.getApplicationContext();
        // For user name alice the file name becomes qd_alice_, then the Md5Util.encryptWithSalt
        // result for the host, then .db, so a change of account or host opens a different file.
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
     * 得到某联系人发送的新消息数量
     */
    public int countNewFromSender(String senderId) {
        // 0 is returned both before init and when the query throws.
        if (!checkInit()) {
            return 0;
        }
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getDb();
            // The comparison below is textual, so it orders correctly only if m_CreateTime and
            // getGmtNow share one fixed-width format.
            String nowTime = DateUtils.getGmtNow();
            // Only rows from senderId whose m_CreateTime is later than the moment of this call are
            // counted.
            String sql = "SELECT COUNT(1)  FROM Tab_Msg WHERE m_SenderId=? AND m_CreateTime > '" + nowTime + "';";
            Cursor c = db.rawQuery(sql, new String[]{senderId});
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
        return count;
    }

    /**
     * 保存收发的消息
     */
    public void saveMsg(ImMessage message) {
        if (!checkInit()) {
            return;
        }
        try {
            // isMsgSaved opens and closes the database on its own before getDb is called below. A
            // message whose m_MsgID is already in the table is skipped, so saving the same message
            // twice stores one row.
            final boolean isSaved = isMsgSaved(message.msgId);
            if (!isSaved) {
                SQLiteDatabase db = dbHelper.getDb();
                ContentValues values = new ContentValues();
                values.put("m_MsgID", message.msgId);
                values.put("m_SenderId", message.senderId);
                values.put("m_SenderName", message.senderName);
                // Group messages are filed under talkId and other messages under ownerId;
                // queryMsgs, queryLatestMsg and deleteByChatId match on this m_ChatId.
                values.put("m_ChatId", message.isGroupMessage() ? message.talkId : message.ownerId);
                values.put("m_ChatName", message.isGroupMessage() ? message.talkName : message.ownerName);
                values.put("m_MsgType", message.msgType);
                values.put("m_DataType", message.dataType);
                values.put("m_MsgState", message.retryCount);
                values.put("m_MsgFlag", message.msgFlag);
                values.put("m_MsgContent", message.content);
                values.put("m_AttachName", message.attachName);
                values.put("m_AttachDate", message.attachDate);
                values.put("m_AttachSize", message.attachSize);
                values.put("m_AttachUFL", message.attachUfl);
                values.put("m_ContentType", message.contentType);
                values.put("m_ExType", message.exType);
                values.put("m_ExName", message.exName);
                values.put("m_AttachLocal", message.attachLocalPath);
                values.put("m_DataPath", message.dataPath);
                values.put("m_Receivers", message.getReceivers());
                values.put("m_CreateTime", message.sendDate);
                values.put("m_SendState", message.sendState);
                values.put("m_ExtData", message.remark);
                // New rows start unclicked; markClicked later sets this column to 1.
                values.put("m_Clicked", 0);
                values.put("m_TimeLength", message.timeLength);

                // insert returns the new row id, or -1 when SQLite rejects the row without
                // throwing; in either case the value is only logged.
                long row = db.insert("Tab_Msg", null, values);
                LogUtil.log(TAG, "addSentMsg:" + row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * 检测消息是否已经保存
     */
    public boolean isMsgSaved(String msgId) {
        // Returns false before init and when the query fails, and saveMsg and
        // RecentMsgDao.upsertRecent both treat that as not yet stored.
        if (!checkInit()) {
            return false;
        }
        try {
            SQLiteDatabase db = dbHelper.getDb();
            String sql = "SELECT COUNT(1)  FROM Tab_Msg WHERE m_MsgID=? ";
            Cursor cursor = db.rawQuery(sql, new String[]{msgId});
            int result = 0;
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
            // COUNT(1) always yields exactly one row, so result is the number of rows with this
            // id, and any nonzero count means the message is stored.
            return result != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Returns one page of a conversation: rows sent by senderId or filed under it as m_ChatId,
     * taken newest first. The result is null before init, and empty or partial when the query
     * throws partway.
     */
    public List<ChatUIMessage> queryMsgs(String senderId, int msgType, int start, int size) {
        if (!checkInit()) {
            return null;
        }
        Cursor c = null;
        List<ChatUIMessage> chatMessages = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getDb();
            String sql = " SELECT *  FROM Tab_Msg LEFT JOIN Tab_UserList ON m_SenderId = u_Login_Name WHERE (m_SenderId =? OR m_ChatId =?) AND m_MsgType =?  ORDER BY m_CreateTime DESC LIMIT ?,?";

            // LIMIT start,size skips start rows and then takes size rows, so start 20 with size 20
            // returns the 21st to 40th newest messages.
            String[] selectionArgs = new String[]{senderId, senderId, String.valueOf(msgType), String.valueOf(start), String.valueOf(size)};
            c = db.rawQuery(sql, selectionArgs);
            while (c.moveToNext()) {
                final ChatUIMessage message = parseMsg(c);
                chatMessages.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
        }
        // Runs after the cursor and the database are closed, and reorders the page by
        // MessageMapper's rule instead of the query's newest-first order.
        MessageMapper.sortMessages(chatMessages);
        return chatMessages;
    }

    /**
     * Matches the same rows as queryMsgs but returns only the newest one. The result is null when
     * nothing matches, before init, or on failure.
     */
    public ChatUIMessage queryLatestMsg(String senderId, int msgType) {
        if (!checkInit()) {
            return null;
        }
        Cursor c = null;
        ChatUIMessage chatMessage = null;
        try {
            SQLiteDatabase db = dbHelper.getDb();
            String sql = " SELECT *  FROM Tab_Msg LEFT JOIN Tab_UserList ON m_SenderId = u_Login_Name WHERE (m_SenderId =? OR m_ChatId =?) AND m_MsgType =?  ORDER BY m_CreateTime DESC LIMIT 1";

            String[] selectionArgs = new String[]{senderId, senderId, String.valueOf(msgType)};
            c = db.rawQuery(sql, selectionArgs);
            // Because of LIMIT 1 the loop body runs at most once.
            while (c.moveToNext()) {
                chatMessage = parseMsg(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
        }
        return chatMessage;
    }

    /**
     * The cursor must already sit on a row that includes both Tab_Msg and Tab_UserList columns;
     * queryMsgs and queryLatestMsg supply such rows through SELECT * over the join.
     */
    private ChatUIMessage parseMsg(Cursor c) {
        ChatUIMessage message = new ChatUIMessage();
        message.setDatabaseId(c.getInt(c.getColumnIndex("m_ID")));
        message.setMsgId(c.getString(c.getColumnIndex("m_MsgID")));
        message.setSenderId(c.getString(c.getColumnIndex("m_SenderId")));
        message.setReceiverId(c.getString(c.getColumnIndex("m_ChatId")));
        message.setMsgType(c.getInt(c.getColumnIndex("m_MsgType")));
        message.setMsgState(c.getInt(c.getColumnIndex("m_MsgState")));
        message.msgFlag = c.getInt(c.getColumnIndex("m_MsgFlag"));
        int typeCode = c.getInt(c.getColumnIndex("m_DataType"));
        // applyTypeCode runs first because the location check below reads getFileType.
        MessageMapper.applyTypeCode(message, typeCode);
        if (message.getFileType() == ChatUIMessage.MessageType.LOCATION) {
            // For location messages the stored content is parsed into a GeoPoint; its address
            // becomes the message text and its coordinates are set separately.
            final GeoPoint geoPoint = MessageMapper.parseLocation(c.getString(c.getColumnIndex("m_MsgContent")));
            message.setLatitude(geoPoint.latitude);
            message.setLongitude(geoPoint.longitude);
            message.setMessage(geoPoint.address);
        } else {
            message.setMessage(c.getString(c.getColumnIndex("m_MsgContent")));
        }
        message.setFileName(c.getString(c.getColumnIndex("m_AttachName")));
        message.setAttachDate(c.getString(c.getColumnIndex("m_AttachDate")));
        message.setAttachSize(c.getString(c.getColumnIndex("m_AttachSize")));
        message.setAttachUfl(c.getString(c.getColumnIndex("m_AttachUFL")));
        message.nickname = c.getString(c.getColumnIndex("m_ContentType"));
        message.imageUrl = c.getString(c.getColumnIndex("m_ExType"));
        message.audioUrl = c.getString(c.getColumnIndex("m_ExName"));
        message.setLocalPath(c.getString(c.getColumnIndex("m_AttachLocal")));
        message.setRemotePath(c.getString(c.getColumnIndex("m_DataPath")));
        message.setReceivers(c.getString(c.getColumnIndex("m_Receivers")));
        message.setSendDate(c.getString(c.getColumnIndex("m_CreateTime")));
        message.setSendState(c.getInt(c.getColumnIndex("m_SendState")));
        message.setExtData(c.getString(c.getColumnIndex("m_ExtData")));
        message.clicked = c.getInt(c.getColumnIndex("m_Clicked"));
        message.timeLength = c.getInt(c.getColumnIndex("m_TimeLength"));
        // The avatar and user name come from the LEFT JOIN, so they are null when the sender has
        // no Tab_UserList row.
        message.setSenderAvatar(ImageUrlUtils.getFullUrl(c.getString(c.getColumnIndex("u_Avatar"))));
        message.setSender(c.getString(c.getColumnIndex("u_User_Name")));
        // When the joined user name is empty, the sender name that saveMsg stored with the message
        // is used.
        if (TextUtils.isEmpty(message.getSender())) {
            message.setSender(CursorUtils.getCursorString(c, "m_SenderName"));
        }
        return message;
    }

    /**
     * 标记消息已点击
     */
    public void markClicked(String msgId) {
        // Sets m_Clicked to 1 on every row with this msgId; an unknown id changes nothing.
        if (!checkInit()) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getDb();
            ContentValues values = new ContentValues();
            values.put("m_Clicked", 1);
            db.update("Tab_Msg", values, "m_MsgID=?", new String[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * m_CreateTime is replaced only when longTime is non-empty, so passing null or an empty string
     * keeps the stored time and changes only the send state.
     */
    public void updateSendState(String msgId, int state, String longTime) {
        if (!checkInit()) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("m_SendState", state);
            if (!TextUtils.isEmpty(longTime)) {
                values.put("m_CreateTime", longTime);
            }
            dbHelper.getDb().update("Tab_Msg", values, "m_MsgID=?", new String[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    public void updateAttachLocal(String msgId, String path) {
        if (!checkInit()) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("m_AttachLocal", path);
            dbHelper.getDb().update("Tab_Msg", values, "m_MsgID=?", new String[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Sets m_MsgState to 1 on the row whose m_MsgID equals the message's msgId.
     */
    public void markRead(ImMessage message) {
        if (!checkInit()) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("m_MsgState", 1);
            dbHelper.getDb().update("Tab_Msg", values, "m_MsgID=?", new String[]{message.msgId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Deletes every row with this msgId; an unknown id deletes nothing.
     */
    public void deleteMsg(String msgId) {
        if (!checkInit()) {
            return;
        }
        try {
            dbHelper.getDb().delete("Tab_Msg", "m_MsgID=?", new String[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Removes every message filed under chatId, which saveMsg sets to the group's talkId or to the
     * ownerId of a one-to-one message.
     */
    public void deleteByChatId(String chatId) {
        if (!checkInit()) {
            return;
        }
        try {
            dbHelper.getDb().delete("Tab_Msg", "m_ChatId=?", new String[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }
}
