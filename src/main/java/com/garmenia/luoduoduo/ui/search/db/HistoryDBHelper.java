/*
 * Keeps one writable handle, opened in the constructor, through which callers run their SQL;
 * SQLiteOpenHelper calls onCreate on the first open and onUpgrade when the version number changes.
 */
package com.garmenia.luoduoduo.ui.search.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The product search history: table history_search (name, time in milliseconds) in
 * history_search.db. Callers run their own SQL through executeSQL and querySQL.
 */
public class HistoryDBHelper extends SQLiteOpenHelper {

	private SQLiteDatabase db;

	public HistoryDBHelper(Context context) {
		super(context, "history_search.db", null, 1);
		// Opening here creates the table before any executeSQL or querySQL call can run.
		db = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS history_search (           ");
		sb.append("       _id INTEGER PRIMARY KEY AUTOINCREMENT,         ");
		sb.append("       name TEXT,                                     ");
		sb.append("       time INTEGER                                   ");
		sb.append(")                                                     ");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// Any version change drops the table, so the saved history is lost and onCreate rebuilds
		// it empty.
		db.execSQL("DROP TABLE IF EXISTS history_search");
		onCreate(db);
	}

	public void executeSQL(String sql, Object... bindArgs) {
		db.execSQL(sql, bindArgs);
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public Cursor querySQL(String sql, String... selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}
}
