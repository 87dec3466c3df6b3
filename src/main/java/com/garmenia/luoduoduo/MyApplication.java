/*
 * Sets up process-wide services when the app starts: a connectivity receiver, the image loader and
 * its display options, and a background fetch of listing filter options whose parsed lists end up
 * in public fields. Login state lives in the "LoginPref" preferences. login() posts the stored
 * credentials on the thread pool, saves the returned uid and tokens, then calls loginXmpp, which
 * reads those same keys back through getPerferceMap. Small helpers send broadcasts or set unread
 * flags in the same preferences. tongzhi posts a status-bar notification when the process is not
 * in the foreground and otherwise plays sound and vibration.
 */
package com.garmenia.luoduoduo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.and.base.BaseApplication;
import com.and.base.util.FileCacheUtil;
import com.and.base.util.ImageLoadUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.actionParser.APLoginParse;
import com.garmenia.luoduoduo.actionParser.APshortvcard;
import com.garmenia.luoduoduo.adapter.ContactsAdapter;
import com.garmenia.luoduoduo.bean.PlazanotifyBean;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.search.util.BitmapLRUCache;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.One_Item;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.QuYuMetroItem;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.QuYuOne;
import com.garmenia.luoduoduo.utils.ConnectionChangeReceiver;
import com.garmenia.luoduoduo.utils.Dlog;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.utils.SysTermTools;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppData;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Deprecation warnings are suppressed because the class uses the old Notification fields and
 * setLatestEventInfo, ConnectivityManager.getAllNetworkInfo and the Apache DefaultHttpClient.
 */
@SuppressWarnings("deprecation")
public class MyApplication extends BaseApplication {
	/**
	 * The permission, held only by apps signed as this one, that a sender of the app's own
	 * broadcasts must hold for its receivers to take them.
	 */
	public static final String BROADCAST_PERMISSION = "com.garmenia.luoduoduo.permission.BROADCAST";
	private String pwd;
	/**
	 * uname, upwd, uid and token hold whatever getPerferceMap last read from LoginPref; isLogined
	 * also rewrites uid and setToken writes token directly, so their values depend on which of
	 * these ran last.
	 */
	private String uname;
	private String upwd;
	private String uid;
	private String token;
	/**
	 * Reassigned to the "LoginPref" instance by most methods before use; isLogined fetches it only
	 * when it is still null.
	 */
	private PreferenceUtils preferences;
	/**
	 * Set by addNotification; tongzhi uses a non-null notification as the sign that manager has
	 * been set and a previous notification may need cancelling.
	 */
	Notification notification;
	NotificationManager manager;
	/**
	 * Filled lazily by getUserBean from preferences and replaced by setUserBean, including from
	 * getUser_2's success callback.
	 */
	private UserBean userBean;							//用户信息
	ConnectionChangeReceiver myReceiver;		//网络状态改变监听
	/**
	 * Created with the application object and handed out by getBitmapLRUCache, so every caller
	 * shares one cache.
	 */
	private BitmapLRUCache cache = new BitmapLRUCache();
	public static ContactsAdapter contactsAdapter;								//联系人列表
	/**
	 * 离线群哈希表
	 */
	public static HashMap<String, String> offlineGroup_map = new HashMap<String, String>();	
	/**
	 * Stays null until the end of onCreate builds it.
	 */
	public static DisplayImageOptions options;
	/**
	 * Obtained when the class loads, but it can only display images after initImageLoader in
	 * onCreate has configured the shared ImageLoader.
	 */
	public static ImageLoader imageloader=ImageLoader.getInstance();

	/**
	 * Set by init() during onCreate; getInstance_2 constructs one with new if it is read while
	 * still null.
	 */
	private static MyApplication instance = null;
	public double Lat;
	public double Lng;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver is registered first, then the instance is recorded, and only then does
		// getOptions start its thread, whose callback writes into this object's fields.
		this.registerReceiver();

		init();
		// Returns at once. The filter lists in the m-prefixed fields stay null until the HTTP call
		// succeeds and the main-thread callback has run, so readers must handle null.
		getOptions();
		FileCacheUtil.init("loulaile");
		ImageLoadUtil.init(this);
		// The global ImageLoader is configured here, before the static options are built. Display
		// calls through imageloader depend on this having run.
		initImageLoader(getApplicationContext());
		// Sample size 4 is applied to every image shown with the static options, e.g. a 1000x800
		// source decodes to 250x200.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = 4; // 图片的长宽都是原来的1/4        
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.logo)			//设置TView控件在加载前等待时显示的背景图片
			.showImageForEmptyUri(R.drawable.logo)	//设置URI为空时显示的背景图片
			.showImageOnFail(R.drawable.logo)		//设置TView控件遇到错误时显示的背景图片
			.cacheInMemory()						//TView控件是否可以缓存在内存
			.cacheOnDisc()							//TView控件是否可以缓存在SD卡上
			.decodingOptions(op)					//设置解码参数
			.bitmapConfig(Bitmap.Config.RGB_565)	//设置图片的解码类型
			.build();								//创建配置参数类
	}

	
	/**
	 *连接状态改变的 监听广播
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		// Registered on the application context, so the receiver is tied to the application rather
		// than to an activity.
		this.registerReceiver(myReceiver, filter);
	}
	
	private void init() {
		instance = this;
	}

	/**
	 * Declared as returning BaseApplication, so callers that need MyApplication members use
	 * getInstance_2 instead.
	 */
	public static BaseApplication getInstance() {
		return MyApplication.getInstance_2();
	}
	
	public static MyApplication getInstance_2() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	//保存token
	public void setToken(String key) {
		// Only the field changes. getPerferceMap overwrites it from the stored "token" key on its
		// next call, so this value is not persisted.
		this.token = key;
	}

	public String getToken() {
		return token;
	}
	
	public UserBean getUserBean() {
		// Built once from the username, smallavatar and uid keys, with missing keys giving empty
		// strings. Later preference changes are not seen until setUserBean replaces the bean.
		if(userBean==null){
			preferences = PreferenceUtils.getInstance(getApplicationContext(),"LoginPref");
			userBean = new UserBean();
			String username = preferences.getString("username", "");
			String smallhead = preferences.getString("smallavatar", "");
			String uid = preferences.getString("uid", "");
	
			userBean.setSmallAvatar(smallhead);// 小头像路径
			userBean.setUid(uid);// ID
			userBean.setName(username);// 用户名
		}
		return this.userBean;
	}
	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	// 获取账号 密码信息存入Map
	 public Map<String, String> getPerferceMap(){
		 // Each call rereads LoginPref and overwrites the instance fields as a side effect, and
		 // missing keys come back as empty strings.
		 preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref");
		 this.uname = preferences.getString("Login_uname", "");
		 this.upwd = preferences.getString("Login_upwd", "");
		 this.uid = preferences.getString("uid", "");
		 this.token= preferences.getString("token", "");
		 String nickName =preferences.getString("Login_nickname", "");
		 // Map keys differ from preference keys: Login_uname becomes uname, Login_upwd becomes
		 // upwd and Login_nickname becomes nickname.
		 Map<String, String> map=new HashMap<String, String>();
		map.put("uname", uname);
		map.put("upwd", upwd);
		map.put("uid", uid);
		map.put("token", token);
		map.put("nickname", nickName);
		return map;
	 }
	 
	 /**
	  *boolean 是否登录
	  */
	public boolean isLogined() {

		if (preferences == null) {
			preferences = PreferenceUtils.getInstance(getApplicationContext(),"LoginPref");
		}
		// A non-empty stored uid is the only test for being logged in; the token is not checked.
		// login's success callback writes this uid.
		this.uid = preferences.getString("uid", "");
		if (TextUtils.isEmpty(uid)) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * 调用xmpp 登录接口
	 * */
	public void loginXmpp(){
		// Connects to NetTools.BaseImUrl on port 5222, with the other fixed arguments passed as
		// they are.
		XmppData data = new XmppData(NetTools.BaseImUrl,
				"5222", "ai", 50);
		// uid and token are read through getPerferceMap, which rereads LoginPref each time.
		// login's callback stores both before calling this method, so that order matters.
		data.setUsername(getInstance_2().getPerferceMap().get("uid"));
		data.setToken(getInstance_2().getPerferceMap().get("token"));

		DeviceInfo deviceId = new DeviceInfo();
		// The stored token doubles as the device UUID.
		deviceId.setUuid(getInstance_2().getPerferceMap().get("token"));

		data.setDevInfo(deviceId);
		XmppMSGManager.getInstence().xmppLogin(getApplicationContext(), data);
		NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);  
		// After the XMPP login starts, every notification this app has posted is cleared,
		// including the one addNotification shows.
		nManager.cancelAll();
	}
	
	/**
	 * 网路连接判断
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager or a null info array yields false. Otherwise the method
		// returns true as soon as any network reports CONNECTED.
		if (cm == null) {
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	
	/**
	 * MyApplication  Login
	 ***/
	public void login() {
		// The username comes through getPerferceMap (Login_uname) and the password straight from
		// Login_upwd.
		preferences = PreferenceUtils.getInstance(getApplicationContext(),"LoginPref");
		Map<String,String> map = SysTermTools.getPhoneInfo(getApplicationContext());
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("username",getInstance_2().getPerferceMap().get("uname")));
		// The try covers only the password read; if it throws, the request goes out without a
		// passwd parameter.
		try {
			requestparam.add(new RequestParameter("passwd",preferences.getString("Login_upwd", "")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fixed client values are sent with device data from SysTermTools. The "token" parameter
		// carries the JPush registration ID, not the login token.
		requestparam.add(new RequestParameter("downfrom","tengxun"));
		requestparam.add(new RequestParameter("os","android"));
		requestparam.add(new RequestParameter("sdkversion " ,map.get("sdkVersion")));
		requestparam.add(new RequestParameter("version" ,preferences.getString("versoin", "")));
		requestparam.add(new RequestParameter("model" ,map.get("model")));
		requestparam.add(new RequestParameter("token" ,JPushInterface.getRegistrationID(getApplicationContext())));
		// Shared base parameters from NetTools are appended after the login-specific ones.
		requestparam.addAll(NetTools.getRequestBaseParams(getApplicationContext()));
		// The request runs on DefaultThreadPool, and APLoginParse turns the response into the map
		// that onSuccess reads. That callback saves uid, token, refresh_token and the agent fields
		// to LoginPref, then starts the XMPP login that reads them back.
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getApplicationContext(),new APLoginParse(), NetTools.makeUrl("login.action"),requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						Dlog.i("info--", "login success");
						mMap = null;
						mMap = (HashMap<String, String>) result;
						preferences.put("uid", mMap.get("uid"));
						preferences.put("token", mMap.get("token"));
						preferences.put("refresh_token", mMap.get("refresh_token"));
						// The response field isagent is stored under the key is_agent.
						preferences.put("is_agent", mMap.get("isagent"));
						preferences.put("agent_state", mMap.get("agent_state"));
						// 登录后的数据初始化
						initAppData();
					}

					//登录后的数据初始化,调用xmpp 登录接口
					private void initAppData() {
						loginXmpp();
					}

					@Override
					public void onFail(Exception e) {
						// Failures and errors are only logged: nothing is saved and the XMPP login
						// does not start.
						Dlog.i("info", "login fail==" + e.toString());
					}

					@Override
					public void onError(Object result) {
						Dlog.i("info", "login onError==" + result.toString());
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);

	}
	/**
	 * Holds the map from the latest successful login response.
	 */
	private HashMap<String, String> mMap;

	/**
	 * Shared by login and getUser_2; each call replaces it with the request it has just queued.
	 */
	private AsyncHttpPost httpPost;
	
	/***********************************获取个人简单信息 begin************************************/
	public UserBean getUser_2() {
	//*****入参****/
	
	List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
	// uid and token come from two separate getPerferceMap calls, each rereading LoginPref.
	requestparam.add(new RequestParameter("uid", getPerferceMap().get("uid")));
	requestparam.add(new RequestParameter("token",getPerferceMap().get("token")));
	requestparam.addAll(NetTools.getRequestBaseParams(getApplicationContext()));
	
	
	//*******//调接口获取数据
	
	httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getApplicationContext(), new APshortvcard(),NetTools.makeUrl("shortvcard.action"), requestparam, new RequestResultCallback() {
				@Override
				public void onSuccess(Object result) {
					Dlog.i("info", "APshortvcard==" + result.toString());
					if (result != null) {
						userBean=(UserBean) result;
						Log.e("/** 获取个人简单信息 */","/** 获取个人简单信息 */>>>>>"+result.toString());
						Log.e("/** 获取个人简单信息 */","/** 获取个人简单信息 */*/>>>>>"+userBean.getUserId()+"名字"+userBean.getName()+"图片网址》》》》"+userBean.getAvatar());
						// The parsed bean is stored on the instance returned by getInstance_2,
						// which is this object once init has run.
						getInstance_2().setUserBean(userBean);
					}
				}
	
					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "APshortvcard==" + e.toString());
					}
	
					@Override
					public void onError(Object result) {
						Dlog.i("info", "APshortvcard==" + result.toString());
					}
				});
	
		DefaultThreadPool.getInstance().execute(httpPost);
	
	// The request has only been queued at this point, so the bean returned is the one held before
	// the call. The fresh bean arrives later through onSuccess.
	return userBean;
	}
	/***********************************获取个人简单信息 end************************************/ 
	
	/**********************发送被踢广播**********************/
	public void beiti() {
		// Sends an implicit broadcast whose only content is the action string. Like every
		// broadcast helper below, it calls sendBroadcast without a receiver permission.
		Intent intent = new Intent();
		intent.setAction("beiti");
		this.sendBroadcast(intent);
	}
	
	/**************************刷新聊天列表 begin*******************/
	public void updatechat() {
		Intent intent = new Intent();
		intent.setAction("updatechat");
		this.sendBroadcast(intent);
	}
	/**************************刷新聊天列表 end*******************/
	
	/**************************刷新群聊天列表 begin*******************/
	public void updategroupchat() {
		Intent intent = new Intent();
		intent.setAction("updategroupchat");
		this.sendBroadcast(intent);

	}
	/**************************刷新群聊天列表 end*******************/
	
	/**************************刷新群成员列表 begin*******************/
	public void updategroupmember() {
		Intent intent = new Intent();
		intent.setAction("updatemember");
		this.sendBroadcast(intent);

	}
	/**************************刷新群成员列表 end*******************/
	
	public void grouplistflush() {
		Intent intent = new Intent();
		intent.setAction("grouplistflush");
		this.sendBroadcast(intent);

	}
	
	public void beishan() {
		Intent intent = new Intent();
		intent.setAction("beishan");
		this.sendBroadcast(intent);
	}

	public void isnoread() {
		Intent intent = new Intent();
		// Extra "isnoread" is "3". isnoreadquanzi sends the same action and value plus a "cicle"
		// extra, so receivers can tell the two apart by that extra.
		intent.putExtra("isnoread", "3");
		intent.setAction("isnoread");
		this.sendBroadcast(intent);
	}
	
	
	public void FinishHome(){
		final Intent intent = new Intent();
		intent.setAction("finish");
		this.sendBroadcast(intent);
		
	}

	public void isnoreadquanzi() {
		Intent intent = new Intent();
		intent.putExtra("isnoread", "3");
		intent.putExtra("cicle", "cicle");
		intent.setAction("isnoread");
		this.sendBroadcast(intent);
	}

	public void isnoreadpreferences() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		// Flags are strings, "1" for unread and "0" for read. This writes the same redfriend="1"
		// as noreadpreferencesfriend.
		preferences.put("redfriend", "1");
	}

	public void noreadpreferences() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		// Writes redcicle="0", clearing the flag that noreadpreferencescicle sets to "1".
		preferences.put("redcicle", "0");
	}

	public void readpreferencesfriend() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		preferences.put("redfriend", "0");
	}

	public void noreadpreferencesfriend() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		preferences.put("redfriend", "1");
	}

	public void noreadpreferencescicle() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		preferences.put("redcicle", "1");
	}

	/**
	 * 广场动态通知
	 * */
	public void isplazanotify(PlazanotifyBean plazanotifyBean, boolean isRead) {
		preferences = PreferenceUtils.getInstance(this,"LoginPref");
		// The read flag is always saved. Avatar and number are saved only for unread notices, so
		// marking a notice read keeps the last stored values.
		preferences.put("plaza_notify_isread", isRead);
		if (!isRead) {
			// On the unread path plazanotifyBean is dereferenced, so it must be non-null there. On
			// the read path it is only attached to the intent.
			preferences.put("plaza_notify_avatar",plazanotifyBean.getAvatar());
			preferences.put("plaza_notify_number",plazanotifyBean.getNumber());
		}
		Intent intent = new Intent();
		intent.putExtra("plazanotify", plazanotifyBean);
		intent.putExtra("isRead", isRead);
		intent.setAction("action.reciver.dynamicnotify");
		this.sendBroadcast(intent);
	}

	public void lottery(String win, String title, String desc) {
		final Intent intent = new Intent();
		intent.putExtra("win", win);
		intent.putExtra("title", title);
		intent.putExtra("desc", desc);
		intent.setAction("lottery");
		this.sendBroadcast(intent);
	}

	/**
	 * 发送联系人变化消息
	 */
	public void upcontactslist() {
		Intent intent = new Intent();
		intent.setAction("upcontactslist");
		this.getApplicationContext().sendBroadcast(intent);
	}

	/**
	 *    震动
	 */
	public static void playVibator(Context context, long timelong) {

		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates once for timelong milliseconds, e.g. 500 from voiceHand.
		vib.vibrate(timelong);
	}
	
	/**
	 * 铃声
	 * */
	private MediaPlayer ring() throws Exception, IOException {
		// Uses the system default notification sound.
		Uri alert = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDataSource(MyApplication.this, alert);
		final AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		// The player is prepared and started only when notification volume is non-zero; at zero it
		// is returned with its data source set but never started. voiceHand ignores the returned
		// player.
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mMediaPlayer.setLooping(false);
			mMediaPlayer.prepare();
			mMediaPlayer.start();

		}
		return mMediaPlayer;
	}
	
	/**
	 * 点声音震动
	 */
	public void voiceHand() {

		preferences = PreferenceUtils.getInstance(getApplicationContext(),"LoginPref");

		// Both settings default to true when unset, so sound and vibration are on until the user
		// turns them off.
		boolean on_off = preferences.getBoolean("set_have_voice", true);
		boolean zhendong = preferences.getBoolean("set_have_vibrate", true);
		if (on_off) {
			try {
				ring();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (zhendong) {
			playVibator(getApplicationContext(), 500);
		}
	}

	public void tongzhi(String title, String name) {
		// Any importance other than foreground counts as background here and gets a status-bar
		// notification. In the foreground, voiceHand plays sound and vibration directly.
		boolean is = getInstance_2().isApplicationBroughtToBackground(
				getApplicationContext());
		if (is) {
			if (this.notification == null) {
				addNotification(title, name);
			} else {
				// Notifications are posted under the ID R.drawable.logo, so cancelling that ID
				// removes the previous one before the new one is posted.
				manager.cancel(R.drawable.logo);
				addNotification(title, name);
			}
		} else {
			voiceHand();
		}
	}
	
	//消息通知
	private void addNotification(String title, String name) {
		manager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);				//通知管理器
		notification = new Notification();									//new一个通知
		notification.icon = R.drawable.logo;								//图标
		// name is the ticker text, while title becomes the content text under a fixed heading.
		notification.tickerText = name;										//通知栏内容一闪而逝
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		boolean on_off = preferences.getBoolean("set_have_voice", true);	//声音
		boolean zhendong = preferences.getBoolean("set_have_vibrate", true);//震动
		if (on_off) {
			// defaults is assigned here rather than ORed, and the vibrate flag below is ORed onto
			// it, so both can apply together.
			notification.defaults = Notification.DEFAULT_SOUND;				//采用手机默认声音
			notification.audioStreamType = Notification.STREAM_DEFAULT;
		}
		Intent intent = new Intent(this.getApplicationContext(), ActHost.class);
		intent.putExtra("islogin", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
		if (zhendong) {
			notification.defaults |= Notification.DEFAULT_VIBRATE; // 设置默认震动
			// Pattern timings in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
			notification.vibrate = // 设置震动时长规则
			new long[] { 0, 100, 200, 300 };
		}

		// Request code 0 with FLAG_ONE_SHOT. Tapping opens ActHost with islogin false, clearing
		// any activities above it in a new task if needed.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_ONE_SHOT);

		notification.setLatestEventInfo(this.getApplicationContext(), "消息通知",	// 通知栏内容
				title, pendingIntent); 											// 点击通知事件

		// Uses the same ID that tongzhi cancels.
		manager.notify(R.drawable.logo, notification);
	}

	/**
	 * Unlike getUserBean, this builds a new bean on every call and sets userId instead of uid.
	 */
	public UserBean getUserbean() {
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		UserBean userbean = new UserBean();
		String username = preferences.getString("username", "");
		String smallhead = preferences.getString("smallavatar", "");
		String uid = preferences.getString("uid", "");

		userbean.setSmallAvatar(smallhead);// 小头像路径
		userbean.setUserId(uid);// ID
		userbean.setName(username);// 用户名
		return userbean;
	}

	public Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the dimensions into options and returns no bitmap; the second
		// pass decodes with the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 设置缩放比例
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		// 根据屏幕大小计算inSampleSize
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// If the file could not be decoded, the bounds are -1, neither exceeds the target, and 1
		// is returned.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);
			// The smaller ratio is chosen so that one side stays near the requested size. Example:
			// 3000 high by 1000 wide against 800x480 gives heightRatio round(3.75)=4 and
			// widthRatio round(2.08)=2, so the result is 2.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 判断当前应用程序处于后台
	 * */

	public boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				// Only IMPORTANCE_BACKGROUND counts here. isApplicationBroughtToBackground instead
				// treats every non-foreground importance as background, so the two can disagree.
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					return true;
				} else {
					Log.i("前台", appProcess.processName);
					return false;
				}
			}
		}
		// No matching process name gives false.
		return false;
	}

	public BitmapLRUCache getBitmapLRUCache() {
		return this.cache;
	}

	public boolean isApplicationBroughtToBackground(Context SP) {
		// Defaults to false, so a null process list or no matching process reads as foreground.
		boolean isapp = false;
		ActivityManager am = (ActivityManager) SP.getSystemService(Context.ACTIVITY_SERVICE);
		// The app's own process is inspected. The result is true only when that process is not
		// at foreground importance.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(SP.getPackageName())) {
					isapp = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
					break;
				}
			}

		}
		return isapp;
	}
	////////初始化图片加载器
	public static void initImageLoader(Context context) {
		// The disk cache lives in a subfolder of the app's own cache directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"universalimageloader/Cache");
		// Config: memory cache of 2 MB with frequency-based eviction, one cached size per image
		// URI, MD5-named cache files, 3 loader threads below normal priority, LIFO order so the
		// newest requests load first, 5 s connect and 30 s read timeouts.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)  
				.threadPoolSize(3)  
				.threadPriority(Thread.NORM_PRIORITY - 2)  
				.denyCacheImageMultipleSizesInMemory()  
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())  
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))  
				.memoryCacheSize(2 * 1024 * 1024)   
				.diskCacheSize(50 * 1024 * 1024)   
                .tasksProcessingOrder(QueueProcessingType.LIFO)  
                .diskCache(new UnlimitedDiskCache(cacheDir))  
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))  // connectTimeout (5 s), readTimeout (30 s)超时时间
				.writeDebugLogs()  
				.build();  
		ImageLoader.getInstance().init(config);
	}

	public  void getOptions()
        {
            // Runs on a bare thread with its own DefaultHttpClient rather than on
            // DefaultThreadPool, using 5-second connect and read timeouts.
            new Thread(new Runnable()
            {
                @Override
               public void run()
                {
                    try
                   {
                        // The URL is built from HttpUrls.BaseUrl, unlike the NetTools.makeUrl
                        // calls used by login.
                        HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl+"options.action");

                        HttpParams httpParams = new BasicHttpParams();
                       int timeoutConnection = 5000;
                        HttpConnectionParams.setConnectionTimeout(httpParams,
                               timeoutConnection);
                       int timeoutSocket = 5000;
                       HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

                        // Form parameters come from the order package's NetTools and are sent
                        // URL-encoded as UTF-8.
                        List<BasicNameValuePair> list = com.garmenia.luoduoduo.ui.order.NetTools.getBasicNameValuePair(getApplicationContext());
                        UrlEncodedFormEntity parameter = new UrlEncodedFormEntity(list, "UTF-8");

                        httpRequest.setEntity(parameter);
                       DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                       HttpResponse response = httpClient.execute(httpRequest);
                      // Only status 200 is parsed. Other statuses and exceptions post empty
                      // runnables, so the fields keep whatever they held before.
                      if (response.getStatusLine().getStatusCode() == 200)
                       {
                         final String responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                        Log.i("aabbccddeeff", responseStr);

                        // Parsing and field assignment run on the main thread, so UI code reading
                        // these fields on that thread never sees a half-filled set.
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                                public void run()
                               {
                                        JSONObject jsonObject = JSON.parseObject(responseStr);
                                        String result = jsonObject.getString("result");
                                        // Only result "1" is accepted. The data object must
                                        // contain category, price, area, sequence, metro, rent,
                                        // label and acreage arrays.
                                        if ("1".equals(result))
                                       {
                                            JSONObject dataObj = jsonObject.getJSONObject("data");

                                            String categoryStr = dataObj.getString("category");
                                            ArrayList<String> categoryList = (ArrayList<String>) JSON.parseArray(categoryStr, String.class);

                                            String priceStr = dataObj.getString("price");
                                            ArrayList<String> priceList = (ArrayList<String>) JSON.parseArray(priceStr, String.class);

                                            String areaStr = dataObj.getString("area");
                                            ArrayList<QuYuMetroItem> areaList = (ArrayList<QuYuMetroItem>) JSON.parseArray(areaStr, QuYuMetroItem.class);

                                            String sequenceStr = dataObj.getString("sequence");
                                            ArrayList<String> sequenceList = (ArrayList<String>) JSON.parseArray(sequenceStr, String.class);

                                            String metroStr = dataObj.getString("metro");
                                            ArrayList<QuYuMetroItem> metroList = (ArrayList<QuYuMetroItem>) JSON.parseArray(metroStr, QuYuMetroItem.class);

                                            String rentStr = dataObj.getString("rent");
                                            ArrayList<String> rentList = (ArrayList<String>) JSON.parseArray(rentStr, String.class);

                                            String labelStr = dataObj.getString("label");
                                            ArrayList<String> labelList = (ArrayList<String>) JSON.parseArray(labelStr, String.class);

                                            String acreageStr = dataObj.getString("acreage");
                                            ArrayList<String> acreageList = (ArrayList<String>) JSON.parseArray(acreageStr, String.class);

                                            // Field names do not match the keys: mAreaList
                                            // receives acreage, mZujinList receives rent and
                                            // mMaimaiList receives price.
                                            mAreaList = acreageList;

                                            mZujinList = rentList;

                                            mMaimaiList = priceList;

                                            // Groups the lists for filter menus: rent and price in
                                            // one group, area and metro in another, sequence,
                                            // category and label in a third, each with the labels
                                            // shown.
                                            mDianpuJiaGeList = new ArrayList<One_Item>();
                                            mDianpuJiaGeList.add(new One_Item("租赁", rentList));
                                            mDianpuJiaGeList.add(new One_Item("买卖", priceList));

                                            mQuyuList = new ArrayList<QuYuOne>();
                                            mQuyuList.add(new QuYuOne("区域", areaList));
                                            mQuyuList.add(new QuYuOne("地铁", metroList));

                                            mMoreList = new ArrayList<One_Item>();
                                            mMoreList.add(new One_Item("排序", sequenceList));
                                            mMoreList.add(new One_Item("类别", categoryList));
                                            mMoreList.add(new One_Item("特点", labelList));

                                            // Holds just the name of each area item in the same
                                            // order, e.g. three areas give three names.
                                            mDealQuYuList = new ArrayList<String>();
                                            for (int i = 0; i < areaList.size(); i++)
                                            {
                                                mDealQuYuList.add(areaList.get(i).getName());
                                            }

                                        }
                                    }
                                });
                    }
                        else
                       {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                    public void run()
                   {
                    }
                    });
                    }
                    }
                   catch (Exception e)
                    {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                    public void run()
                   {
                    }
                    });
                    }
                }
                }).start();
                }
    /**
     * All the fields below stay null until getOptions' main-thread callback succeeds, and each
     * later success replaces them wholesale.
     */
    public ArrayList<String> mAreaList;

    public ArrayList<String> mZujinList;

    public ArrayList<String> mMaimaiList;

    public ArrayList<One_Item> mDianpuJiaGeList;

    public ArrayList<QuYuOne> mQuyuList;

    public ArrayList<One_Item> mMoreList;

    public ArrayList<String> mDealQuYuList;

}
