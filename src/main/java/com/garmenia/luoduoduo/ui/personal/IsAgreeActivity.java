/*
 * Shows one incoming friend request and sends the user's answer over XMPP. The request bean comes
 * from the "notify" extra and provides the avatar, name and message. Accept, reject and ignore
 * each build the same IQ with a different "process" value, show a shared progress dialog, and post
 * a 3-second timeout. When sendGroupAgreeFriendBack fires, it broadcasts "upcontactslist", closes
 * the dialog and finishes. If the dialog is still open when the timeout runs, it closes it and
 * shows a network toast.
 */
package com.garmenia.luoduoduo.ui.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.FriendRequestListBean;
import com.garmenia.luoduoduo.bean.Notify;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.views.TitleBarView;

import java.util.HashMap;

public class IsAgreeActivity extends BaseActivity {
	
	TitleBarView head;
	private RelativeLayout invite_rl_crowd,invite_rl_consent,invite_rl_reject,invite_rl_ignore;
	private ImageView invite_iv_left;
	private TextView invite_tv_Right_top,invite_tv_Right_Bottom;
	private Dialog dialog;
	FriendRequestListBean requestbean;
	private String state;
	private Notify notify;
	
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "ActNotifyInfo";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite);
		// The extra must hold a FriendRequestListBean, because setupView and every click read it
		// without a null check.
		requestbean=(FriendRequestListBean) getIntent().getSerializableExtra("notify");
		setupView();
	}

	private void setupView() {
		// The handler is created before any listener is set, so every click can post the timeout.
		mHandler=new Handler();
		// One dialog is shared by all three actions, the timeout and the reply callback; whether
		// it is showing is how the timeout tells that no reply arrived.
		dialog = DialogUtil.getCenterProgressDialog(IsAgreeActivity.this, "请稍等...", true);
		head = (TitleBarView) findViewById(R.id.head);
		head.getCenterTitle().setText("加好友");
		head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		invite_rl_crowd = (RelativeLayout) findViewById(R.id.invite_rl_crowd);
		invite_rl_consent = (RelativeLayout) findViewById(R.id.invite_rl_consent);
		invite_rl_consent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
				// The sender is the current user id from the application preference map with "@ai"
				// added, and the IQ is addressed to "sns.ai".
				IQ iq=new IQ(MyApplication.getInstance_2().getPerferceMap().get("uid")+"@ai", "sns.ai");
	        	HashMap<String,String> map=new HashMap<String, String>();             
	        	map.put("uid", requestbean.getUid());
	        	// Only the process value differs between the three rows (agree, refuse, ignore),
	        	// and post is always empty.
	        	map.put("process", "agree");
	        	map.put("post", "");
				iq.setMap(map);
				XmppMSGManager.getInstence().sendGroupAgreeFriend(iq);
				// The timeout is not removed when a reply arrives; it does nothing then, because
				// the reply has already closed the dialog.
				mHandler.postDelayed(gotoLoginAct, 3000);
			}
		});
		invite_rl_reject = (RelativeLayout) findViewById(R.id.invite_rl_reject);
		invite_rl_reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
				IQ iq=new IQ(MyApplication.getInstance_2().getPerferceMap().get("uid")+"@ai", "sns.ai");
	        	HashMap<String,String> map=new HashMap<String, String>(); 
	        	map.put("uid", requestbean.getUid()); 
	        	map.put("process", "refuse"); 
	        	map.put("post", "");
				iq.setMap(map);
				XmppMSGManager.getInstence().sendGroupAgreeFriend(iq);
				mHandler.postDelayed(gotoLoginAct, 3000);
			}
		});
		invite_rl_ignore = (RelativeLayout) findViewById(R.id.invite_rl_ignore);
		invite_rl_ignore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
				IQ iq=new IQ(MyApplication.getInstance_2().getPerferceMap().get("uid")+"@ai", "sns.ai");
	        	HashMap<String,String> map=new HashMap<String, String>(); 
	        	map.put("uid", requestbean.getUid()); 
	        	map.put("process", "ignore"); 
	        	map.put("post", "");
				iq.setMap(map);
				XmppMSGManager.getInstence().sendGroupAgreeFriend(iq);
				mHandler.postDelayed(gotoLoginAct, 3000);
			}
		});
		invite_iv_left = (ImageView) findViewById(R.id.invite_iv_left);
		// The avatar is loaded through the application's shared image loader and display options.
		MyApplication.imageloader.displayImage(requestbean.getAvatar(), invite_iv_left, MyApplication.options, null);
		invite_tv_Right_top = (TextView) findViewById(R.id.invite_tv_Right_top);
		invite_tv_Right_Bottom = (TextView) findViewById(R.id.invite_tv_Right_Bottom);
		invite_tv_Right_Bottom.setText(requestbean.getPost());
		// The requester's name is followed by the fixed request text.
		invite_tv_Right_top.setText(requestbean.getName()+"请求加你为好友");
	}
	
	/**
	 * Runs 3000 ms after an action; a dialog still showing means no reply came, so it cancels the
	 * dialog and asks the user to check the network.
	 */
	Runnable gotoLoginAct=new Runnable() {
		@Override
		public void run() {
			if(dialog.isShowing()){
				dialog.cancel();
				Toast.makeText(IsAgreeActivity.this, "请查看网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Assigned in setupView, before any click can use it.
	 */
	private Handler mHandler;
	
	
	
	@Override
	public void sendGroupInvitedReBackBack(IQ mMessage) {
		super.sendGroupInvitedReBackBack(mMessage);
		System.out.println("同意 了》》》》》》》》》》》sendGroupInvitedReBackBack");
	}
	
	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {
		super.sendGroupAgreeFriendBack(mMessage);
		Intent intent = new Intent();
		intent.setAction("upcontactslist");
		sendBroadcast(intent);//更新好友列表
		dialog.cancel();
		finish();
		System.out.println("同意 了》》》》》》》》》》》》sendGroupAgreeFriendBack");
	}
}
