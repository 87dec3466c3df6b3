/*
 * Loads the people the signed-in user may know and shows them in a pull-to-refresh list. onCreate
 * sets up the title bar and list, then builds a POST request to "mayknow.action" with the user id,
 * page 1, the token and the shared base parameters. The request runs on the shared thread pool. On
 * success the parsed list is stored in a field, and an empty message passes control to a
 * main-thread Handler that binds the list to the view. Every outcome ends by resetting the list's
 * refresh and load-more indicators.
 */
package com.garmenia.luoduoduo.ui.seek_person;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.IndustryPersonParse;
import com.garmenia.luoduoduo.adapter.ByNearPersonAdapter;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  可能认识的人
 * */
public class MyKnowActivity extends Activity implements XListView.IXListViewListener {

	ByNearPersonAdapter adapter;
	private TitleBarView header;
	private   XListView mListView;
	
	private   List<UserBean> shareList =new ArrayList<UserBean>() ;
	private  AsyncHttpPost httpPost;
	/**
	 * Written by the request callback just before the handler message is sent, then read by the
	 * handler, so the message is what publishes it to the UI thread.
	 */
	private List<UserBean> lt;
	/**
	 * Taken from the response's "more" value; a missing key, or any value other than the String
	 * "true" (a Boolean true included), leaves it false.
	 */
	private boolean isMore=true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_know_main);
		setupView();
		initListView();
	}

	

	/*******************************************************
	 * 说明: 获取组建
	 * 参数:
	 * 返回值 :void
	 *******************************************************/
	private void setupView() {
		header=(TitleBarView)findViewById(R.id.header);
		header.getCenterTitle().setText("可能认识的人");
		header.getRightBtn().setVisibility(View.INVISIBLE);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (XListView) this.findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		// 设置监听器
		mListView.setXListViewListener(this);
		// 允许下拉刷新
		mListView.setPullRefreshEnable(true);

	}
	
	

	@Override
	public void onRefresh() {
		

	}

	@Override
	public void onLoadMore() {

	}
	/*******************************************************
	 * 说明:获取可能认识的人列表
	 * 参数:
	 * 返回值 :void
	 *******************************************************/
	private void initListView() {
		ArrayList<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		// The user id comes from the application's cached user bean, and the page is fixed at "1",
		// so only the first page is requested.
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getUserBean().getUserId()));
		requestparam.add(new RequestParameter("page", "1"));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getToken()));
		requestparam.addAll(NetTools.getRequestBaseParams(MyKnowActivity.this));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				MyKnowActivity.this, new IndustryPersonParse(), NetTools
						.makeUrl("mayknow.action"), requestparam,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object object) {

						System.out.println("passsssssssssssssssssssssssss"+object.toString());

						// Assumes the parser returns a HashMap holding "UserBeanList" and "more";
						// any other result type throws a ClassCastException here.
						HashMap<String, Object> map = (HashMap<String, Object>) object;
						lt = (List<UserBean>) map.get("UserBeanList");
						if ("true".equals(map.get("more"))) {
							isMore = true;
						} else {
							isMore = false;
						}
						// The message carries no data; the handler reads the list from the field.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFail(Exception ex) {
						onLoad();
					}

					@Override
					public void onError(Object object) {
						onLoad();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread; any message, whatever its what value, rebinds the adapter.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mListView.setAdapter(new ByNearPersonAdapter(MyKnowActivity.this, lt));
			onLoad();
		}
	};
	
	
	/**
	 * Clears both the header and footer loading states and sets the shown refresh time to a fixed
	 * label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	
}
