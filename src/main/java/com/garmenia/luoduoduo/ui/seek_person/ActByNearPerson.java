/*
 * Shows a paged list of nearby users fetched from the "nearby.action" endpoint, with
 * pull-to-refresh and pull-to-load-more on an XListView. onCreate reads uid and token from the
 * "LoginPref" preferences and requests the first page. onRefresh resets the page counter and
 * repeats that request, while onLoadMore asks for the next page only while the last reply did not
 * mark "more" as "false". Both request paths parse through NearPersonParse, run on
 * DefaultThreadPool, are added to requestList, and finish by stopping the list's indicators
 * through onLoad. The page counter i and the user list lt are the state the two paths share.
 */
package com.garmenia.luoduoduo.ui.seek_person;

import android.os.Bundle;
import android.view.View;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.NearPersonParse;
import com.garmenia.luoduoduo.adapter.ByNearPersonAdapter;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActByNearPerson extends BaseActivity implements XListView.IXListViewListener{
	private PreferenceUtils preferences;
	private String uid, token, uname, upwd, pwd;
	private TitleBarView header;
	private XListView mListView;
	private AsyncHttpPost httpPost;
	private List<UserBean> lt;
	/**
	 * Set from each reply's "more" entry: only the exact string "false" stops further pages, and a
	 * missing or any other value keeps it true.
	 */
	private boolean isMore = true;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActNearbyPerson";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_it);

		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		setupView();
		initListView();
	}

	private void setupView() {

		header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText("附近的人");
		header.getRightBtn().setVisibility(View.INVISIBLE);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);

	}

	/**
	 * Page number sent as "page". initListView sends it unchanged and lastInitView increments it
	 * first, so after a refresh to 1 the first load-more asks for page 2.
	 */
	int i = 1;
	private void initListView() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();// 请求参数1
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("page", i+""));
		requestparam.add(new RequestParameter("token", token));
		requestparam.addAll(NetTools.getRequestBaseParams(this));

		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new NearPersonParse(), NetTools.makeUrl("nearby.action"),
				requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						Dlog.i("info", "ActByNearPerson onSuccess=="+result.toString());
						HashMap<String, Object> map = (HashMap<String, Object>) result;
						// lt is replaced here, not appended to, so a refresh drops every page that
						// load-more added earlier.
						lt = (List<UserBean>) map.get("UserBeanList");
						if ("false".equals(map.get("more"))) {
							isMore = false;
						} else {
							isMore = true;
						}
						post(new Runnable() {
							
							@Override
							public void run() {
								// A new adapter is built over the whole of lt on each reply, and
								// onLoad then stops the refresh and load-more indicators.
								mListView.setAdapter(new ByNearPersonAdapter(ActByNearPerson.this, lt));
								onLoad();
							}
						});
						
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "ActByNearPerson onFail=="+e.toString());
						onLoad();
					}

					@Override
					public void onError(Object error) {
						Dlog.i("info", "ActByNearPerson onError=="+error.toString());
						onLoad();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	@Override
	public void onRefresh() {

		// a refresh starts again from the first page
		i = 1;
		initListView();
		
	}
	
	@Override
	public void onLoadMore() {
		// When isMore is false no request is sent. onLoad runs immediately either way, so the
		// footer stops before any reply arrives and is stopped again when the reply comes.
		if (isMore) {
			lastInitView();
		}
		onLoad();
		
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 加载更多
	 */
	private void lastInitView() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();// 请求参数1
		// Unlike initListView, uid and token here come from MyApplication's user bean and token,
		// not from the values read from preferences in onCreate.
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getUserBean().getUserId()));
		// i advances before the request is sent and stays advanced whether the request succeeds or
		// fails.
		i++;
		requestparam.add(new RequestParameter("page", i+""));
		requestparam.add(new RequestParameter("token", MyApplication
				.getInstance_2().getToken()));
		requestparam.addAll(NetTools.getRequestBaseParams(this));

		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new NearPersonParse(), NetTools.makeUrl("nearby.action"),
				requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						Dlog.i("info", "ActByNearPerson onSuccess=="+result.toString());
						HashMap<String, Object> map = (HashMap<String, Object>) result;
						List<UserBean> lts = (List<UserBean>) map.get("UserBeanList");
						
						if ("false".equals(map.get("more"))) {
							isMore = false;
						} else {
							isMore = true;
						}
						// New users are added to the list the first page filled. If no first page
						// has succeeded yet, lt is still null and an empty list is started.
						if (lt == null) {
							lt = new ArrayList<UserBean>();
						}
						// Pages accumulate: after pages 1 and 2 have loaded, lt holds both lists
						// in that order.
						lt.addAll(lts);
						
						// The adapter over the accumulated lt is set only after a 1000 ms delay,
						// and onLoad runs then as well.
						postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mListView.setAdapter(new ByNearPersonAdapter(ActByNearPerson.this, lt));
								onLoad();
							}
						},1000);
						
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "ActByNearPerson onFail=="+e.toString());
						onLoad();
					}

					@Override
					public void onError(Object error) {
						Dlog.i("info", "ActByNearPerson onError=="+error.toString());
						onLoad();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}


}
