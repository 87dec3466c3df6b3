/*
 * Shows the course plan for a region in a list, with a contact phone number and a description
 * taken from the same server reply. The fragment first loads nationwide data ("全国"). The right
 * title button opens CourseAreaActivity, and a returned city reloads the list and relabels the
 * button. lastdata posts to "course.action" and fills tel_num, the description text and groupList.
 * The call button and the adapter read that shared state later. Pull-to-refresh and load-more only
 * stop their indicators and do not fetch again.
 */
package com.garmenia.luoduoduo.ui.visitor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.CourseBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.CourseAreaActivity;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.GoneHeaderXListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorCourseFragment extends Fragment {

	TitleBarView seach_title;
	GoneHeaderXListView seach_project_listView;
	ImageButton call_phone;
	TextView filter_edit;

	ArrayList<CourseBean> glist = null;
	/**
	 * The adapter holds this exact list, so it must be changed in place with clear and addAll;
	 * replacing the reference would leave the adapter showing stale data.
	 */
	ArrayList<CourseBean> groupList = null;
	ArrayAdapter<CourseBean> adapter = null;
	/**
	 * Stays null until the first successful reply; the call button checks this before dialing.
	 */
	String tel_num;
	int page = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.course_list, container,false);			
		
		// Created before setupView because the adapter is built around it there.
		groupList = new ArrayList<CourseBean>();
		setupView(view);
		// Uses the same label as the right button's initial text, so the button and the data agree
		// on the region.
		lastdata("全国");
		
		return view;
	}

	private void setupView(View view) {
		filter_edit=(TextView)view.findViewById(R.id.filter_edit);
		call_phone = (ImageButton) view.findViewById(R.id.call_phone);

		call_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tel_num != null && !tel_num.isEmpty()){

					Intent intent = new Intent();
					// ACTION_CALL dials straight away instead of opening the dialer, which
					// requires the CALL_PHONE permission.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+tel_num));
					startActivity(intent);
				}else{

					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(getActivity(),"未发现电话号码",0).show();
				}
			}
		});


		//设置toolbar
		seach_title = (TitleBarView) view.findViewById(R.id.course_list_title);
		seach_title.getCenterTitle().setText("课程计划");
		seach_title.getLeftBtn().setVisibility(View.GONE);
		seach_title.getRightBtn().setText("全国");
		seach_title.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CourseAreaActivity.class);
				// 15342 must match the case in onActivityResult, or the chosen city is ignored.
				startActivityForResult(intent,15342);
			}
		});

		seach_project_listView = (GoneHeaderXListView) view.findViewById(R.id.course_listView);
		adapter = new ArrayAdapter<CourseBean>(getActivity(), android.R.layout.simple_list_item_1, groupList);
		seach_project_listView.setAdapter(adapter);
		// Load-more is turned off, and both callbacks only end the header and footer animations.
		seach_project_listView.setPullLoadEnable(false);
		seach_project_listView.setXListViewListener(new GoneHeaderXListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				Log.i("tag", "草泥马");
				onLoad();
			}
			
			@Override
			public void onLoadMore() {
				// 加载更多
				onLoad();
			}
		});
	}

	/**
	 * 最初加载获得当前的页面信息
	 * 课程计划数据加载接口
	 * @param city  课程区域
	 */
	private void lastdata(String city){
		
		// Signs the request with device, time and sign from NetTools.getmap and adds the stored
		// uid and token, plus the city as the filter.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("city", city);
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token",MyApplication.getInstance_2().getPerferceMap().get("token"));
		
		HttpRestClient.postHttpHuaShangha(getActivity(), "course.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.i("tag", "你妈隔壁  ======================  "	+ response);
						try {
							// Expects data.detail to hold "tel" and "desc" and data.list to hold a
							// JSON array of CourseBean.
							JSONObject data=response.getJSONObject("data");
							JSONObject obj=data.getJSONObject("detail");
							tel_num = obj.getString("tel");
							String desc=obj.getString("desc");
							filter_edit.setText(desc);

							// The clear happens only after tel and desc parse; if "detail" is
							// missing, the earlier items stay in the list.
							groupList.clear();
							glist = (ArrayList<CourseBean>) JSON.parseArray(data.getString("list"),CourseBean.class);
							groupList.addAll(glist);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even after a JSONException, so whatever groupList holds is
						// reversed; items left over from an earlier load are reversed a second
						// time.
						Collections.reverse(groupList);
						adapter.notifyDataSetChanged();
						// Stops any refresh animation once the reply is handled.
						onLoad();
					};
				});
	}
	
	/**
	 * Stops both the refresh and load-more indicators, then sets an empty refresh-time label.
	 */
	private void onLoad() {
		seach_project_listView.stopRefresh();
		seach_project_listView.stopLoadMore();
		seach_project_listView.setRefreshTime("");
	}
	 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 15342:

				// Result code 1 is the area picker's success signal; other codes leave the region
				// unchanged.
				if (resultCode == 1) {
				//返回地址
					String selectedCity = data.getStringExtra("selectedCity").trim();
					Log.i("tag","你妈隔壁   "+selectedCity);
					seach_title.getRightBtn().setText(selectedCity);
					lastdata(selectedCity);
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
