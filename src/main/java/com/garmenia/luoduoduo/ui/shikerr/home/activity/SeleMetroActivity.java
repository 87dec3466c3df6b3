/*
 * Two-level picker. The left list shows top-level items, the right list shows the sub-entries of
 * the left item last tapped, and tapping a right-hand entry returns "item-entry" to the caller and
 * closes. onCreate runs findView, initData and combine in that order, because combine needs both
 * metroData and the list views. initData builds metroData either from the bundled ditieJsonData
 * text or from a copy of the second group in the application's mQuyuList, and dealData then strips
 * leading "不限" entries. checked_a_position links the two click listeners: the left one writes it
 * and the right one reads it.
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

public class SeleMetroActivity extends Activity {
	
	private ListView lv_a;
	private ListView lv_b;
	private A_Adapter adapter_a;
	private B_Adapter adapter_b;
	private int checked_a_position;
	private ArrayList<QuYuMetroItem> metroData;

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
			metroData = (ArrayList<QuYuMetroItem>) JSON.parseArray(Quyu_Data.ditieJsonData, QuYuMetroItem.class);
		}else{
			Log.i("asdasdas", "22222222222");
			// A copy, so that dealData leaves the filter panels' lists whole.
			metroData = (ArrayList<QuYuMetroItem>) JSON.parseArray(JSON.toJSONString(MyApplication.getInstance_2().mQuyuList.get(1).getItemList()), QuYuMetroItem.class);
		}
		// -1 until a left-hand row is tapped; only mClickListener_a changes it.
		checked_a_position=-1;
		dealData();
	}

	//去掉列表及各子列表开头的“不限”项
	private void dealData() {
		// Only the first top-level item is checked, so a "不限" item further down stays in the list.
		if("不限".equals(metroData.get(0).getName())){
			metroData.remove(0);
		}
		for (int i = 0; i < metroData.size(); i++) {
			// A sub-list is trimmed only when it has more than one entry, so this step never
			// empties one. For example ["不限","A","B"] becomes ["A","B"], while ["不限"] is left as
			// it is.
			if(metroData.get(i).getSub().size()>1){
				String temp=metroData.get(i).getSub().get(0);
				if(temp!=null && !"".equals(temp)){
					if("不限".equals(temp)){
						metroData.get(i).getSub().remove(0);
					}
				}
			}
		}
	}

	private void combine() {
		adapter_a = new A_Adapter();
		adapter_b = new B_Adapter();
		// The right list starts with the sub-entries of item 0, which is the first item left after
		// dealData has run.
		adapter_b.setData(metroData.get(0).getSub());
		
		lv_a.setAdapter(adapter_a);
		lv_b.setAdapter(adapter_b);
		
		lv_a.setOnItemClickListener(mClickListener_a);
		lv_b.setOnItemClickListener(mClickListener_b);
	}
	
	private OnItemClickListener mClickListener_a=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			checked_a_position=position;
			lv_b.setVisibility(View.VISIBLE);
			// setData keeps a reference to this item's own sub-list and calls
			// notifyDataSetChanged, so the right list redraws with the new entries.
			adapter_b.setData(metroData.get(position).getSub());
		}
	};
	
	private OnItemClickListener mClickListener_b=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent();
			// Joins the last tapped left-hand item's name and the tapped sub-entry with a hyphen.
			// For name "X" and entry "Y" the caller gets "X-Y" under the key "value" along with
			// RESULT_OK.
			String str=metroData.get(checked_a_position).getName()+"-"+metroData.get(checked_a_position).getSub().get(position);
			Log.i("dvsdv", str);
			intent.putExtra("value", str);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	
	class A_Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return metroData.size();
		}

		@Override
		public Object getItem(int position) {
			return metroData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		TextView tv_content;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=View.inflate(SeleMetroActivity.this, R.layout.shikerr_item_list_pop_fragment, null);
				// The TextView is cached as the row's tag so recycled rows skip findViewById;
				// tv_content is only scratch for the current call and is shared by all rows.
				tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(tv_content);
			}else{
				tv_content=(TextView) convertView.getTag();
			}
			QuYuMetroItem data = metroData.get(position);
			tv_content.setTextColor(Color.parseColor("#777777"));
			tv_content.setText(data.getName());
			return convertView;
		}
		
	}

	class B_Adapter extends BaseAdapter{
		
		/**
		 * Points at whichever sub-list setData last received. getCount reads it, so setData has to
		 * run before the list is attached, as combine does.
		 */
		private ArrayList<String> mData;
		
		public void setData(ArrayList<String> data){
			mData=data;
			notifyDataSetChanged();
		}
		
		public ArrayList<String> getData(){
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
			if(convertView==null){
				convertView=View.inflate(SeleMetroActivity.this, R.layout.shikerr_item_list_pop_fragment, null);
				tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(tv_content);
			}else{
				tv_content=(TextView) convertView.getTag();
			}
			String data = mData.get(position);
			tv_content.setTextColor(Color.parseColor("#777777"));
			tv_content.setText(data);
			return convertView;
		}
		
	}

}
