/*
 * Shows one notification, passed as the Serializable extra "notify", and offers four rows: open
 * the related group or person, accept, reject, or ignore. Accept and reject put the notification
 * id and a parameter map into an IQ and send it through XmppMSGManager, first recording a status
 * text in state. The XMPP acknowledgement callbacks then write that status to the local
 * notification store and jump back to the group list or the new-friend screen with CLEAR_TOP. A
 * join-request acceptance and an ignore write their status at once without waiting. When the extra
 * is missing, no row gets a listener.
 */
package com.garmenia.luoduoduo.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.Notify;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.ui.group.ActGroup;
import com.garmenia.luoduoduo.ui.group.Act_groupSet;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.NotifyType;
import com.garmenia.views.TitleBarView;

import java.util.HashMap;

public class ActNotifyInfo extends BaseActivity {
	private RelativeLayout invite_rl_consent;
	private RelativeLayout invite_rl_ignore;
	private RelativeLayout invite_rl_crowd;

	private RelativeLayout invite_rl_reject;
	private Notify notify;
	TitleBarView head;
	private ImageView invite_iv_left;
	private TextView invite_tv_Right_top,invite_tv_Right_Bottom;
	/**
	 * Holds the status text ("已同意" or "已拒绝") that the callbacks persist, so it must be set before
	 * the matching IQ is sent.
	 */
	private String state;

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
		notify = (Notify) getIntent().getSerializableExtra("notify");
		setupView();
		init();
	}

	private void setupView() {
		head = (TitleBarView) findViewById(R.id.head);
		head.getCenterTitle().setText("通知详情");
		head.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		invite_rl_crowd = (RelativeLayout) findViewById(R.id.invite_rl_crowd);
		invite_rl_consent = (RelativeLayout) findViewById(R.id.invite_rl_consent);
		invite_rl_reject=(RelativeLayout)findViewById(R.id.invite_rl_reject);
		invite_rl_ignore = (RelativeLayout) findViewById(R.id.invite_rl_ignore);
		invite_iv_left=(ImageView) findViewById(R.id.invite_iv_left);
		invite_tv_Right_top=(TextView) findViewById(R.id.invite_tv_Right_top);
		invite_tv_Right_Bottom=(TextView) findViewById(R.id.invite_tv_Right_Bottom);


	}

	private void init() {
		if (null!=notify) {
			// The group name is filled in only for invites; other types keep the layout's own text
			// in the top line, while the avatar and post are shown for every type.
			if(NotifyType.NOTIFY_invite==notify.getType()){
				invite_tv_Right_top.setText(notify.getGname());
			}
			
			mImageLoader.DisplayImage(notify.getAvatar(), invite_iv_left, false);
			invite_tv_Right_Bottom.setText(notify.getPost());
		// For a group notification this opens group settings with a Group carrying only the gid.
		// Otherwise it opens PersonInfoActivity with a UserBean carrying only the uid.
		invite_rl_crowd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (notify.isGroupNotify()) {
						Intent intent = new Intent(ActNotifyInfo.this, Act_groupSet.class);
						Group group=new Group();
						group.setGroupId(notify.getGid());
						intent.putExtra("group", group);
						startActivity(intent);
					}else{
						Intent intent = new Intent(ActNotifyInfo.this, PersonInfoActivity.class);
						UserBean user=new UserBean();
						user.setUserId(notify.getUid());
						intent.putExtra("user", user);
						startActivity(intent);
					}
				}
			});
			invite_rl_consent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Accept acts only on group invites and join requests; for any other type,
					// such as a personal request, the row does nothing.
					if (notify.getType() == NotifyType.NOTIFY_invite) {
						IQ iq=new IQ(MyApplication.getInstance_2().getUserBean().getJid(),"");
						iq.setId(notify.getId());
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("groupId",notify.getGid());
						map.put("process", "agree");
						map.put("post", "");
						iq.setMap(map);
						state="已同意";
						XmppMSGManager.getInstence().sendGroupInvitedReBack(iq);

					}else if(notify.getType() == NotifyType.NOTIFY_joinrequest){
						
						
						
						IQ iq=new IQ(MyApplication.getInstance_2().getUserBean().getJid(),"");
						iq.setId(notify.getId());
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("uid",notify.getUid());
						map.put("groupId",notify.getGid());
						map.put("process", "agree");
						map.put("post", "中。我同意了");
						iq.setMap(map);
						state="已同意";
						Log.e("sendGroupRequestDealWith申请加入圈子？？？？》》》》》》",
								"notify.getUid()》》》"+notify.getUid()+
								"notify.getGid()》》》"+notify.getGid()+
								"notify.getId()》》》"+notify.getId()
								);
						// Unlike an invite, a join-request acceptance stores "已同意" and closes the
						// screen right after sending, without waiting for an acknowledgement.
						XmppMSGManager.getInstence().sendGroupRequestDealWith(iq);
						sqliteDBService.updateNotifyState(
								notify.getId(), state);
						finish();
						
						
					}
				}
			});
			invite_rl_reject.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reject covers invites through sendGroupInvitedReBack and personal requests
					// through sendGroupAgreeFriend with process "refuse"; join requests fall
					// through with no action.
					if(notify.getType() == NotifyType.NOTIFY_invite){
						IQ iq=new IQ(MyApplication.getInstance_2().getUserBean().getJid(),"");
						iq.setId(notify.getId());
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("groupId",notify.getGid());
						map.put("process", "refuse");
						map.put("post", "拒绝理由");
						iq.setMap(map);
						state="已拒绝";
						XmppMSGManager.getInstence().sendGroupInvitedReBack(iq);
					}else if(notify.getType() == NotifyType.NOTIFY_personalrequest){
						IQ iq=new IQ(MyApplication.getInstance_2().getUserBean().getJid(),"");
						iq.setId(notify.getId());
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("uid",notify.getUid());
						map.put("process", "refuse");
						map.put("post", "拒绝理由");
						iq.setMap(map);
						state="已拒绝";
						XmppMSGManager.getInstence().sendGroupAgreeFriend(iq);
					}
				}
			});
			invite_rl_ignore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Ignore sends nothing to the server. It stores "已忽略" at once, then navigates
					// only for invites and personal requests, leaving other types on this screen.
					sqliteDBService.updateNotifyState(
							notify.getId(), "已忽略");
					if(notify.getType()==NotifyType.NOTIFY_invite){
						Intent intent = new Intent(ActNotifyInfo.this,ActGroup.class);
						// CLEAR_TOP brings an existing ActGroup instance forward and removes the
						// activities above it, this one included.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        			startActivity(intent);
					}else if(notify.getType() == NotifyType.NOTIFY_personalrequest){
						Intent intent = new Intent(ActNotifyInfo.this,ActNewFriend.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        			startActivity(intent);
					}
				}
			});

		
		}
	}
	
	/**
	 * Runs when an invite response is acknowledged. It persists the state chosen on click and
	 * navigates by notification type, so an invite returns to ActGroup.
	 */
	@Override
	public void sendGroupInvitedReBackBack(IQ mMessage) {
	    super.sendGroupInvitedReBackBack(mMessage);
	    sqliteDBService.updateNotifyState(
				notify.getId(), state);
	    if(notify.getType()==NotifyType.NOTIFY_invite){
			Intent intent = new Intent(ActNotifyInfo.this,ActGroup.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else if(notify.getType() == NotifyType.NOTIFY_personalrequest){
			Intent intent = new Intent(ActNotifyInfo.this,ActNewFriend.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	
	
	/**
	 * Runs when a friend-request response is acknowledged. It persists state the same way, and a
	 * personal request leads back to ActNewFriend, whose own copy of this callback reloads its
	 * list.
	 */
	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {
	    super.sendGroupAgreeFriendBack(mMessage);
	    sqliteDBService.updateNotifyState(
				notify.getId(), state);
	    if(notify.getType()==NotifyType.NOTIFY_invite){
			Intent intent = new Intent(ActNotifyInfo.this,ActGroup.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else if(notify.getType() == NotifyType.NOTIFY_personalrequest){
			Intent intent = new Intent(ActNotifyInfo.this,ActNewFriend.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	
}
