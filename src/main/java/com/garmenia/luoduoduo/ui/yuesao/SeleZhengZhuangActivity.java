/*
 * Lets the user pick any number of options from a grid and passes the chosen labels on to
 * YueSisterListActivity. onCreate binds the grid and asks goodat.action for the comma-separated
 * option list of the profession "产后康复". A reply with result "1" replaces the labels, clears the
 * selection and installs a fresh adapter. Selected positions live in markList: the adapter reads
 * it to show or hide each cell's mark, and submit turns it back into labels.
 */
package com.garmenia.luoduoduo.ui.yuesao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.net.NetTools;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeleZhengZhuangActivity extends Activity {
	private GridView grid_time;
	private SetTimeAdapter adapter;
	/**
	 * Grid labels indexed by cell position; replaced as a whole when the server reply arrives.
	 */
	private String[] valueArr ;
	/**
	 * Positions of the selected cells, in the order they were tapped.
	 */
	private ArrayList<Integer> markList = new ArrayList<Integer>();
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_time);
		initView(); 
		getgoodatlist();
	}
	public void goBack(View view){
		finish();
	}
	private void initView() {
		grid_time = (GridView) findViewById(R.id.grid_time);
	}

	private void initData(){
		
		valueArr = new String[]{"产后宫寒", "产后头痛", "产后性冷淡","产后内分泌失衡", "产后便秘", "产后胀气", "产后盆底肌松弛", "产后塑形",
				"产后乳房重塑", "产后体质虚弱", "产后忧郁", "产后运动营养失衡", "产后寒气淤积", "产后毒素淤积", "产后湿气淤积"};
		markList = new ArrayList<Integer>();
		adapter = new SetTimeAdapter();
		grid_time.setAdapter(adapter);
		grid_time.setOnItemClickListener(mOnItemClickListener);
	}
	
	class SetTimeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;
		public SetTimeAdapter() {
			inflater = LayoutInflater
					.from(SeleZhengZhuangActivity.this);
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
			if (convertView == null) {
				// A new cell inflates item_set_time and caches its child views in a ViewHolder
				// tag, so recycled cells skip the lookups.
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_set_time, null);
				holder.layout_set_time = (FrameLayout) convertView
						.findViewById(R.id.layout_set_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.img_mark_o = (ImageView) convertView
						.findViewById(R.id.img_mark_o);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_content.setText(valueArr[position]);
			// The mark is hidden first because a recycled cell may still show it from an earlier
			// position; it is shown again only if this position is in markList.
			holder.img_mark_o.setVisibility(View.GONE);
			for (int i=0;i<markList.size();i++) {
				if(position==(int)markList.get(i)){
					holder.img_mark_o.setVisibility(View.VISIBLE);
					break;
				}
			}
 
			return convertView;
		}

	}

	class ViewHolder {
		FrameLayout layout_set_time;
		TextView tv_content;
		ImageView img_mark_o;
	}

	/**
	 * Joins the selected labels with commas in tap order. For example, markList [2, 0] with labels
	 * A,B,C gives "C,A". With nothing selected, an empty string is sent.
	 */
	public void submit(View view) {
		Intent intent=new Intent(this, YueSisterListActivity.class);
		String seleZhengzhuang="";
		if(markList.size()>0){
			for(int i=0;i<markList.size()-1;i++){
				seleZhengzhuang+=valueArr[markList.get(i)]+",";
			}
			seleZhengzhuang+=valueArr[markList.get(markList.size()-1)];
		}
		Log.i("tagjji", seleZhengzhuang);
		intent.putExtra("zheng_zhuang", seleZhengzhuang);
		intent.putExtra("meizi_type", "产后康复");
		startActivity(intent);
		finish();
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			ImageView markView = (ImageView) v.findViewById(R.id.img_mark_o);
			// The cell's mark visibility tells whether the position is already selected. A shown
			// mark removes the position from markList and a hidden one appends it;
			// notifyDataSetChanged then redraws the marks.
			if (markView.isShown()) {
				for (int i=0;i<markList.size();i++) {
					if(position==(int)markList.get(i)){
						markList.remove(i);
					}
				} 
			} else {
				markList.add(position); 
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Builds the request from the stored uid plus the device, time and sign values from
	 * NetTools.getmap; the reply is applied in onSuccess.
	 */
	private void getgoodatlist() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(SeleZhengZhuangActivity.this);

		requestParams.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		requestParams.put("profession", "产后康复");
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		HttpRestClient.getHttpHuaShangha(SeleZhengZhuangActivity.this,
				"goodat.action", requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						try {
							// Any result other than "1" leaves the grid unchanged. A missing key
							// raises JSONException, which is only printed.
							if (response.getString("result").equals("1")) {
								JSONObject jsonObject2 = response
										.getJSONObject("data");
								String goodat = jsonObject2.getString("goodat");
								// Splits on commas, so "a,b,c" gives three cells. markList is
								// reset because old positions would point at the previous labels.
								valueArr = goodat.split(",");
								markList = new ArrayList<Integer>();
								adapter = new SetTimeAdapter();
								grid_time.setAdapter(adapter);
								grid_time.setOnItemClickListener(mOnItemClickListener);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
