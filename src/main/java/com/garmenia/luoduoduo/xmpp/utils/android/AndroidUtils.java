/*
 * Collects static helpers over Android system services and settings: typed getSystemService
 * lookups used by the Wi-Fi and telephony wrappers, connectivity checks, build and locale facts,
 * airplane-mode toggling, ringer mode, shell commands for root, reboot and power-off, and intents
 * to install an APK or open the app's store page. The only state kept is the last airplane-mode
 * callback, in a static field. Failures are mostly absorbed: the shell helpers discard exceptions,
 * the root check returns false, and the store helper falls back to a web page.
 */
package com.garmenia.luoduoduo.xmpp.utils.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * <b>关于android系统操作工具类</b>
 * <b>Summary:</b><br> 
 *  - 获取系统中各类管理：wifi、telephone、location<br>
 * 	- 重启、关机处理<br>
 * 
 */
public class AndroidUtils {

	/**
	 * 获取网络管理器
	 * @param context
	 * @return
	 */
	public static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * 获取wifi管理器
	 * @param context
	 * @return
	 */
	public static WifiManager getWifiManager(Context ctx) {
		// The Wi-Fi and telephony wrappers call these lookups and treat a null result as an absent
		// service.
		return (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * 获取手机网络状态管理器
	 * @param context
	 * @return
	 */
	public static TelephonyManager getTelephonyManager(Context ctx) {
		return (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * 获取定位管理器
	 * @param context
	 * @return
	 */
	public static LocationManager getLocationManager(Context ctx) {
		return (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
	}
	
	
	/**
	 * 判断网络是否可用
	 * @param context
	 * @return	true	网络可用
	 * 			false	网络不可用
	 */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as not
        // connected.
        NetworkInfo networkinfo = mgr.getActiveNetworkInfo();
        if (networkinfo != null) {
            return networkinfo.isConnected();
        }
        return false;
    }
    
    /**
     * wifi是否可用
     * @param ctx
     * @return	 true	可用
     * 			false	不可用
     */
    public static boolean isWifiConnected(Context ctx) {
    	ConnectivityManager mConnectivity = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This checks the Wi-Fi network specifically, so a device on mobile data alone reports
        // false here but true in isNetworkConnected.
        NetworkInfo network = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (network != null) {
        	return network.isConnected();
        }    	
    	return false;
    }
    
    /**
     * 获取设备型号
     * @return
     */
    public static String getDeviceModel() {
    	return Build.MODEL;
    }
    
    /**
     * 获取系统SDK版本
     * @return
     */
    public static String getSystemSdkVersion() {
    	// Returns the user-visible release string, while getSystemSdkVersionCode returns the
    	// numeric API level.
    	return Build.VERSION.RELEASE;
    }
    
    /**
     * 获取系统SDK版本号
     * @return
     */
    public static int getSystemSdkVersionCode() {
    	return Build.VERSION.SDK_INT;
    }
    
    /**
     * 获取系统语言
     * @return
     */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        // Language and country both come from Locale.getDefault(); for a zh_CN default they are
        // "zh" and "CN".
        return locale.getLanguage();
    }
    
    /**
     * 获取国家信息
     * @return
     */
    public static String getCountry() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }
    
    
    /**
     * 切换飞行模式
     * @param ctx
     */
	public static void  toggleAirPlaneMode(Context context) {
		// The new value is the inverse of the stored setting: a stored 0 gives isEnabled true,
		// writes 1 and broadcasts state=true so that listeners learn of the change.
		boolean isEnabled = !getAirplaneMode(context);
		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, isEnabled ? 1 : 0);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", isEnabled);
		context.sendBroadcast(intent);  
	}
	
	/**
	 * 飞行模式状态切换监听
	 *
	 */
	public interface AirplaneModeChangedCallback {
		void onAirplaneModeChanged(boolean enable);
	}
    
	private static AirplaneModeChangedCallback mAirplaneModeChangedCallback;
	/**
	 * 飞行模式切换，并标记状态
	 * @param ctx
	 * @param callback
	 */
	public static void toggleAirPlaneMode(Context context, AirplaneModeChangedCallback callback) {
		// Performs the same setting write and broadcast as the one-argument form.
		boolean isEnabled = !getAirplaneMode(context);
		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, isEnabled ? 1 : 0);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", isEnabled);
		context.sendBroadcast(intent);  
		
		// The callback runs synchronously right after the broadcast and receives the value that
		// was written, not a confirmed radio change; it also stays stored in the static field.
		mAirplaneModeChangedCallback = callback;
		if (mAirplaneModeChangedCallback != null)
			mAirplaneModeChangedCallback.onAirplaneModeChanged(isEnabled);
	}
	
	/**
	 * 获取飞行模式状态
	 * @param context
	 * @return	true	开启
	 * 			false	关闭
	 */
	public static boolean getAirplaneMode(Context context) {
		// A missing setting defaults to 0, and only the value 1 counts as on.
		int isAirplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);   
		return (isAirplaneMode == 1) ? true : false;   
	}
	
	
	/**
	 * 获取root权限，需要设备已root
	 * 
	 * @param context
	 * @return	true	取得权限成功
	 *  		false	取得权限失败
	 */
	public static boolean getRootPermission(Context context) {
        if (context == null) {
            return false;
        }
        String packageCodePath = context.getPackageCodePath();     
        // The chmod target is this app's APK path; the command goes to su's stdin followed by
        // exit, so su terminates and waitFor can return.
        String command = "chmod 777 " + packageCodePath;       
        Process process = null;       
        DataOutputStream os = null;
        boolean bResult = false;
        try {
            // True means su ran and exited with status 0.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            bResult = process.waitFor() == 0;
         } catch (Exception e) {
        	 // Any failure, including exec throwing when su is not present, yields false.
        	 bResult = false;
    	 } finally {
    		 try {
    			 if (os != null) {
    				 os.close();
    			 }
    			 // When exec threw, process is null, and the exception from this call lands in the
    			 // inner catch along with any error from close.
    			 process.destroy();
    		 } catch (Exception e) {
    			 // nothing
    		 }
    	 } 
    	 return bResult;   
    }
	
	/**
	 * 执行 reboot -p 命令
	 */
	public static void rebootDevice() {
    	String cmd = "reboot -p";
    	try {
			// Runs without su and without waiting; an IOException is discarded, so the caller gets
			// no sign of success or failure.
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {}
    }
	
	/**
	 * 通过su执行shutdown命令关机
	 */
	public static void powerOffDevice() {
		String cmd = "su -c shutdown";
    	try {
			// su -c runs shutdown as root; like rebootDevice, it neither waits for nor reports the
			// result.
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {}
    }
	
	
	
	/**
	 * Mirrors the three AudioManager ringer constants so callers need not pass raw ints.
	 */
	public enum RingerMode{
		RINGER_MODE_NORMAL,
		RINGER_MODE_SILENT,
		RINGER_MODE_VIBRATE
	}
	
	/**
	 * 设置设备、应用声音模式
	 * @param mode
	 */
    public static void setRingerMode(Context ctx, RingerMode mode) {
    	AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
    	// Each enum value maps to the AudioManager constant of the same name; a null mode throws
    	// NullPointerException at the switch.
    	switch (mode) {
    	case  RINGER_MODE_NORMAL:
    		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    		break;
    	case  RINGER_MODE_SILENT:
    		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    		break;
    	case  RINGER_MODE_VIBRATE:
    		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    		break;
    		default:
    			break;
    	}	
    }
    
    /**
     * 获取设置声音模块
     * @param ctx
     * @return
     */
    public static RingerMode getRingerMode(Context ctx) {
    	AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
    	int mode = am.getRingerMode();
    	// NORMAL is the fallback for any value outside the three known constants.
    	RingerMode ringMode = RingerMode.RINGER_MODE_NORMAL;
    	switch(mode) {
    	case AudioManager.RINGER_MODE_NORMAL:
    		ringMode = RingerMode.RINGER_MODE_NORMAL;
    		break;
    	case AudioManager.RINGER_MODE_SILENT:
    		ringMode = RingerMode.RINGER_MODE_SILENT;
    		break;
    	case AudioManager.RINGER_MODE_VIBRATE:
    		ringMode = RingerMode.RINGER_MODE_VIBRATE;
    		break;
    		default:
    			break;
    	}
    	return ringMode;
    }
    
    /**
     * 安装应用
     * @param apkPath apk安装包路径
     */
    public static void installApk(Context context, String apkPath) {
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service or
    	// the application context.
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	i.setDataAndType(Uri.parse("file://" + apkPath),"application/vnd.android.package-archive"); 
    	context.startActivity(i);
    }
    
    /**
     * 跳转去给应用评分
     */
    public static void rateApplication(Context context) {
    	// The market: scheme opens the store app on this package name; if no activity handles it,
    	// the ActivityNotFoundException triggers the Play Store web-page fallback below, whose own
    	// failure is not caught.
    	Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
    	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    	try {
    		context.startActivity(goToMarket);
    	} catch (ActivityNotFoundException e) {
    		context.startActivity(new Intent(Intent.ACTION_VIEW,
    				Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
    	}
    }
    
}
