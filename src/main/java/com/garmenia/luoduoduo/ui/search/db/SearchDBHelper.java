/*
 * Stores flat search words in a local SQLite table, one row per word holding its count, name and
 * belong label. The constructor opens the writable database immediately, running onCreate or
 * onUpgrade as needed. It keeps that handle for the query, execute and insert methods. Upgrading
 * drops the table, so stored words are lost whenever the version changes.
 */
package com.garmenia.luoduoduo.ui.search.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garmenia.luoduoduo.ui.search.entiy.Word;

import java.util.List;

public class SearchDBHelper extends SQLiteOpenHelper {
	
	private SQLiteDatabase db;

	public SearchDBHelper(Context context) {
		super(context, "search_words.db", null, 2);
		db = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql0 = "DROP TABLE IF EXISTS search_words_no_city";
		db.execSQL(sql0);
		
		StringBuffer sql1 = new StringBuffer();
		sql1.append("CREATE TABLE IF NOT EXISTS search_words_no_city (     ");
		sql1.append("       _id INTEGER PRIMARY KEY AUTOINCREMENT,         ");
		sql1.append("       count TEXT,                                    ");
		sql1.append("       name TEXT,                                     ");
		sql1.append("       belong TEXT                                    ");
		sql1.append(")                                                     ");
		db.execSQL(sql1.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		String sql0 = "DROP TABLE IF EXISTS search_words_no_city";
		db.execSQL(sql0);
		
		// The same drop-then-create path serves both fresh installs and upgrades, whatever the
		// version numbers.
		onCreate(db);
	}
	
	public void executeSQL(String sql, Object... bindArgs){
		db.execSQL(sql, bindArgs);
	}

	public Cursor querySQL(String sql, String ... selectionArgs){
		return db.rawQuery(sql, selectionArgs);
	}
	
	public void insertSearchWords(List<Word> list){
		if(list!=null && list.size()>0){
			db.beginTransaction();
			for(int i=0; i<list.size(); i++){
					// Count, name and belong are all trimmed, so each word must have non-null
					// values for all three.
					executeSQL("INSERT INTO search_words_no_city (count, name, belong) VALUES (?,?,?)", 
							list.get(i).getCount().trim(),
							list.get(i).getName().trim(),
							list.get(i).getBeLong().trim());
			}
			// All rows from one call are committed together; a null or empty list writes nothing.
			db.setTransactionSuccessful();
			db.endTransaction();
				
		}
	}

}
