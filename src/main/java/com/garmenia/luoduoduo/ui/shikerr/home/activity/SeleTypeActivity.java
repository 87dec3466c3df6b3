/*
 * Shows a single list of building-type labels; tapping one returns it under "value" and closes the
 * screen. initData fills typeList before combine attaches the adapter, which reads typeList on
 * every call. When the application's mMoreList is null, the list is four fixed labels. Otherwise
 * it is a copy of the second group's item list with a leading "不限" removed.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;

import java.util.ArrayList;

public class SeleTypeActivity extends Activity {
	
	private ListView listview;
	private FkAdapter adapter;
	private ArrayList<String> typeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shikerr_activity_sele_type);
		
		findView();
		initData();
		
		combine();
	}
	
	private void findView() {
		listview = (ListView) findViewById(R.id.listview);
	}
	
	private void initData() {
		if(MyApplication.getInstance_2().mMoreList==null){
			typeList=new ArrayList<String>();
			typeList.add("纯写字楼");
			typeList.add("商住楼");
			typeList.add("商业综合体楼");
			typeList.add("酒店写字楼");
		}else{
			// A copy, so that dropping the leading "不限" leaves the filter panels' list whole.
			typeList=new ArrayList<String>(MyApplication.getInstance_2().mMoreList.get(1).getItemList());
			// Only the first entry is compared, so a "不限" elsewhere stays; the copied group must
			// also have at least one entry for get(0) to succeed.
			if(typeList.get(0).equals("不限")){
				typeList.remove(0);
			}
		}
	}
	
	private void combine() {
		adapter = new FkAdapter();
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(mItemClickListener);
	}
	
	private OnItemClickListener mItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent();
			// The tapped position indexes typeList directly, because the adapter shows the same
			// list in the same order.
			intent.putExtra("value", typeList.get(position));
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	
	class FkAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return typeList.size();
		}

		@Override
		public Object getItem(int position) {
			return typeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		TextView tv_content;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=View.inflate(SeleTypeActivity.this, R.layout.shikerr_item_list_pop_fragment, null);
				tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				// The TextView is kept as the row's tag so recycled rows skip findViewById;
				// tv_content is scratch for the current call only.
				convertView.setTag(tv_content);
			}else{
				tv_content=(TextView) convertView.getTag();
			}
			String data = typeList.get(position);
			tv_content.setTextColor(Color.parseColor("#777777"));
			tv_content.setText(data);
			return convertView;
		}
		
	}

}
