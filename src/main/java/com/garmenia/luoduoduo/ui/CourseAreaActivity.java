/*
 * Two-level area picker for courses, fed by a server request. onCreate posts
 * "courseoptions.action" with the user's uid and token plus NetTools' device, time and sign
 * values. The JSON reply's data.sum becomes the total for the whole-country row. Each data.city
 * entry becomes an AreaWord with a list of Word children. Views and adapters are set up only after
 * parsing succeeds. The left list selects an area, the right list shows that area's children, and
 * picking a child or the whole-country row finishes with result code 1 and a "selectedCity" extra.
 */
package com.garmenia.luoduoduo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.search.entiy.AreaWord;
import com.garmenia.luoduoduo.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseAreaActivity extends Activity{
	private ListView lv_menu_one;
	private ListView lv_menu_two;
	private List<AreaWord> areaWordList;
	private OneAdapter oneAdapter;
	private TwoAdapter twoAdapter;
	/**
	 * Total count from the response, shown on the whole-country row. It is assigned in the
	 * callback before initView reads it.
	 */
	private String sum;
	
	private RelativeLayout layout_all;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_area);
		// The list exists before the request starts, so the callback can append to it.
		areaWordList = new ArrayList<AreaWord>();
		getAreaData();
	}
	
	private void getAreaData() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		Log.i("tag", "nima    "+map_all.get("time"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign",  map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		// The request is asynchronous. Until onSuccess runs, the layout has no adapters and no
		// click listeners.
		HttpRestClient.postHttpHuaShangha(this, "courseoptions.action", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.i("tag", "操你妈  干你娘  臭婊子    " + response);
						try {
							JSONObject jsonObject = response.getJSONObject("data");
							sum = jsonObject.getString("sum");
							JSONArray cityArrays = jsonObject.getJSONArray("city");
							// An empty city array returns early, so initView never runs and both
							// lists stay empty.
							if(cityArrays==null || cityArrays.length()<=0){
								return;
							}
							for (int i = 0; i < cityArrays.length(); i++) {
								JSONObject cityObject = cityArrays.getJSONObject(i);
								String areaCount = cityObject.getString("count");
								String areaName = cityObject.getString("name");
								
								// Each top-level entry nests its own children under the same
								// "city" key.
								JSONArray areaListArray = cityObject.getJSONArray("city");
								List<Word> subWords = null;
								// With no children, subWords stays null. TwoAdapter.getCount turns
								// a null list into zero rows.
								if(areaListArray==null || areaListArray.length()<=0){
									
								}else{
									subWords = new ArrayList<Word>();
									for (int j = 0; j < areaListArray.length(); j++) {
										JSONObject subWordObject = areaListArray.getJSONObject(j);
										String count = subWordObject.getString("count");
										String name = subWordObject.getString("name");
										// Each child Word also records its parent's areaName as
										// the third argument.
										Word temp = new Word(name, count, areaName);
										subWords.add(temp);
									}
								}
								
								areaWordList.add(new AreaWord(areaCount, areaName, subWords));
							}
							// initView runs once, after every entry has been added.
							initView();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
		
	}
	
	private void initView() {
		lv_menu_one = (ListView)findViewById(R.id.lv_menu_one);
		lv_menu_two = (ListView)findViewById(R.id.lv_menu_two);
		Log.i("tag", areaWordList.size()+"");
		layout_all = (RelativeLayout)findViewById(R.id.layout_all);
		TextView tv_name = (TextView)layout_all.findViewById(R.id.tv_name);
		tv_name.setText("全国");
		TextView tv_all_count = (TextView)layout_all.findViewById(R.id.tv_all_count);
		getSharedPreferences("softConfig", MODE_PRIVATE);
		tv_all_count.setText(sum.trim());
		
		oneAdapter = new OneAdapter(this);
		lv_menu_one.setAdapter(oneAdapter);
		// The right list starts with the first area's children, which matches OneAdapter's
		// markPosition of 0 (the first row is highlighted). The early return on an empty array
		// means index 0 exists here.
		twoAdapter = new TwoAdapter(this,areaWordList.get(0).getSubWord());
		lv_menu_two.setAdapter(twoAdapter);
		
		layout_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is attached only to layout_all, so the layout_all case is the one
				// that runs.
				switch (v.getId()) {
				case R.id.layout_all:
					Intent intent = new Intent();
					intent.putExtra("selectedCity", "全国");
					// Both ways out use result code 1 and the "selectedCity" key. Here the value
					// is the fixed label also shown in tv_name.
					setResult(1, intent);
					finish();
					break;
				default:
					break;
				}
				
			}
		});
		
		lv_menu_one.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The highlight moves first, and then the right list is given the tapped area's
				// children.
				oneAdapter.checked(position);
				AreaWord tempWord = (AreaWord) oneAdapter.getItem(position);
				List<Word> citys = tempWord.getSubWord();
				// setData only swaps the reference, so notifyDataSetChanged is needed to redraw
				// the rows.
				twoAdapter.setData(citys);
				twoAdapter.notifyDataSetChanged();
			}
		});
		
		lv_menu_two.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Word temp = (Word) twoAdapter.getItem(position);
				String name = temp.getName();
				Intent intent = new Intent();
				intent.putExtra("selectedCity", name);
				setResult(1, intent);
				finish();
			}
		});
	}
	
	
	class OneAdapter extends BaseAdapter {
		/**
		 * Index of the highlighted left row. It starts at 0, which lines up with the right list's
		 * initial contents.
		 */
		private int markPosition;
		private LayoutInflater inflater;
		public OneAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return areaWordList.size();
		}

		@Override
		public Object getItem(int position) {
			return areaWordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse their ViewHolder from the tag, so the highlight must be set on
			// every pass, or a recycled row would keep its old state.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_area, null);
				holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
				holder.name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.count = (TextView)convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			}else{
				
				holder = (ViewHolder)convertView.getTag();
			}
			
			AreaWord areaWord = areaWordList.get(position);
			Log.i("tag", "getView - name  "+areaWord.getName());
			Log.i("tag", "getView - count "+areaWord.getCount());
			holder.name.setText(areaWord.getName());
			holder.count.setText(areaWord.getCount());
			
			// Only the selected row's layout is enabled, which highlights it
			if(position==markPosition){
				holder.layout.setEnabled(true);
			}else{
				holder.layout.setEnabled(false);
			}
				
			return convertView;
		}
		
		public void checked(int position){
			// The position is stored even when out of range, but a redraw is only requested for an
			// index inside areaWordList.
			markPosition = position;
			if(markPosition >= 0 && markPosition < areaWordList.size())
				this.notifyDataSetChanged();
		}
		
		class ViewHolder{
			RelativeLayout layout;
			TextView name;
			TextView count;
		}
		
	}
	
	class TwoAdapter extends BaseAdapter {
		private List<Word> list;
		private LayoutInflater inflater;
		public TwoAdapter(Context context,List<Word> subWords) {
			inflater = LayoutInflater.from(context);
			this.list = subWords;
		}
		
		@Override
		public int getCount() {
			// A null list, which comes from an area without children, shows zero rows instead of
			// failing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_area_right, null);
				holder.name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.count = (TextView)convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			Word word = list.get(position);
			holder.name.setText(word.getName());
			holder.count.setText(word.getCount());
			
			return convertView;
		}
		
		/**
		 * The caller has to call notifyDataSetChanged afterwards. A null list is accepted and
		 * counts as empty.
		 */
		public void setData(List<Word> dataList){
			this.list = dataList;
		}
		
		class ViewHolder{
			TextView name;
			TextView count;
		}
		
	}
	
	
}
