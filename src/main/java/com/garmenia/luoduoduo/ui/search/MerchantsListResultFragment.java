/*
 * Loads a paged list of ActivityBean search results from plazasearch.action into a pull-to-refresh
 * list, using the TYPE and KEY strings from the fragment arguments. initView builds the list and
 * adapter, then starts the refresh that loads through refreshListener into initData. A pull-down
 * resets pageNo to 1 so the response replaces the list, and a pull-up asks for the next page.
 * pageNo is shared by the listener, the response handler and onActivityResult, and advances only
 * when a page returns at least one item. Results from started activities reload from page 1, bump
 * a row's comment count, or replace a row.
 */
package com.garmenia.luoduoduo.ui.search;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.plaza.ActivityListAdapter;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.bean.plaza.Comment;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.plaza.BaseViewPageFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsListResultFragment extends BaseViewPageFragment {

	private final String TAG = MerchantsListResultFragment.class.getSimpleName();
	private PullToRefreshListView refreshListView;
	private ActivityListAdapter adapter;

	/**
	 * Both are overwritten from the arguments on every initData call, so the arguments must hold
	 * TYPE and KEY before the first load.
	 */
	private String merchantsType = "";
	private String merchantsKey = "";

	public static final String TYPE = "type";
	public static final String KEY = "key";
	/**
	 * These result codes are matched in onActivityResult: SEND reloads from the first page and
	 * DETAIL replaces one row.
	 */
	public static final int RESULT_CODE_SEND = 101;
	public static final int RESULT_CODE_COMMENT = 102;// 评论成功
	public static final int RESULT_CODE_DETAIL = 103;

	/**
	 * The same list object is handed to the adapter through setList, so changing it and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private List<ActivityBean> list = new ArrayList<ActivityBean>();
	/**
	 * Next page to request, starting at 1; it is incremented after each non-empty page.
	 */
	private int pageNo = 1;

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> pullToRefreshBase) {
			// With pageNo at 1, the response handler clears the list before adding, so a pull-down
			// replaces the rows instead of appending.
			pageNo = 1;
			initData();

		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> pullToRefreshBase) {
			// pageNo already points one past the last loaded page, so a pull-up fetches the next
			// page.
			initData();
		}
	};

	/**
	 * 快速滑动时暂停加载图片
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);

	public MerchantsListResultFragment() {
	}

	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_merchants_list, null);
	}

	@Override
	protected void initData() {
		merchantsType = getArguments().getString(TYPE);
		merchantsKey = getArguments().getString(KEY);
		
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity()); // 接口参数
		// uid and token come from the app's preference map, while device, time and sign come from
		// NetTools.getmap.
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign")); // 签名
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put(TYPE, merchantsType);//查询方式
		// The page is sent as text; for example, pageNo 3 becomes "3".
		requestParams.put("page", pageNo + "");
		requestParams.put(KEY, merchantsKey);
		HttpRestClient.getHttpHuaShangha(
				getActivity(), 
				"plazasearch.action", 
				requestParams, 
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						Logger.d(TAG, response.toString());
						Log.i("tag", response.toString());

						List<ActivityBean> merchantsBeans = new ArrayList<ActivityBean>();
						try {
							// Parses the JSON string at data.list as ActivityBean items. A missing
							// "data" object throws JSONException, which is caught below and leaves
							// the list unchanged.
							merchantsBeans = JSON.parseArray(response.getJSONObject("data").getString("list"), ActivityBean.class);

							if (merchantsBeans.size() > 0) {
								// Only a first-page response drops the old rows. For example,
								// after a pull-down the old rows are cleared, the new ones added,
								// and pageNo becomes 2.
								if (pageNo == 1) {
									list.clear();
								}
								list.addAll(merchantsBeans);
								adapter.notifyDataSetChanged();
								pageNo++;
							} else {
								ToastUtil.toasts(getActivity(), "没有更多数据");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs after both a parsed page and a caught parse error, so the pull
						// indicator stops either way; onFailure does the same.
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						refreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	protected void initView() {
		refreshListView = (PullToRefreshListView) baseView.findViewById(R.id.listView);
		refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
		refreshListView.setOnRefreshListener(refreshListener);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(pauseOnScrollListener);

		adapter = new ActivityListAdapter(getActivity(), this, refreshListView.getRefreshableView());
		// The list is attached before the first load, so later addAll calls appear after
		// notifyDataSetChanged.
		adapter.setList(list);
		refreshListView.setAdapter(adapter);

		// Starts the refresh that performs the first load.
		refreshListView.setRefreshing();

	}

	@Override
	protected void click(View view) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		Logger.e(TAG, "onActivityResult====" + resultCode);
		// Dispatches on resultCode, whatever the requestCode.
		switch (resultCode) {
		case RESULT_CODE_SEND:
			pageNo = 1;
			initData();
			// Jumps to the top while the reload is still in flight.
			refreshListView.getRefreshableView().setSelection( 0);
			break;
		case RESULT_CODE_COMMENT:// 评论成功

			Comment comment = null;
			int position = -1;
			if (null != data) {
				comment = (Comment) data.getExtras().getSerializable("comment");
				position = data.getIntExtra("position", -1);

				// The -1 default means a missing "position" extra skips the update; otherwise the
				// row's comment count goes up by exactly 1.
				if (null != comment && position > -1) {
					list.get(position).setCommentcount(list.get(position).getCommentcount()+ 1);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case RESULT_CODE_DETAIL:// 数据更新
			if (null != data) {

				int position_from_detail = data.getIntExtra("position", -1);
				if (position_from_detail >= 0) {
					// Replaces the bean at that position with the "merchants" extra, so the row
					// shows what the detail screen returned.
					list.set(position_from_detail, (ActivityBean) data.getExtras().get("merchants"));
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
