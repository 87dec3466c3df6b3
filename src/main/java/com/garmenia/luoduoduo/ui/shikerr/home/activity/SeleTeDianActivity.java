/*
 * Lets the user pick up to three of nine fixed feature labels in a grid and returns them as one
 * comma-joined string. markList holds the picked grid positions in pick order. The click listener
 * edits markList and asks for a redraw, and getView shows a cell's mark only when that cell's
 * position is in markList. onCompleteClick turns markList into the result under "tedian"; goBack
 * closes without setting one.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.shikerr.luoduoduo.utils.ToastUtil;

import java.util.ArrayList;

public class SeleTeDianActivity extends Activity {
	
	private GridView grid_time;
	private SetTimeAdapter adapter;
	private String[] valueArr;
	/**
	 * Picked positions in pick order. There are at most three, and each position is stored at most
	 * once.
	 */
	private ArrayList<Integer> markList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shikerr_activity_sele_tedian);
		
		initView();
		initData();
	}
	
	public void goBack(View v){
		finish();
	}

	private void initView() {
		grid_time=(GridView) findViewById(R.id.grid_time);
	}
	
	private void initData() {
		valueArr=new String[]{"可注册办公","直租免佣","可分租","带装修","整层出租","新装修招租","中心商务区","赠送免租期","独栋办公"};
		markList=new ArrayList<Integer>();
		
		adapter=new SetTimeAdapter();
		grid_time.setAdapter(adapter);
		
		grid_time.setOnItemClickListener(mOnItemClickListener);
	}
	
	

	private OnItemClickListener mOnItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// getView sets the mark's visibility from markList, so a shown mark means this cell is
			// already picked. A tap then unpicks a marked cell and picks an unmarked one.
			ImageView img_mark_o=(ImageView) v.findViewById(R.id.img_mark_o);
			if(img_mark_o.isShown()){
				for (int i = 0; i < markList.size(); i++) {
					if(position==markList.get(i).intValue()){
						// A position is added only while its mark is hidden, so at most one entry
						// matches here and gets removed.
						markList.remove(i);
					}
				}
			}else{
				// A fourth pick is refused with a toast, and markList stays unchanged.
				if (markList.size() >= 3) {
					ToastUtil.show(SeleTeDianActivity.this, "最多只能选择三个");
				}else{
					markList.add(position);
				}
			}
			
			// Redraws every cell so each mark matches markList again.
			adapter.notifyDataSetChanged();
		}
	};
	
	public void onCompleteClick(View v){
		String shanchang = "";
		if(markList.size()>0){
			// Joins in the order the items were picked. For example, picks 3 then 0 give
			// "带装修,可注册办公".
			for (int i = 0; i < markList.size()-1; i++) {
				shanchang+=valueArr[markList.get(i).intValue()]+",";
			}
			shanchang+=valueArr[markList.get(markList.size()-1).intValue()];
		}
		Log.i("tagjji", shanchang);
		// When nothing is picked no result is set, so the caller gets RESULT_CANCELED.
		if(!TextUtils.isEmpty(shanchang)){
			Intent intent=new Intent();
			intent.putExtra("tedian", shanchang);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	class ViewHolder{
		FrameLayout layout_set_time;
		TextView tv_content;
		ImageView img_mark_o;
	}

	class SetTimeAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		/**
		 * Only carries the current row's views between the two branches of getView.
		 */
		private ViewHolder holder;

		public SetTimeAdapter() {
			inflater=LayoutInflater.from(SeleTeDianActivity.this);
		}
		@Override
		public int getCount() {
			return valueArr.length;
		}

		@Override
		public Object getItem(int position) {
			return valueArr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.item_set_time, null);

				holder.layout_set_time=(FrameLayout) convertView.findViewById(R.id.layout_set_time);
				holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				holder.img_mark_o=(ImageView) convertView.findViewById(R.id.img_mark_o);

				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tv_content.setText(valueArr[position]);
			// Hidden first because a recycled cell may still show the mark from another position.
			holder.img_mark_o.setVisibility(View.GONE);
			for (int i = 0; i < markList.size(); i++) {
				if(position==markList.get(i).intValue()){
					holder.img_mark_o.setVisibility(View.VISIBLE);
					break;
				}
			}
			
			return convertView;
		}

		

	}
}
