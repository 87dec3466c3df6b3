/*
 * Runs in the background to restore the XMPP login for a kept session, ask the server whether a
 * newer app version exists, and drive download and install of the update package. onCreate loads
 * the "LoginPref" preferences and registers receivers for connectivity changes, for the "beiti"
 * broadcast that wipes stored credentials and returns to the login screen, and for "dialogback"
 * broadcasts carrying the user's choice. Each start command calls updata; a higher server version
 * stores the download URL and opens DialogActivity with type loadApk. That choice starts a worker
 * thread whose progress reaches mHandler on the main thread, which updates a custom notification
 * and finally opens the install prompt. The IXmppNotify callbacks do nothing except the conflict
 * toast.
 */
package com.garmenia.luoduoduo.xmpp.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.Logger;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.ActLogin;
import com.garmenia.luoduoduo.ui.DialogActivity;
import com.garmenia.luoduoduo.ui.base.IXmppNotify;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.utils.SystemUtils;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.pojo.LocalData;
import com.garmenia.luoduoduo.xmpp.utils.android.net.ALNetworkReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundService extends Service implements IXmppNotify {

	/**
	 * Written by updata's success callback and read by UpdateDialogReceiver and the download
	 * thread; while empty or null the loadApk branch only shows a toast.
	 */
	private String apkDownloadPath;
	/**
	 * DOWN_UPDATE and DOWN_OVER are the what codes the download thread posts to mHandler.
	 */
	private static final int DOWN_UPDATE = 0;
	private static final int DOWN_OVER = 1;
	private boolean isbeiti = false;
	
	Dialog dialog1=null;
	Dialog dialogupdata = null;
	Dialog dialogqueding =null;

	/**
	 * TYPE is the extra key shared with DialogActivity, and the three values below select the
	 * branch taken in UpdateDialogReceiver.
	 */
	public static final String TYPE ="type";
	public static final String INSTALLAPK="installApk";
	public static final String INSTALLAPKCANCLE="installapkcancle";
	public static final String LOADAPK="loadApk";
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("onStartCommand", "onStartCommand");
		// A session kept from an earlier run logs in to XMPP here; the login screens log in themselves.
		if (MyApplication.getInstance_2().isLogined() && XmppMSGManager.getInstence().getXmppData() == null)
			MyApplication.getInstance_2().loginXmpp();
		// Runs on every start command, so each startService call sends a new version query to the
		// server.
		updata();
			return super.onStartCommand(intent, flags, startId);
	}

	private ALNetworkReceiver mConnectionReceiver = new ALNetworkReceiver();
	private KickedOutReceiver kickedOutReceiver = new KickedOutReceiver();
	private UpdateDialogReceiver updateDialogReceiver = new UpdateDialogReceiver();
	/**
	 * Called once from onCreate; every receiver registered here must be unregistered in onDestroy,
	 * or the service leaks it.
	 */
	private void initService() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectionReceiver, filter);
		registerReceiver(kickedOutReceiver, new IntentFilter("beiti"));
		registerReceiver(updateDialogReceiver, new IntentFilter("dialogback"));
	}
	
	/**
	 * Clears five stored login keys by writing empty strings, brings ActHost to the top with
	 * CLEAR_TOP, finishes it through its static instance, then opens ActLogin with the extra
	 * "beiti"; ActHost.instance must be non-null when this broadcast arrives.
	 */
	class KickedOutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("132313132312313131", "154165165413216513216510566");
			preferences.put("Login_uname", "");
			preferences.put("Login_upwd", "");
			preferences.put("uid", "");
			preferences.put("token", "");
			preferences.put("refresh_token", "");
			Intent hostIntent = new Intent(getApplicationContext(), ActHost.class);
			hostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			hostIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(hostIntent);
			ActHost.instance.finish();
			Intent loginIntent = new Intent(getApplicationContext(), ActLogin.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			loginIntent.putExtra("beiti", "beiti");
			startActivity(loginIntent);
		}
	}
	
	/**
	 * Acts on the dialog answer: loadApk starts the download, installApk installs the finished
	 * file, installapkcancle removes the download directory.
	 */
	class UpdateDialogReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra(TYPE);
			if(LOADAPK.equals(type)){
				// initview must run before the thread starts, because it sets nm,
				// downloadNotification, savePath and saveFileName, which the thread and mHandler
				// both read.
				if (!TextUtils.isEmpty(apkDownloadPath)) {
					initview(apkDownloadPath);
					ShowToast("开始在后台下载新版本", getApplicationContext());
					// view is created before the thread starts, so DOWN_UPDATE messages always
					// find a RemoteViews to fill.
					view=new RemoteViews(getPackageName(), R.layout.download_progress_state_view);
					
					downloadNotification.icon=R.drawable.logo_fuck;
					view.setImageViewResource(R.id.download_progress_img, R.drawable.logo_fuck);
					new Thread(mdownApkRunnable).start();	
				}else {
					ShowToast("下载路径为空", getApplicationContext());
				}
			}else if(INSTALLAPK.equals(type)){
				// Uses the same notification id that mHandler passes to nm.notify, so the progress
				// notification is removed before installing.
				nm.cancel(R.drawable.logo_fuck);
				installApk();
			}else if(INSTALLAPKCANCLE.equals(type)){
				// savePath is only assigned by initview in the loadApk branch.
				if(deleteAllFilesOfDir(new File(savePath))){
					BackgroundService.ShowToast("存放目录和APK已删除", BackgroundService.this.getApplicationContext());
				}else{
					BackgroundService.ShowToast("删除失败，请检查路径，并手动删除", BackgroundService.this.getApplicationContext());
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the three registrations in initService.
		unregisterReceiver(mConnectionReceiver);
		unregisterReceiver(kickedOutReceiver);
		unregisterReceiver(updateDialogReceiver);
	}

	@Override
	public void XmppConnectStateChangedEvent(XmppConnectionState newState,
			XmppConnectionState lastState) {

	}

	@Override
	public void XmppLoginedEvent(LocalData data) {

	}

	@Override
	public void XmppLogoutEvent() {

	}

	@Override
	public void XmppConnectionLostEvent(String errorMessage) {

	}

	@Override
	public void XmppAuthFailedEvent(String errorMessage) {
		
	};

	@Override
	public void XmppOnNewMessageArrivedEvent(com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message msg,
			ChatMessage localMessage) {

	}

	@Override
	public void XmppOnConflictEvent() {
		System.out.println("sfsd&&&&&");
		Toast.makeText(getApplicationContext(), "账号冲突被踢下线", Toast.LENGTH_LONG).show();
	}
	/**
	 * Set in onCreate and used by KickedOutReceiver to clear the login keys.
	 */
	private PreferenceUtils preferences;
	private String uid;
	private String upwd;
	private String token;
	private int id;
	private Button install;
	private Button start;
	private TextView marquee;
	@Override
	public void XmppOnMessageReceipt() {

	}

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
	public void ReciverNOTIFY_joinrequest(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_requestprocess(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_invite(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_inviteprocess(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequest(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

	}

	@Override
	public void getGroupOfflineMessageNumbleBack(IQ iq) {

	}

	@Override
	public void getGroupOfflineMessageBack(IQ iq) {

	}
	private XmppData data;
	private String pwd;
	@Override
	public void ReciverGroupChatNotify(com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ iq) {
		
	}

	/**
	 * Returns null, so the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		initService();
		System.out.println(">>>>>>>>>>>>>serviece的oncerewate");
	}

	/**
	 * Concatenating with "" turns any object, null included, into the text shown.
	 */
	private static void ShowToast(Object msg, Context context) {
		Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
	}


	private String saveFileName;
	private String savePath;
	/**
	 * Streams the file at apkDownloadPath into saveFileName in 1024-byte reads, creating savePath
	 * first if it does not exist.
	 */
	private Runnable mdownApkRunnable = new Runnable() {

		public void run() {
			try {
				URL url = new URL(apkDownloadPath);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				
				// getContentLength returns -1 when the server sends no length, which the progress
				// arithmetic below depends on.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				
				File file = new File(savePath);
				Log.e("test", file.exists()+"");
				if (!file.exists())
				{
					Log.e("test1", file.exists()+"");
					file.mkdir();
					Log.e("test2", file.exists()+"");
				}
				String apkFile = saveFileName;
				Log.e("test3", apkFile);
				File ApkFile = new File(apkFile);
				FileOutputStream fos = new FileOutputStream(ApkFile);
				
				int count = 0;
				byte buf[] = new byte[1024];
				
				
				for(;;)
				{
					int numread = is.read(buf);
					count+=numread;
					// Percent of bytes read so far: 51200 of 1024000 bytes gives
					// (51200/1024000)*100 = 5.
					progress =(int)(((float)count/length)*100);
					//更新进度
					if(handmsg<progress ){
						handmsg=handmsg+1;
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
					// read returns -1 at end of stream, so a non-positive count ends the loop and
					// triggers the install prompt.
					if(numread <=0){	
						//下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf,0,numread);
				}
				fos.close();
				is.close();
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch(IOException e){
				e.printStackTrace();
				Log.e("test", e.getMessage());
			}
			
		}
	};
	/** 下载进度 */
	private int progress;
	/**
	 * Created with no Looper argument while the service is built on the main thread, so
	 * handleMessage runs there and may touch the notification and start activities.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				
				//设置ProgressBar
				view.setProgressBar(R.id.download_progressbar, 100, handmsg, false);
				//显示下载进度
				view.setTextViewText(R.id.download_progress_text, handmsg+"%");
				
				downloadNotification.contentView = view;
				// The drawable resource id doubles as the notification id, so repeated DOWN_UPDATE
				// messages replace one notification instead of adding new ones.
				nm.notify(R.drawable.logo_fuck, downloadNotification);
				super.handleMessage(msg);
				break;
			case DOWN_OVER:
				ShowToast("下载完成", getApplicationContext());
				
				// Asks the user to confirm installation; UpdateDialogReceiver handles the
				// installApk type when it arrives on the dialogback action.
				Intent installIntent = new Intent(BackgroundService.this,DialogActivity.class);
				installIntent.putExtra(TYPE, INSTALLAPK);
				installIntent.putExtra("title", "下载完成");
				installIntent.putExtra("message", "确定安装吗?");
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(installIntent);
				break;
			default:
				break;
			}
		};
	};
	int num = 1;
	/**
	 * Last percent pushed to the notification; starts at 1 and is compared against progress on
	 * every read.
	 */
	int handmsg=1;
	private NotificationManager nm = null;
	private Notification downloadNotification = null;
	private RemoteViews view = null;
	private AlertDialog dlg = null;
	
	
	/**
	 * The target directory and file name are fixed under external storage, so each download
	 * overwrites the previous package.
	 */
	private void initview(String path) {
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		downloadNotification= new Notification();
		apkDownloadPath = path;
		savePath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+"NotificationDemo";
		saveFileName = savePath +  "/NotificationDemo.apk";
	}
	
	/**
	 * Installs only when the file exists and its signatures match the running app; otherwise shows
	 * a toast and returns without starting anything.
	 */
	private void installApk(){
		File apkfile = new File(saveFileName);  
	    if (!apkfile.exists()) {  
	    	ShowToast("要安装的文件不存在，请检查路径", getApplicationContext());
	        return;  
	    }  
	    if (!hasSameSignature(apkfile)) {
	    	ShowToast("安装包签名校验失败", getApplicationContext());
	    	return;
	    }
	    Intent i = new Intent(Intent.ACTION_VIEW);  
	    i.setDataAndType(Uri.parse("file://" + apkfile.toString()),  
	            "application/vnd.android.package-archive");  
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  

	    startActivity(i);  
       }

	/**
	 * Returns true only when both the archive and the installed package report at least one
	 * signature and the arrays are equal element by element in the same order.
	 */
	private boolean hasSameSignature(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			Signature[] a = archive.signatures.clone();
			Signature[] b = installed.signatures.clone();
			return Arrays.equals(a, b);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package name is used here, so this branch only covers a failed package
			// lookup.
			return false;
		}
	}
	//删除存放apk的文件夹
	public static boolean deleteAllFilesOfDir(File path) {
		// Deletes depth-first, children before their directory; returns false only when path does
		// not exist, and true otherwise whatever delete() reports.
		boolean flag = false;
		if (!path.exists())
			return flag;
		if (!path.isFile()) {
			for (File file : path.listFiles()) {
				deleteAllFilesOfDir(file);
			}
		}
		path.delete();
		return true;
	}
	
	/**
	 * Sends uid and token from the application preference map, device, time and sign from
	 * NetTools.getmap, and the fixed os value to newversion.action.
	 */
	private void updata(){
		RequestParams requestParams =new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device",map_all.get("device"));
		requestParams.put("time",map_all.get("time"));
		requestParams.put("sign",map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("os","android_user");
		HttpRestClient.getHttpHuaShangha(this,"newversion.action",requestParams,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d("newversion.action",response.toString());
				try{
					JSONObject obj =response.getJSONObject("data");
					String new_version=obj.getString("version_code");
					version = SystemUtils.getVersionCode(getApplicationContext());
					// Compares whole numbers: a server version_code of "12" against an installed
					// 11 opens the update prompt, while 11 against 11 does nothing.
					if(Integer.valueOf(new_version)>version){		
						// Stored for the loadApk branch of UpdateDialogReceiver, which passes it
						// to initview.
						apkDownloadPath =obj.getString("download");
						Intent intent = new Intent(BackgroundService.this,DialogActivity.class);
						intent.putExtra(TYPE, LOADAPK);
						intent.putExtra("title", "有更新");
						intent.putExtra("message", "确定更新吗?");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Installed version code, refreshed on each successful version check.
	 */
	private int version;

	/**
	 * Reads the versionName of the package com.garmenia.jinmuzhi, returning an empty string and
	 * logging when that package is not installed.
	 */
	public String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo("com.garmenia.jinmuzhi", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verName;
	}

}
