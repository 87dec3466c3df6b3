/*
 * Shows the signed-in user's discussion groups. onCreateView reads the login values from the
 * "LoginPref" preferences, finds the list view, then starts one background POST to
 * minegroup.action with status 0. On success, each parsed group is saved through sqliteDBService,
 * and a new MyDiscussListAdapter is set on the list inside a Runnable handed to post. The request
 * is also added to the base class's requestList. The preference reads must come before
 * initListView, because the request parameters are built from uid and token.
 */
package com.garmenia.luoduoduo.ui.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.MyDiscussListParse;
import com.garmenia.luoduoduo.adapter.MyDiscussListAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class FraMyDiscussList extends BaseFragment{
	
	private MyDiscussListAdapter adapter;
	private ArrayList<Group> groupList;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FraMyDiscussList";
	}

	private ListView lv_List;
	private String pwd;
	private AsyncHttpPost httpPost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_mygrouplist, container, false);
		// Each read passes an empty string as its fallback value.
		preferences =  PreferenceUtils.getInstance(getActivity(),"LoginPref");
		uname = preferences.getString("Login_uname", "");
		upwd = preferences.getString("Login_upwd", "");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		setupView(view);
		initListView();
		return view;
	}

	private void setupView(View view) {

		lv_List = (ListView) view.findViewById(R.id.lv_List);
	}

	private PreferenceUtils preferences;
	private String uname;
	private String upwd;
	private String uid;
	private String token;
	private void initListView(){
		
		// The parameters go in this order: uid, status "0", token, then the shared base parameters
		// from NetTools. Status is the only value that differs from the group-list screen's
		// request to the same action, which sends "1".
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("status", "0"));
		requestparam.add(new RequestParameter("token",token));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));

		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),new MyDiscussListParse(), NetTools.makeUrl("minegroup.action"), requestparam, new RequestResultCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object mes) {
				// The parsed result may be null. Then nothing is saved, and the adapter below is
				// still built with that null list.
				groupList =(ArrayList<Group>)mes;
				if(groupList!=null){
					for(Group group:groupList){
						sqliteDBService.saveMyGroup(group);
					}
				}
				// The adapter is created inside the Runnable, so it uses groupList as it stands
				// when post runs it.
				post(new Runnable() {
					
					@Override
					public void run() {
						adapter = new MyDiscussListAdapter(groupList,getActivity());
						lv_List.setAdapter(adapter);
					}
				});

			}
			@Override
			public void onFail(Exception e) {
				
			}
			@Override
			public void onError(Object o) {
				
			}
		});
		// The request is queued on the shared thread pool and also recorded in requestList, which
		// belongs to the base class.
		DefaultThreadPool.getInstance().execute(httpPost);//开启异步线程
		requestList.add(httpPost);
	}
}
