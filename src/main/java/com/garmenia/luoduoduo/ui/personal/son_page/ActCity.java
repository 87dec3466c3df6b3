/*
 * Lets the user pick a city from a two-level list. Provinces from the local SQLite service form
 * the groups, and each province's areas form its children. Choosing a child stores the chosen
 * names in shared preferences under "city" and "city2", sets result code 1 and closes. The caller
 * must therefore read the choice from preferences, because the result intent does not carry it.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Area;
import com.garmenia.luoduoduo.bean.Province;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;

public class ActCity extends BaseActivity {
	private ExpandableListView expandlistView;
	private TitleBarView mHeader;
	private ArrayList<Province> province;
	/**
	 * Runs parallel to province: area.get(i) holds the areas of province i, in the order the loop
	 * fetched them.
	 */
	private ArrayList<ArrayList<Area>> area;
	private String groupPositions;
	
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActCity";
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_city);
		// setupView must run before the adapter is attached below, because it assigns
		// expandlistView.
		setupView();
		
		province=SQLiteDBService.getInstence().getProvinceList();
		
		if (province != null) {
			area = new ArrayList<ArrayList<Area>>();
			for (Province provinceItem : province) {
				area.add(SQLiteDBService.getInstence().getAreaByProvinceId(provinceItem.getProvinceID()));
			}
		}
		
	        
			final ExpandableListAdapter adapter =new BaseExpandableListAdapter() {
		
			
			
			@Override
			public int getGroupCount() {
				// The group count is the number of provinces, and each group's child count is the
				// size of the matching area list.
				return province.size();
			}
		
		
			@Override
			public Object getGroup(int groupPosition) {
				return province.get(groupPosition).getProvince();
				
			}
		
		
			@Override
			public long getGroupId(int groupPosition) {
				// Ids are plain positions, which matches hasStableIds returning false.
				return groupPosition;
			}
		
		
			@Override
			public int getChildrenCount(int groupPosition) {
				
				return area.get(groupPosition).size();
			}
		
		
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return area.get(groupPosition).get(childPosition).getCity();
			}
		
		
			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}
		
		
			@Override
			public boolean hasStableIds() {
				return false;
			}
		
		
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// Reuses convertView through the GroupHolder tag. The text is set again on every
				// call because a recycled row may have shown another province.
				GroupHolder groupHolder;
				
				if(convertView==null){
					groupHolder = new GroupHolder();
					convertView = LayoutInflater.from(ActCity.this).inflate(R.layout.item_city, null);
					groupHolder.imageView = (ImageView) convertView.findViewById(R.id.item_city_iv);
					groupHolder.textView = (TextView) convertView.findViewById(R.id.item_city_tv);
					groupHolder.textView.setText(getGroup(groupPosition).toString());
					convertView.setTag(groupHolder);
				}else{
					groupHolder = (GroupHolder) convertView.getTag();
				}
				groupHolder.textView.setText(getGroup(groupPosition).toString());
				
				// The sq drawable marks an expanded group and zk a collapsed one.
				if(isExpanded){
					groupHolder.imageView.setImageResource(R.drawable.sq);
				
				}else{
					groupHolder.imageView.setImageResource(R.drawable.zk);
				
				}
				
				return convertView;
			}
		
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				// Child rows are inflated anew on every call, with no view reuse.
				View v = LayoutInflater.from(ActCity.this).inflate(R.layout.item_city2,null);
				TextView mi = (TextView) v.findViewById(R.id.item_city_tv2);
				mi.setText(getChild(groupPosition, childPosition).toString());
				return v;
			}
		
		
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
			
			
			// 分组的view的标签
			class GroupHolder {
				ImageView imageView;
				TextView textView;
			}
			};
			
			
			
				expandlistView.setAdapter(adapter);
				expandlistView.setDividerHeight(0);
			
				expandlistView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition, long id) {
							
							Intent intent=getIntent();
							
							// "city" gets the province name and city name joined with no
							// separator, and "city2" gets the city alone. For province P and city
							// C, the stored values are "PC" and "C".
							SharePreferenceManager.getInstence().saveStringValue("city", adapter.getGroup(groupPosition).toString()+adapter.getChild(groupPosition, childPosition).toString());
							SharePreferenceManager.getInstence().saveStringValue("city2", adapter.getChild(groupPosition, childPosition).toString());
							Log.i("tag", "111   "+adapter.getGroup(groupPosition).toString()+adapter.getChild(groupPosition, childPosition).toString());
							Log.i("tag", "222   "+adapter.getChild(groupPosition, childPosition).toString());
							
							
							// Returns the intent that started this screen, with result code 1. The
							// intent carries no selection.
							setResult(1, intent);
							finish();
							return false;
						}
						
			
				});
	}
		
	

	private void setupView() {
		expandlistView = (ExpandableListView) findViewById(R.id.city_lv_city);
		mHeader = (TitleBarView) findViewById(R.id.header);
		// The header's right button is hidden, and the left button closes the screen without
		// setting a result.
		mHeader.getRightBtn().setVisibility(View.INVISIBLE);
		mHeader.getCenterTitle().setText("城市");
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

}
