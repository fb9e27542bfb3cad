/*
 * Keeps a local SQLite record of teams in the table Tab_TeamList, with a lookup by community, a
 * partial update and an insert-or-update save. The class is a lazily created singleton, and init
 * must run before any other call. Until then, every public method logs and returns null, false or
 * nothing. Each method gets the database from the DatabaseHelper, and all but isTeamExists call
 * dbHelper.close in a finally block. saveTeam calls isTeamExists first, then either updates the
 * row or inserts a new one.
 */
package com.syvalio.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvalio.community.api.ServerConfig;
import com.syvalio.community.api.bean.TeamBean;
import com.syvalio.community.chat.helper.CursorUtils;
import com.selrivex.devkit.util.LogUtil;
import com.selrivex.devkit.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组封装类
 */
public class TeamDao {

    public static final String TAG = "DbManager";

    /**
     * dbmanager.
     */
    private static volatile TeamDao instance = null;

    /**
     * 初始状态校验标志.
     */
    private boolean initialized;

    /** db helper. */
    private DatabaseHelper dbHelper;
    /**
     * Set by init to the application context, so the singleton does not hold an activity.
     */
    private Context context;

    /**
     * 返回manager实例.
     *
     * @return manager的实例
     */
    public static TeamDao getInstance() {
        // Double-checked locking: because the field is volatile, the unlocked first read sees a
        // fully built instance. The lock is MessageDao's class object, which is the same monitor
        // the other DAOs' getInstance methods use.
        if (instance == null) {
            synchronized (MessageDao.class) {
                if (instance == null) {
                    instance = new TeamDao();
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

        // The database name depends on both the login user and the server host. For userId "42" it
        // is "qd_42_" followed by what Md5Util.encryptWithSalt returns for the host, so a
        // different user or server opens a different name. Calling init again replaces the helper.
        dbHelper = new DatabaseHelper(context,
                String.format("qd_%s_%s.db", userId, Md5Util.encryptWithSalt(ServerConfig.getInstance().getHost())));

        // Set only after the helper exists, because every public method checks this flag before
        // touching dbHelper.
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
     * 根据社区id，
     * 获取团队列表
     * @param communityId 社区id
     * @return List<TeamBean.bean>
     */
    public List<TeamBean.bean> getTeamsByCommunity(String communityId) {
        // Null means the DAO was not initialized. An empty list means no rows matched or the query
        // failed.
        if (!checkInitialized()) {
            return null;
        }
        List<TeamBean.bean> lstTeam = new ArrayList<>();
        Cursor c = null;
        try {
            c = dbHelper.getDb().rawQuery(" SELECT * "
                    + " FROM Tab_TeamList"
                    + " WHERE t_CommunityID=?",new String[] {communityId});

            // Each row becomes one bean, and t_Remark fills the introduction field. If an
            // exception occurs partway through, it is printed and the rows already read are still
            // returned.
            while (c.moveToNext()) {
                TeamBean.bean bean = new TeamBean.bean();
                bean.setId(CursorUtils.getCursorString(c, "t_TeamID"));
                bean.setName(CursorUtils.getCursorString(c, "t_TeamName"));
                bean.setPic(CursorUtils.getCursorString(c, "t_TeamPic"));
                bean.setCommunityId(CursorUtils.getCursorString(c, "t_CommunityID"));
                bean.setIntroduction(CursorUtils.getCursorString(c, "t_Remark"));
                bean.setCreateTime(CursorUtils.getCursorString(c, "t_CreateTime"));
                bean.setUpdateTime(CursorUtils.getCursorString(c, "t_UpdateTime"));

                lstTeam.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is still null if rawQuery threw.
            if (c != null) {
                c.close();
            }
            dbHelper.close();
        }

        return lstTeam;
    }

    /**
     * 更新团队
     * @param teamId 团队id
     */
    public void updateTeam(String teamId, String teamName, String teamPic, String communityId) {
        if (!checkInitialized()) {
            return;
        }
        SQLiteDatabase db;
        try {
            db = dbHelper.getDb();
            ContentValues values = new ContentValues();

            // A null or empty argument leaves its column unchanged, so callers can update only
            // some fields.
            if (!TextUtils.isEmpty(teamName)) {
                values.put("t_TeamName", teamName);
            }

            if (!TextUtils.isEmpty(teamPic)) {
                values.put("t_TeamPic", teamPic);
            }

            if (!TextUtils.isEmpty(communityId)) {
                values.put("t_CommunityID", communityId);
            }
            // If all three arguments are empty, values is empty and SQLiteDatabase.update throws
            // IllegalArgumentException. The catch prints it and no row changes. If no row has this
            // teamId, nothing changes either.
            db.update("Tab_TeamList", values, "t_TeamID=?", new String[]{teamId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * 保存
     * @param teamId 团队id
     * @param teamName 团队名字
     * @param teamPic 团队头像
     * @param communityId 社区所在团队id
     */
    public void saveTeam(String teamId, String teamName, String teamPic, String communityId) {
        if (!checkInitialized()) {
            return;
        }

        try {
            // If the team exists, updateTeam overwrites only its non-empty fields. Otherwise a
            // full row is inserted. dbHelper.close runs in both updateTeam's finally and this one.
            if (isTeamExists(teamId)) {
                updateTeam(teamId, teamName, teamPic, communityId);

            } else {
                SQLiteDatabase db;
                db = dbHelper.getDb();
                ContentValues values = new ContentValues();

                values.put("t_TeamID", teamId);
                values.put("t_TeamName", teamName);
                values.put("t_TeamPic", teamPic);
                values.put("t_CommunityID", communityId);
                // Columns the caller cannot supply start as empty strings rather than null.
                values.put("t_Remark", "");
                values.put("t_CreateTime", "");
                values.put("t_UpdateTime", "");
                db.insert("Tab_TeamList", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * 查询团队在本地是否存在
     * @param teamId 团队id
     * @return 存在返回true
     */
    public boolean isTeamExists(String teamId){
        if (!checkInitialized()) {
            return false;
        }
        boolean bResult;
        int iCount = 0;
        Cursor c;
        SQLiteDatabase db;

        // There is no try/finally here: exceptions reach the caller and dbHelper is not closed.
        // The saveTeam path closes it in its own finally.
        db = dbHelper.getDb();
        c = db.rawQuery("SELECT COUNT(1)  FROM Tab_TeamList WHERE t_TeamID=? ", new String[]{teamId});

        if (c.moveToFirst()) {
            iCount = c.getInt(0);
        }

        c.close();

        // Any count above zero, for example 1 for a single matching row, gives true.
        bResult = iCount != 0;

        return bResult;
    }
}
