/*
 * Builds a two-pane province and city picker from SQLiteDBService. initView loads all provinces,
 * gives each its city list, and marks the first province expanded. The expand flag on each
 * Province is the selection state: left clicks change it and LeftAdapter reads it to highlight.
 * Clicking a city reports its name, and the "all" label reports its own text, to the
 * ItemClickListener. If no provinces come back, initView stops after setting up the title, so no
 * adapters or click handlers are attached.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.content.Context;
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
import com.garmenia.luoduoduo.bean.Area;
import com.garmenia.luoduoduo.bean.Province;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class PlazaSelectCityView {

	private Context context;
	private View view;

	private ListView leftListView, rightListView;
	private TextView allTextView;
	private LeftAdapter leftAdapter;
	private RightAdapter rightAdapter;
	private PlazaOptionsView.ItemClickListener itemClickListener;

	/**
	 * Replaced in initView by the list from the database.
	 */
	private List<Province> provinces = new ArrayList<Province>();
	int padLeft = 0;

	public PlazaSelectCityView(Context context) {
		this.context = context;
		initView();
	}

	public View getView() {
		return view;
	}

	private void initView() {

		padLeft = DensityUtil.dipToPixels(context, 12);
		view = LayoutInflater.from(context).inflate(
				R.layout.plaza_city_listview_layout, null);
		TitleBarView titleBarView = (TitleBarView) view
				.findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.GONE, 0, View.GONE);
		titleBarView.setTitleText("选择地区");
		allTextView = (TextView) view.findViewById(R.id.allCity);
		leftListView = (ListView) view.findViewById(R.id.listView1);
		rightListView = (ListView) view.findViewById(R.id.listView2);

		provinces = SQLiteDBService.getInstence().getProvinceList();
		// On a null or empty result, getView still returns the inflated layout, but its lists stay
		// empty and have no handlers.
		if (provinces == null || provinces.size() <= 0) {
			return;
		}

		// Runs one city query per province and stores each result on its Province.
		for (int i = 0; i < provinces.size(); i++) {
			ArrayList<Area> list = SQLiteDBService.getInstence()
					.getAreaByProvinceId(provinces.get(i).getProvinceID());
			provinces.get(i).setCitys(list);
		}
		// The first province is expanded to match the right list, which starts with its cities.
		provinces.get(0).setExpand(true);
		leftAdapter = new LeftAdapter(context);
		leftAdapter.setList(provinces);
		leftListView.setAdapter(leftAdapter);

		rightAdapter = new RightAdapter(context);
		rightAdapter.setList(provinces.get(0).getCitys());
		rightListView.setAdapter(rightAdapter);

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
				// Tapping the province that is already expanded does nothing. Otherwise every flag
				// is cleared before the tapped one is set, so exactly one province stays expanded.
				if (!leftAdapter.getList().get(position).isExpand()) {
					for (int i = 0; i < leftAdapter.getList().size(); i++) {
						leftAdapter.getList().get(i).setExpand(false);
					}
					leftAdapter.getList().get(position).setExpand(true);
					rightAdapter.setList(leftAdapter.getList().get(position)
							.getCitys());
					rightAdapter.notifyDataSetChanged();
					// Both lists are refreshed: the right one for the new cities, the left one to
					// repaint which row is highlighted.
					leftAdapter.notifyDataSetChanged();
				}
			}
		});

		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (itemClickListener != null) {
					// Only the city name is reported, not the province.
					itemClickListener.click(rightAdapter.getList().get(
							position).getCity());
				}
			}
		});
	}

	public PlazaOptionsView.ItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(
			PlazaOptionsView.ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	class LeftAdapter extends BaseListAdapter<Province> {

		public LeftAdapter(Context context) {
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
				// In this list the padding goes on the name text; RightAdapter pads the whole row
				// layout instead.
				viewHolder.nameTextView.setPadding(padLeft, 0, 0, 0);
				viewHolder.verticalView = convertView
						.findViewById(R.id.verticalLine);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Province province = list.get(position);
			viewHolder.nameTextView.setText(province.getProvince());
			// The background and line are reset on every bind, because recycled rows would keep
			// the last row's highlight.
			if (province.isExpand()) {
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

	/**
	 * Draws the cities of the expanded province. Padding and background are set once, at
	 * inflation, and never change.
	 */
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
				viewHolder.layout.setPadding(padLeft, 0, 0, 0);
				viewHolder.layout
						.setBackgroundColor(mContext.getResources().getColor(
								R.color.single_list_item_select));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Area area = list.get(position);
			viewHolder.nameTextView.setText(area.getCity());
			return convertView;
		}
	}

	/**
	 * Holds a row's views for both adapters. verticalView is filled only in LeftAdapter.
	 */
	class ViewHolder {
		RelativeLayout layout;
		TextView nameTextView;
		View verticalView;
	}

}
