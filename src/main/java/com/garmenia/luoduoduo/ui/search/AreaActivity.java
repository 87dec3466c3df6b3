/*
 * Shows a two-level picker where the left list holds regions built from the city rows of the
 * area_search table, and the right list holds the cities of the selected region. getData reads the
 * rows into maps, and initData groups rows with the same area_name into AreaWord entries in the
 * shared areaWordList. initView then binds OneAdapter, which reads areaWordList directly, and
 * TwoAdapter, which starts on the first group's cities. Tapping a region swaps the right list's
 * data, and tapping a city or the "all" row opens SearchResultActivity with a type and key extra.
 */
package com.garmenia.luoduoduo.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.search.db.AreaDBHelper;
import com.garmenia.luoduoduo.ui.search.entiy.AreaWord;
import com.garmenia.luoduoduo.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaActivity extends Activity {

	private ListView lv_menu_one;
	private ListView lv_menu_two;
	private OneAdapter oneAdapter;
	private TwoAdapter twoAdapter;

	private AreaDBHelper dbHelper;

	/**
	 * Filled once in onCreate and never reloaded; OneAdapter indexes positions straight into it.
	 */
	private List<AreaWord> areaWordList;
	private RelativeLayout layout_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		dbHelper = new AreaDBHelper(this);
		areaWordList = new ArrayList<AreaWord>();
		// The order is required: initView builds TwoAdapter from element 0, so the groups must
		// already exist.
		initData(getData());
		initView();
	}

	private List<Map<String, String>> getData() {
		// The query has no ORDER BY, so the grouping in initData depends on the order in which the
		// rows come back.
		Cursor cursor = dbHelper
				.querySQL("SELECT count, name, area_count, area_name FROM area_search where belong = 'city'");
		List<Map<String, String>> totalData = new ArrayList<Map<String, String>>();
		// Walks the cursor to the end and turns each row into a map keyed by column name.
		while (cursor.moveToNext()) {
			String count = cursor.getString(cursor.getColumnIndex("count"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String area_count = cursor
					.getString(cursor.getColumnIndex("area_count"));
			String area_name = cursor.getString(cursor
					.getColumnIndex("area_name"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("count", count);
			map.put("name", name);
			map.put("area_count", area_count);
			map.put("area_name", area_name);
			totalData.add(map);
		}
		return totalData;
	}

	/**
	 * 
	 * 把数据封装成二维的列表，第一个对应menu1，第二个对应menu2
	 * 
	 * @param list
	 */
	private void initData(List<Map<String, String>> list) {
		// Only adjacent rows are merged, so rows with area names A, A, B, A give three groups (A,
		// B, A), not two. currentList always points at the newest group's city list.
		String previousAreaName = "";
		List<Word> currentList = null;
		for (Map<String, String> map : list) {
			String currentAreaName = map.get("area_name");
			// For a row in the same area as the one before, the city goes into the current group's
			// list, which the AreaWord added earlier already holds.
			if (currentAreaName.equals(previousAreaName)) {
				String count = map.get("count");
				String name = map.get("name");
				currentList.add(new Word(name, count, currentAreaName));
			} else {
				String count;
				String name;
				String areaCount = map.get("area_count");
				List<Word> subWordList = new ArrayList<Word>();
				count = map.get("count");
				name = map.get("name");
				subWordList.add(new Word(name, count, currentAreaName));
				// The group's count comes from the first row's area_count; the area_count of later
				// rows in the group is ignored.
				AreaWord AreaWord = new AreaWord(areaCount, currentAreaName,
						subWordList);
				areaWordList.add(AreaWord);
				previousAreaName =currentAreaName;
				currentList = subWordList;
			}
		}
	}

	private void initView() {
		lv_menu_one = (ListView) findViewById(R.id.lv_menu_one);
		lv_menu_two = (ListView) findViewById(R.id.lv_menu_two);
		Log.i("tag", areaWordList.size() + "");
		
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		TextView tv_all_count = (TextView) layout_all.findViewById(R.id.tv_all_count);
		SharedPreferences config = getSharedPreferences("softConfig", MODE_PRIVATE);
		String sum = config.getString("search_sum", "");
		// If search_sum was never stored, the empty default leaves the label blank.
		tv_all_count.setText(sum.trim());
		
		oneAdapter = new OneAdapter(this);
		lv_menu_one.setAdapter(oneAdapter);
		// With no groups, twoAdapter is never created; the left list is then empty, so its click
		// handler, which uses twoAdapter, cannot fire.
		if (areaWordList.size() > 0) {
			twoAdapter = new TwoAdapter(this, areaWordList.get(0).getSubWord());
			lv_menu_two.setAdapter(twoAdapter);
		}
		
		layout_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout_all:
					Intent intent = new Intent(AreaActivity.this, SearchResultActivity.class);
					// The "all" row sends an empty type and key, while a city tap sends "city" and
					// the city name.
					intent.putExtra("type", "");
					intent.putExtra("key","");
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});

		lv_menu_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped row so getView enables only its layout. The right list is then
				// pointed at that group's own city list and redrawn.
				oneAdapter.checked(position);
				AreaWord tempWord = (AreaWord) oneAdapter.getItem(position);
                List<Word> citys = tempWord.getSubWord();
				twoAdapter.setData(citys);
				twoAdapter.notifyDataSetChanged();
 			}
		});

		lv_menu_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Word temp = (Word) twoAdapter.getItem(position);
				String name = temp.getName();
				Intent intent = new Intent(AreaActivity.this, SearchResultActivity.class);
				intent.putExtra("type", "city");
				// The name is trimmed before it is sent as the search key.
				intent.putExtra("key",name.trim());
				startActivity(intent);
			}
		});
	}

	class OneAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Starts at 0, so the first region shows as selected before any tap, which matches the
		 * right list that initView fills from group 0.
		 */
		private int markPosition;

		public OneAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return areaWordList.size();
		}

		@Override
		public Object getItem(int position) {
			return areaWordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_area, null);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AreaWord areaWord = areaWordList.get(position);
			Log.i("tag", "getView - name  " + areaWord.getName());
			Log.i("tag", "getView - count " + areaWord.getCount());
			holder.name.setText(areaWord.getName());
			holder.count.setText(areaWord.getCount());
			// The enabled state is set on every bind because a recycled view still carries the
			// previous row's state.
			if (position == markPosition) {
				holder.layout.setEnabled(true);
			} else {
				holder.layout.setEnabled(false);
			}
			return convertView;
		}

		public void checked(int markPosition) {
			this.markPosition = markPosition;
			// The position is stored even when it is out of range; only the redraw is skipped.
			if (markPosition >= 0 && markPosition < areaWordList.size()) {
				notifyDataSetChanged();
			}
		}

		class ViewHolder {
			RelativeLayout layout;
			TextView name;
			TextView count;
		}
	}

	class TwoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * setData replaces this list, and callers must call notifyDataSetChanged afterwards, as
		 * the region click handler does.
		 */
		private List<Word> list;

		public TwoAdapter(Context context, List<Word> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The right list uses its own row layout, which has no selectable container,
				// unlike the region rows.
				convertView = inflater.inflate(R.layout.item_area_right, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Word word = list.get(position);
			holder.name.setText(word.getName());
			holder.count.setText(word.getCount());
			return convertView;
		}

		public void setData(List<Word> list) {
			this.list = list;
		}

		class ViewHolder {
			TextView name;
			TextView count;
		}
	}
}
