/*
 * Stores user–team relations in the table Tab_UserTeam, keyed by talkId. Each row holds a
 * nickname, a login name, a relation string and an integer role. The class is a lazily created
 * singleton that needs init before use, and uninitialized calls log and return null, false or
 * nothing. saveUserTeam checks isUserTeamExists and then updates or inserts. The update path
 * always resets ut_Relation to "0", and updateRelation is the only method here that writes another
 * relation to an existing row.
 */
package com.syvalio.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvalio.community.api.ServerConfig;
import com.selrivex.devkit.util.LogUtil;
import com.selrivex.devkit.util.Md5Util;

/**
 * 用户、群组关联类
 */
public class UserTeamDao {

    public static final String TAG = "DbManager";

    /**
     * dbmanager.
     */
    private static volatile UserTeamDao instance = null;

    /**
     * 初始状态校验标志.
     */
    private boolean initialized;

    /** db helper. */
    private DatabaseHelper dbHelper;
    private Context context;

    /**
     * 返回manager实例.
     *
     * @return manager的实例
     */
    public static UserTeamDao getInstance() {
        if (instance == null) {
            // This is the same double-checked singleton as the other DAOs, locking on MessageDao's
            // class object.
            synchronized (MessageDao.class) {
                if (instance == null) {
                    instance = new UserTeamDao();
                }
            }
        }
        return instance;
    }


    /**
     *	初始化
     * @param ctx 上下文
     * @param userId 登录用户id
     */
    public void init(Context ctx, String userId) {
        context = ctx.getApplicationContext();

        // The database name follows the same per-user, per-host form as the other DAOs.
        dbHelper = new DatabaseHelper(context,
                String.format("qd_%s_%s.db", userId, Md5Util.encryptWithSalt(ServerConfig.getInstance().getHost())));

        // The public methods check this flag before using dbHelper.
        initialized = true;
    }


    /**
     * 检查初始化.
     *
     * @return true 成功失败的标记.检查失败返回false.
     */
    private boolean checkInitialized() {
        if (!initialized) {
            LogUtil.log("DB", "DB Manager Not Initialize.");
            return false;
        }

        return true;
    }

    /**
     * 根据talkId，获取用户在团队的身份
     * @param talkId 用户团队关系id
     * @return 团队关系，未初始化时返回null
     */
    public String getRelation(String talkId) {
        // Null is returned only when uninitialized. An empty string means no row matched or the
        // query failed.
        if (!checkInitialized()) {
            return null;
        }
        String relation = "";
        Cursor c = null;
        try {
            c = dbHelper.getDb().rawQuery(" SELECT * "
                    + " FROM Tab_UserTeam"
                    + " WHERE ut_TalkID =? ",new String[] {talkId});

            // If several rows share the talkId, the last one read wins. If ut_Relation is missing,
            // getColumnIndex returns -1 and getString throws; the catch prints it and the result
            // stays "".
            while (c.moveToNext()) {
                relation = c.getString(c.getColumnIndex("ut_Relation"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
        }

        return relation;
    }

    /**
     * 更新用户身份，团队关系重置为"0"
     * @param talkId 用户团队关系id
     * @param loginName 用户登录名
     * @param nickName 昵称
     * @param relation 团队关系（更新时不使用）
     * @param role 角色
     */
    public void updateUserTeam(String talkId, String loginName, String nickName, String relation, int role) {
        if (!checkInitialized()) {
            return;
        }
        SQLiteDatabase db;
        try {
            db = dbHelper.getDb();
            ContentValues values = new ContentValues();
            // A null or empty nickName or loginName keeps the stored value.
            if (!TextUtils.isEmpty(nickName)) {
                values.put("ut_NickName", nickName);
            }

            if (!TextUtils.isEmpty(loginName)) {
                values.put("ut_LoginName", loginName);
            }

            // The relation argument is ignored, so every update stores "0". To keep a different
            // relation after saving an existing row, call updateRelation afterwards.
            values.put("ut_Relation", "0");

            // The role is always written, including 0, so values is never empty and this update
            // cannot fail for lack of columns.
            values.put("ut_Role", role);

            db.update("Tab_UserTeam", values, "ut_TalkID=?", new String[]{talkId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * 保存用户
     * @param talkId 用户团队关系id
     * @param loginName 用户登录名
     * @param nickName 昵称
     * @param relation 团队关系
     * @param role 角色
     */
    public void saveUserTeam(String talkId, String loginName, String nickName, String relation, int role) {
        if (!checkInitialized()) {
            return;
        }

        try {
            // When the row already exists, the relation passed here is replaced by "0" through
            // updateUserTeam.
            if (isUserTeamExists(talkId)) {
                updateUserTeam(talkId, loginName, nickName, relation, role);

            } else {
                SQLiteDatabase db;
                db = dbHelper.getDb();
                ContentValues values = new ContentValues();

                values.put("ut_NickName", nickName);
                values.put("ut_LoginName", loginName);
                // On insert, unlike on update, the given relation is stored as is.
                values.put("ut_Relation", relation);
                values.put("ut_Role", role);
                values.put("ut_TalkID", talkId);

                db.insert("Tab_UserTeam", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * 更新团队关系
     * @param talkId 用户团队关系id
     * @param relation 团队关系
     */
    public void updateRelation(String talkId, String relation) {
        if (!checkInitialized()) {
            return;
        }
        SQLiteDatabase db;
        try {
            db = dbHelper.getDb();
            ContentValues values = new ContentValues();

            // An empty relation leaves values empty, so update throws IllegalArgumentException.
            // The catch prints it and the row keeps its old relation.
            if (!TextUtils.isEmpty(relation)) {
                values.put("ut_Relation", relation);
            }

            db.update("Tab_UserTeam", values, "ut_TalkID=?", new String[]{talkId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * 查询用户团队关系在本地是否存在
     * @param talkId 用户团队关系id
     * @return 存在返回true
     */
    public boolean isUserTeamExists(String talkId){
        if (!checkInitialized()) {
            return false;
        }
        boolean bResult;
        int iCount = 0;
        Cursor c;
        SQLiteDatabase db;

        // There is no try/finally and no dbHelper.close here, so exceptions reach the caller.
        // saveUserTeam's finally does the close.
        db = dbHelper.getDb();
        c = db.rawQuery("SELECT COUNT(1)  FROM Tab_UserTeam WHERE ut_TalkID=? ", new String[]{talkId});

        if (c.moveToFirst()) {
            iCount = c.getInt(0);
        }

        c.close();

        // Any count above zero, for example 1 for one matching row, gives true.
        bResult = iCount != 0;

        return bResult;
    }
}
