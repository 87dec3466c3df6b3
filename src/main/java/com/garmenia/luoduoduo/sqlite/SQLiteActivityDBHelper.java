/*
 * Caches activity and dynamic feed items in a local SQLite database named activity.db. The
 * constructor opens one writable connection and keeps it in db, which every insert and query
 * method then shares. onCreate builds both tables, each with an autoincrement _id and a UNIQUE
 * text id. insertDynamic and insertPlaza write a list of beans inside one transaction, updating a
 * row when its id is already stored and inserting it otherwise. queryDynamic and queryPlaza read
 * back at most 20 rows, newest first, into new beans. The nested ActivityTable and DynamicTable
 * classes hold the column names that every SQL string is built from.
 */
package com.garmenia.luoduoduo.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.bean.dynamic.DynamicBean;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;

import java.util.ArrayList;
import java.util.List;

public class SQLiteActivityDBHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "activity.db";
	/**
	 * Opened in the constructor and reused by every method below, so none of them obtains its own
	 * connection.
	 */
	private SQLiteDatabase db;

	public SQLiteActivityDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// getWritableDatabase runs onCreate on first use, or onUpgrade when DB_VERSION is higher
		// than the stored version, so both tables exist before any other method can run.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createActivityTable(db);
		createDynamicTable(db);
	}

	private void createDynamicTable(SQLiteDatabase db) {
		// Dropping first means onCreate, and onUpgrade through it, always rebuilds this table
		// empty, so the IF NOT EXISTS below never finds an older table.
		final String sql_drop = "DROP TABLE IF EXISTS " + DynamicTable.TABLE_NAME;
		db.execSQL(sql_drop);
		// 创建表
		StringBuffer sql_create = new StringBuffer();
		// Trailing spaces in each fragment only pad the SQL. Each column ends with a comma, and
		// the last column has none before the closing parenthesis.
		sql_create.append("CREATE TABLE IF NOT EXISTS " + DynamicTable.TABLE_NAME + " (           ");
		sql_create.append("       _id INTEGER PRIMARY KEY AUTOINCREMENT,         ");
		// UNIQUE on id makes a second plain insert of the same id fail, which is why insertDynamic
		// checks for the id and updates instead.
		sql_create.append(DynamicTable.ID + " TEXT UNIQUE,                                 ");
		sql_create.append(DynamicTable.CONTENT + " TEXT,                                 ");
		
		sql_create.append(DynamicTable.PRAISED + " TEXT,                                ");
		sql_create.append(DynamicTable.PRAISE_COUNT + " TEXT,                                 ");
		sql_create.append(DynamicTable.COMMENT_COUNT + " TEXT,                                 ");
		sql_create.append(DynamicTable.DATETIME + " TEXT,                                 ");
		
		sql_create.append(DynamicTable.LOCATION + " TEXT,                                 ");
		sql_create.append(DynamicTable.SENDER + " TEXT,                                 ");
		sql_create.append(DynamicTable.PICTURE + " TEXT,                                 ");
		sql_create.append(DynamicTable.UID + " TEXT                                 ");
		sql_create.append(")                                                     ");
		db.execSQL(sql_create.toString());
	}

	/**
	 * 活动表
	 */
	private void createActivityTable(SQLiteDatabase db) {
		final String sql_drop = "DROP TABLE IF EXISTS " + ActivityTable.TABLE_NAME;
		db.execSQL(sql_drop);
		// 创建表
		StringBuffer sql_create = new StringBuffer();
		sql_create.append("CREATE TABLE IF NOT EXISTS " + ActivityTable.TABLE_NAME + " (           ");
		sql_create.append("       _id INTEGER PRIMARY KEY AUTOINCREMENT,         ");
		sql_create.append(ActivityTable.ID + " TEXT UNIQUE,                                 ");
		sql_create.append(ActivityTable.TITLE + " TEXT,                                 ");
		sql_create.append(ActivityTable.PRAISED + " TEXT,                                ");
		sql_create.append(ActivityTable.PRAISE_COUNT + " TEXT,                                 ");
		sql_create.append(ActivityTable.COMMENT_COUNT + " TEXT,                                 ");
		sql_create.append(ActivityTable.BEGAINTIME + " TEXT,                                 ");

		sql_create.append(ActivityTable.JOIN_COUNT + " TEXT,                                 ");
		sql_create.append(ActivityTable.LIMIT + " TEXT,                                 ");
		sql_create.append(ActivityTable.TYPE + " TEXT,                                 ");
		sql_create.append(ActivityTable.ADDRESS + " TEXT,                                 ");
		sql_create.append(ActivityTable.LOGO + " TEXT                                ");

		sql_create.append(")                                                     ");
		db.execSQL(sql_create.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the activity table is dropped here, but createDynamicTable, reached through
		// onCreate, drops and rebuilds the dynamic table itself, so both tables end up empty.
		db.execSQL("DROP TABLE IF EXISTS " + ActivityTable.TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Runs any single statement on the shared connection with bound arguments and returns nothing,
	 * so it serves writes rather than reads.
	 */
	public void executeSQL(String sql, Object... bindArgs) {
		db.execSQL(sql, bindArgs);
	}

	/**
	 * The caller receives the open cursor and is responsible for closing it.
	 */
	public Cursor querySQL(final String sql, final String... params) {
		return db.rawQuery(sql, params);
	}

	/**
	 * 插入动态数据
	 * @param list
	 * @param uid
	 */
	public void insertDynamic(List<DynamicBean> list, String uid) {
		//需判断当前登录用户
		if (list == null || list.size() <= 0) {
			// A null or empty list returns before any transaction is opened.
			return;
		}
		if (TextUtils.isEmpty(uid)) {
			// An empty uid is replaced by the value stored under "uid" in the application's
			// preference map.
			uid = MyApplication.getInstance_2().getPerferceMap().get("uid");
		}
		// One transaction around the whole list lets all per-row writes commit together instead of
		// one commit per row.
		db.beginTransaction();
		for (DynamicBean dynamic : list) {
			ContentValues cv = new ContentValues();
			// Any exception for one bean is caught and printed, for example one thrown by
			// getSender().getUid() on a null sender. That bean is skipped and the loop continues
			// with the next.
			try {
				cv.put(DynamicTable.ID, dynamic.getId());
				cv.put(DynamicTable.CONTENT, dynamic.getContent());
				cv.put(DynamicTable.DATETIME, dynamic.getDatetime());
				cv.put(DynamicTable.LOCATION, dynamic.getLocation());
				cv.put(DynamicTable.COMMENT_COUNT, dynamic.getCommentcount());
				cv.put(DynamicTable.PRAISE_COUNT, dynamic.getPraisecount());
				cv.put(DynamicTable.UID, dynamic.getSender().getUid());
				cv.put(DynamicTable.PRAISED, dynamic.getPraised());
				
				// Looks up the id first to choose the write. For example, if id 42 is already
				// stored, that row's values are replaced by update; a new id goes to
				// insertOrThrow.
				Cursor cursor = db.rawQuery("select * from " + DynamicTable.TABLE_NAME + " where " + DynamicTable.ID + "=?", new String[] { dynamic.getId() });
				try {
					if (cursor != null && cursor.moveToFirst()) {
						db.update(DynamicTable.TABLE_NAME, cv, DynamicTable.ID + "=?", new String[] { dynamic.getId() });
					} else {
						db.insertOrThrow(DynamicTable.TABLE_NAME, null, cv);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Failures are caught per row above, so the transaction is always marked successful and
		// every row that did succeed is committed.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 *  查询动态数据
	 * @param uid
	 * @return
	 */
	public List<DynamicBean> queryDynamic(String uid) {
		List<DynamicBean> list = new ArrayList<DynamicBean>();
		Cursor cursor;
		if (TextUtils.isEmpty(uid)) {
			// With no uid, this returns the 20 rows with the greatest datetime from all users;
			// otherwise only rows whose uid equals the argument are considered.
			cursor = db.rawQuery("select * " + " from " + DynamicTable.TABLE_NAME + " order by " + DynamicTable.DATETIME + " desc limit 20 ", null);
		} else {
			cursor = db.rawQuery("select * " + " from " + DynamicTable.TABLE_NAME + " where " + DynamicTable.UID + " =?"+" order by " + DynamicTable.DATETIME + " desc limit 20 ", new String[] { uid});
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DynamicBean activity = new DynamicBean();
				activity.setId(cursor.getString(cursor.getColumnIndex(DynamicTable.ID)));
				activity.setContent(cursor.getString(cursor.getColumnIndex(DynamicTable.CONTENT)));
				// The counts, praised and datetime columns are declared TEXT but read with getInt
				// and getLong, which have SQLite convert the stored text to numbers.
				activity.setCommentcount(cursor.getInt(cursor.getColumnIndex(DynamicTable.COMMENT_COUNT)));
				activity.setDatetime(cursor.getLong(cursor.getColumnIndex(DynamicTable.DATETIME)));
				activity.setLocation(cursor.getString(cursor.getColumnIndex(DynamicTable.LOCATION)));
				activity.setPraisecount(cursor.getInt(cursor.getColumnIndex(DynamicTable.PRAISE_COUNT)));
				activity.setPraised(cursor.getInt(cursor.getColumnIndex(DynamicTable.PRAISED)));

				list.add(activity);
			}
			cursor.close();
		}
		// An empty list, never null, is returned when no rows match or the cursor is null.
		return list;
	}

	/**
	 * 插入活动数据
	 * @param plaza
	 * @param type
	 */
	public void insertPlaza(List<ActivityBean> plaza, String type) {
		if (plaza == null || plaza.size() <= 0) {
			return;
		}
		db.beginTransaction();
		for (ActivityBean activity : plaza) {
			ContentValues cv = new ContentValues();
			try {
				cv.put(ActivityTable.ID, activity.getId());
				cv.put(ActivityTable.TITLE, activity.getTitle());
				cv.put(ActivityTable.PRAISED, activity.getPraised());
				// Every bean in the list is stored under the same type, which queryPlaza later
				// filters on.
				cv.put(ActivityTable.TYPE, type);

				// This does the same lookup-then-update-or-insert as insertDynamic, keyed on the
				// activity id.
				Cursor cursor = db.rawQuery("select * from " + ActivityTable.TABLE_NAME + " where " + ActivityTable.ID + "=?", new String[] { activity.getId() });
				try {
					if (cursor != null && cursor.moveToFirst()) {
						db.update(ActivityTable.TABLE_NAME, cv, ActivityTable.ID + "=?", new String[] { activity.getId() });
					} else {
						db.insertOrThrow(ActivityTable.TABLE_NAME, null, cv);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 *  查询活动数据
	 * @param type
	 * @return
	 */
	public List<ActivityBean> queryPlaza(String type) {
		List<ActivityBean> list = new ArrayList<ActivityBean>();
		// Rows are filtered by exact type and limited to the 20 with the greatest begintime; only
		// the id column is copied into each returned bean.
		Cursor cursor = db.rawQuery("select * " + " from " + ActivityTable.TABLE_NAME + " where " + ActivityTable.TYPE + " =?"+" order by " + ActivityTable.BEGAINTIME + " desc limit 20 ", new String[] { type });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ActivityBean activity = new ActivityBean();
				activity.setId(cursor.getString(cursor.getColumnIndex(ActivityTable.ID)));

				list.add(activity);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Column names for the activity table, shared by createActivityTable, insertPlaza and
	 * queryPlaza so the SQL and the ContentValues keys agree.
	 */
	public class ActivityTable {
		public static final String TABLE_NAME = "activity";
		/**
		 * ID
		 */
		public static final String ID = "id";
		/**
		 * 标题
		 */
		public static final String TITLE = "title";
		/**
		 * 点赞
		 */
		public static final String PRAISED = "praised";
		/**
		 * 点赞数量
		 */
		public static final String PRAISE_COUNT = "praisecount";
		/**
		 * 评论数量
		 */
		public static final String COMMENT_COUNT = "commentcount";
		/**
		 * 发起时间
		 */
		public static final String BEGAINTIME = "begintime";

		/**
		 * 参加人数
		 */
		public static final String JOIN_COUNT = "joincount";
		/**
		 * 人数限制
		 */
		public static final String LIMIT = "limitcount";
		/**
		 * 类型
		 */
		public static final String TYPE = "type";
		/**
		 * 地址
		 */
		public static final String ADDRESS = "address";
		/**
		 * 标志URL
		 */
		public static final String LOGO = "logo";
		/**
		 * 用户UID
		 */
		public static final String UID = "uid";
	}

	/**
	 * Column names for the dynamic table, shared by createDynamicTable, insertDynamic and
	 * queryDynamic.
	 */
	public class DynamicTable {
		public static final String TABLE_NAME = "dynamic";
		/**
		 * ID
		 */
		public static final String ID = "id";
		/**
		 * 内容
		 */
		public static final String CONTENT = "content";
		/**
		 * 点赞
		 */
		public static final String PRAISED = "praised";
		/**
		 * 点赞数量
		 */
		public static final String PRAISE_COUNT = "praisecount";
		/**
		 * 评论数量
		 */
		public static final String COMMENT_COUNT = "commentcount";
		/**
		 * 发起时间
		 */
		public static final String DATETIME = "datetime";
		/**
		 * 地址
		 */
		public static final String LOCATION = "location";
		/**
		 * 发起人
		 */
		public static final String SENDER = "sender";
		/**
		 * 图片
		 */
		public static final String PICTURE = "picture";
		/**
		 * 用户UID
		 */
		public static final String UID = "uid";
	}

}
