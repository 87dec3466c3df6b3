/*
 * Shows a two-level trade picker: a left list of groups and a right list of the entries in the
 * selected group. getData reads rows where belong is 'trade' from the local area_search table.
 * initData folds runs of rows with the same area_name into AreaWord objects, each holding its Word
 * entries. Tapping a left row marks it and swaps the right adapter's data. Tapping a right row
 * saves that entry's name under "industry" in shared preferences and asks the host ActCreateGroup
 * to switch to FraSetName. onCreateView must create dbHelper and areaWordList before loading, and
 * build the views last, because initView reads the first group.
 */
package com.garmenia.luoduoduo.ui;

import android.content.Context;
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
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.group.creategroup.ActCreateGroup;
import com.garmenia.luoduoduo.ui.group.creategroup.FraSetName;
import com.garmenia.luoduoduo.ui.search.db.AreaDBHelper;
import com.garmenia.luoduoduo.ui.search.entiy.AreaWord;
import com.garmenia.luoduoduo.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedTradeFragment extends BaseFragment {
	private ListView lv_menu_one;
	private ListView lv_menu_two;
	private AreaDBHelper dbHelper;
	private OneAdapter oneAdapter;
	private TwoAdapter twoAdapter;
	private List<AreaWord> areaWordList;// 从数据库中读出来的行业分组


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trade, container, false);
		setupView(view);
		// dbHelper must exist before getData queries it, and areaWordList must exist before
		// initData fills it.
		dbHelper = new AreaDBHelper(getActivity());
		areaWordList = new ArrayList<AreaWord>();
		initData(getData());
		initView(view);
		return view;
	}
	
	private void setupView(View rootView){

	}

	/**
	 * 从数据库中读取数据
	 * @return
	 */
	private List<Map<String, String>> getData() {
		// Each row becomes one map of its four column values as strings; an empty table yields an
		// empty list.
		Cursor cursor = dbHelper
				.querySQL("SELECT count, name, area_count, area_name FROM area_search where belong = 'trade'");
		List<Map<String, String>> totalData = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			String count = cursor.getString(cursor.getColumnIndex("count"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String area_count = cursor.getString(cursor
					.getColumnIndex("area_count"));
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
	 * 将数据存入待适配的List
	 * @param list
	 */
	private void initData(List<Map<String, String>> list) {
		// Only consecutive rows with the same area_name are merged, so names A, A, B, A give three
		// groups: A with 2 entries, B with 1 and A with 1. Each group's area_count comes from the
		// first row of its run.
		String previousAreaName = "";
		List<Word> currentList = null;
		for (Map<String, String> map : list) {
			String currentAreaName = map.get("area_name");
			// A row continuing the current run is appended to currentList, the entry list of the
			// last AreaWord added.
			if (currentAreaName.equals(previousAreaName)) {
				String count = map.get("count");
				String name = (String) map.get("name");
				Word word = new Word(name, count, currentAreaName);
				currentList.add(word);
			}

			// A changed name starts a new entry list, makes it current and adds a new AreaWord
			// built around it. Because both checks read the same previousAreaName, exactly one
			// branch runs per row.
			if (!currentAreaName.equals(previousAreaName)) {
				String areaCount = map.get("area_count");
				List<Word> subWordList = new ArrayList<Word>();
				String count = map.get("count");
				String name = (String) map.get("name");
				Word word = new Word(name, count, currentAreaName);
				currentList = subWordList;
				subWordList.add(word);
				AreaWord tempAreaWord = new AreaWord(areaCount,
						currentAreaName, subWordList);
				areaWordList.add(tempAreaWord);
				previousAreaName = currentAreaName;
			}
		}
	}

	private void initView(View view) {
		lv_menu_one = (ListView) view.findViewById(R.id.lv_menu_one);
		lv_menu_two = (ListView) view.findViewById(R.id.lv_menu_two);
		Log.i("tag", areaWordList.size() + "");
		oneAdapter = new OneAdapter(getActivity());// 第一列表适配器设置
		lv_menu_one.setAdapter(oneAdapter);

		// The right list starts with the first group's entries, which matches OneAdapter's default
		// mark of 0; get(0) needs at least one group.
		twoAdapter = new TwoAdapter(getActivity(), areaWordList.get(0)
				.getSubWord());// 第二列表适配器设置
		lv_menu_two.setAdapter(twoAdapter);
		// 第一列表项点击事件
		lv_menu_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Highlights the tapped row, then points the right adapter at that group's entry
				// list; the notify is needed because setData only swaps the reference.
				oneAdapter.checked(position);
				AreaWord tempWord = (AreaWord) oneAdapter.getItem(position);
				List<Word> citys = tempWord.getSubWord();
				twoAdapter.setData(citys);
				twoAdapter.notifyDataSetChanged();
			}
		});

		// 第二列表项点击事件
		lv_menu_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Word temp = (Word) twoAdapter.getItem(position);
				String name =temp.getName();
				// The chosen name is stored before the switch. The cast requires the host activity
				// to be ActCreateGroup.
				SharePreferenceManager.getInstence().saveStringValue("industry", name);
				
				
				FraSetName fraSetHeadd = new FraSetName();
				((ActCreateGroup) getActivity()).switchContent(
						SelectedTradeFragment.this, fraSetHeadd);
			}
		});
	}

	/**
	 * 左侧列表适配器
	 */
	class OneAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Index of the highlighted group; it defaults to 0, so the first row starts highlighted.
		 */
		private int markPosition;

		public OneAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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
				// The count view is hidden, although its text is still set for each row.
				holder.count.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AreaWord areaWord = areaWordList.get(position);
			Log.i("tag", "getView - name  " + areaWord.getName());
			Log.i("tag", "getView - count " + areaWord.getCount());
			holder.name.setText(areaWord.getName());
			holder.count.setText(areaWord.getCount());
			// Only the marked row's layout is enabled and every other row is disabled; recycled
			// views are reset on each bind.
			if (position == markPosition) {
				holder.layout.setEnabled(true);
			} else {
				holder.layout.setEnabled(false);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView count;
			RelativeLayout layout;
		}

		/**
		 * 设置已选中项
		 * @param position
		 */
		public void checked(int position) {
			markPosition = position;
			// The mark is stored even when out of range, but the list is redrawn only for a valid
			// index.
			if (position >= 0 && position < areaWordList.size()) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 右侧列表适配器
	 */
	class TwoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * The entry list shown on the right; setData replaces it with another group's list.
		 */
		private List<Word> list;

		public TwoAdapter(Context context, List<Word> list) {
			inflater = LayoutInflater.from(context);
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
				convertView = inflater.inflate(R.layout.item_area_right, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.tv_count);
				// As on the left, the count text is set but its view stays hidden.
				holder.count.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Word word = list.get(position);
			holder.name.setText(word.getName());
			holder.count.setText(word.getCount());
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView count;
		}

		/**
		 * 设置列表数据
		 * @param list
		 */
		public void setData(List<Word> list) {
			this.list = list;
		}
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return null;
	}
}
