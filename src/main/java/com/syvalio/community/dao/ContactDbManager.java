/*
 * Stores and reads per-contact chat settings in a per-account SQLite file through a process-wide
 * singleton. init must run first: it builds the DatabaseHelper whose file name depends on the
 * login and the server host, and every public method returns a default (false, null or nothing)
 * until it has. Each method borrows the connection with dbHelper.getDb and returns it in a finally
 * block with dbHelper.close, so the helper's count of calls in progress stays balanced. Reads join
 * Tab_ContactList to Tab_UserList on chat ID equals login name to pick up user ID, display name
 * and avatar.
 */
package com.syvalio.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvalio.community.api.ServerConfig;
import com.syvalio.community.api.bean.FriendBean;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.model.message.FriendInfo;
import com.selrivex.devkit.util.LogUtil;
import com.selrivex.devkit.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

public class ContactDbManager {

    public static final String TAG = "ContactDbManager";

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile ContactDbManager instance;
    private DatabaseHelper dbHelper;
    private Context context;
    /**
     * Set by init and never cleared here; checkInitialized reads it so that calls made before init
     * log a message instead of reaching a null dbHelper.
     */
    private boolean initialized;

    public static ContactDbManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ContactDbManager.class) {
                if (instance == null) {
                    instance = new ContactDbManager();
                }
            }
        }

        return instance;
    }

    /**
     * Must be called before any other method. Calling it again replaces dbHelper with one for the
     * new file name, so later calls go to that account's database.
     */
    public void init(Context context, String loginName) {
        // The application context outlives any activity, so the singleton holding it does not keep
        // a screen alive.
        this.context = context.getApplicationContext();
        // The file name ties the data to both account and server: login "alice" gives "qd_alice_"
        // followed by the salted digest of the host and ".db", so a different user or host opens a
        // separate file.
        this.dbHelper = new DatabaseHelper(this.context,
                String.format("qd_%s_%s.db", loginName, Md5Util.encryptWithSalt(ServerConfig.getInstance().getHost())));
        initialized = true;
    }

    private boolean checkInitialized() {
        if (!initialized) {
            LogUtil.log("DB", "DB Manager Not Initialize.");
            return false;
        }
        return true;
    }


    /**
     * Returns true only when at least one row has this chat ID; returns false when not
     * initialized, when no row matches or when the query throws.
     */
    public boolean contactExists(String chatId) {
        if (!checkInitialized()) {return false;}
        Cursor c = null;
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getDb();
            // COUNT always yields exactly one row, so moveToFirst fails only on an empty cursor,
            // and count then stays 0.
            c = db.rawQuery("SELECT COUNT(1)  FROM Tab_ContactList WHERE " + "c_ChatID=? ", new String[]{chatId});
            if(c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
            if (count == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Hands back the connection taken by getDb on every path, the exception path included.
            dbHelper.close();
        }
        return false;
    }

    public void addContact(String chatId) {
        // With every -99 marker and a null password, only c_ChatID is written, so the new row's
        // other columns stay NULL.
        saveContact(chatId, -99, -99, -99, null, -99);
    }

    // -99 (or a null password) leaves the column unset; existing contacts are not touched
    public void saveContact(String chatId, int remind, int readingDel, int encryption, String password, int relation) {
        if(!checkInitialized()) { return; }
        try {
            // contactExists takes and gives back the connection on its own before the getDb below,
            // so the connection is not held across the check and the insert.
            if(!contactExists(chatId)) {
                SQLiteDatabase db = dbHelper.getDb();
                ContentValues cv = new ContentValues();
                cv.put(DatabaseHelper.CONTACT_LIST_C_CHATID, chatId);
                if(remind != -99) { cv.put(DatabaseHelper.CONTACT_LIST_C_REMIND, remind); }
                if(readingDel != -99) {cv.put(DatabaseHelper.CONTACT_LIST_C_READING_DEL, readingDel);}
                if(encryption != -99) {cv.put(DatabaseHelper.CONTACT_LIST_C_ENCRYPTION, encryption);}
                if(password != null) {cv.put(DatabaseHelper.CONTACT_LIST_C_PASSWORD,password);}
                if(relation != -99) {cv.put(DatabaseHelper.CONTACT_LIST_C_RELATION,relation);}
                db.insert(DatabaseHelper.TAB_CONTACT_LIST, null, cv);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally{
            // Runs whether or not the insert branch took the connection; close never lets its
            // counter drop below zero.
            dbHelper.close();
        }
    }

    /**
     * Returns null when not initialized, when no row matches or when reading fails before the
     * first row is built. The LEFT JOIN keeps contacts with no Tab_UserList row; their user ID,
     * name and avatar come back null.
     */
    public FriendInfo getContact(String chatId){
        if(!checkInitialized()) { return null; }
        Cursor c = null;
        FriendInfo contactInfo = null;
        try {
            SQLiteDatabase db = dbHelper.getDb();
            String queryStr = " SELECT * FROM Tab_ContactList LEFT JOIN Tab_UserList ON c_ChatID=u_Login_Name " +
                    "WHERE c_ChatID =? ";
            c = db.rawQuery(queryStr,new String[]{chatId});
            // If several rows share the chat ID, each pass builds a new object, so the last row
            // wins.
            while(c.moveToNext()){
                contactInfo = new FriendInfo();
                // Columns are looked up by name; the c_ and u_ prefixes keep the two joined
                // tables' names distinct, so each lookup finds one column.
                contactInfo.setId(c.getInt(c.getColumnIndex(DatabaseHelper.CONTACT_LIST_C_ID)));
                contactInfo.setChatId(c.getString(c.getColumnIndex(DatabaseHelper.CONTACT_LIST_C_CHATID)));
                contactInfo.setEncryption(c.getInt(c.getColumnIndex(DatabaseHelper.CONTACT_LIST_C_ENCRYPTION)));
                contactInfo.setPassword(c.getString(c.getColumnIndex(DatabaseHelper.CONTACT_LIST_C_PASSWORD)));
                contactInfo.setReadingDel(c.getInt(c.getColumnIndex(DatabaseHelper.CONTACT_LIST_C_READING_DEL)));
                contactInfo.setRemind(c.getInt(c.getColumnIndex(DatabaseHelper.CONTACT_LIST_C_REMIND)));

                contactInfo.setUserId(c.getString(c.getColumnIndex(DatabaseHelper.USER_LIST_U_USERID)));
                contactInfo.setUserName(c.getString(c.getColumnIndex(DatabaseHelper.USER_LIST_U_USER_NAME)));
                contactInfo.setAvatar(c.getString(c.getColumnIndex(DatabaseHelper.USER_LIST_U_AVATAR)));
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the connection it reads from.
            if(c != null) c.close();
            dbHelper.close();
        }
        return contactInfo;
    }

    public List<FriendBean.bean> getFriendList() {
        // Returns null only when not initialized; a failing query returns the rows read so far,
        // possibly an empty list. Every contact row is listed, with user fields null where
        // Tab_UserList has no matching login name.
        if(!checkInitialized()) { return null; }
        List<FriendBean.bean> friendList = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getDb();
            String queryStr = " SELECT * "
                    +" FROM Tab_ContactList"
                    +" LEFT JOIN Tab_UserList ON c_ChatID=u_Login_Name";
            c = db.rawQuery(queryStr,null);
            while(c.moveToNext()){
                FriendBean.bean fb = new FriendBean.bean();
                fb.setFriendLoginName(c.getString(c.getColumnIndex(DatabaseHelper.CONTACT_LIST_C_CHATID)));
                fb.encryption = c.getInt(c.getColumnIndex(DatabaseHelper.CONTACT_LIST_C_ENCRYPTION));
                fb.password = c.getString(c.getColumnIndex(DatabaseHelper.CONTACT_LIST_C_PASSWORD));
                fb.readingdel = c.getInt(c.getColumnIndex(DatabaseHelper.CONTACT_LIST_C_READING_DEL));
                fb.remind = c.getInt(c.getColumnIndex(DatabaseHelper.CONTACT_LIST_C_REMIND));

                fb.setId(c.getString(c.getColumnIndex(DatabaseHelper.USER_LIST_U_USERID)));
                fb.setFriendName(c.getString(c.getColumnIndex(DatabaseHelper.USER_LIST_U_USER_NAME)));
                fb.setPic(c.getString(c.getColumnIndex(DatabaseHelper.USER_LIST_U_AVATAR)));

                // the logged-in user is not listed as a friend
                if (!fb.getFriendLoginName().equalsIgnoreCase(ChatManager.getInstance().getLoginName()))
                friendList.add(fb);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(c != null) c.close();
            dbHelper.close();
        }
        return friendList;
    }

    // an empty password or a value of -1 leaves the column unchanged
    public void updateContact(FriendInfo contact) {
        // Uses -1 as its unset marker, unlike saveContact's -99, and writes only password, remind,
        // encryption and reading-delete. When every field is unset, cv stays empty and
        // SQLiteDatabase.update throws IllegalArgumentException, which the catch prints, so
        // nothing changes.
        if(!checkInitialized()) { return; }
        try {
            SQLiteDatabase db = dbHelper.getDb();
            ContentValues cv = new ContentValues();
            if(!TextUtils.isEmpty(contact.getPassword())) {
                cv.put(DatabaseHelper.CONTACT_LIST_C_PASSWORD,contact.getPassword());
            }

            if(contact.getRemind() != -1) {
                cv.put(DatabaseHelper.CONTACT_LIST_C_REMIND,contact.getRemind());
            }

            if(contact.getEncryption() != -1) {
                cv.put(DatabaseHelper.CONTACT_LIST_C_ENCRYPTION,contact.getEncryption());
            }

            if(contact.getReadingDel() != -1) {
                cv.put(DatabaseHelper.CONTACT_LIST_C_READING_DEL,contact.getReadingDel());
            }

            // Matches rows by chat ID only and never inserts: a chat ID with no row stays absent,
            // and every row with that chat ID gets the same values.
            db.update(DatabaseHelper.TAB_CONTACT_LIST,cv,"c_ChatID=?",new String[]{contact.getChatId()});
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }
}
