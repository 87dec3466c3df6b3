/*
 * Shows a fixed list of 25 genre strings and returns the tapped one to the caller. The same list
 * backs both the adapter and the click lookup, so a row position maps straight to its string. The
 * result goes back under the extra "Genre" with result code 1, and then the screen closes.
 */
package com.garmenia.luoduoduo.ui.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garmenia.luoduoduo.R;

import java.util.ArrayList;
import java.util.List;

public class ActLiveMoveGenre extends Activity {
	
	private ListView liveMoveGenreList;
	/**
	 * Kept as a field because the click listener reads it by position after setData has filled it.
	 */
	private List<String> lt;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fra_live_move_genre);		
		setupView();
	}
	
	private void setupView() {
		liveMoveGenreList = (ListView) findViewById(R.id.live_move_genre_list);		
		// setData must run before the adapter is built, and it is also what assigns lt.
		liveMoveGenreList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_live_move_genre, R.id.live_move_genre_text, setData()));
		liveMoveGenreList.setOnItemClickListener(new MyItemClickListener());
	}

	private List<String> setData() {
		lt = new ArrayList<String>();
		lt.add("测试1");
		lt.add("测试2");
		lt.add("测试3");
		lt.add("测试4");
		lt.add("测试5");
		lt.add("测试6");
		lt.add("测试7");
		lt.add("测试8");
		lt.add("测试9");
		lt.add("测试10");
		lt.add("测试11");
		lt.add("测试12");
		lt.add("测试13");
		lt.add("测试14");
		lt.add("测试15");
		lt.add("测试16");
		lt.add("测试17");
		lt.add("测试18");
		lt.add("测试19");
		lt.add("测试20");
		lt.add("测试21");
		lt.add("测试22");
		lt.add("测试23");
		lt.add("测试24");
		lt.add("测试25");
		return lt;
	}
	
	/**
	 * Relies on the adapter and lt holding the same list in the same order; reordering one without
	 * the other would return the wrong genre.
	 */
	class MyItemClickListener implements ListView.OnItemClickListener {
		
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {			
		Intent intent = ActLiveMoveGenre.this.getIntent();
        Bundle b = new Bundle();
		// arg2 is the tapped row's position, so tapping the third row returns "测试3".
		b.putString("Genre", lt.get(arg2));
        intent.putExtras(b);
        // Uses result code 1, matching the other picker screens in this package.
        ActLiveMoveGenre.this.setResult(1, intent);
        ActLiveMoveGenre.this.finish();	
		}
		
	}
	
}
