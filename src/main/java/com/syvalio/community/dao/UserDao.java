/*
 * Stores user profiles in the table Tab_UserList, keyed by login name, with a partial update and
 * an insert-or-update save. The class is a lazily created singleton that must have init called
 * first. Until then its methods log and return without touching the database. saveUser checks
 * isUserExists and then either updates the row or inserts one, and the finally blocks call
 * dbHelper.close.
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
 * db数据库基本操作类
 */
public class UserDao {

	public static final String TAG = "DbManager";

	/**
	 * dbmanager.
	 */
	private static volatile UserDao instance = null;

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
	public static UserDao getInstance() {
		if (instance == null) {
			// This uses the same MessageDao class lock and volatile double check as the other
			// DAOs.
			synchronized (MessageDao.class) {
				if (instance == null) {
					instance = new UserDao();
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

		// The database name is built in the same "qd_<userId>_<host digest>.db" form as the other
		// DAOs.
		dbHelper = new DatabaseHelper(context,
				String.format("qd_%s_%s.db", userId, Md5Util.encryptWithSalt(ServerConfig.getInstance().getHost())));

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
	 * 更新用户信息.
	 *
	 * @param userId 用户id
	 * @param loginName 用户登录名
	 * @param userName 用户名
	 * @param avatar 用户头像.
	 */
	public void updateUser(String userId, String loginName, String userName, String avatar) {

	    if (!checkInitialized()) {
			return;
		}

		SQLiteDatabase db;
		try {
	    	// count records how many columns were set. When it stays 0, the update is skipped, so
	    	// all-empty input changes nothing.
	    	int count = 0;
	    	
			db = dbHelper.getDb();	    	
			ContentValues values = new ContentValues();

			if (!TextUtils.isEmpty(userId)) {
				values.put("u_UserID", userId);
				count++;
			}

			if (!TextUtils.isEmpty(userName)) {
				values.put("u_User_Name", userName);
				count++;
			}

			if (!TextUtils.isEmpty(avatar)) {
				values.put("u_Avatar", avatar);
				count++;
			}

			if (count > 0) {
				// loginName is only the match key and is never rewritten, while u_UserID can be
				// overwritten.
				db.update("Tab_UserList", values, "u_Login_Name=?", new String[]{loginName});
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 保存用户信息
	 * @param userId 用户id
	 * @param loginName 用户登录名
	 * @param userName 用户名
	 * @param avatar 用户头像
	 */
	public void saveUser(String userId, String loginName, String userName, String avatar) {
		if (!checkInitialized()) {
			return;
		}

		try {
			// Existence is decided by login name, not by userId.
			if (isUserExists(loginName)) {
				updateUser(userId, loginName, userName, avatar);

			} else {
				SQLiteDatabase db;
				db = dbHelper.getDb();
				ContentValues values = new ContentValues();

				values.put("u_UserID", userId);
				values.put("u_User_Name", userName);
				values.put("u_Avatar", avatar);
				// Profile fields that saveUser does not receive start as empty strings.
				values.put("u_Sex", "");
				values.put("u_Birthday", "");
				values.put("u_Sign", "");
				values.put("u_Remark", "");
				values.put("u_Login_Name", loginName);

				db.insert("Tab_UserList", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 查询用户登录名在本地是否存在
	 * @param loginName 用户登录名
	 * @return 存在返回true
	 */
	public boolean isUserExists(String loginName){
		if (!checkInitialized()) {
			return false;
		}
		boolean bResult;
		int iCount = 0;
		Cursor c;
		SQLiteDatabase db;

		// There is no try/finally here, so exceptions propagate to the caller. saveUser's finally
		// closes dbHelper.
		db = dbHelper.getDb();
		c = db.rawQuery("SELECT COUNT(1)  FROM Tab_UserList WHERE u_Login_Name=? ", new String[]{loginName});

		if (c.moveToFirst()) {
			iCount = c.getInt(0);
		}

		c.close();

		bResult = iCount != 0;

		return bResult;
	}
}
