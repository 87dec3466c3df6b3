/*
 * Shows people who match a keyword, passed as the "type" argument, in a pull-to-load list, and
 * fetches pages from searchperson.action through AsyncHttpPost on DefaultThreadPool. initListView
 * loads page 1, replaces lt and sets an adapter over it. Each later load-more calls lastInitView,
 * which appends the next page to lt and sets a fresh adapter. The fields lt, isMore and i carry
 * state between calls: lt decides whether a load-more starts over at page 1, isMore whether
 * another page is asked for, and i which page comes next. Reply callbacks change the list view
 * only through listview.post.
 */
package com.garmenia.luoduoduo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.KeywordSelectPersonParse;
import com.garmenia.luoduoduo.adapter.KeywordSelectPersonAdapter;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindCicleFragment extends Fragment {

	View view;
	XListView listview;
	String type;
	int num = 2;
	ArrayList<View> list = new ArrayList<View>();
	/**
	 * Holds the last parsed reply, a map with the user list under "ub" and the paging flag under
	 * "more".
	 */
	private HashMap<String, Object> map;
	private AsyncHttpPost httpPost;
	/**
	 * Null until the first page arrives; while it is null, a load-more starts over from page 1
	 * instead of appending.
	 */
	private ArrayList<UserBean> lt;

	protected ImageLoader mImageLoader = new ImageLoader(getActivity());

	/**
	 * Starts true so the first load-more may ask for a page; each reply then sets it from its
	 * "more" flag.
	 */
	private boolean isMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.project_guanli, container, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getString("type");
		}
		listview = (XListView) view.findViewById(R.id.xListView);
		// Turns on the footer whose load-more listener below fetches further pages.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads nothing; it only closes the header.
				listview.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				if (lt == null) {
					initListView();
				} else if (isMore) {
					lastInitView();
				} else {
					onLoad();
				}
				// The footer is stopped when the reply arrives, or at once if no page is asked for.
			}
		});
		// Loads page 1 at once, so the list fills without waiting for a load-more.
		initListView();
		return view;
	}
	/**
	 * Number of the last page loaded; the first load is page 1, so the first load-more asks for
	 * page 2.
	 */
	int i = 1;

	private void initListView() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication
				.getInstance_2().getUserBean().getUserId()));
		requestparam.add(new RequestParameter("page", "1"));
		// The keyword from the fragment arguments, or null if no arguments were given.
		requestparam.add(new RequestParameter("personkey", type));
		requestparam.add(new RequestParameter("token", MyApplication
				.getInstance_2().getToken()));
		// The shared base parameters go after the page-specific ones.
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),
				new KeywordSelectPersonParse(), NetTools.makeUrl("searchperson.action"),
				requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {
						Dlog.i("info", "ActseekPerson onSuccess==" + o.toString());
						map = (HashMap<String, Object>) o;
						lt = (ArrayList<UserBean>) map.get("ub");
						// Only the string "true" keeps paging on; a missing key or any other value
						// turns it off.
						if ("true".equals(map.get("more"))) {
							isMore = true;
						} else {
							isMore = false;
						}
						// Stops the header and footer whether or not any rows came back.
						onLoad();
						// An empty first page leaves the list without an adapter, but lt is then
						// non-null, so the next load-more goes to lastInitView.
						if (lt.size() > 0) {
							// the adapter must be set on the UI thread
							listview.post(new Runnable(){
								public void run(){
									listview.setAdapter(new KeywordSelectPersonAdapter(lt,getActivity()));
								}
							});
						}
					}
					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "ActseekPerson onFail==" + e.toString());
						onLoad();

					}
					@Override
					public void onError(Object o) {
						Dlog.i("info", "ActseekPerson onError==" + o.toString());
						onLoad();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	private void lastInitView() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication
				.getInstance_2().getUserBean().getUserId()));
		// i is raised only when the reply arrives, so a retry after a failure asks for the
		// same page.
		requestparam.add(new RequestParameter("page", (i + 1) + ""));
		requestparam.add(new RequestParameter("personkey", type));
		requestparam.add(new RequestParameter("token", MyApplication
				.getInstance_2().getToken()));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),
				new KeywordSelectPersonParse(), NetTools.makeUrl("searchperson.action"),
				requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {
						Dlog.i("info", "ActseekPerson onSuccess==" + o.toString());
						map = (HashMap<String, Object>) o;
						// Depends on lt from initListView; while lt is null load-more asks for
						// page 1 again.
						final ArrayList<UserBean> ub = (ArrayList<UserBean>) map.get("ub");
						// Example: with i at 1 this reply was page 2, so i becomes 2 and the next
						// load-more asks for page 3.
						i++;
						if ("true".equals(map.get("more"))) {
							isMore = true;
						} else {
							isMore = false;
						}
						// the list and the adapter must be changed on the UI thread
						listview.post(new Runnable(){
							public void run(){
								lt.addAll(ub);
								if (lt.size() > 0) {
									// A new adapter over the same list is set on each page, and
									// the first visible row is kept.
									int pos = listview.getFirstVisiblePosition();
									listview.setAdapter(new KeywordSelectPersonAdapter(lt,getActivity()));
									listview.setSelection(pos);
								}
							}
						});
						// onLoad posts its runnable after the one above, so the footer stops only
						// after the new rows are set.
						onLoad();
					}
					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "ActseekPerson onFail==" + e.toString());
						onLoad();
					}
					@Override
					public void onError(Object o) {
						Dlog.i("info", "ActseekPerson onError==" + o.toString());
						onLoad();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	private void onLoad() {
		// Posting lets reply callbacks call this, while the header and footer are still changed on
		// the view's thread.
		listview.post(new Runnable(){
			public void run(){
				listview.stopRefresh();
				listview.stopLoadMore();
				// Labels the last refresh with fixed text rather than a clock time.
				listview.setRefreshTime("刚刚");
			}
		});
	}

}
