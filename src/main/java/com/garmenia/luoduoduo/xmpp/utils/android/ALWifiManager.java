/*
 * Wraps WifiManager for toggling the radio, reading its state, MAC, BSSID and SSID, and scanning
 * nearby access points. Reads go straight to the WifiManager from AndroidUtils and return false,
 * -1 or null when it is missing. Scans are asynchronous: getLocalWifiAP stores the callback in a
 * static field, and startScanWifiAp registers wifiScanResultReceiver and requests a scan. When
 * SCAN_RESULTS_AVAILABLE_ACTION arrives, parseWifiScanResult unregisters that receiver and the
 * list goes to the callback. The two-argument toggle also registers wifiStateChangedReceiver,
 * which logs each WIFI_STATE_CHANGED_ACTION it receives.
 */
package com.garmenia.luoduoduo.xmpp.utils.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;

import java.util.List;

/**
 * <b>WIFI模块管理</b>
 * <b>Summary:</b><br>
 * 	- 操作wifi开关<br>
 * 	- 获取wifi模块状态<br>
 * 	- 获取wifi mac地址<br>
 * 	- 获取周边wifi ap<br>
 * 	- 获取当前连接bssid、ssid<br>
 */
public class ALWifiManager {
	
	/* 注册WIFI状态监听 */
	private static BroadcastReceiver wifiStateChangedReceiver = new BroadcastReceiver() {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        final String action = intent.getAction();
	        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
	            WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	            // The state is read again from the manager rather than from the intent extras.
	            Mylog.d("Setting wifistate: "+wifiManager.getWifiState());
	           
	        }
	        
	    }  
	};
	
	/* 注册WIFI扫描结果监听 */
	private static BroadcastReceiver wifiScanResultReceiver = new BroadcastReceiver() {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {
		   // parseWifiScanResult unregisters this receiver before it reads the results, so one
		   // scan request produces at most one callback; result is null when the scan found no
		   // access points.
		   List<ScanResult> result = parseWifiScanResult(context, intent);
           // The callback is the one stored by the most recent getLocalWifiAP call, so overlapping
           // requests share it and only the newest callback is called.
           if (mWifiScanResultCallback != null){
        	   mWifiScanResultCallback.onGetWifiScanResult(result);
           }
	    }  
	};
	
	/**
	 * WIFI是否可用
	 * @param context
	 * @return		true	可用
	 * 				false	不可用
	 */
	public static boolean isWifiEnable(Context ctx) {
		WifiManager mWifiManager = AndroidUtils.getWifiManager(ctx);
		// A missing WifiManager reads as disabled.
		return mWifiManager != null ? mWifiManager.isWifiEnabled() : false;
	}
	
	/**
	 * 切换WIFI状态
	 * 		WIFI_STATE_DISABLING	-> WIFI_STATE_DISABLED 	-> WIFI_STATE_ENABLING	-> WIFI_STATE_ENABLED
	 * @param context
	 */
	public static void toggleWifiModule(Context ctx){
		// The target state is the inverse of the current enabled flag; for example, enabled leads
		// to setWifiEnabled(false).
		boolean enabled = !isWifiEnable(ctx);
		WifiManager mWifiManager = AndroidUtils.getWifiManager(ctx);
		if (mWifiManager != null) {
			mWifiManager.setWifiEnabled(enabled);
		}
	}
	
	/**
	 * Set by the two-argument toggle and kept static, so it outlives the call and its context.
	 */
	private static WifiStateChangedCallback mWifiStateChangedCallback;
	/**
	 * 切换WIFI状态
	 * 		WIFI_STATE_DISABLING	-> WIFI_STATE_DISABLED 	-> WIFI_STATE_ENABLING	-> WIFI_STATE_ENABLED
	 * @param context
	 */
	public static void toggleWifiModule(Context ctx, WifiStateChangedCallback callback){
		mWifiStateChangedCallback = callback;
		// Registered on every call with the caller's context, so the receiver logs the state
		// transitions that setWifiEnabled triggers.
		registerWifiStateChangedReceiver(ctx);
		boolean enabled = isWifiEnable(ctx);
		WifiManager mWifiManager = AndroidUtils.getWifiManager(ctx);
		if (mWifiManager != null) {
			mWifiManager.setWifiEnabled(!enabled);
		}
	}
	
	/**
	 * Wifi状态切换回调
	 *
	 */
	public interface WifiStateChangedCallback {
		void onWifiStateChangedCallback(boolean enable);
	}
	
	/**
	 * 获取WIFI状态
	 * @param context
	 * @return
	 * 			WifiManager.WIFI_STATE_DISABLING	0
	 * 			WifiManager.WIFI_STATE_DISABLED		1
	 * 			WifiManager.WIFI_STATE_ENABLING		2
	 * 			WifiManager.WIFI_STATE_ENABLED		3
	 * 			WifiManager.WIFI_STATE_UNKNOWN		4
	 */
	public static int getWifiState(Context ctx){
		WifiManager mWifiManager = AndroidUtils.getWifiManager(ctx);
		// -1 is outside the WIFI_STATE_* range and signals a missing WifiManager.
		return mWifiManager != null ? mWifiManager.getWifiState() : -1;
	}
	
	/**
	 * 获取wifi的mac地址
	 * @return
	 */
	public static String getMacAddress(Context ctx){
		WifiManager mWifiManager = AndroidUtils.getWifiManager(ctx);
		// Returns null when there is no manager or no connection info; getConnectionInfo is called
		// once for the check and again for the value.
		return (mWifiManager != null && mWifiManager.getConnectionInfo() != null) ? mWifiManager.getConnectionInfo().getMacAddress() : null;
	}
	
	/**
	 * A single slot shared by all scan requests; it is set before the scan starts so the receiver
	 * can find it.
	 */
	private static WifiScanResultCallback mWifiScanResultCallback;
	
	public interface WifiScanResultCallback {
		void onGetWifiScanResult(List<ScanResult> result);
	}
	
	public static void getLocalWifiAP(Context ctx, WifiScanResultCallback callback) {
		mWifiScanResultCallback = callback;
		startScanWifiAp(ctx);
	}
	
	/**
	 * 扫描周边WIFI AP
	 * @param context
	 */
	private static void startScanWifiAp(Context ctx) {
		WifiManager mWifiManager = AndroidUtils.getWifiManager(ctx);
		if (mWifiManager != null) {
			if (mWifiManager.isWifiEnabled()) {
				// The receiver is registered before startScan so the results broadcast cannot
				// arrive unobserved; if startScan returns false, the receiver is removed again and
				// the callback is not called, and the same no-callback outcome applies when Wi-Fi
				// is off or no manager exists.
				registerWifiScanResultReceiver(ctx);
				if (mWifiManager.startScan()) {
					Mylog.d("scanning local wifi ap...");
				} else {
					unregisterWifiScanResultReceiver(ctx);
					Mylog.e("scan fail!");
				}
			} else {
				Mylog.w("wifi module disable!");
			}
		} else {
			Mylog.e("no available module!");
		}
	}
	/**
	 * 获取当前wifi连接的bssid
	 * @param ctx
	 * @return
	 */
	public static String getCurrentBssid (Context ctx) {
		String bssid = null;
		WifiManager mWifiManager = AndroidUtils.getWifiManager(ctx);
		if (mWifiManager != null) {
			// BSSID is read only while Wi-Fi is enabled; otherwise the method returns null.
			if (mWifiManager.isWifiEnabled()) {
				WifiInfo mInfo = mWifiManager.getConnectionInfo();
				if (mInfo != null) {
					bssid = mInfo.getBSSID();
					Mylog.d("current bssid: " + bssid);
				} else {
					Mylog.e("get bssid failed: no wifi connection");
				}
			} else {
				Mylog.w("get bssid failed: wifi module disable!");
			}
		} else {
			Mylog.e("get bssid failed: no available module!");
		}
		return bssid;
	}
	/**
	 * 获取当前wifi连接的ssid
	 * @param ctx
	 * @return
	 */
	public static String getCurrentSsid (Context ctx) {
		String ssid = null;
		WifiManager mWifiManager = AndroidUtils.getWifiManager(ctx);
		if (mWifiManager != null) {
			if (mWifiManager.isWifiEnabled()) {
				WifiInfo mInfo = mWifiManager.getConnectionInfo();
				if (mInfo != null) {
					// The SSID is returned exactly as the platform gives it, which for UTF-8 names
					// includes surrounding double quotes.
					ssid = mInfo.getSSID();
					Mylog.d("current ssid: " + ssid);
				} else {
					Mylog.e("get ssid failed: no wifi connection");
				}
			} else {
				Mylog.w("get ssid failed: wifi module disable!");
			}
		} else {
			Mylog.e("get ssid failed: no available module!");
		}
		return ssid;
	}
	
	/**
	 * 注册网络状态变化监听广播
	 * @param ctx
	 */
	private static void registerWifiStateChangedReceiver(Context ctx) {
		Mylog.d("register wifi state change receiver");
		// Each call registers the same static receiver again with the given context.
		ctx.registerReceiver(wifiStateChangedReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
	}
	
	/**
	 * 移除网络状态变化监听广播
	 * @param ctx
	 */
	private static void unregisterWifiStateChangedReceiver(Context ctx) {
		Mylog.d("unregister wifi state change receiver");
		ctx.unregisterReceiver(wifiStateChangedReceiver);
	}
	
	/**
	 * 注册Wifi扫描结果接收广播
	 * @param ctx
	 */
	private static void registerWifiScanResultReceiver(Context ctx) {
		Mylog.d("register wifi scan result receiver");
		// Registers the single static scan receiver; parseWifiScanResult undoes this once results
		// arrive.
		ctx.registerReceiver(wifiScanResultReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}
	
	/**
	 * 移除Wifi扫描结果接收广播
	 * @param ctx
	 */
	private static void unregisterWifiScanResultReceiver(Context ctx) {
		Mylog.d("unregister wifi scan result receiver");
		ctx.unregisterReceiver(wifiScanResultReceiver);
	}
	
	
	/**
	 * 解析广播返回扫描结果
	 * @param context
	 * @param intent
	 */
	private static List<ScanResult> parseWifiScanResult(Context context, Intent intent) {
		WifiManager mWifiManager = AndroidUtils.getWifiManager(context);
		List<ScanResult> list = null;
		// Unregistering first makes each scan request deliver once, even if later result
		// broadcasts arrive.
		unregisterWifiScanResultReceiver(context);
		if (mWifiManager != null) {			
			list = mWifiManager.getScanResults();
			int size = list.size();
			// An empty result is reported as null rather than an empty list, so callbacks must
			// check for null.
			if (size == 0) {
				Mylog.e("no wifi ap");
				return null;
			}
			// The loop only logs each SSID; the list is returned unchanged.
			for (int i = 0; i < size; i++) {
				ScanResult info = list.get(i);
				if (info != null) {
					Mylog.e("get local wifi ap: " + info.SSID);
				}
			}	
			
		}
        return list;
	}

}
