/*
 * Shows a group's members in a list. onCreate reads the Group passed as the "group" intent extra
 * and wires the title bar's left button to finish. It then posts a groupmember.action request
 * carrying the group id, current user id and token plus the NetTools base parameters. The request
 * runs on DefaultThreadPool, and GetCircleMemberListParse turns the response into an ArrayList of
 * UserBean. On success the list is bound through MemberListAdapter; the failure and error
 * callbacks do nothing, so the list stays empty.
 */
package com.garmenia.luoduoduo.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.GetCircleMemberListParse;
import com.garmenia.luoduoduo.adapter.MemberListAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表
 */
public class ActMemberList extends BaseActivity {
	
	private ListView lv_memberlist;
	private MemberListAdapter adapter;
	private AsyncHttpPost httpPost;
	private Group group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_memberlist);
		// The extra must be present, because getMemberList calls group.getGroupId() and would
		// throw a NullPointerException on a null group.
		group = (Group) getIntent().getSerializableExtra("group");
		setupView();
		getMemberList();
	}

	private void setupView() {
		TitleBarView head = (TitleBarView) findViewById(R.id.header);
		head.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_memberlist = (ListView) findViewById(R.id.lv_memberlist);
		
	}
	
	/**
	 * Builds a new adapter on each call, so the list shows exactly the members from the latest
	 * successful response; the group is handed to the adapter as well.
	 */
	private void init(ArrayList<UserBean> memberlist){
		adapter = new MemberListAdapter(this, memberlist, group);
		lv_memberlist.setAdapter(adapter);
	}
	
	private void getMemberList(){
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("gid", group.getGroupId()));
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getUserBean().getUserId()));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getToken()));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,this, new GetCircleMemberListParse(), NetTools.makeUrl("groupmember.action"), requestparam, new RequestResultCallback() {

			@Override
			public void onSuccess(Object o) {
				final ArrayList<UserBean> memberlist = (ArrayList<UserBean>) o;
		        // A null result is ignored, keeping whatever adapter the list already has (none on
		        // the first load).
		        if(memberlist!=null){
		        	// The adapter is built inside the Runnable passed to post, not directly in the
		        	// network callback.
		        	post(new Runnable() {
						
						@Override
						public void run() {
							init(memberlist);
						}
					});
		        }
			}

			@Override
			public void onFail(Exception e) {
				
			}

			@Override
			public void onError(Object o) {
				
			}
		});
		DefaultThreadPool.getInstance().execute(httpPost);
		// The request is also tracked in the requestList inherited from BaseActivity.
		requestList.add(httpPost);
	}
	
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}
	
	@Override
	public String XmppGetItemName() {
		return null;
	}
}
