/*
 * Shows a paged, pull-to-refresh list of notification messages from the server and lets the user
 * clear them all. onCreate sets up the title bar, the list and the clear dialog, then starts a
 * refresh that reaches loadData through refreshListener. loadData's callback appends each
 * non-empty page to the shared list and advances pageNo. The right title button opens the dialog,
 * whose clear button calls clearNotifyMsg, and tapping a row opens PlazaDetailActivity for that
 * message's plaza id.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.and.base.BaseActivity;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.plaza.NotifyMsgListAdapter;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.bean.plaza.NotifyMsgBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市场推送
 */
public class PlazaNotifyMsgActivity extends BaseActivity {

	private TitleBarView titleBarView;
	private PullToRefreshListView refreshListView;
	/**
	 * Backing list shared with the adapter through setList; the callbacks change it in place and
	 * then call notifyDataSetChanged, and row clicks index into it.
	 */
	private ArrayList<NotifyMsgBean> list = new ArrayList<NotifyMsgBean>();
	private NotifyMsgListAdapter adapter;
	private Dialog dialog;// 选择 清空 对话框
	private View dialogView;
	/**
	 * Next page to request: starts at 1, is reset to 1 by pull-down, and advances only after a
	 * non-empty page arrives.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_notify_msg);
		// initView must assign refreshListView before initData attaches the adapter and starts the
		// first refresh.
		initTitleView();
		initView();
		initData();
		MyApplication.getInstance_2().isplazanotify(null, true);
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.getCenterTitle().setText("消息");
		titleBarView.setBtnRightText("清空"); 
		/** 左侧按钮 */
		titleBarView.setBtnLeftOnclickListener(this);
		/** 右侧按钮 */
		titleBarView.setBtnRightOnclickListener(this);
	}

	@Override
	protected void initView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		refreshListView.getRefreshableView().setSelector(
				R.drawable.common_listview_selector);
		refreshListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.color.plaza_divide_line));
		refreshListView.getRefreshableView().setDividerHeight(2);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		// refreshListener is a field initializer, so it already exists when onCreate runs; with
		// Mode.BOTH, pull-down reloads from page 1 and pull-up asks for the next page.
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pauses image loading only while the list flings (pauseOnScroll false, pauseOnFling
		// true).
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_choice_clear, null);
		dialogView.findViewById(R.id.btn_choice_clear).setOnClickListener(this);
		dialogView.findViewById(R.id.btn_choice_cancel)
				.setOnClickListener(this);
		dialog = DialogUtil.getMenuDialog(this, dialogView);

		refreshListView.setOnItemClickListener(onItemClickListener);

	}

	private void initData() {
		adapter = new NotifyMsgListAdapter(PlazaNotifyMsgActivity.this);
		adapter.setList(list);
		refreshListView.setAdapter(adapter);
		// Starts the first load through the list's own refresh path rather than calling loadData
		// directly, so the indicator shows until onRefreshComplete in the callback.
		refreshListView.setRefreshing();

	}

	private void loadData() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools
				.getmap(getApplicationContext());
		// uid and token come from stored preferences, while time, sign and device come from
		// NetTools.getmap; clearNotifyMsg sends the same five fields.
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("page", pageNo + "");
		requestParams.put("searchType", "all");// 全部或者未读

		HttpRestClient.getHttpHuaShangha(PlazaNotifyMsgActivity.this,
				"getattention.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d(TAG, response.toString());
						Log.i("tag", response.toString());
						List<NotifyMsgBean> notifyMsgBeans = new ArrayList<NotifyMsgBean>();
						try {
							// Missing data or list keys raise JSONException, which is caught so
							// that onRefreshComplete below still runs.
							notifyMsgBeans = com.alibaba.fastjson.JSON.parseArray(response.getJSONObject("data").getString("list"), NotifyMsgBean.class);

							// Only a non-empty page changes the list. Example: after pages 1 and 2
							// load, pageNo is 3. An empty reply then only shows a toast and leaves
							// pageNo at 3, so the next pull-up asks for page 3 again.
							if (notifyMsgBeans.size() > 0) {
								// pageNo 1 marks a fresh load, so the reply replaces the old items
								// instead of being appended to them.
								if (pageNo == 1) {
									list.clear();// 第一次加载的时候清除掉原来的数据
								}
								list.addAll(notifyMsgBeans);
								adapter.notifyDataSetChanged();
								pageNo++;
							} else {
								ToastUtil.toasts(getApplicationContext(),
										"没有更多数据");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Ends the pull indicator; without this call the header or footer would
						// stay in its refreshing state.
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						ToastUtil.toasts(PlazaNotifyMsgActivity.this, "加载失败");
						refreshListView.onRefreshComplete();
						super.onFailure(e, errorResponse);
					}
				});

	}

	/** 加载更多或者刷新监听 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			pageNo = 1;
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Leaves pageNo as the callback set it, which is the page after the last non-empty
			// one.
			loadData();
		}
	};

	/** 滚动时暂停加载图片 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			if (dialog == null) {
				dialog = DialogUtil.getMenuDialog(this, dialogView);
			}
			dialog.show();
			break;
		case R.id.btn_choice_clear: // 清空
			// The dialog closes at once, and the outcome is reported later by toasts in
			// clearNotifyMsg's callback.
			clearNotifyMsg();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.btn_choice_cancel:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/** 清空消息 */
	private void clearNotifyMsg() {
		startProgressDialog();
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools
				.getmap(getApplicationContext());
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));

		HttpRestClient.getHttpHuaShangha(this, "delattention.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissProgressDialog();
						Logger.d(TAG, response.toString());
						// optInt gives 0 when result is missing or not numeric, which counts as
						// failure; only 1 empties the list and closes the activity.
						if (response.optInt("result") == 1) {
							list.clear();
							adapter.notifyDataSetChanged();
							ToastUtil.toasts(getApplicationContext(), "删除成功");
							finish();
						} else {
							ToastUtil.toasts(getApplicationContext(), "删除失败");
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						ToastUtil.toasts(PlazaNotifyMsgActivity.this, "请求失败");
						dismissProgressDialog();
						super.onFailure(e, errorResponse);
					}
				});

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(PlazaNotifyMsgActivity.this,
					PlazaDetailActivity.class);

			// Positions count the list's header row, so position 1 maps to list index 0.
			NotifyMsgBean notifyMsgBean = list.get(position - 1);
			ActivityBean merchantsBean = new ActivityBean();
			// Only the plaza id is copied into the ActivityBean sent as the data extra.
			merchantsBean.setId(notifyMsgBean.getPlazaId());

			intent.putExtra("data", merchantsBean);
			startActivity(intent);
		}
	};
}
