/*
 * Product search screen: a keyword typed in or tapped from history is recorded in history_search
 * with the current time, then SearchResultActivity opens with type "product" and the trimmed
 * keyword. History is reloaded in every onResume, newest first, so a search made here appears at
 * the top on return. Each past keyword becomes a row in historyLayout, followed by a last row that
 * deletes the whole history. A CustomViewPager is created in code and placed in layout_viewpager.
 */
package com.garmenia.luoduoduo.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.util.ToastUtil;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.search.custom.CustomViewPager;
import com.garmenia.luoduoduo.ui.search.db.HistoryDBHelper;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends Activity implements View.OnClickListener{
	private TitleBarView titleBarView;
	private LinearLayout layoutViewPager;
	private CustomViewPager mViewPager;
	private HistoryDBHelper dbHelper;
	private LinearLayout historyLayout;
	private List<String> historyData = new ArrayList<String>();
	private EditText etContent;
	private ImageView ivSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // Created in onCreate, before onResume first calls initHistory, which queries it.
        dbHelper = new HistoryDBHelper(this);
        initInputView();
        initViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume so searches made before leaving the screen show up.
		initHistory();
	}
	
	private void initInputView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(0, 0, 0);
		titleBarView.setTitleText("产品");
		titleBarView.setBtnRightText("搜索");
		titleBarView.setBtnLeftOnclickListener(this);
		titleBarView.setBtnRightOnclickListener(this);
		
		historyLayout = (LinearLayout) findViewById(R.id.layout_history);
		etContent = (EditText) findViewById(R.id.et_content);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_search:
					String content = etContent.getText().toString().trim();
					if (content.length() > 0) {
						goToSearch(content);
					}
					break;
				}
			}
		});
	}
	
	private void initViewPager() {
		mViewPager = null;
		layoutViewPager = (LinearLayout) findViewById(R.id.layout_viewpager);
		// Removes any earlier child so only the newly created pager remains.
		layoutViewPager.removeAllViews();
		mViewPager = new CustomViewPager(this);
		layoutViewPager.addView(mViewPager, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	private void initHistory() {
		// Clears both the views and historyData first, so repeated resumes don't duplicate rows.
		historyLayout.removeAllViews();
		historyData.clear();
		Cursor cursor = dbHelper.querySQL("SELECT name FROM history_search order by time desc");
		fromSQLandShow(cursor);
		// With no history, the clear row is not added either, so the section stays empty.
		if (historyData.size() > 0) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			for (int i = 0; i < historyData.size(); i++) {
				RelativeLayout itemLayout = (RelativeLayout) layoutInflater.inflate(R.layout.item_history, null);
				TextView textView = (TextView) itemLayout.findViewById(R.id.text_item);
				textView.setText(historyData.get(i));
				
				// 跳转
				itemLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the keyword back from the tapped row's own TextView instead of
						// capturing the loop index.
						TextView text = (TextView) v.findViewById(R.id.text_item);
						goToSearch(text.getText().toString());
					}
				});
				historyLayout.addView(itemLayout);
			}
			
			addLastView(layoutInflater);
		}
	}
	
	private void fromSQLandShow(Cursor cursor) {
		while(cursor.moveToNext()){
			String name = cursor.getString(cursor.getColumnIndex("name"));
			historyData.add(name);
		}
	}
	
	private void addLastView(LayoutInflater layoutInflater) {
		RelativeLayout itemLayout = (RelativeLayout) layoutInflater.inflate(R.layout.item_history_last, null);
		itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearHistoryRecord();
			}
		});
		historyLayout.addView(itemLayout);
	}
	
	private void goToSearch(String word) {
		// 转义单引号，避免拼接进SQL时出错
		Cursor same = dbHelper.querySQL("SELECT name FROM history_search where name = '" + word.trim().replace("'", "''") + "'");
		// An existing name only gets a new time, while a new one is inserted, so each keyword is
		// stored once. For example, searching "a" twice leaves one row with the later time.
		if (same == null || same.getCount() == 0) {
			dbHelper.executeSQL("INSERT INTO history_search (name,time) VALUES (?,?)", word.trim(), System.currentTimeMillis());
		}
		else {
			dbHelper.executeSQL("UPDATE history_search set time=? where name=?", System.currentTimeMillis(), word.trim());
		}
		
		Intent intent = new Intent(ProductActivity.this, SearchResultActivity.class);
		intent.putExtra("type", "product");// 标识符
		intent.putExtra("key", word.trim());// 搜索关键字
		startActivity(intent);
	}
	
	private void clearHistoryRecord() {
		// Deletes every history row and removes all history views, including the clear row, until
		// the next resume rebuilds them.
		dbHelper.executeSQL("DELETE FROM history_search WHERE 1=1");
		historyLayout.removeAllViews();
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			String search = etContent.getText().toString().trim();
			// The title-bar button shows a toast for empty input, while the iv_search icon ignores
			// it silently.
			if (TextUtils.isEmpty(search)) {
				ToastUtil.toastL(getApplicationContext(), "请输入搜索关键字");
				return;
			}
			goToSearch(search);
			break;

		default:
			break;
		}
	}
}
