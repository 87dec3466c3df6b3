/*
 * Shows a list of area names, one button per row, and sends no result back. initData picks the
 * source before onCreate attaches the adapter. Once mQuyuList and its first entry's item list
 * exist, it uses the application's mDealQuYuList; otherwise it builds a fixed list of eight names.
 * FKAdapter reads cityList on every call, so cityList must be set before setAdapter runs.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;

import java.util.ArrayList;

public class SeleCityActivity extends Activity {

	private ListView lv_content;
	private ArrayList<String> cityList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shikerr_activity_sele_city);
		
		lv_content=(ListView) findViewById(R.id.lv_content);
		
		initData();
		
		lv_content.setAdapter(new FKAdapter());
	}

	private void initData() {
		// The fixed list stands in until the server's lists (mQuyuList) have been loaded.
		if(MyApplication.getInstance_2().mQuyuList==null || MyApplication.getInstance_2().mQuyuList.get(0).getItemList()==null){
			System.out.println("1111--wawa");
			cityList=new ArrayList<String>();
			cityList.add("不限");
			cityList.add("附近");
			cityList.add("宝安");
			cityList.add("福田");
			cityList.add("罗湖");
			cityList.add("龙岗");
			cityList.add("南山");
			cityList.add("盐田");
		}else{
			System.out.println("1111--haha");
			// Holds a reference to the application's list, not a copy, so later changes to that
			// list show up here on the next redraw.
			cityList=MyApplication.getInstance_2().mDealQuYuList;
		}
	}
	
	class FKAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		Button btn_content;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=View.inflate(SeleCityActivity.this, R.layout.shikerr_item_sele_city, null);
				// The button is stored as the row's tag so a recycled row skips findViewById;
				// btn_content is only scratch for the current call and is shared by all rows.
				btn_content=(Button) convertView.findViewById(R.id.btn_content);
				convertView.setTag(btn_content);
			}else{
				btn_content=(Button) convertView.getTag();
			}
			btn_content.setText(cityList.get(position));			
			return convertView;
		}
		
	}

}
