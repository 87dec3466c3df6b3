/*
 * Keeps a local SQLite table of area search entries, flattening each area and its sub-words into
 * one row per sub-word. Each row is tagged with a label the caller passes in. The constructor
 * opens the writable database at once and keeps that handle in a field shared by executeSQL,
 * querySQL and insertData. Both creation and upgrade drop the table before rebuilding it, so a
 * version change discards stored rows.
 */
package com.garmenia.luoduoduo.ui.search.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garmenia.luoduoduo.ui.search.entiy.AreaWord;
import com.garmenia.luoduoduo.ui.search.entiy.Word;

import java.util.List;

public class AreaDBHelper extends SQLiteOpenHelper {
	
	private SQLiteDatabase db;
	
	public AreaDBHelper(Context context) {
		super(context, "area_search.db", null, 2);
		// Opening here runs onCreate on first use, or onUpgrade when the stored version is below
		// 2, before any other method can use the handle.
		db = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql0 = "DROP TABLE IF EXISTS area_search";
		db.execSQL(sql0);
		
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS area_search (              ");
		sb.append("       _id INTEGER PRIMARY KEY AUTOINCREMENT,         ");
		sb.append("       count TEXT,                                    ");
		sb.append("       name TEXT,                                     ");
		sb.append("       area_count TEXT,                               ");
		sb.append("       area_name TEXT,                                ");
		sb.append("       belong TEXT                                    ");
		sb.append(")                                                     ");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		String sql0 = "DROP TABLE IF EXISTS area_search";
		db.execSQL(sql0);
		
		// Upgrade ignores the old and new version numbers: the table is always dropped and rebuilt
		// empty.
		onCreate(db);
	}


	public void executeSQL(String sql, Object... bindArgs){
		db.execSQL(sql, bindArgs);
	}

	public Cursor querySQL(String sql, String ... selectionArgs){
		return db.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * An area with three sub-words yields three rows that share its area_name and area_count; an
	 * area whose sub-word list is null or empty adds no rows.
	 */
	public void insertData(List<AreaWord> list, String describe){
		if(list!=null && list.size()>0){
			db.beginTransaction();
			AreaWord aw;
			String areaName = null;
			String areaCount = null;
			String name = null;
			String count = null;
			for(int i=0; i<list.size(); i++){
				aw = list.get(i);
				areaName = aw.getName();
				areaCount = aw.getCount();
				List<Word> subWord = aw.getSubWord();
				if(subWord!=null && subWord.size()>0){
					for(int j=0; j<subWord.size(); j++){
						Word subword = subWord.get(j);
						name = subword.getName();
						count = subword.getCount();
						
							// Every value except describe is trimmed, so each area and sub-word
							// must have a non-null name and count; describe goes into belong
							// unchanged.
							Log.i("tag", count.trim()+"  "+name.trim()+"  "+areaCount.trim()+"  "+areaName.trim());
							executeSQL("INSERT INTO area_search (count, name, area_count, area_name, belong) VALUES (?,?,?,?,?)", 
									count.trim(), name.trim(), areaCount.trim(), areaName.trim(), describe);
					}
				}
			}
			// Marking success before endTransaction commits all inserted rows together; a null or
			// empty list never starts a transaction.
			db.setTransactionSuccessful();
			db.endTransaction();
				
		}
	}

}
