/*
 * Defines the schema of the per-account chat database: seven tables for messages, recent chats,
 * contacts, discussion groups, users, group membership and group files, with a public constant for
 * each table and column name so that other classes build queries from the same strings.
 * SQLiteOpenHelper opens the file lazily on the first getDb, calling onCreate for a new file and
 * onUpgrade when the stored version is below DATABASE_VERSION. getDb and close share a counter of
 * calls in progress, guarded by the helper's monitor, so the connection is shut only when the last
 * caller releases it.
 */
package com.syvalio.community.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /** calls between getDb and close */
    private int users;

    /**
     * Only records the name and version; nothing is opened on disk until the first
     * getWritableDatabase in getDb.
     */
    public DatabaseHelper(Context ctx, String dbname) {
        super(ctx, dbname, null, DATABASE_VERSION);
    }

    /**
     * Raising this number makes onUpgrade run on the next open of each existing file, and that
     * drops and recreates all tables, so stored messages, contacts and groups are lost.
     */
    public static final int DATABASE_VERSION = 33;

    /**
     * Table names used both in the DDL below and in query strings elsewhere; literals such as
     * Tab_ContactList in ContactDbManager's raw SQL must match these values.
     */
    public static final String TAB_MSG = "Tab_Msg";
    public static final String TAB_RECENT_MSG = "Tab_RecentMsg";
    public static final String TAB_CONTACT_LIST = "Tab_ContactList";
    public static final String TAB_TEAM_LIST = "Tab_TeamList";
    public static final String TAB_USER_LIST = "Tab_UserList";
    public static final String TAB_USER_TEAM = "Tab_UserTeam";
    public static final String TAB_TEAM_FILE = "Tab_TeamFile";

    /**
     * Columns of Tab_Msg, one row per message; m_ID is the local autoincrement key, separate from
     * the message ID string kept in m_MsgID.
     */
    public static final String MSG_M_ID = "m_ID"; // 序列Id
    public static final String MSG_M_MSGID = "m_MsgID"; // 消息序列Id
    public static final String MSG_M_SENDERID = "m_SenderId"; // 发送人Id
    public static final String MSG_M_SENDERNAME = "m_SenderName"; // 发送人姓名
    public static final String MSG_M_CHATID = "m_ChatId"; // 会话Id
    public static final String MSG_M_CHATNAME = "m_ChatName"; // 会话显示名称
    public static final String MSG_M_MSGTYPE = "m_MsgType"; // 消息类型
    public static final String MSG_M_DATATYPE = "m_DataType"; // 消息数据类型
    public static final String MSG_M_SENDSTATE = "m_SendState"; // 消息发送状态
    public static final String MSG_M_MSGSTATE = "m_MsgState"; // 消息状态
    public static final String MSG_M_MSGFLAG = "m_MsgFlag"; // 消息标识
    public static final String MSG_M_MSGCONTENT = "m_MsgContent"; // 消息内容
    public static final String MSG_M_ATTACHNAME = "m_AttachName"; // 附件名称
    public static final String MSG_M_ATTACHDATE = "m_AttachDate"; // 附件日期
    public static final String MSG_M_ATTACHSIZE = "m_AttachSize"; // 附件大小
    public static final String MSG_M_ATTACHUFL = "m_AttachUFL"; // 附件URL地址
    public static final String MSG_M_CONTENTTYPE = "m_ContentType"; // 附件Contenttype
    public static final String MSG_M_EXTYPE = "m_ExType"; // 附件类型扩展
    public static final String MSG_M_EXNAME = "m_ExName"; // 附件名字扩展
    public static final String MSG_M_ATTACHLOCAL = "m_AttachLocal"; // 附件本地路径
    public static final String MSG_M_DATAPATH = "m_DataPath"; // 附件数据路径
    public static final String MSG_M_RECEIVERS = "m_Receivers"; // 接收人
    public static final String MSG_M_CREATETIME = "m_CreateTime"; // 创建时间
    public static final String MSG_M_EXTDATA = "m_ExtData"; // 扩展字段
    public static final String MSG_M_CLICKED = "m_Clicked"; // 已点击
    public static final String MSG_M_TIMELENGTH = "m_TimeLength"; // 语音&视频时间

    /**
     * Columns of Tab_RecentMsg, the chat list; r_ID is the local key, and the schema puts no
     * uniqueness on r_ChaterId.
     */
    public static final String RMSG_R_ID = "r_ID"; // 聊天列表序列Id
    public static final String RMSG_R_CHATERID = "r_ChaterId"; // 聊天人Id
    public static final String RMSG_R_CHATERNAME = "r_ChaterName"; // 聊天人姓名
    public static final String RMSG_R_COVER = "r_Cover"; // 聊天人头像
    public static final String RMSG_R_CHATTYPE = "r_ChatType"; // 聊天人类型
    public static final String RMSG_R_MSGCONTENT = "r_MsgContent"; // 消息内容
    public static final String RMSG_R_UNREADCOUNT = "r_UnReadCount"; // 未读信息
    public static final String RMSG_R_CREATETIME = "r_CreateTime"; // 消息时间
    public static final String RMSG_R_RECEIVERS = "r_Receivers"; // 接收人
    public static final String RMSG_R_EXTDATA = "r_ExtData"; // 扩展字段
    public static final String RMSG_R_MSGID = "r_MsgId"; // 消息Id
    public static final String RMSG_R_MSGFLAG = "r_MsgFlag"; // 消息标识

    /**
     * Columns of Tab_ContactList. c_ChatID is the column ContactDbManager joins to u_Login_Name in
     * Tab_UserList; the schema sets no unique constraint on it, so one row per chat ID depends on
     * saveContact checking before it inserts.
     */
    public static final String CONTACT_LIST_C_ID = "c_ID"; // 序列Id
    public static final String CONTACT_LIST_C_CHATID = "c_ChatID"; // 聊天人Id
    public static final String CONTACT_LIST_C_REMIND = "c_Remind"; // 是否提醒
    public static final String CONTACT_LIST_C_READING_DEL = "c_ReadingDel"; // 是否阅后即焚
    public static final String CONTACT_LIST_C_ENCRYPTION = "c_Encryption"; // 是否开启端到端加密
    public static final String CONTACT_LIST_C_PASSWORD = "c_Password"; // 密码
    public static final String CONTACT_LIST_C_RELATION = "c_Relation"; // 联系人关系

    /**
     * Columns of Tab_TeamList; t_TeamID holds the group's ID string, and t_ID is the local key.
     */
    public static final String TEAM_LIST_T_ID = "t_ID"; // 序列Id
    public static final String TEAM_LIST_T_TEAMID = "t_TeamID"; // 讨论组Id
    public static final String TEAM_LIST_T_TEAM_NAME = "t_TeamName"; // 讨论组名称
    public static final String TEAM_LIST_T_TEAMPIC = "t_TeamPic"; // 讨论组头像
    public static final String TEAM_LIST_T_COMMUNITYID = "t_CommunityID"; // 所属社区Id
    public static final String TEAM_LIST_T_REMARK = "t_Remark"; // 备注
    public static final String TEAM_LIST_T_CREATETIME = "t_CreateTime"; //创建时间
    public static final String TEAM_LIST_T_UPDATETIME = "t_UpdateTime"; //更新时间

    /**
     * Columns of Tab_UserList. u_Login_Name, not u_UserID, is the column that contact chat IDs are
     * joined against.
     */
    public static final String USER_LIST_U_ID = "u_ID"; // 序列Id
    public static final String USER_LIST_U_USERID = "u_UserID"; // 用户Id
    public static final String USER_LIST_U_LOGIN_NAME = "u_Login_Name"; // 用户登录名
    public static final String USER_LIST_U_USER_NAME = "u_User_Name"; // 用户姓名
    public static final String USER_LIST_U_AVATAR = "u_Avatar"; // 用户头像
    public static final String USER_LIST_U_SEX = "u_Sex"; // 用户性别
    public static final String USER_LIST_U_BIRTHDAY = "u_Birthday"; // 用户生日
    public static final String USER_LIST_U_REMARK = "u_Remark"; // 用户备注
    public static final String USER_LIST_U_SIGN = "u_Sign"; // 用户签名
    public static final String USER_LIST_U_CREATETIME = "u_CreateTime"; //创建时间
    public static final String USER_LIST_U_UPDATETIME = "u_UpdateTime"; //更新时间

    /**
     * Columns of Tab_UserTeam, linking a login name to a group through ut_TalkID; ut_Relation is
     * TEXT here, while c_Relation in the contact table is INTEGER.
     */
    public static final String USER_TEAM_UT_ID = "ut_ID"; // 序列Id
    public static final String USER_TEAM_UT_LOGIN_NAME = "ut_LoginName"; // 用户登录名
    public static final String USER_TEAM_UT_TALKID = "ut_TalkID"; // 讨论组Id
    public static final String USER_TEAM_UT_NICKNAME = "ut_NickName"; // 用户昵称
    public static final String USER_TEAM_UT_ROLE = "ut_Role"; // 用户角色
    public static final String USER_TEAM_UT_REMIND = "ut_Remind"; // 是否允许提醒
    public static final String USER_TEAM_UT_RELATION = "ut_Relation"; // 用户与讨论组的关系

    /**
     * Columns of Tab_TeamFile; every column except the key is TEXT, the file size included.
     */
    public static final String TEAM_FILE_ID = "tf_ID"; //序列Id
    public static final String TEAM_FILE_FILED = "tf_FileID"; //文件Id
    public static final String TEAM_FILE_FILENAME = "tf_FileName"; //文件名称
    public static final String TEAM_FILE_FILESIZE = "tf_FileSize"; // 文件尺寸
    public static final String TEAM_FILE_LOCALPATH = "tf_LocalPath"; //文件本地路径
    public static final String TEAM_FILE_URLPATH = "tf_UrlPath"; //文件URL路径
    public static final String TEAM_FILE_FILETYPE = "tf_FileType"; //文件类型
    public static final String TEAM_FILE_FILETSUFFIX = "tf_FileSuffix"; //文件后缀
    public static final String TEAM_FILE_TEAMID = "tf_TeamId"; // 讨论组ID
    public static final String TEAM_FILE_CREATORID = "tf_CreatorId"; //文件创建者Id
    public static final String TEAM_FILE_CREATORNAME = "tf_CreatorName"; //文件创建者名称
    public static final String TEAM_FILE_CREATETIME = "tf_CreateTime"; //文件创建时间


    /**
     * One CREATE statement per table, run in this order by onCreate; IF NOT EXISTS turns each into
     * a no-op for a table already present. INTEGER PRIMARY KEY AUTOINCREMENT makes each key the
     * rowid and never reuses the IDs of deleted rows. Types follow SQLite affinity rules: "LONG"
     * contains no "INT", so m_AttachSize gets NUMERIC affinity, and "Text" counts as TEXT because
     * the check ignores case.
     */
    private static final String[] TABLE_LIST = new String[] {
            "CREATE TABLE IF NOT EXISTS " + TAB_MSG + " ("+ MSG_M_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + MSG_M_MSGID +" TEXT, "
                    + MSG_M_SENDERID + " TEXT, "
                    + MSG_M_SENDERNAME + " TEXT, "
                    + MSG_M_CHATID + " TEXT, "
                    + MSG_M_CHATNAME + " TEXT, "
                    + MSG_M_MSGTYPE + " INTEGER, "
                    + MSG_M_DATATYPE + " INTEGER, "
                    + MSG_M_SENDSTATE + " INTEGER, "
                    + MSG_M_MSGSTATE + " INTEGER, "
                    + MSG_M_MSGFLAG + " INTEGER, "
                    + MSG_M_MSGCONTENT + " TEXT, "
                    + MSG_M_ATTACHNAME + " TEXT, "
                    + MSG_M_ATTACHDATE + " TEXT, "
                    + MSG_M_ATTACHSIZE + " LONG, "
                    + MSG_M_ATTACHUFL + " TEXT, "
                    + MSG_M_CONTENTTYPE + " TEXT, "
                    + MSG_M_EXTYPE + " TEXT, "
                    + MSG_M_EXNAME + " TEXT, "
                    + MSG_M_ATTACHLOCAL + " TEXT, "
                    + MSG_M_DATAPATH + " TEXT, "
                    + MSG_M_RECEIVERS + " TEXT,"
                    + MSG_M_CREATETIME + " TEXT, "
                    + MSG_M_EXTDATA + " TEXT, "
                    + MSG_M_CLICKED + " INTEGER, "
                    + MSG_M_TIMELENGTH + " INTEGER );",
            "CREATE TABLE IF NOT EXISTS " + TAB_RECENT_MSG + " ("+ RMSG_R_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + RMSG_R_CHATERID + " TEXT, "
                    + RMSG_R_CHATERNAME + " TEXT, "
                    + RMSG_R_COVER + " TEXT, "
                    + RMSG_R_CHATTYPE + " INTEGER, "
                    + RMSG_R_MSGCONTENT + " TEXT, "
                    + RMSG_R_UNREADCOUNT + " INTEGER, "
                    + RMSG_R_CREATETIME + " TEXT, "
                    + RMSG_R_RECEIVERS + " TEXT, "
                    + RMSG_R_EXTDATA + " TEXT, "
                    + RMSG_R_MSGID + " Text, " // 消息Id
                    + RMSG_R_MSGFLAG + " Text "
                    + ");",
            "CREATE TABLE IF NOT EXISTS " + TAB_CONTACT_LIST + " ("+ CONTACT_LIST_C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + CONTACT_LIST_C_CHATID + " TEXT, "
                    + CONTACT_LIST_C_REMIND + " INTEGER, "
                    + CONTACT_LIST_C_READING_DEL + " INTEGER, "
                    + CONTACT_LIST_C_ENCRYPTION + " INTEGER, "
                    + CONTACT_LIST_C_PASSWORD + " TEXT, "
                    + CONTACT_LIST_C_RELATION + " INTEGER "
                    + ");",
            "CREATE TABLE IF NOT EXISTS " + TAB_TEAM_LIST + " ("+ TEAM_LIST_T_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TEAM_LIST_T_TEAMID + " TEXT, "
                    + TEAM_LIST_T_TEAM_NAME + " TEXT, "
                    + TEAM_LIST_T_TEAMPIC + " TEXT, "
                    + TEAM_LIST_T_COMMUNITYID + " TEXT, "
                    + TEAM_LIST_T_REMARK + " TEXT, "
                    + TEAM_LIST_T_CREATETIME + " TEXT, "
                    + TEAM_LIST_T_UPDATETIME + " TEXT );",
            "CREATE TABLE IF NOT EXISTS " + TAB_USER_LIST + " ("+ USER_LIST_U_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + USER_LIST_U_USERID + " TEXT, "
                    + USER_LIST_U_LOGIN_NAME + " TEXT, "
                    + USER_LIST_U_USER_NAME + " TEXT, "
                    + USER_LIST_U_AVATAR + " TEXT, "
                    + USER_LIST_U_SEX + " TEXT, "
                    + USER_LIST_U_BIRTHDAY + " TEXT, "
                    + USER_LIST_U_REMARK + " TEXT, "
                    + USER_LIST_U_SIGN + " TEXT, "
                    + USER_LIST_U_CREATETIME + " TEXT, "
                    + USER_LIST_U_UPDATETIME + " TEXT );",
            "CREATE TABLE IF NOT EXISTS " + TAB_USER_TEAM + " ("+ USER_TEAM_UT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + USER_TEAM_UT_LOGIN_NAME + " TEXT, "
                    + USER_TEAM_UT_TALKID + " TEXT, "
                    + USER_TEAM_UT_NICKNAME + " TEXT, "
                    + USER_TEAM_UT_ROLE + " INTEGER, "
                    + USER_TEAM_UT_REMIND + " INTEGER, "
                    + USER_TEAM_UT_RELATION + " TEXT );",
            "CREATE TABLE IF NOT EXISTS " + TAB_TEAM_FILE + " ("+ TEAM_FILE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TEAM_FILE_FILED + " TEXT, "
                    + TEAM_FILE_FILENAME + " TEXT, "
                    + TEAM_FILE_FILESIZE + " TEXT, "
                    + TEAM_FILE_LOCALPATH + " TEXT, "
                    + TEAM_FILE_URLPATH + " TEXT, "
                    + TEAM_FILE_FILETYPE + " TEXT, "
                    + TEAM_FILE_FILETSUFFIX + " TEXT, "
                    + TEAM_FILE_TEAMID + " TEXT, "
                    + TEAM_FILE_CREATORID + " TEXT, "
                    + TEAM_FILE_CREATORNAME + " TEXT, "
                    + TEAM_FILE_CREATETIME + " TEXT );"
    };

    /**
     * Runs once, when the file is first created; SQLiteOpenHelper runs it inside a transaction
     * together with storing the version.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        for(String sql : TABLE_LIST) {
            sqLiteDatabase.execSQL(sql);
        }
    }

    /**
     * The stored and new version numbers are ignored: any upgrade, by one step or many, discards
     * all data by dropping every table and recreating it through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // IF EXISTS keeps the drop from failing for a table that an older schema never had.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TAB_MSG);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TAB_RECENT_MSG);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TAB_CONTACT_LIST);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TAB_TEAM_LIST);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TAB_USER_LIST);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TAB_USER_TEAM);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TAB_TEAM_FILE);
        // Recreates the tables with the current definitions; without it the upgraded file would
        // have no tables.
        onCreate(sqLiteDatabase);
    }

    /**
     * Always returns the writable handle, reads included. It reopens the file if close shut it.
     * Each call counts as a user of the connection until its close.
     */
    public synchronized SQLiteDatabase getDb(){
        // Counted before opening, so if getWritableDatabase throws, the callers' finally blocks
        // still call close, which brings the count back down.
        users++;
        // Returns the open connection when there is one, otherwise opens the file, running
        // onCreate or onUpgrade if needed.
        return getWritableDatabase();
    }

    /**
     * Closes the database connection rather than the helper, once no other call is using it (the
     * DAOs are called from the main thread and the chat executor at once). The base class reopens
     * a closed connection on the next getDb.
     */
    @Override
    public synchronized void close() {
        // The guard keeps the count from going negative when close is called without a matching
        // getDb.
        if (users > 0) {
            users--;
        }
        // At zero no caller holds the connection, so it can be shut; while another caller is still
        // active, the connection stays open for it.
        if (users == 0) {
            // getWritableDatabase returns the cached connection; if that is already closed, this
            // opens it only to close it again.
            SQLiteDatabase db = this.getWritableDatabase();
            if(db != null) { db.close(); }
        }
    }
}
