/*
 * Lists all groups page by page in an XListView, with pull-to-load-more enabled and
 * pull-to-refresh off. onCreateView reads login values from the "LoginPref" preferences, clears
 * groupList and loads the first page with begin "0" and limit "10". onLoadMore asks for the next
 * page, starting at the current list size. lastdata sends allgroup.action through HttpRestClient
 * and parses the "group" array with fastjson into Group objects. It appends them to the shared
 * groupList that the adapter was built on and updates isMore from the "more" flag.
 */
package com.garmenia.luoduoduo.ui.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.AllGroupListParse;
import com.garmenia.luoduoduo.adapter.GroupListAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FraAllGroupList extends BaseFragment implements XListView.IXListViewListener{
	private XListView mListView;
	private GroupListAdapter adapter;
	private PreferenceUtils preferences;
	// 是否还有更多内容
	private boolean isMore = true;
	/**
	 * The adapter is created once over this same list object, so pages are appended here and shown
	 * with notifyDataSetChanged instead of a new adapter.
	 */
	private ArrayList<Group> groupList = new ArrayList<Group>();
	/**
	 * Created together with the fragment instance; lastInitView posts mUpdateResults through it on
	 * error or failure.
	 */
	final Handler cwjHandler = new Handler();
	private TitleBarView header;
	private TextView text;
	private String uname,upwd,uid,token,pwd;
	private AsyncHttpPost httpPost;
	
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FraAllGroupList";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_allgrouplist, container, false);
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		uname = preferences.getString("Login_uname", "");
		upwd = preferences.getString("Login_upwd","");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		setupView(view);
		groupList.clear();
		lastdata("0", "10");
		return view;
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	private void setupView(View view) {
		mListView = (XListView) view.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// Only loading more is available; onRefresh is empty.
		mListView.setPullRefreshEnable(false);
		adapter = new GroupListAdapter(groupList, getActivity());
		mListView.setAdapter(adapter);
	}
	
	
	private void initListView(String begainId,String limit){
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("begin",begainId));
        requestparam.add(new RequestParameter("limit",limit));
        requestparam.add(new RequestParameter("token",MyApplication.getInstance_2().getToken()));
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
        
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),new AllGroupListParse(), NetTools.makeUrl("allgroup.action"), requestparam, new RequestResultCallback() {

			@Override
			public void onSuccess(Object o) {
				HashMap<String, Object> map = (HashMap<String, Object>) o;
				// Only the exact string "false" turns isMore off; a missing or different "more"
				// value sets it to true.
				if("false".equals(map.get("more"))){
					isMore=false;
				}else{
					isMore=true;
				}
				// This path takes only the "more" flag from the response and redraws; it appends
				// no groups to groupList.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Object o) {
				mListView.stopLoadMore();
			}

			@Override
			public void onFail(Exception e) {
				mListView.stopLoadMore();
			}
		});
	    DefaultThreadPool.getInstance().execute(httpPost);
	    requestList.add(httpPost);
	}
	
	private void lastInitView(String begainId,String limit){
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("begin",begainId));
        requestparam.add(new RequestParameter("limit",limit));
        requestparam.add(new RequestParameter("token",token));
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
        
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),new AllGroupListParse(), NetTools.makeUrl("allgroup.action"), requestparam, new RequestResultCallback() {

			@Override
			public void onSuccess(Object o) {
				HashMap<String, Object> map = (HashMap<String, Object>) o;
				System.out.println("这个是李明的代码结果>>>>>>>>>>>>"+o.toString());
				ArrayList<Group> glist = (ArrayList<Group>) map.get("grouplist");
				if("false".equals(map.get("more"))){
					isMore=false;
				}else{
					isMore=true;
				}
				// The page is appended inside the callback, and the empty message to handler then
				// refreshes the adapter and stops the load-more footer.
				groupList.addAll(glist);
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onError(Object o) {
				cwjHandler.post(mUpdateResults);
			}

			@Override
			public void onFail(Exception e) {
				cwjHandler.post(mUpdateResults);
			}
		});
	    // Unlike the other requests in these screens, this one is not added to requestList.
	    DefaultThreadPool.getInstance().execute(httpPost);
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Paging is offset-based: with 20 groups loaded, the next call asks for begin "20" and
		// limit "10".
		lastdata(String.valueOf(groupList.size()),"10");
	}
	
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			updateUI();
		}
	};

	private void updateUI() {
		// 更新数据
		adapter.notifyDataSetChanged();
		mListView.stopLoadMore();
	}

	/**
	 * Any message, whatever its what value, refreshes the adapter and stops load-more.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			mListView.stopLoadMore();
		};
	};
	
	
	private void lastdata(String begainId,String limit){
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("begin", begainId);
		requestParams.put("limit", limit);
		// The device, time and sign values come from NetTools.getmap and are sent alongside begin,
		// limit and the token read from preferences.
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", token);
		HttpRestClient.getHttpHuaShangha(getActivity(),"allgroup.action", requestParams,new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONObject data;
				String more = null;
				ArrayList<Group> glist = null;
				// If a key is missing, the JSONException is caught and printed. more then stays
				// null, so isMore becomes true, and glist stays null, so nothing is appended, but
				// the footer is still stopped.
				try {
					data = response.getJSONObject("data");
					more = data.getString("more");
					glist = (ArrayList<Group>) JSON.parseArray(data.getString("group"), Group.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if("false".equals(more)){
					isMore=false;
				}else{
					isMore=true;
				}
				if(glist!=null){
					groupList.addAll(glist);
				}
				adapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}

			@Override
			public void onFailure(Throwable e, String content) {
				// On failure only the footer is stopped; isMore and groupList keep their values.
				mListView.stopLoadMore();
			}
			
		});
	};
}
