/*
 * Lists either people or groups that match a keyword, chosen by the "flag" argument: "ren"
 * searches people through searchperson.action, and any other value searches groups through
 * findgroup.action. People pages come from initListView and lastInitView through AsyncHttpPost and
 * reach the list through handler, which builds adapterquanzi once and afterwards only notifies it.
 * Group pages come from lastdata through HttpRestClient, which appends to groupList and sets or
 * notifies adapter when the reply arrives. Page counters go up before a request and down again on
 * failure, i for people and page for groups, so a retry asks for the same page.
 */
package com.garmenia.luoduoduo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.AllGroupListParse;
import com.garmenia.luoduoduo.actionParser.KeywordSelectPersonParse;
import com.garmenia.luoduoduo.adapter.GroupListAdapter;
import com.garmenia.luoduoduo.adapter.KeywordSelectPersonAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPeopleFragment extends Fragment {

	View view;
	XListView listview;
	String type, flag;
	int num = 2;
	ArrayList<View> list = new ArrayList<View>();
	private HashMap<String, Object> map;
	private AsyncHttpPost httpPost;
	/**
	 * Starts empty; initListView replaces it with the parsed list and lastInitView appends to it.
	 */
	private ArrayList<UserBean> lt = new ArrayList<UserBean>();
	private GroupListAdapter adapter;
	private KeywordSelectPersonAdapter adapterquanzi;
	protected ImageLoader mImageLoader = new ImageLoader(getActivity());

	/**
	 * Gates people load-more; starts true and is then set from each reply's "more" flag.
	 */
	private boolean isMore = true;
	private boolean isMo = true;
	/**
	 * Grows with every group page and is never cleared; lastdata and lastquanzi both append to it,
	 * and adapter shows it.
	 */
	private ArrayList<Group> groupList = new ArrayList<Group>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.project_guanli, container, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getString("type");
		}
		// Arguments must be present and carry "flag", which both onLoadMore and the start-up
		// branch compare with "ren".
		flag = bundle.getString("flag");
		listview = (XListView) view.findViewById(R.id.xListView);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				listview.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				// With "ren", a load-more fetches the next people page only while the last reply
				// said more; groups have no such flag and always ask for the next page.
				if (flag.equals("ren")) {
					if (isMore) {
						lastInitView();
					}
				} else {
					// ++page makes the first group load-more ask for page 2, after the initial
					// page 1.
					lastdata(++page + "");
				}

				// The footer is stopped right away, before any reply arrives; the group reply
				// stops it again when it comes.
				onLoad();
			}
		});
		// The start-up request follows the same flag split as load-more.
		if (flag.equals("ren")) {
			initListView();
		} else {
			lastdata("1");
		}

		return view;
	}

	/**
	 * page counts group pages and i counts people pages; each holds the last page asked for.
	 */
	int page = 1;
	int i = 1;

	private void initListView() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("page", "1"));
		requestparam.add(new RequestParameter("personkey", type));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),
				new KeywordSelectPersonParse(), NetTools
						.makeUrl("searchperson.action"), requestparam,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {
						Dlog.i("info", "ActseekPerson onSuccess==" + o.toString());
						map = (HashMap<String, Object>) o;
						// Replaces lt rather than appending to it; later people pages are appended
						// in lastInitView.
						lt = (ArrayList<UserBean>) map.get("ub");
						if ("true".equals(map.get("more"))) {
							isMore = true;
						} else {
							isMore = false;
						}
						// An empty page sends no message, and this success path does not call
						// onLoad.
						if (lt.size() > 0) {
							handler.sendEmptyMessage(0);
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
	
	/**
	 * Bound to the Looper of the thread that creates the fragment; callbacks send message 0 here
	 * so the adapter is built or refreshed on that thread, and the message code is not read.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Later messages only notify, so rows added by lastInitView appear only if the adapter
			// reads the same lt list it was built with.
			if (adapterquanzi == null) {
				adapterquanzi = new KeywordSelectPersonAdapter(
						lt, getActivity());
				listview.setAdapter(adapterquanzi);
			} else {
				adapterquanzi.notifyDataSetChanged();
			}
		};
	};

	private void lastInitView() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getPerferceMap().get("uid")));
		// The page number is raised before sending and lowered again when the request fails.
		requestparam.add(new RequestParameter("page", (++i) + ""));
		requestparam.add(new RequestParameter("personkey", type));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),
				new KeywordSelectPersonParse(), NetTools
						.makeUrl("searchperson.action"), requestparam,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {
						Dlog.i("info", "ActseekPerson onSuccess==" + o.toString());
						map = (HashMap<String, Object>) o;
						// Appends to lt so that the existing adapter can be notified rather than
						// replaced.
						lt.addAll((ArrayList<UserBean>) map.get("ub"));
						if ("true".equals(map.get("more"))) {
							isMore = true;
						} else {
							isMore = false;
						}
						if (lt.size() > 0) {
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "ActseekPerson onFail==" + e.toString());
						// Example: i went from 1 to 2 for this request; the failure sets it back
						// to 1, so the next load-more asks for page 2 again.
						i--;
					}

					@Override
					public void onError(Object o) {
						Dlog.i("info", "ActseekPerson onError==" + o.toString());
						i--;
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	/**
	 * Touches the list view directly, so it must run on the view's thread.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	// 加载数据
	private void lastdata(String p) {
		// Builds the group search request, taking device, time and sign from one NetTools.getmap
		// map instead of the base parameter list the other requests use.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("personkey", type);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("page", p);
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		// HttpRestClient posts to findgroup.action, and the handler below receives the JSON reply.
		HttpRestClient.postHttpHuaShangha(getActivity(), "findgroup.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						ArrayList<Group> glist = null;
						try {
							// Reads data.group as a JSON string and parses it into Group objects
							// with fastjson; a missing key throws JSONException and leaves glist
							// null.
							glist = (ArrayList<Group>) JSON
									.parseArray(response
											.getJSONObject("data").getString(
													"group"), Group.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (glist != null) {
							groupList.addAll(glist);
						}
						// The adapter is set or refreshed even when nothing was added, so a failed
						// parse still ends with the list bound and the footer stopped.
						if (adapter == null) {
							adapter = new GroupListAdapter(groupList,
									getActivity());
							listview.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						listview.stopLoadMore();
					}

					@Override
					public void onFailure(Throwable e, String content) {
						// Page 1 is never taken back, so a failed first load keeps page at 1 and
						// the next load-more still asks for page 2; later failures undo the ++page
						// from onLoadMore.
						if (!"1".equals(p)) {
							page--;
						}
						listview.stopLoadMore();
					}
				});

	}

	/**
	 * Fetches a page of groups from findgroup.action through AsyncHttpPost and AllGroupListParse,
	 * reads the list under "grouplist", and leaves the display to handlerquanzi.
	 */
	private void lastquanzi(String p) {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("personkey", type));
		requestparam.add(new RequestParameter("page", p));
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),
				new AllGroupListParse(), NetTools
						.makeUrl("findgroup.action"),
				requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {
						HashMap<String, Object> map = (HashMap<String, Object>) o;
						System.out.println("这个是王五的代码结果>>>>>>>>>>>>"
								+ o.toString());
						ArrayList<Group> glist = (ArrayList<Group>) map
								.get("grouplist");
						// Appends to the same groupList that lastdata fills, so both paths feed
						// one adapter.
						groupList.addAll(glist);
						handlerquanzi.sendEmptyMessage(0);
					}

					@Override
					public void onFail(Exception e) {
						// Failures only stop the header and footer; no page counter changes here.
						onLoad();
					}

					@Override
					public void onError(Object o) {
						onLoad();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	/**
	 * Builds adapter once and then only notifies it, like handler does for people, and also stops
	 * the footer.
	 */
	private Handler handlerquanzi = new Handler() {
		public void handleMessage(Message msg) {
			if (adapter == null) {
				adapter = new GroupListAdapter(groupList,
						getActivity());
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			listview.stopLoadMore();
		};
	};
}
