/*
 * Shows the dynamics of one person in a pull-to-refresh list that pages through plazalist.action;
 * the person comes in as the serializable "person" argument. initView reads the person, sets up
 * the title bar and list, and starts a refresh. Pulling down sets pageNo to 1 and reloads, pulling
 * up asks for the next page, and both go through loadData. Its callback fills the shared list that
 * the adapter renders. onActivityResult reloads or patches single rows when screens started from
 * here return.
 */
package com.garmenia.luoduoduo.ui.dynamic;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.and.base.BaseListAdapter;
import com.and.base.util.Logger;
import com.and.base.util.NetUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.dynamic.MyDynamicListAdapter;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.bean.dynamic.DynamicBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.plaza.BaseViewPageFragment;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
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

public class PersonDynamicListFragment extends BaseViewPageFragment {

	private final String TAG = PersonDynamicListFragment.class.getSimpleName();
	private RelativeLayout emptyLayout;
	private TitleBarView titleBarView;
	protected PreferenceUtils preferences;
	protected PullToRefreshListView refreshListView;
	protected BaseListAdapter<DynamicBean> adapter;
	/**
	 * The adapter is given this same list in initView, and loadData changes it in place before
	 * notifying the adapter.
	 */
	protected List<DynamicBean> list = new ArrayList<DynamicBean>();
	/**
	 * The next page to request, starting at 1. Pull-down resets it to 1, and it only goes up after
	 * a page returns at least one item, so an empty or failed page is asked for again with the
	 * same number.
	 */
	protected int pageNo = 1;
	private MinePerson person;

	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dynamic_list, null);
	}

	@Override
	protected void initData() {
		if (!refreshListView.isRefreshing()) {
			loadData();
		}
	}

	protected void loadData() {
		// With no network the refresh must still be completed, or the pull-to-refresh header keeps
		// spinning.
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.toasts(getActivity(), "无网络连接");
			refreshListView.onRefreshComplete();
			return;
		}
		RequestParams requestParams = new RequestParams();
		// Supplies the device, time and sign values put below. uid and token come from the
		// application's preference map, and searchperson is the shown person's uid.
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("searchperson", person.getUid());
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		// pageNo is read here when the request is built, and read again in the callback to choose
		// between replacing and appending.
		requestParams.put("page", pageNo + "");
		HttpRestClient.postHttpHuaShangha(getActivity(), "plazalist.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG, response.toString());
				List<DynamicBean> dynamics = new ArrayList<DynamicBean>();
				try {
					// fastjson parses data.list into DynamicBean objects. A missing data key makes
					// getJSONObject throw JSONException, which is only printed, so the list stays
					// as it was but the refresh is still completed below.
					dynamics = com.alibaba.fastjson.JSON.parseArray(response.getJSONObject("data").getString("list"), DynamicBean.class);
					if (dynamics.size() > 0) {
						emptyLayout.setVisibility(View.GONE);
						// The first page replaces the items and later pages append. Example: after
						// a pull-down that returns 5 items, the list holds 5 and pageNo becomes 2;
						// a pull-up returning 5 more makes 10 items and pageNo 3.
						if (pageNo == 1) {
							list.clear();
						}
						list.addAll(dynamics);
						adapter.notifyDataSetChanged();
						pageNo++;
					} else {
						// An empty first page shows the empty layout. An empty later page only
						// toasts and leaves pageNo unchanged.
						if (pageNo == 1) {
							emptyLayout.setVisibility(View.VISIBLE);
						} else {
							ToastUtil.toasts(getActivity(), "没有更多数据");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached on every success path, including a parse error, so the indicator always
				// stops.
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// On failure the refresh is also completed, and pageNo stays, so the next pull
				// asks for the same page.
				ToastUtil.toasts(getActivity(), "加载失败");
				refreshListView.onRefreshComplete();
				super.onFailure(e, errorResponse);
			}
		});
	}

	@Override
	protected void initView() {
		// This is read first because setRefreshing at the end of this method already leads to
		// loadData, which needs the person's uid. The caller must put a serializable MinePerson
		// under "person".
		person = (MinePerson) getArguments().getSerializable("person");
		emptyLayout = (RelativeLayout) baseView.findViewById(R.id.emptyLayout);
		titleBarView = (TitleBarView)baseView.findViewById(R.id.titleBar);
		titleBarView.setBtnRight(R.drawable.icon_add_bg);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleBarView.setTitleText(person.getName());
		// This fragment is the click listener, and click() dispatches on the view id.
		baseView.findViewById(R.id.msgLayout).setOnClickListener(this);
		refreshListView = (PullToRefreshListView) baseView.findViewById(R.id.listView);
		refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
		refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.devide_line));
		refreshListView.getRefreshableView().setDividerHeight(2);
		refreshListView.setOnRefreshListener(refreshListener);
		// BOTH enables pull-down (page 1 again) and pull-up (next page), which are handled by
		// refreshListener.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Image loading pauses while the list flings (third argument true) but not during a touch
		// scroll (second argument false).
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		adapter = new MyDynamicListAdapter(getActivity(), this, refreshListView.getRefreshableView());
		adapter.setList(list);
		refreshListView.setAdapter(adapter);

		// Starting the refresh animation fires the refresh listener, which does the first load;
		// initData loads only when no refresh is already under way.
		refreshListView.setRefreshing();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG, "onActivityResult====" + requestCode);
		// Code 1 reloads the whole list after the send screen returns. Codes 2 and 3 use the
		// "position" extra as an index into list and skip the default of -1. Code 2 sets one row's
		// comment count, and code 3 replaces the row with the returned "dynamic" bean.
		switch (requestCode) {
		case 1:
			refreshListView.setRefreshing();
			break;
		case 2:
			if (data != null) {
				int position = data.getIntExtra("position", -1);
				if (position > -1) {
					// A missing "comment" extra sets the count to 0.
					list.get(position).setCommentcount(data.getIntExtra("comment", 0));
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case 3:
			if (data != null) {
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					list.set(position, (DynamicBean) (data.getExtras().get("dynamic")));
					adapter.notifyDataSetChanged();
				}
			}

			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.btn_right:
			// Request code 1 links this screen's return to the full reload in onActivityResult.
			startActivityForResult(new Intent().setClass(getActivity(), DynamicSendActivity.class), 1);
			break;
		case R.id.msgLayout:
			startActivity(new Intent().setClass(getActivity(), DynamicNotifyMsgActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pull-down sets pageNo to 1 so the callback clears and refills the list. Pull-up keeps
	 * pageNo, which already points at the next page not yet fetched.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNo = 1;
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadData();
		}

	};

	/**
	 * Field initializers run when the fragment is constructed, so this listener and
	 * refreshListener exist before initView attaches them.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

}
