/*
 * Searches company cards by a typed keyword and shows the results in a list that supports
 * pull-to-refresh and load-more. The search button stores the keyword in content, clears
 * shareList, resets page to 1 and requests page "1". Pull-to-refresh repeats that with the stored
 * keyword, and load-more increments page first. companylist posts the signed request, and its
 * handler appends each parsed page to shareList, which the adapter shares by reference. A failed
 * load-more moves page back so the next attempt asks for the same page again.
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
import com.garmenia.luoduoduo.adapter.CompanyCardAdapter;
import com.garmenia.luoduoduo.bean.CompanyCardBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.views.ClearEditText;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeachCardActivity extends Activity {
	TitleBarView seach_title;
	/**
	 * Owned by the activity and handed to the adapter by reference, so results added here show up
	 * after a notify.
	 */
	private ArrayList<CompanyCardBean> shareList = new ArrayList<CompanyCardBean>();
	XListView seach_card_listView;
	CompanyCardAdapter adapter;
	/**
	 * Number of the last page requested, starting at 1; after two load-mores it is 3.
	 */
	int page = 1;
	ClearEditText filter_edit;

	Button seach_cancle;
	/**
	 * Pull actions reuse this value, so it stays null until the first search.
	 */
	String content;// 输入内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_card);
		setupView();
	}

	private void setupView() {
		seach_title = (TitleBarView) findViewById(R.id.seach_title);

		seach_title.getCenterTitle().setText("\u641c\u7d22\u540d\u7247");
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
				// Clearing and notifying first empties the screen before the fresh first page
				// arrives.
				shareList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				page = 1;
				companylist(page + "", content);
			}

			@Override
			public void onLoadMore() {
				// Pre-increment: with page at 1 this requests "2" and leaves page at 2; onFailure
				// undoes the step if the request fails.
				companylist(++page + "", content);
			}
		});

		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		seach_cancle = (Button) findViewById(R.id.seach_cancle);
		seach_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = filter_edit.getText().toString();
				// Empty input only shows a toast; the list and page stay as they were.
				if (!content.isEmpty()) {
					shareList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					page = 1;
					companylist("1", content);
				} else {
					Toast.makeText(SeachCardActivity.this, "\u8f93\u5165\u4e3a\u7a7a",
							0).show();
				}
			}
		});
	}

	/**
	 * begainId is the page number as a string and key is the search word; the response is handled
	 * asynchronously and appended to shareList rather than replacing it.
	 */
	private void companylist(String begainId, String key) {
		RequestParams requestParams = new RequestParams();
		// device, time and sign come from NetTools.getmap; uid and token come from the
		// application's stored preference map.
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid",
				MyApplication.getInstance_2().getPerferceMap()
						.get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token",
				MyApplication.getInstance_2().getPerferceMap()
						.get("token"));
		requestParams.put("page", begainId);
		requestParams.put("key", key);
		HttpRestClient.postHttpHuaShangha(this, "companysearch.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						ArrayList<CompanyCardBean> glist = new ArrayList<CompanyCardBean>();
						try {
							// Parses data.list into beans; on JSONException nothing is added, but
							// the adapter step below still runs.
							glist = (ArrayList<CompanyCardBean>) JSON
									.parseArray(
											response.getJSONObject("data")
													.getString("list"),
											CompanyCardBean.class);
							shareList.addAll(glist);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The first successful response creates the adapter over shareList and
						// attaches it; later responses only notify it.
						if (adapter == null) {

							adapter = new CompanyCardAdapter(shareList,
									SeachCardActivity.this);
							seach_card_listView.setAdapter(adapter);

						} else {

							adapter.notifyDataSetChanged();
							onLoad();
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						// Page "1" is never rolled back, so a failed request for "3" returns page
						// to 2, while page 1 stays at 1.
						if (!"1".equals(begainId)) {
							page--;
						}
						onLoad();
					}

				});
	}

	/**
	 * Ends both the header refresh and the footer load-more animations and sets the refresh-time
	 * label.
	 */
	private void onLoad() {

		seach_card_listView.stopRefresh();
		seach_card_listView.stopLoadMore();
		seach_card_listView.setRefreshTime("\u521a\u521a");
	}

}
