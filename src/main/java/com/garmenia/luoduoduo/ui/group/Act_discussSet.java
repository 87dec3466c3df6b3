/*
 * Settings screen for a discussion group: it shows the group name, loads the members into a grid,
 * and lets the user upgrade or quit the group over XMPP. Members come from the same
 * groupmember.action request as the member list, but the result is first stored on the Group via
 * setMemberList, and MemberGridAdapter is built from that Group. Quit and upgrade each send an IQ
 * addressed from the stored uid plus "@ai" with the group attached. The sendGroupQuietBack and
 * sendGroupLeveUpBack overrides react to the replies, and XmppIsCallbackEnable returns true here.
 * A member-removal reply, or a RESULT_OK result for request code 10, reloads the grid.
 */
package com.garmenia.luoduoduo.ui.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.GetCircleMemberListParse;
import com.garmenia.luoduoduo.adapter.MemberGridAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.views.MyGridView;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class Act_discussSet extends BaseActivity{
	
	private TitleBarView title;
	private TextView tv_name;
	private RelativeLayout rl_upleve;
	private RelativeLayout rl_reciver;
	
	private MyGridView gv_member;
	private Button btn_loginout;
	private MemberGridAdapter adapter;
	private Dialog dialog;
	private AsyncHttpPost httpPost;
	private List<RequestParameter> requestparam;
	private Group group;
	/**
	 * True when the "uid" in the preference map equals the user id of group.getHarmast(); only
	 * then does confirming the upgrade dialog send a request.
	 */
	private boolean isHarmas;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dicussset);
		group = (Group)getIntent().getSerializableExtra("group");
		// Both the preference "uid" and getHarmast() must be non-null, otherwise this line throws
		// during onCreate.
		isHarmas = MyApplication.getInstance_2().getPerferceMap().get("uid")
				.equals(group.getHarmast().getUserId());
		setupView();
		initList();
	};
	
	private void setupView(){
		title = (TitleBarView) findViewById(R.id.title);
		title = (TitleBarView) findViewById(R.id.title);
		title.getCenterTitle().setText("讨论组设置");
		title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(group.getName());
		rl_upleve = (RelativeLayout) findViewById(R.id.rl_upleve);
		rl_upleve.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog(Act_discussSet.this);
			}
		});
		rl_reciver = (RelativeLayout) findViewById(R.id.rl_reciver);
		rl_reciver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showToast("正在开发，敬请期待");				
			}
		});
		gv_member = (MyGridView) findViewById(R.id.gv_member);
		btn_loginout = (Button) findViewById(R.id.btn_loginout);
		btn_loginout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 // Quitting has no confirmation step: the IQ is sent at once, and the screen only
				 // changes when sendGroupQuietBack is called.
				 IQ iq = new IQ(MyApplication.getInstance_2().getPerferceMap().get("uid")+"@ai", "");
				 iq.setGroup(group);
				 XmppMSGManager.getInstence().sendGroupQuiet(iq);		
			}
		});
	}
	
	private void initList(){
		// The shared requestparam field is rebuilt on each call, so repeated reloads (after a kick
		// or request code 10) do not pile up parameters.
		requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("gid",group.getGroupId()));
        requestparam.add(new RequestParameter("uid",MyApplication.getInstance_2().getPerferceMap().get("uid")));
        requestparam.add(new RequestParameter("token",MyApplication.getInstance_2().getPerferceMap().get("token")));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new GetCircleMemberListParse(), NetTools.makeUrl("groupmember.action"), requestparam, new RequestResultCallback() {

			@Override
			public void onSuccess(final Object o) {
				Dlog.i("info", "FraSimplenessPersonal success=="+o);
					// The cast, the null check and the adapter swap all run inside the posted
					// Runnable; the Group's member list is replaced before the new adapter reads
					// it.
					post(new Runnable() {
						
						@Override
						public void run() {
							ArrayList<UserBean> memberlist = (ArrayList<UserBean>) o;
							if(memberlist!=null){
								group.setMemberList(memberlist);
								adapter = new MemberGridAdapter(group, Act_discussSet.this);
								gv_member.setAdapter(adapter);
							}
						}
					});
			}

			@Override
			public void onError(Object o) {
				Dlog.i("info", "FraSimplenessPersonal error=="+o.toString());
			}

			@Override
			public void onFail(Exception e) {
				Dlog.i("info", "FraSimplenessPersonal fail=="+e.toString());
			}
		});
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
	}
	
	private void showDialog(Context context) {
		// A new Dialog is created on each tap and kept in the dialog field, so sendGroupLeveUpBack
		// can close the most recent one.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.view_dialog_upleve);
		dialog.show();
		TextView tv_cance = (TextView)dialog.findViewById(R.id.tv_cance);
		tv_cance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		TextView tv_sure = (TextView)dialog.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog closes before the ownership check, so non-owners see it close and
				// then get only a toast; no IQ is sent for them.
				dialog.cancel();
				if(isHarmas){
					IQ iq = new IQ(MyApplication.getInstance_2().getPerferceMap().get("uid")+"@ai", "");
					iq.setGroup(group);
					XmppMSGManager.getInstence().sendGroupLeveUp(iq);
				}else{
					showToast("讨论组创建者可以升级");
				}
			}
		});
		
	}
	
	/**
	 * 群退出回调
	 * @param mMessage
	 */
	@Override
	public void sendGroupQuietBack(IQ mMessage) {
		// After the quit reply, the three deletes remove the group, its group messages and its
		// S-messages from local storage. ActHost is then started with FLAG_ACTIVITY_CLEAR_TOP,
		// which clears any activities above an existing ActHost, and this screen finishes.
		super.sendGroupQuietBack(mMessage);
		showToast("您已经成功退出该讨论组");
		sqliteDBService.deleteMyGroupBygroupId(group.getGroupId());
		sqliteDBService.deleteGroupMessageByGroupId(group.getGroupId());
		sqliteDBService.deleteSMessageByGroupId(group.getGroupId());
		Intent intent = new Intent(Act_discussSet.this, ActHost.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	};

	/**
	 * 升级成功回调
	 * @param mMessage
	 */
	@Override
	public void sendGroupLeveUpBack(IQ mMessage) {
		super.sendGroupLeveUpBack(mMessage);
		// The group's new name and id are read from the reply's map under "name" and "gid".
		showToast("您的讨论组成功升级圈子，圈子名称="+(String)mMessage.getMap().get("name")+"圈子id="+(String)mMessage.getMap().get("gid"));
		// The dialog field is null if the upgrade dialog was never opened on this screen, hence
		// the check.
		if(dialog!=null){
			dialog.cancel();
		}
		
	};
	
	/**
	 * 踢人回调
	 * @param mMessage
	 */
	@Override
	public void sendGroupDeleteMemberBack(IQ mMessage) {
		super.sendGroupDeleteMemberBack(mMessage);
		// Reloads the members from the server after someone is removed, replacing the grid's
		// adapter.
		initList();
	};

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "讨论组设置";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 10 is the only request code handled, and only when the result is RESULT_OK.
			case 10:
				initList();
				break;
			}
		}
	}
}
