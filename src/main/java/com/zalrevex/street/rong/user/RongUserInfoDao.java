/*
 * Stores chat users in one SQLite table keyed by user id, using one shared helper per application
 * context. Writes replace a whole row, and reads return a RongUser or null. Both data methods are
 * synchronized on the helper, so calls from different threads run one at a time.
 */
package com.zalrevex.street.rong.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天用户信息的本地保存（SQLite），供融云的用户信息提供者查询
 */
public class RongUserInfoDao extends SQLiteOpenHelper {
	private static final String TABLE = "rong_user";
	private static RongUserInfoDao instance;
	private final Context context;

	private RongUserInfoDao(Context context) {
		super(context, "rong_user.db", null, 1);
		this.context = context;
	}

	public static synchronized RongUserInfoDao getInstance(Context context) {
		// Falls back to the given context when it has no application context, so the singleton is
		// keyed on the application context wherever one exists.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different context replaces the helper, and the old helper is closed first so its open
		// database is released.
		if (instance == null || instance.context != app) {
			if (instance != null) {
				instance.close();
			}
			instance = new RongUserInfoDao(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT PRIMARY KEY, user_name TEXT, head_img TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so every stored user is lost and must be added
		// again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** 保存用户，已有同一id时更新 */
	public synchronized void addRongUser(String userId, String userName, String headImg) {
		if (userId == null || "".equals(userId)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		// A null name or avatar is stored as an empty string, so rows written here never hold
		// null.
		values.put("user_name", userName == null ? "" : userName);
		values.put("head_img", headImg == null ? "" : headImg);
		// CONFLICT_REPLACE removes the row with the same user_id before inserting, so adding the
		// same id twice updates the row instead of failing.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 按id查用户，没有时返回null */
	public synchronized RongUser getRongUserById(String userId) {
		if (userId == null) {
			return null;
		}
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "user_name", "head_img" },
				"user_id = ?", new String[] { userId }, null, null, null);
		try {
			// user_id is the primary key, so at most one row matches.
			return c.moveToFirst() ? new RongUser(c.getString(0), c.getString(1)) : null;
		} finally {
			c.close();
		}
	}
}
