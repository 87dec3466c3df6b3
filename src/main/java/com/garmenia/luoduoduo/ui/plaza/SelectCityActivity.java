/*
 * Lets the user pick a city from two panes: provinces on the left and the cities of the selected
 * province on the right, all read from SQLiteDBService at startup. One province at a time carries
 * the expand flag. Tapping another province moves the flag, swaps the right pane to that
 * province's cities and records its name. Tapping a city, or the "all" text, returns RESULT_OK
 * with the recorded province and the chosen name in the "province" and "city" extras. The
 * "hideAll" extra hides that "all" option.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.BaseActivity;
import com.and.base.BaseListAdapter;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Area;
import com.garmenia.luoduoduo.bean.Province;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity {
	private ListView leftListView, rightListView;
	private List<Province> provinces = new ArrayList<Province>();
	private TextView allTextView;
	private LeftAdapter leftAdapter;
	private RightAdapter rightAdapter;
	/**
	 * Name of the selected province. It starts as the first province, changes on left-pane taps
	 * and is returned with every result.
	 */
	private String province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_city_listview_layout);
		initTitleView();
		initView();
	}

	@Override
	protected void click(View view) {
	}

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void initView() {

		boolean isHide = getIntent().getBooleanExtra("hideAll", false);

		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText("选择地区");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		allTextView = (TextView) findViewById(R.id.allCity);
		if (isHide) {
			allTextView.setVisibility(View.GONE);
		}
		leftListView = (ListView) findViewById(R.id.listView1);
		rightListView = (ListView) findViewById(R.id.listView2);
		provinces = SQLiteDBService.getInstence().getProvinceList();
		// With no provinces, no adapters or click listeners are set, so both panes stay empty and
		// the "all" text does nothing when tapped.
		if (provinces == null || provinces.size() <= 0) {
			return;
		}
		// Loads the cities of every province up front, one query per province, so switching
		// provinces needs no further database reads.
		for (int i = 0; i < provinces.size(); i++) {
			ArrayList<Area> city = SQLiteDBService.getInstence()
					.getAreaByProvinceId(provinces.get(i).getProvinceID());
			provinces.get(i).setCitys(city);
		}
		// Preselects the first province so the right pane starts with its cities.
		provinces.get(0).setExpand(true);
		province = provinces.get(0).getProvince();
		leftAdapter = new LeftAdapter(this);
		leftAdapter.setList(provinces);
		leftListView.setAdapter(leftAdapter);
		rightAdapter = new RightAdapter(this);
		rightAdapter.setList(provinces.get(0).getCitys());
		rightListView.setAdapter(rightAdapter);

		allTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "all" option returns its own trimmed label as the city.
				backToActivity(allTextView.getText().toString().trim());
			}
		});

		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the province that is already selected is ignored. Otherwise every flag
				// is cleared before the tapped one is set, so only one stays selected.
				if (!leftAdapter.getList().get(position).isExpand()) {
					for (int i = 0; i < leftAdapter.getList().size(); i++) {
						leftAdapter.getList().get(i).setExpand(false);
					}
					leftAdapter.getList().get(position).setExpand(true);
					rightAdapter.setList(leftAdapter.getList().get(position)
							.getCitys());
					rightAdapter.notifyDataSetChanged();
					// Both adapters are refreshed: the right pane for the new cities, the left
					// pane to repaint which row is highlighted.
					leftAdapter.notifyDataSetChanged();
					province = leftAdapter.getList().get(position)
							.getProvince();
				}
			}

		});
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				backToActivity(rightAdapter.getList().get(position).getCity());
			}

		});
	}

	private void backToActivity(String city) {
		// Reuses the launching intent, so its original extras, such as hideAll, are returned along
		// with province and city.
		Intent intent = getIntent();
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		setResult(RESULT_OK, intent);
		finish();
	}

	class LeftAdapter extends BaseListAdapter<Province> {

		public LeftAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both branches set the background and the line visibility, because a recycled row may
			// still show the other state.
			ViewHolder viewHolder = null;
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
			Province p = list.get(position);
			viewHolder.nameTextView.setText(p.getProvince());
			// The selected province takes the same background color as the right-pane rows and
			// hides its divider line. Other provinces are white and show the line.
			if (p.isExpand()) {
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
	}

	class RightAdapter extends BaseListAdapter<Area> {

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
				// Padding and background are the same for every city row, so they are set only
				// when a row is inflated and recycled rows keep them.
				viewHolder.layout.setPadding(padLeft, 0, 0, 0);
				viewHolder.layout.setBackgroundColor(mContext.getResources()
						.getColor(R.color.single_list_item_select));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameTextView.setText(list.get(position).getCity());
			return convertView;
		}
	}

	/**
	 * Left padding for city rows, passed straight to setPadding and so measured in pixels.
	 */
	int padLeft = 15;

	/**
	 * Shared by both adapters. verticalView is looked up only by LeftAdapter and stays null in
	 * city rows.
	 */
	class ViewHolder {
		TextView nameTextView;
		RelativeLayout layout;
		View verticalView;
	}
}
