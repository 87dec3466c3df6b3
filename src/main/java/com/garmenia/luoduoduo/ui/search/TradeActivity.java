/*
 * Reads the rows of the area_search table whose belong column is 'trade' and shows them as a
 * two-level menu. Rows are first copied into maps, then grouped by consecutive area_name into
 * AreaWord groups held in areaWordList. The left list shows the groups and the right list shows
 * the words of the selected group, starting with group 0. Picking a left row marks it and swaps
 * the right adapter's data. Picking a right row opens SearchResultActivity with type "trade" and
 * the trimmed word name as key.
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
import com.garmenia.luoduoduo.ui.search.common.SoftwareConfig;
import com.garmenia.luoduoduo.ui.search.db.AreaDBHelper;
import com.garmenia.luoduoduo.ui.search.entiy.AreaWord;
import com.garmenia.luoduoduo.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeActivity extends Activity {
	private ListView lv_menu_one;
	private ListView lv_menu_two;
	private OneAdapter oneAdapter;// listview1的adapter
	private TwoAdapter twoAdapter;// listview2的adapter
	/**
	 * Filled once in onCreate and never replaced; OneAdapter reads it directly instead of keeping
	 * its own copy, so both lists and the click listeners see the same groups.
	 */
	private List<AreaWord> areaWordList;// listview1数据源
	private AreaDBHelper dbHelper;
	private RelativeLayout layout_all;// 全行业

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade);
		dbHelper = new AreaDBHelper(this);
		areaWordList = new ArrayList<AreaWord>();
		// initData must run before initView, because OneAdapter sizes itself from areaWordList and
		// initView takes group 0 for the right list.
		initData(getData());
		initView();
	}

	// 从数据库中拿出字段，后封装到map中，将map封装到list<map<string,string>> totalData中，返回totalData
	private List<Map<String, String>> getData() {
		Cursor cursor = dbHelper
				.querySQL("SELECT count, name, area_count, area_name FROM area_search where belong = 'trade'");
		List<Map<String, String>> totalData = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			String count = cursor.getString(cursor.getColumnIndex("count"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String area_count = cursor.getString(cursor
					.getColumnIndex("area_count"));
			String area_name = cursor
					.getString(cursor.getColumnIndex("area_name"));
			// One map per row, keyed by column name, so initData can read fields without touching
			// the cursor.
			Map<String, String> map = new HashMap<String, String>();
			map.put("count", count);
			map.put("name", name);
			map.put("area_count", area_count);
			map.put("area_name", area_name);
			totalData.add(map);
		}
		return totalData;
	}

	// 按area_name分组，将totalData中的数据封装到areaWordList中；连续相同area_name的记录归入同一个AreaWord
	private void initData(List<Map<String, String>> list) {
		String previousAreaName = "";// 上一组的area_name
		String areaName;// 当前记录的area_name
		String count;// 当前记录的count
		String areaCount;// 当前记录的area_count
		String name;// 当前记录的name
		List<Word> subWordList = null;// 当前组的List<Word>
		AreaWord tempAreaWord;
		Word tempWord;
		for (Map<String, String> map : list) {
			areaName = map.get("area_name");
			// Only the previous group is compared. For example, rows with area_name A, A, B, A
			// give three groups: A with two words, B with one and a second A with one.
			if (areaName.equals(previousAreaName)) {
				count = map.get("count");
				name = map.get("name");
				tempWord = new Word(name, count, areaName);
				// subWordList is the same list object already stored in the current AreaWord, so
				// adding here grows that group without touching areaWordList.
				subWordList.add(tempWord);
			} else {
				// area_count is read only from the first row of a group; later rows in the group
				// do not change it.
				areaCount = map.get("area_count");
				subWordList = new ArrayList<Word>();
				count = map.get("count");
				name = map.get("name");
				tempWord = new Word(name, count, areaName);
				subWordList.add(tempWord);
				tempAreaWord = new AreaWord(areaCount, areaName, subWordList);
				areaWordList.add(tempAreaWord);
				previousAreaName = areaName;
			}
		}
	}

	// 对控件进行监听初始化
	private void initView() {
		lv_menu_one = (ListView) findViewById(R.id.lv_menu_one);
		lv_menu_two = (ListView) findViewById(R.id.lv_menu_two);
		Log.i("tag", new StringBuilder(String.valueOf(areaWordList.size()))
				.toString());
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		// The whole-trade row is hidden, but its count text and click listener are still set
		// below.
		layout_all.setVisibility(View.GONE);
		TextView tv_all_count = (TextView) layout_all
				.findViewById(R.id.tv_all_count);
		SharedPreferences sp = TradeActivity.this.getSharedPreferences(
				SoftwareConfig.SP_SOFTCONFIG, TradeActivity.MODE_PRIVATE);
		// Falls back to "" when the key is absent, so the count text is then empty.
		String sum = sp.getString("search_sum", "");
		tv_all_count.setText(sum.trim());
		oneAdapter = new OneAdapter(this);
		lv_menu_one.setAdapter(oneAdapter);

		// With no groups, twoAdapter stays null; the left list is then empty, so its click
		// listener, which uses twoAdapter, cannot fire.
		if (areaWordList.size() > 0) {
			twoAdapter = new TwoAdapter(this, areaWordList.get(0).getSubWord());
			lv_menu_two.setAdapter(twoAdapter);
		}

		layout_all.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout_all:
					Intent intent = new Intent(TradeActivity.this,
							SearchResultActivity.class);
					// Empty type and key are what separate this whole-trade search from a
					// single-word search.
					intent.putExtra("type", "");
					intent.putExtra("key", "");
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});

		lv_menu_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marking comes first so the left list redraws the new selection while the right
				// list changes.
				oneAdapter.checked(position);
				AreaWord tempWord = (AreaWord) oneAdapter.getItem(position);
				List<Word> citys = tempWord.getSubWord();
				// setData only swaps the list reference, so notifyDataSetChanged is needed to
				// redraw the right list.
				twoAdapter.setData(citys);
				twoAdapter.notifyDataSetChanged();
			}
		});

		lv_menu_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Word temp = (Word) twoAdapter.getItem(position);
				String name = temp.getName();
				Intent intent = new Intent(TradeActivity.this,
						SearchResultActivity.class);
				intent.putExtra("type", "trade");
				// The word name is trimmed before being passed as the "trade" key.
				intent.putExtra("key", name.trim());
				startActivity(intent);
			}
		});
	}

	/**
	 * listview2的adapter
	 */
	class TwoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Holds the same list as the selected AreaWord, not a copy; setData just replaces the
		 * reference.
		 */
		private List<Word> list;

		public TwoAdapter(Context context, List<Word> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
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

	/**
	 * listview1的adapter
	 */
	class OneAdapter extends BaseAdapter {
		private LayoutInflater inflater;// 布局填充器
		/**
		 * Starts at 0, so the first group shows as selected, which matches the right list's
		 * starting group 0.
		 */
		private int markPosition;// 为了记录点的哪个item

		public OneAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return areaWordList.size();
		}

		public Object getItem(int position) {
			return areaWordList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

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
			// Because rows are recycled, both branches are needed: a reused view would otherwise
			// keep the enabled state of its earlier position.
			if (position == markPosition) {
				holder.layout.setEnabled(true);
			} else {
				holder.layout.setEnabled(false);
			}
			return convertView;
		}

		/**
		 * 记住点了哪个item
		 */
		public void checked(int pos) {
			markPosition = pos;
			// An out-of-range position is still stored, so no row matches it, but no redraw is
			// asked for.
			if (pos >= 0 && pos < areaWordList.size()) {
				notifyDataSetChanged();
			}
		}

		class ViewHolder {
			RelativeLayout layout;
			TextView name;
			TextView count;
		}
	}
}
