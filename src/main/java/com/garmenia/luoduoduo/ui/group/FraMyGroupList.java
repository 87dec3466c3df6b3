/*
 * Shows the groups the signed-in user belongs to and opens a search screen from the title bar.
 * onCreateView loads uid and token from the "LoginPref" preferences, wires the views in setupView,
 * then calls initListView, which posts to minegroup.action with status 1 on the shared thread
 * pool. A successful reply is stored group by group through sqliteDBService and shown with a
 * MyGroupListAdapter. A failed request falls back to the list returned by getMyGroupList. In both
 * cases the adapter is set inside a Runnable passed to post.
 */
package com.garmenia.luoduoduo.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.MyGroupListParse;
import com.garmenia.luoduoduo.adapter.MyGroupListAdapter;
import com.garmenia.luoduoduo.adapter.SearchMyGroupListAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.group.circle_redact.ActByGroupSelect;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FraMyGroupList extends BaseFragment{
	
	private InputMethodManager imm;
	private MyGroupListAdapter adapter;
	private SearchMyGroupListAdapter search_adapter;
	private PopupWindow searchPop;
	private ArrayList<Group> groupList;
	private ArrayList<Group> search_groupList;
	private ListView search_list;
	private EditText et_search;
	private Button btn_cance;
	private TextView tv_search;
	private RelativeLayout rl_search;
	
	@Override
	public boolean XmppIsCallbackEnable() {
		
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FraMyGroupList";
	}

	private ListView lv_List;
	private PullToRefreshListView pulltorefreshlv_List;
	private String pwd;
	private AsyncHttpPost httpPost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_mygrouplist, container, false);
		preferences =  PreferenceUtils.getInstance(getActivity(),"LoginPref");
		uname = preferences.getString("Login_uname", "");
		upwd = preferences.getString("Login_upwd", "");
		uid = preferences.getString("uid", "");
		// These reads must come before initListView, which builds its request from uid and token.
		token = preferences.getString("token", "");
		setupView(view);
		initListView();
		return view;
	}

	private void setupView(View view) {
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		lv_List = (ListView) view.findViewById(R.id.lv_List);

		//标题栏搜索
		rl_search=(RelativeLayout)view.findViewById(R.id.rl_search);
		tv_search=(TextView)view.findViewById(R.id.tv_search);
		rl_search.setVisibility(View.VISIBLE);
		tv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),ActByGroupSelect.class);
				startActivity(intent);
			}
		});
		
	}

	private PreferenceUtils preferences;
	private String uname;
	private String upwd;
	private String uid;
	private String token;
	private void initListView(){
		
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		// Status "1" selects this screen's groups; the discussion list sends "0" to the same
		// action.
		requestparam.add(new RequestParameter("status", "1"));
		requestparam.add(new RequestParameter("token",token));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));

		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),new MyGroupListParse(), NetTools.makeUrl("minegroup.action"), requestparam, new RequestResultCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object mes) {
				// Each received group is passed to saveMyGroup. When a request fails, onFail
				// builds the list from getMyGroupList instead. A null result skips the saving but
				// still sets an adapter.
				groupList =(ArrayList<Group>)mes;
				if(groupList!=null){
					for(Group group:groupList){
						sqliteDBService.saveMyGroup(group);
					}
				}
				post(new Runnable() {
					
					@Override
					public void run() {
						adapter = new MyGroupListAdapter(groupList,getActivity());
						lv_List.setAdapter(adapter);
					}
				});

			}
			@Override
			public void onFail(Exception e) {

				// This is the fallback path. The screen shows whatever the local store returns,
				// and the request is not retried.
				groupList = sqliteDBService.getMyGroupList();
				post(new Runnable() {
					@Override
					public void run() {
						adapter = new MyGroupListAdapter(groupList,getActivity());
						lv_List.setAdapter(adapter);
					}
				});

			}
			@Override
			public void onError(Object o) {
				
			}
		});
		// The request is queued on the shared thread pool and also recorded in the base class's
		// requestList.
		DefaultThreadPool.getInstance().execute(httpPost);//开启异步线程
		requestList.add(httpPost);
	}
}
