/*
 * Runs a two-step phone login screen: a verification code is requested for the typed number, then
 * the number and code are posted to bindphone.action, which returns a password. That password
 * feeds loginhttpMan, which logs in over HTTP and stores the returned name, uid and tokens in the
 * "LoginPref" preferences. Only then does doxmppLogin start the XMPP session, open ActHost and
 * finish this activity. The steps must run in that order, because each one reads fields the one
 * before it fills: password, then mMap. The shared progress dialog stays up from the login click
 * until one of the steps cancels it.
 */
package com.garmenia.luoduoduo.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.global.UIThreadServer;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.base.IXmppNotify;
import com.garmenia.luoduoduo.ui.search.util.InputCheckUtil;
import com.garmenia.luoduoduo.ui.search.util.LoginVerifycodeUtil;
import com.garmenia.luoduoduo.utils.DES;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.utils.SysTermTools;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.luoduoduo.xmpp.pojo.LocalData;
import com.garmenia.luoduoduo.xmpp.utils.android.net.ALConnectionManager;
import com.garmenia.luoduoduo.xmpp.utils.android.net.ALNetworkChangedListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements UIThreadServer,ALNetworkChangedListener,IXmppNotify{
	
	private Button btn_send,btn_login;
	private EditText et_yanzheng;
	private TextView tv_prompt;
	private EditText et_content;
	private ImageView iv_delete_pointer,iv_delete_yanzheng;
	private Dialog dialog;
	/**
	 * Filled only by a successful login.action response. doxmppLogin reads uid and token from it,
	 * so it must not run before loginhttpMan has filled this map.
	 */
	private HashMap<String, String> mMap;
	/**
	 * phoneNumber is set only when the send button's click passes validation, and verifyCode only
	 * on the login click.
	 */
	private String phoneNumber,verifyCode;
	/**
	 * Seconds left in the resend countdown. The runnable counts it down and puts it back to 60
	 * when it reaches zero.
	 */
	private int count=60;
	public	ISQLiteDBService sqliteDBService;
	/**
	 * Plain password taken from the bindphone.action response. It is stored in preferences and
	 * DES-encrypted again for login.action.
	 */
	private String password;
	private boolean islogin;
	private boolean isXmppLogin;
	private PreferenceUtils preferences;
	/**短信验证码的倒计时*/
	Runnable runnable =new Runnable() {
		@Override
		public void run() {
			// Each run posts itself again one second later until count is used up. That final run
			// re-enables the button and resets count, so the next send starts again at 60.
			if(count<=0){
				btn_send.setText("重发验证码");
				btn_send.setEnabled(true);
				count=60;
			}else{
				// The post-decrement shows the current value first: the first run shows 60 and
				// leaves 59. After sixty runs showing 60 down to 1, count is 0, and the next run
				// ends the countdown.
				btn_send.setText("重发送（"+count--+"）");
				new Handler(Looper.getMainLooper()).postDelayed(runnable,1000);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duanxin_login);
		// Login data is written to and read from this named store: version, uid, token and the
		// stored credentials.
		preferences=PreferenceUtils.getInstance(this,"LoginPref");
		find();
	}
	
	/**
	 * 控件的初始化
	 */
	private void find() {
		// One dialog is shared by both HTTP steps and doxmppLogin. Every exit path that ends the
		// flow cancels it.
		dialog=DialogUtil.getCenterProgressDialog(this, R.string.login_prompt, true);
		et_content= (EditText) this.findViewById(R.id.et_phonenum);
		et_yanzheng=(EditText) this.findViewById(R.id.et_yanzheng);
		// Each watcher shows its clear icon only while the field has text. The icons are looked up
		// further down, which works because the watchers fire only on later edits.
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()>0){
					iv_delete_pointer.setVisibility(View.VISIBLE);
				}else{
					iv_delete_pointer.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//验证码的字符变化监听
		et_yanzheng.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()>0){
					iv_delete_yanzheng.setVisibility(View.VISIBLE);
				}else{
					iv_delete_yanzheng.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
			
		iv_delete_pointer= (ImageView) findViewById(R.id.iv_delete_pointer);
		iv_delete_yanzheng= (ImageView) findViewById(R.id.iv_delete_yanzheng);
		iv_delete_pointer.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				et_content.setText("");
			}
		});
		iv_delete_yanzheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_yanzheng.setText("");
			}
		});
		btn_send=(Button) findViewById(R.id.btn_send);
		btn_login=(Button) findViewById(R.id.btn_login);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is captured here, so the later login check validates the number that
				// was last sent a code.
				phoneNumber=et_content.getText().toString();
				if(InputCheckUtil.isPhoneNumberValid(phoneNumber)){
					//开启发送验证码
					getVerificationCode();
					//定义按钮不可点击，添加新的handler
					btn_send.setEnabled(false);
					// Posting through a main-looper Handler starts the countdown at once and keeps
					// all its UI updates on the main thread. The button stays disabled until the
					// runnable re-enables it.
					new Handler(Looper.getMainLooper()).post(runnable);
				}else{
					ToastUtil.toasts(getApplicationContext(), "请输入正确的手机号");
				}
			}

		});
		//等录按钮的点击实现
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verifyCode=et_yanzheng.getText().toString();
				// Requires a send click that passed validation, plus a non-empty code. Otherwise
				// the same wrong-number toast is shown even when only the code is missing.
				if(InputCheckUtil.isPhoneNumberValid(phoneNumber) && verifyCode.length()>0){
					dialog.show();
					bangdingshouji();
				}else{
					ToastUtil.toasts(getApplicationContext(), "请输入正确的手机号");
				}
				
			}
		});
	}

	/**
	 * 获取短信验证码
	 */
	private void getVerificationCode() {
		Log.i("tag", phoneNumber.trim());
		// LoginVerifycodeUtil performs the code request. This method only passes it the trimmed
		// number.
		LoginVerifycodeUtil verifycode = new LoginVerifycodeUtil(this);
		verifycode.getVerifycode(phoneNumber.trim());
	}

	/**
	 * 账号密码登录，成功后保存登录信息
	 */
	private void loginhttpMan (){
		//获取android设备等信息
		Map<String, String> map = SysTermTools.getPhoneInfo(this);
		// Device fields come from two sources: SysTermTools gives sdkVersion and model, and
		// NetTools.getmap gives device, time and sign.
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("username", et_content.getText().toString());
		params.put("version", preferences.getString("versoin", ""));
		// Sends the JPush registration ID as the token.
		params.put("token", JPushInterface.getRegistrationID(getApplication()));
		params.put("os", "android");
		try {
			// If encryption throws, the trace is printed and the request is still sent without a
			// passwd field.
			params.put("passwd", DES.encryptDES(password,"CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("downfrom", "tengxun");
		params.put("sdkversion ", map.get("sdkVersion"));
		params.put("model", map.get("model"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "login.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Only a result of "1" counts as success. Any other value clears the stored
					// username and password and shows the server's error.msg.
					if (response.getString("result").equals("1")) {
						// 保存
						SharePreferenceManager.getInstence().saveStringValue("username", et_content.getText().toString());
						SharePreferenceManager.getInstence().saveStringValue("passwd", password);
						JSONObject jsonAll = null;
						mMap = new HashMap<String, String>();
						// If the data object or one of its fields is missing, the JSONException is
						// caught. mMap then keeps whatever was put before it, and later reads of
						// the missing keys return null.
						try {
							jsonAll = response.getJSONObject("data");
							String name = jsonAll.getString("name");
							String uid = jsonAll.getString("uid");
							String token = jsonAll.getString("token");
							String refresh_token = jsonAll
									.getString("refresh_token");
							mMap.put("name", name);
							mMap.put("uid", uid);
							mMap.put("token", token);
							mMap.put("refresh_token", refresh_token);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 保存uid和token等数据
						preferences.put("Login_uname", et_content.getText().toString());
						preferences.put("Login_nickname", mMap.get("name")); // 昵称nickname
						preferences.put("Login_upwd",password);
						preferences.put("uid", mMap.get("uid"));
						preferences.put("token", mMap.get("token"));
						preferences.put("refresh_token",mMap.get("refresh_token"));
						
						// The login uid is passed to SQLiteDBService before getInstence is called,
						// so the instance taken next is obtained after the uid is set.
						SQLiteDBService.initLoginUserId(mMap.get("uid"));//转移uid
						sqliteDBService = SQLiteDBService.getInstence();
						
						// This activity registers for XMPP events and network changes before the
						// XMPP login starts. Its callbacks are all empty, though, and
						// XmppIsCallbackEnable returns false.
						XmppEventNotifyManager.getInstence().registerListener(
								LoginActivity.this);
						ALConnectionManager.AddNetworkChangedListener(LoginActivity.this);
						doxmppLogin();
						
					} else {
						// 登入失败
						dialog.cancel();
						Toast.makeText(LoginActivity.this, response.getJSONObject("error").getString("msg"), Toast.LENGTH_SHORT).show();
						preferences.put("Login_uname", "");
						preferences.put("Login_upwd", "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				// On a transport failure the message of the Throwable is appended to the toast.
				super.onFailure(e, errorResponse);
				ToastUtil.toasts(getApplicationContext(), "登录失败"+e.getMessage());
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 绑定手机验证码
	 */
	private void bangdingshouji() {
		//获取android设备等信息
		SysTermTools.getPhoneInfo(this);
		// The sign, time and device values come from NetTools.getmap and are sent with the phone
		// number and the typed code.
		RequestParams params =new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		// The phone number is read from the field again here, not taken from phoneNumber.
		params.put("phone", et_content.getText().toString());
		params.put("verifycode", et_yanzheng.getText().toString());
		params.put("nurse","0"); 
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "bindphone.action", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				// 响应中含有密码，只记录结果码
				Log.e("info", "login response result=="+response.optString("result"));
				try {
					if(response.getString("result").equals("1")){
						JSONObject jsonAll=response.getJSONObject("data");
						// The bound account's password comes back in data.passwd. It must be
						// stored in the field before loginhttpMan runs, because that method
						// encrypts it.
						password = jsonAll.getString("passwd");
						preferences.put("Login_upwd",password);
						loginhttpMan();
					}else{
						// On a non-"1" result or a parse error the dialog is cancelled, and the
						// login request is never made.
						dialog.cancel();
						ToastUtil.toasts(getApplicationContext(), "绑定失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.cancel();
				}
			}
			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				ToastUtil.toasts(getApplicationContext(), e.getMessage());
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Both UIThreadServer methods ignore their runnable. The countdown does its own posting
	 * through a main-looper Handler.
	 */
	@Override
	public void post(Runnable runnable) {
		
	}
	
	@Override
	public void postDelayed(Runnable runnable, long timeInMills) {
		
	}
	
	@Override
	public void XmppLoginedEvent(LocalData localData) {
	}
	
	@Override
	public void XmppLogoutEvent() {

	}
	
	@Override
	public void XmppConnectStateChangedEvent(XmppConnectionState newState,
			XmppConnectionState lastState) {
	}
	
	@Override
	public void XmppConnectionLostEvent(String errorString) {
	}
	
	@Override
	public void XmppAuthFailedEvent(String errorString) {
	}
	
	@Override
	public void XmppOnConflictEvent() {
	}
	
	@Override
	public void ReciverNOTIFY_inviteprocess(IQ iQ) {
	}
	
	@Override
	public void ReciverNOTIFY_invite(IQ iQ) {
	}
	
	@Override
	public void ReciverNOTIFY_requestprocess(IQ iQ) {
	}
	
	@Override
	public void ReciverNOTIFY_joinrequest(IQ iQ) {
	}
	
	@Override
	public void XmppOnNewMessageArrivedEvent(Message message, ChatMessage chatMessage) {
	}
	
	@Override
	public void XmppOnMessageReceipt() {
	}
	
	@Override
	public void ReciverNOTIFY_personalrequest(IQ iQ) {
	}
	
	@Override
	public void ReciverNOTIFY_personalrequestrefuse(IQ iQ) {
	}
	
	@Override
	public void ReciverNOTIFY_personalrequestdelete(IQ iQ) {
	}
	
	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iQ) {
	}
	
	/**
	 * Returning false here and null from XmppGetItemName leaves every callback in this listener
	 * empty.
	 */
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}
	
	@Override
	public String XmppGetItemName() {
		return null;
	}
	
	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
	}
	
	@Override
	public void XmppOnGroupMessageReceipt() {
	}
	
	@Override
	public void XmppOnCreateGroupReceipt(IQ iq) {
	}
	
	@Override
	public void sendGroupAddMemberBack(IQ iq) {
	}
	
	@Override
	public void sendGroupDeleteMemberBack(IQ mMessage) {
	}
	
	@Override
	public void sendGroupQuietBack(IQ mMessage) {
	}
	
	@Override
	public void sendGroupLeveUpBack(IQ mMessage) {
	}
	
	@Override
	public void sendGroupHarmastInvitedBack(IQ mMessage) {
	}
	
	@Override
	public void sendGroupInvitedReBackBack(IQ mMessage) {
	}
	
	@Override
	public void sendGroupRequestAddBack(IQ mMessage) {
	}
	
	@Override
	public void sendGroupRequestDealWithBack(IQ mMessage) {
	}
	
	@Override
	public void sendGroupGetOfflinMessageBack(IQ mMessage) {
	}
	
	@Override
	public void sendGroupMakeFriendBack(IQ mMessage) {
	}
	
	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {
	}
	
	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {
	}
	
	@Override
	public void ReciverGroupChatNotify(IQ iq) {
	}
	
	@Override
	public void getGroupOfflineMessageNumbleBack(IQ iq) {
	}
	
	@Override
	public void getGroupOfflineMessageBack(IQ iq) {
	}
	
	@Override
	public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type) {
	}
	
	@Override
	public void onDataConnectionLost() {
	}
	
	
	/**
	 * 登录XMPP并进入主界面
	 */
	private void doxmppLogin() {
		
		// Host from NetTools.BaseImUrl, port "5222". The other two arguments are passed as they
		// stand.
		XmppData xmppData = new XmppData(NetTools.BaseImUrl, "5222",
				"ai", 50);
		// The uid is the XMPP username, and the login token is both the XMPP token and the device
		// UUID.
		xmppData.setUsername(mMap.get("uid"));
		xmppData.setToken(mMap.get("token"));
		DeviceInfo devInfo = new DeviceInfo();
		devInfo.setUuid(mMap.get("token"));

		xmppData.setDevInfo(devInfo);
		XmppMSGManager.getInstence().xmppLogin(getApplicationContext(),
				xmppData);
		isXmppLogin = true;
		// A missing "islogin" extra counts as true.
		islogin = getIntent().getBooleanExtra("islogin", true);
		Intent intent = new Intent(LoginActivity.this, ActHost.class);
		// When the caller passed false, NEW_TASK and CLEAR_TOP are added and ActHost receives
		// islogin=false. Otherwise it receives true.
		if (islogin == false) {
			intent.putExtra("islogin", false);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.putExtra("islogin", true);
		}
		startActivity(intent);
		// 发送广播
		Intent intent1 = new Intent();
		// Broadcasts the "offvisitor" action to any receiver registered for it, once the user is
		// logged in.
		intent1.setAction("offvisitor");
		sendBroadcast(intent1);
		// xmppLogin is only started here, and this activity finishes right after without waiting
		// for an XMPP result.
		LoginActivity.this.finish();
		dialog.cancel();
	}
}
