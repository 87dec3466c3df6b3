/*
 * Searches groups by keyword and lists them in a load-more list. The search button stores the
 * keyword in content, clears groupList, resets page to 1 and calls lastdata with "1". Load-more
 * increments page first and requests the next page, while pull-to-refresh only stops the list's
 * indicators. lastdata posts the signed request, appends the parsed groups to groupList (the
 * adapter's backing list) and stops the load-more footer. A failed load-more rolls page back by
 * one.
 */
package com.garmenia.luoduoduo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.SeachGroupListAdapter;
import com.garmenia.luoduoduo.bean.CompanyCardBean;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.views.ClearEditText;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeachCicleActivity extends Activity {
	TitleBarView seach_title;
	private ArrayList<CompanyCardBean> shareList = new ArrayList<CompanyCardBean>();
	XListView seach_card_listView;
	SeachGroupListAdapter adapter;
	/**
	 * Last page requested, starting at 1.
	 */
	int page = 1;
	ClearEditText filter_edit;

	Button seach_cancle;
	String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_card);
		setupView();
	}

	private void setupView() {
		seach_title = (TitleBarView) findViewById(R.id.seach_title);
		seach_title.getCenterTitle().setText("\u641c\u7d22\u7fa4\u7ec4");
		seach_title.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		seach_card_listView = (XListView) findViewById(R.id.seach_card_listView);
		seach_card_listView.setPullLoadEnable(true);
		seach_card_listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// No request is sent here; the refresh and load-more animations are only ended.
				onLoad();
			}

			@Override
			public void onLoadMore() {
				// With page at 1 this asks for "2"; a failure moves page back to 1.
				lastdata(++page + "", content);
			}
		});

		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		seach_cancle = (Button) findViewById(R.id.seach_cancle);
		seach_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = filter_edit.getText().toString();
				if (!content.isEmpty()) {
					// groupList is the list the adapter holds, so clearing it and notifying
					// empties the display before the first page of the new search.
					groupList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					page = 1;
					lastdata("1", content);
				} else {
					// Empty input only shows a short toast and leaves the current results in
					// place.
					Toast.makeText(SeachCicleActivity.this, "\u8f93\u5165\u4e3a\u7a7a", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

	}

	private void onLoad() {

		seach_card_listView.stopRefresh();
		seach_card_listView.stopLoadMore();
		seach_card_listView.setRefreshTime("\u521a\u521a");
	}

	/**
	 * 搜索群组获取last数据
	 */
	private ArrayList<Group> groupList = new ArrayList<Group>();

	/**
	 * The page parameter shadows the field of the same name inside this method and its handler.
	 */
	private void lastdata(String page, String key) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		// The keyword is sent under "personkey", together with the shared signing fields and the
		// session values from preferences.
		requestParams.put("personkey", key);
		requestParams.put("uid",
				MyApplication.getInstance_2().getPerferceMap()
						.get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("page", page);
		requestParams.put("token",
				MyApplication.getInstance_2().getPerferceMap()
						.get("token"));
		HttpRestClient.postHttpHuaShangha(this, "findgroup.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {

						super.onSuccess(response);
						ArrayList<Group> glist = null;
						try {
							// Reads the group array from data.group.
							glist = (ArrayList<Group>) JSON.parseArray(response
									.getJSONObject("data").getString("group"),
									Group.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// glist stays null when parsing throws, and then nothing is appended.
						if (glist != null) {
							groupList.addAll(glist);
						}

						// The first successful response creates and attaches the adapter; later
						// responses only notify it.
						if (adapter == null) {
							adapter = new SeachGroupListAdapter(groupList,
									SeachCicleActivity.this);
							seach_card_listView.setAdapter(adapter);

						} else {
							adapter.notifyDataSetChanged();
						}
						seach_card_listView.stopLoadMore();// 加载完成后要停止 不然
															// 转圈

					}

					@Override
					public void onFailure(Throwable e, String content) {
						// Here page is the request string; the field is reached through
						// SeachCicleActivity.this, so a failed request for "3" sets the field back
						// to 2.
						if (!"1".equals(page)) {
							SeachCicleActivity.this.page--;
						}
						onLoad();
					}

				});

	}

}
