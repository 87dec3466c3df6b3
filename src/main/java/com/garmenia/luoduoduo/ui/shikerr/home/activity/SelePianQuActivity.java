/*
 * Two-level picker. The left list shows top-level items and the right list shows the sub-entries
 * of the left item last tapped. A right-hand tap sends "item-entry" back to the caller and closes
 * the screen. The steps in onCreate keep a fixed order, findView, then initData, then combine,
 * since combine uses both the views and pianquData. pianquData comes from the bundled quyuJsonData
 * text when mQuyuList is null, otherwise from a copy of its first group. dealData then drops a
 * leading "不限" and "附近" and each sub-list's leading "不限". checked_a_position carries the left-hand
 * choice over to the right-hand listener.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.shikerr.home.Quyu_Data;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.QuYuMetroItem;

import java.util.ArrayList;

public class SelePianQuActivity extends Activity {

	private ListView lv_a;
	private ListView lv_b;
	private A_Adapter adapter_a;
	private B_Adapter adapter_b;
	private int checked_a_position;
	private ArrayList<QuYuMetroItem> pianquData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shikerr_activity_sele_pianqu);

		findView();
		initData();

		combine();
	}

	private void findView() {
		lv_a = (ListView) findViewById(R.id.lv_a);
		lv_b = (ListView) findViewById(R.id.lv_b);
	}

	private void initData() {
		if(MyApplication.getInstance_2().mQuyuList==null){
			Log.i("asdasdas", "11111111111");
			pianquData = (ArrayList<QuYuMetroItem>) JSON.parseArray(Quyu_Data.quyuJsonData, QuYuMetroItem.class);
		}else{
			Log.i("asdasdas", "22222222222");
			// A copy, so that dealData leaves the filter panels' lists whole.
			pianquData = (ArrayList<QuYuMetroItem>) JSON.parseArray(JSON.toJSONString(MyApplication.getInstance_2().mQuyuList.get(0).getItemList()), QuYuMetroItem.class);
		}
		// Stays -1 until a left-hand row is tapped; only mClickListener_a updates it.
		checked_a_position = -1;
		dealData();
	}

	// 去掉开头的“不限”、“附近”项及各子列表开头的“不限”项
	private void dealData() {
		// The two checks run in this order, so "附近" is removed only when it comes first once any
		// leading "不限" is gone. For example ["不限","附近","P"] leaves ["P"], but ["附近","不限","P"]
		// leaves ["不限","P"].
		if ("不限".equals(pianquData.get(0).getName())) {
			pianquData.remove(0);
		}
		if ("附近".equals(pianquData.get(0).getName())) {
			pianquData.remove(0);
		}
		for (int i = 0; i < pianquData.size(); i++) {
			// Sub-lists with a single entry are skipped, so a sub-list holding only "不限" keeps it.
			// For example ["不限","Q"] becomes ["Q"].
			if (pianquData.get(i).getSub().size() > 1) {
				String temp = pianquData.get(i).getSub().get(0);
				if (temp != null && !"".equals(temp)) {
					if ("不限".equals(temp)) {
						pianquData.get(i).getSub().remove(0);
					}
				}
			}
		}
	}

	private void combine() {
		adapter_a = new A_Adapter();
		adapter_b = new B_Adapter();
		// Fills the right list with the sub-entries of the first item still present after
		// dealData.
		adapter_b.setData(pianquData.get(0).getSub());

		lv_a.setAdapter(adapter_a);
		lv_b.setAdapter(adapter_b);

		lv_a.setOnItemClickListener(mClickListener_a);
		lv_b.setOnItemClickListener(mClickListener_b);
	}

	private OnItemClickListener mClickListener_a = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			checked_a_position = position;
			lv_b.setVisibility(View.VISIBLE);
			// The adapter now shares this item's sub-list, and notifyDataSetChanged makes the
			// right list redraw from it.
			adapter_b.setData(pianquData.get(position).getSub());
		}
	};

	private OnItemClickListener mClickListener_b = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// Builds the result from the remembered left-hand item and the tapped sub-entry, so
			// name "X" with entry "Y" gives "X-Y" under the key "value".
			String str = pianquData.get(checked_a_position).getName() + "-"
					+ pianquData.get(checked_a_position).getSub().get(position);
			Log.i("dvsdv", str);
			intent.putExtra("value", str);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	class A_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pianquData.size();
		}

		@Override
		public Object getItem(int position) {
			return pianquData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		TextView tv_content;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(SelePianQuActivity.this,
						R.layout.shikerr_item_list_pop_fragment, null);
				tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				// Caches the TextView in the row's tag so recycled rows skip findViewById;
				// tv_content is scratch for the current call and is shared by all rows.
				convertView.setTag(tv_content);
			} else {
				tv_content = (TextView) convertView.getTag();
			}
			QuYuMetroItem data = pianquData.get(position);
			tv_content.setTextColor(Color.parseColor("#777777"));
			tv_content.setText(data.getName());
			return convertView;
		}

	}

	class B_Adapter extends BaseAdapter {

		/**
		 * The sub-list most recently passed to setData. getCount uses it, so combine sets it
		 * before attaching the adapter.
		 */
		private ArrayList<String> mData;

		public void setData(ArrayList<String> data) {
			mData = data;
			notifyDataSetChanged();
		}

		public ArrayList<String> getData() {
			return mData;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		TextView tv_content;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(SelePianQuActivity.this,
						R.layout.shikerr_item_list_pop_fragment, null);
				tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(tv_content);
			} else {
				tv_content = (TextView) convertView.getTag();
			}
			String data = mData.get(position);
			tv_content.setTextColor(Color.parseColor("#777777"));
			tv_content.setText(data);
			return convertView;
		}

	}

}
