/*
 * Gathers device and request fields: device id, fixed OS name "android", SDK level, model, fixed
 * version "1", a seconds timestamp, and a DES sign of "time,device". getSign returns "-1" instead
 * of throwing when encryption fails.
 */
package com.garmenia.luoduoduo.ui.search.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.garmenia.luoduoduo.utils.DES;

public class MobileInfoUtil {
	Context context;
	
	public MobileInfoUtil(Context context) {
		this.context = context;
	}
	
	/**
	 * Requires the READ_PHONE_STATE permission.
	 */
	public String getDeviceId(){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		 return tm.getDeviceId();
	}
	
	public String getOs(){
		return "android";
	}
	
	public String getSdkversion(){
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}
	
	public String getModel(){
		return android.os.Build.MODEL;
	}
	
	
	public String getVersion() {
		return "1";
	}
	
	public String getTime(){
		// Whole seconds, e.g. 12345678 ms gives "12345".
		Long tsLong = System.currentTimeMillis()/1000;
		return tsLong.toString();
	}
	
	public String getSign(String time, String device){
		String sign = null;
		try {
			sign= DES.encryptDES(time+","+device, "CHANGEME");
		} catch (Exception e) {
			e.printStackTrace();
			// "-1" marks a failed encryption for callers.
			sign = "-1";
		}
		return sign ;
	}
}
