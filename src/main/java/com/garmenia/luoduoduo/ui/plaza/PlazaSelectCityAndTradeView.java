/*
 * Builds a two-pane picker, backed by the area_search table, for either regions or trades
 * depending on the option string. The constructor reads the rows whose belong column equals option
 * and groups adjacent rows that share an area_name into AreaWord groups. Only then does it inflate
 * the layout, so the left list shows the groups and the right list starts with the first group's
 * words. Clicking a left row marks it and swaps the right list to that group's words. Clicking a
 * right row, or the "all" label, sends a string to the ItemClickListener.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.and.base.util.DensityUtil;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.personal.son_page.EditSelecActivity;
import com.garmenia.luoduoduo.ui.search.db.AreaDBHelper;
import com.garmenia.luoduoduo.ui.search.entiy.AreaWord;
import com.garmenia.luoduoduo.ui.search.entiy.Word;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlazaSelectCityAndTradeView {

	/**
	 * The two accepted values for option. The same string picks the title text and is put into the
	 * query as the belong value.
	 */
	public static String CITY = "city";
	public static String TRADE = "trade";

	/**
	 * The constructor always overwrites this default.
	 */
	private String option = CITY;
	private Context context;
	private View view;
	TitleBarView titleBarView;

	private ListView leftListView, rightListView;
	private TextView allTextView;
	private LeftAdapter leftAdapter;
	private RightAdapter rightAdapter;
	private PlazaOptionsView.ItemClickListener itemClickListener;

	private AreaDBHelper dbHelper;
	/**
	 * Pixel width of 12 dp. It is set at the start of initView, before any adapter draws a row,
	 * and RightAdapter uses it as the left padding of each row.
	 */
	int padLeft = 0;
	/**
	 * Index of the last clicked left row. It starts at 0 to match the right list, which first
	 * shows group 0.
	 */
	private int leftPosition = 0;
	private List<AreaWord> areaWordList;

	public PlazaSelectCityAndTradeView(Context context, String option) {
		this.context = context;
		this.option = option;
		areaWordList = new ArrayList<AreaWord>();
		dbHelper = new AreaDBHelper(context);
		// The order matters: initView reads areaWordList.get(0) for the right list, so the groups
		// must be built first.
		initData(getData());
		initView();
	}

	public View getView() {
		return view;
	}

	private void initView() {

		padLeft = DensityUtil.dipToPixels(context, 12);
		view = LayoutInflater.from(context).inflate(
				R.layout.plaza_city_listview_layout, null);

		titleBarView = (TitleBarView) view.findViewById(R.id.titleBar);
		titleBarView.setBtnLeft(R.drawable.back_arrow);
		// The back arrow acts according to the host. In PlazaSendActivity it closes the sliding
		// layer, in EditSelecActivity it finishes the activity, and in any other context it does
		// nothing.
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context instanceof PlazaSendActivity) {

					PlazaSendActivity activity = (PlazaSendActivity) context;
					activity.mSlidingLayer.closeLayer(true);

				} else if (context instanceof EditSelecActivity) {
					EditSelecActivity activity = (EditSelecActivity) context;
					activity.finish();
				}

			}
		});

		titleBarView.setCommonTitle(0, 0, View.GONE);
		allTextView = (TextView) view.findViewById(R.id.allCity);
		// Title and "all" label follow option. Any other value leaves both as the layout defines
		// them.
		if (CITY.equals(option)) {
			titleBarView.setTitleText("选择地区");
			allTextView.setText("所有地区");
		} else if (TRADE.equals(option)) {
			titleBarView.setTitleText("选择行业");
			allTextView.setText("所有行业");
		}
		leftListView = (ListView) view.findViewById(R.id.listView1);
		rightListView = (ListView) view.findViewById(R.id.listView2);

		leftAdapter = new LeftAdapter(context);
		leftAdapter.setList(areaWordList);
		leftListView.setAdapter(leftAdapter);

		rightAdapter = new RightAdapter(context);
		// The right list starts with group 0's words. This matches LeftAdapter's markPosition and
		// leftPosition, which both start at 0.
		rightAdapter.setList(areaWordList.get(0).getSubWord());
		rightListView.setAdapter(rightAdapter);

		rightListView.setFooterDividersEnabled(true);
		leftListView.setFooterDividersEnabled(true);

		// The "all" label reports its own trimmed text, which is the label set just above for the
		// current option.
		allTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.click(allTextView.getText().toString()
							.trim());
				}
			}
		});
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the tapped group, then shows its words on the right.
				leftAdapter.checked(position);
				rightAdapter.setList(leftAdapter.getList().get(position)
						.getSubWord());
				rightAdapter.notifyDataSetChanged();
				// Saved so that the right-list handler knows which group its rows belong to.
				leftPosition = position;
			}
		});

		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (itemClickListener != null) {
					// The reported value is the group name, a space, then the word name. For
					// example, group "A" and word "B" give "A B".
					String value = leftAdapter.getList().get(leftPosition)
							.getName()
							+ " ";
					itemClickListener.click(value
							+ rightAdapter.getList().get(position).getName());
				}
			}
		});
	}

	/**
	 * 从数据库取得数据源
	 * 
	 * @return
	 */
	private List<Map<String, String>> getData() {
		// The option string is joined straight into the SQL as the belong filter. The method
		// returns one map per row, holding the four selected columns as strings, in the order the
		// cursor returns them.
		Cursor c = dbHelper
				.querySQL("SELECT count, name, area_count, area_name FROM area_search where belong = '"
						+ option + "'");
		List<Map<String, String>> areaNames = new ArrayList<Map<String, String>>();
		while (c.moveToNext()) {
			String count = c.getString(c.getColumnIndex("count"));
			String name = c.getString(c.getColumnIndex("name"));
			String area_count = c.getString(c.getColumnIndex("area_count"));
			String area_name = c.getString(c.getColumnIndex("area_name"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("count", count);
			map.put("name", name);
			map.put("area_count", area_count);
			map.put("area_name", area_name);
			areaNames.add(map);
		}
		return areaNames;
	}

	/**
	 * 初始化数据
	 * 
	 * @param list
	 */
	private void initData(List<Map<String, String>> list) {
		// 整理数据
		String areaName = "";
		// Groups form from consecutive rows. A row whose area_name equals the previous group's
		// name joins that group; otherwise a new group starts. For example, rows
		// (x,A),(y,A),(z,B),(w,A) give A[x,y], B[z], A[w]. A name that comes back later starts a
		// separate group.
		List<Word> wordList = null;
		for (Map<String, String> map : list) {
			String currentAreaName = map.get("area_name");
			if (currentAreaName.equals(areaName)) {
				String count_1 = map.get("count");
				String name_1 = map.get("name");
				Word word = new Word(name_1, count_1, currentAreaName);
				// Only the area_name check guards this line. wordList is non-null here only after
				// an earlier row has started a group.
				wordList.add(word);
				continue;
			}
			// The group's area_count comes from its first row only. Later rows in the same group
			// do not change it.
			String areaCount = map.get("area_count");
			wordList = new ArrayList<Word>();
			String count = map.get("count");
			String name = map.get("name");
			Word w = new Word(name, count, currentAreaName);
			wordList.add(w);
			AreaWord areaWord = new AreaWord(areaCount, currentAreaName, wordList);
			areaWordList.add(areaWord);
			// Remembers the current group's name so the next row can be compared with it.
			areaName = currentAreaName;
		}
	}

	public PlazaOptionsView.ItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(
			PlazaOptionsView.ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Draws the groups. The row at markPosition gets the select color and hides its vertical line;
	 * every other row is white and shows the line.
	 */
	class LeftAdapter extends BaseListAdapter<AreaWord> {

		public LeftAdapter(Context context) {
			super(context);
		}

		/**
		 * Defaults to 0, so the first group is highlighted before any click.
		 */
		private int markPosition;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_city_right, null);
				viewHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				viewHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.verticalView = convertView
						.findViewById(R.id.verticalLine);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			AreaWord areaWord = list.get(position);
			viewHolder.nameTextView.setText(areaWord.getName());
			// Background and line visibility are set on every bind. Recycled views would otherwise
			// keep the highlight from the row they last showed.
			if (position == markPosition) {
				viewHolder.layout.setBackgroundColor(mContext.getResources()
						.getColor(R.color.single_list_item_select));
				viewHolder.verticalView.setVisibility(View.GONE);
			} else {
				viewHolder.layout.setBackgroundColor(mContext.getResources()
						.getColor(R.color.color_white));
				viewHolder.verticalView.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * The position is always stored, but the list redraws only when it lies within
		 * areaWordList.
		 */
		public void checked(int markPosition) {
			this.markPosition = markPosition;
			if (markPosition >= 0 && markPosition < areaWordList.size()) {
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * Draws the words of the selected group. The padding and the select background are applied
	 * once, when a row is inflated, and never change, so recycled rows need no reset. verticalView
	 * is left unset here.
	 */
	class RightAdapter extends BaseListAdapter<Word> {

		public RightAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_city_right, null);
				viewHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				viewHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.layout.setPadding(padLeft, 0, 0, 0);
				viewHolder.layout
						.setBackgroundColor(mContext.getResources().getColor(
								R.color.single_list_item_select));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Word area = list.get(position);
			viewHolder.nameTextView.setText(area.getName());
			return convertView;
		}
	}

	/**
	 * Holds a row's views for reuse by both adapters. Only LeftAdapter fills verticalView.
	 */
	class ViewHolder {
		RelativeLayout layout;
		TextView nameTextView;
		View verticalView;
	}

}
