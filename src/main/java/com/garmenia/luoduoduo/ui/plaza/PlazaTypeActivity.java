/*
 * Lists activity types fetched from the server and returns the tapped type to the caller as the
 * "type" extra with RESULT_OK. The list refreshes as soon as the screen opens. The pull-down
 * listener resets pageNo to 1 and calls initData, which posts to "options.action" with the
 * credentials from app preferences and the signing fields from NetTools. A successful reply's
 * data.type array is parsed into strings. Page 1 replaces the list, and pageNo advances after any
 * non-empty page.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.and.base.BaseActivity;
import com.and.base.BaseListAdapter;
import com.and.base.util.DensityUtil;
import com.and.base.util.Logger;
import com.and.base.util.NetUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlazaTypeActivity extends BaseActivity {

	private TitleBarView titleBarView;
	private MyAdapter adapter;
	protected PullToRefreshListView refreshListView;
	private List<String> list = new ArrayList<String>();
	/**
	 * One-based page number sent to the server. It is reset by pull-down and incremented after
	 * each non-empty page.
	 */
	int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refresh_listview_activity);
		initTitleView();
		initView();
	}

	@Override
	protected void initView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		
		refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
		
		refreshListView.setOnRefreshListener(refreshListener);
		// Only pull-from-start is enabled, so the empty onPullUpToRefresh is not reached through
		// pulling.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		
		adapter = new MyAdapter(this);
		adapter.setList(list);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(onItemClickListener);
		// In this pull-to-refresh library, starting a refresh in code also calls the refresh
		// listener, so the first page loads when the screen opens.
		refreshListView.setRefreshing();
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(0, 0, View.GONE);
		titleBarView.getCenterTitle().setText("活动类型");
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// Without a network, the refresh is ended at once so the indicator does not keep spinning.
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.toasts(this, "无网络连接");
			refreshListView.onRefreshComplete();
			return;
		}
		RequestParams requestParams = new RequestParams();

		// device, time and sign come from NetTools; uid and token come from the stored preference
		// map.
		Map<String, String> map_all = NetTools
				.getmap(PlazaTypeActivity.this);
		requestParams.put("uid",
				MyApplication.getInstance_2().getPerferceMap()
						.get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2()
				.getPerferceMap().get("token"));
		requestParams.put("page", "" + pageNo);

		requestParams.put("type", "type");
		HttpRestClient.postHttpHuaShangha(this, "options.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(org.json.JSONObject response) {

						super.onSuccess(response);
						Logger.d(TAG, response.toString());

						List<String> plazaLists = new ArrayList<String>();
						try {
							// Reads data.type as a JSON array of strings. A missing data or type
							// key lands in the JSONException catch.
							plazaLists = com.alibaba.fastjson.JSON.parseArray(response.getJSONObject("data").getString("type"), String.class);

							// An empty page leaves the list and pageNo unchanged and shows a "no
							// more data" toast.
							if (plazaLists.size() > 0) {
								if (pageNo == 1) {
									list.clear();
								}
								// 将得到的list添加到另外一个list中
								list.addAll(plazaLists);
								adapter.notifyDataSetChanged();
								
								pageNo++;
							} else {
								ToastUtil.toasts(getApplicationContext(),
										"没有更多数据");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after the try block either way, so the refresh indicator stops
						// even when parsing fails.
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						ToastUtil
								.toasts(getApplicationContext(), "加载失败");
						// A failure leaves the list and pageNo unchanged and only stops the
						// refresh.
						refreshListView.onRefreshComplete();
						super.onFailure(e, errorResponse);
					}
				});
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The intent that started this activity is reused as the result, so the caller's own
			// extras come back along with "type".
			Intent intent = getIntent();
			// Click positions count the refresh header that the pull-to-refresh list adds to its
			// inner ListView. Subtracting 1 maps position 1 to adapter item 0.
			intent.putExtra("type", adapter.getList().get(position - 1));
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting to page 1 makes the success handler clear the old list before adding the
			// new page.
			pageNo = 1;
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	@Override
	protected void click(View view) {
	}

	/**
	 * Shows each type as a plain TextView built in code. Color, padding (26 dp sideways, 15 dp top
	 * and bottom) and the 16 sp text size are set once per new view; recycled views only get new
	 * text.
	 */
	class MyAdapter extends BaseListAdapter<String> {
		int left_right = DensityUtil.dipToPixels(mContext, 26);
		int top_bottom = DensityUtil.dipToPixels(mContext, 15);

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView view;
			if (convertView == null) {
				view = new TextView(mContext);
				view.setTextColor(mContext.getResources().getColor(
						R.color.single_list_item_text));
				view.setPadding(left_right, top_bottom, left_right, top_bottom);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				convertView = view;
			} else {
				view = (TextView) convertView;
			}
			view.setText(list.get(position));

			return convertView;
		}

	}
}
