/*
 * Shows chat settings for one contact passed in as the "user" extra: avatar, name and company, a
 * row that opens their profile, a row that clears local chat history, and a delete-friend button.
 * The profile row depends on a MinePerson loaded asynchronously by httpRequest. Deleting a friend
 * is a two-step exchange: the button sends an XMPP IQ, and the reply arrives in
 * sendGroupDeleteFriendBack. That reply handler purges the local records and returns to ActHost.
 */
package com.garmenia.luoduoduo.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.activity.BaoMuPersonInfoActivity;
import com.garmenia.luoduoduo.ui.activity.ClientPersonActivity;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.views.TitleBarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActPersonalChatSet extends BaseActivity {

	private RelativeLayout rl_top;
	private RelativeLayout rl_deleteChatRecord;

	private TitleBarView headerview;
	private UserBean personalChat;

	private AsyncHttpPost httpPost;
	private List<RequestParameter> requestparam;

	private ISQLiteDBService dbService;

	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_companyName;
	private Button btn_sure;
	/**
	 * Stays null until the searchvcard response is parsed, and also stays null if that request
	 * never succeeds; the top row checks for this.
	 */
	private MinePerson person;
	/**
	 * Read from the "user" intent extra; onCreate, setupView and httpRequest all dereference it
	 * directly, so the extra must be supplied.
	 */
	private UserBean user; // 好友对象
	/**
	 * Set when a delete-friend IQ is sent and cleared only in sendGroupDeleteFriendBack, so
	 * repeated confirmations while a request is pending send nothing more.
	 */
	private boolean btn_sure_isDoing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_personalchatset);
		dbService = SQLiteDBService.getInstence();
		user = (UserBean) getIntent().getSerializableExtra("user");
		// When the passed copy says isfriend is 0, the local database record is consulted, and its
		// flag replaces the passed one if a record exists. This must happen before setupView,
		// which hides the delete button based on this flag.
		if(user!=null&& user.getIsfriend()==0){
			UserBean userBean = dbService.getUserBeanByUseruId(user.getUserId());
			if(userBean!=null){
				user.setIsfriend(userBean.getIsfriend());
			}
		}
		setupView();
		Log.e("user.getUserId()?>?>?>?", user.getUserId());
		httpRequest(user.getUserId());

	}

	public void goBack(View view) {
		finish();
	}

	private void setupView() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		mImageLoader.DisplayImage(user.getSmallAvatar(), iv_head, false);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(user.getName());
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		tv_companyName.setText(user.getCompanyName());
		headerview = (TitleBarView) findViewById(R.id.title);
		headerview.getCenterTitle().setText("聊天设置");
		headerview.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_sure = (Button) findViewById(R.id.btn_sure);
		// An isfriend value of 0 means the contact is not a friend, so there is nothing to delete
		// and the button is hidden.
		if (user.getIsfriend()==0) {
			btn_sure.setVisibility(View.GONE);
		}
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A null person means the vcard request has not answered yet or failed, so there
				// is no profile type to route on.
				if (person == null) {
					Toast.makeText(ActPersonalChatSet.this, "网络差", Toast.LENGTH_SHORT).show();
				} else if (person.getNurse().equals("0")) {
					Intent intent = new Intent(ActPersonalChatSet.this, ClientPersonActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ActPersonalChatSet.this, BaoMuPersonInfoActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
				}

			}
		});
		rl_deleteChatRecord = (RelativeLayout) findViewById(R.id.rl_deleteChatRecord);
		rl_deleteChatRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.showDeleteDialog(ActPersonalChatSet.this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Chats are keyed by JID and S-messages by user id, so both identifiers
						// are needed. updatechat then refreshes the chat list elsewhere in the
						// app.
						dbService.deleteChatByUserId(user.getJid());
						dbService.deleteSMessageByUserId(user.getUserId());
						Toast.makeText(ActPersonalChatSet.this, "清除成功", Toast.LENGTH_SHORT).show();
						MyApplication.getInstance_2().updatechat();
					}
				});
			}

		});
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.showDeleteDialog(ActPersonalChatSet.this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!btn_sure_isDoing) {
							btn_sure_isDoing = true;
							// The sender address is the stored uid from preferences with "@ai"
							// appended; the target friend travels in the IQ map, not in the
							// address.
							IQ iq = new IQ(MyApplication.getInstance_2().getPerferceMap().get("uid") + "@ai", "");
							HashMap<String, String> map = new HashMap<String, String>() {
							};
							map.put("uid", user.getUserId());
							iq.setMap(map);
							// No result is handled here; the server's reply comes back through
							// sendGroupDeleteFriendBack, which is delivered because
							// XmppIsCallbackEnable returns true.
							XmppMSGManager.getInstence().sendGroupDeleteFriend(iq);
						}
					}
				});
			}
		});
	}
	
	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {
		super.sendGroupDeleteFriendBack(mMessage);
		btn_sure_isDoing=false;
		sqliteDBService.deleteUserBeanByUserUId(user.getUserId());
		sqliteDBService.deleteChatMessageByUserjId(user.getJid());
		sqliteDBService.deleteSMessageByUserId(user.getUserId());
		Intent intent = new Intent(ActPersonalChatSet.this, ActHost.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;//接听消息回调
	}

	@Override
	public String XmppGetItemName() {
		// This name is the key under which the XMPP layer routes callbacks such as
		// sendGroupDeleteFriendBack to this screen.
		return "ActPersonalChatSet"; // 返回回调名
	}

	/**
	 * 加载数据
	 */
	private void httpRequest(String userId) {
		// The request carries the device, time and sign values produced by NetTools.getmap, plus
		// the session token and own uid from preferences; searchperson is the contact being looked
		// up.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(ActPersonalChatSet.this);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("searchperson", userId);
		HttpRestClient.getHttpShortCard(ActPersonalChatSet.this, "searchvcard.action", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// The "data" field is parsed into MinePerson. If it is missing, the
							// JSONException is only logged and person stays null, so the top row
							// keeps showing the network toast.
							person = JSON.parseObject(response.getString("data"), MinePerson.class);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

}
