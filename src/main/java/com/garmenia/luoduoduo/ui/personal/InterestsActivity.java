/*
 * Lets the user tick interests in a grid and returns them as one comma-terminated string. The grid
 * entries come from the interest string array, and previously chosen interests arrive in the
 * "data" extra. Each checkbox listener adds or removes its name in allstr. The commit button
 * returns allstr with result code 1001, while back finishes without setting a result.
 */
package com.garmenia.luoduoduo.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.garmenia.luoduoduo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterestsActivity extends Activity{
	GridView noScrollgridview;
	private ArrayList<String> list=new ArrayList<String>();
	/**
	 * Each chosen name is followed by a comma, for example "reading,music,", so the string is
	 * empty or ends in a comma.
	 */
	String allstr="";//选中的爱好的总数集合 
	/**
	 * Names found here are cut out as they are applied, so each is pre-checked only once.
	 */
	String oldStr="";//之前身设置过的爱好 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingqu_xuanze);
		oldStr=getIntent().getStringExtra("data");
		findViewById(R.id.iv_edit_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.comit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only allstr is sent back; interests from oldStr get in only by being pre-checked
				// through the listener below.
				intent.putExtra("allstr", allstr);
				setResult(1001, intent);
				finish();
			}
		});
		noScrollgridview=(GridView) findViewById(R.id.noScrollgridview);
		Collections.addAll(list, getResources().getStringArray(R.array.interest));  
		
		noScrollgridview.setAdapter(new CarAdapter(list));
	}

	class CarAdapter extends BaseAdapter{
		List<String> carList=new ArrayList<String>();
		private ViewHolder viewHolder;
		public CarAdapter(List<String> carList) {
			this.carList=carList;
		}
		@Override
		public int getCount() {
			return carList.size();
		}

		@Override
		public Object getItem(int position) {
			return carList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				// Inflates once per new row and caches the CheckBox in the view tag, so recycled
				// rows skip findViewById.
				convertView=LayoutInflater.from(getBaseContext()).inflate(R.layout.xingqu_item, null);
				viewHolder=new ViewHolder();
				viewHolder.checkbox=(CheckBox)convertView.findViewById(R.id.checkbox);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder)convertView.getTag();
			}
			final String name=carList.get(position);
			// Removes the listener first, so that resetting a recycled checkbox does not add or
			// remove the name of the row it showed before.
			viewHolder.checkbox.setOnCheckedChangeListener(null);
			// The leading comma makes the match cover whole names: with allstr "ab,b,", ",ab,b,"
			// contains ",b," but not ",a,".
			viewHolder.checkbox.setChecked((","+allstr).contains(","+name+","));
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					String str=name+",";
					if (isChecked) {
						allstr+=str;
						Log.e("allstr++++》》》》",allstr);
					}else{
						allstr=allstr.replace(str,"");
						Log.e("allstr----》》》》",allstr);
					}
				}
			});
			viewHolder.checkbox.setText(name);
			// The new listener is already attached, so checking here appends the name to allstr;
			// the name is then removed from oldStr so that, after the user unticks it, scrolling
			// back does not tick it again.
			if (!TextUtils.isEmpty(oldStr)&&oldStr.contains(name)) {
				viewHolder.checkbox.setChecked(true);
				oldStr=oldStr.replace(name, "");
			}
			return convertView;
		}
		class ViewHolder {
			CheckBox checkbox;
		}
	}
}
