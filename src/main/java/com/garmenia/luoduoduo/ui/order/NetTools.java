/*
 * Builds request URLs and the common signed parameters sent with requests. Each builder reads the
 * device identifier from the phone info map and takes the current time in whole seconds. It then
 * adds a sign made by DES-encrypting "time,device" with a fixed key. The same three fields come
 * back either as a list of name-value pairs or as a plain map.
 */
package com.garmenia.luoduoduo.ui.order;

import android.content.Context;

import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.ui.search.util.DES;
import com.garmenia.luoduoduo.utils.SysTermTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class NetTools {
	private static final String BaseUrl=HttpUrls.BaseUrl;
	
	/**
	 * Appends subUrl directly to the base URL with no separator, so the caller supplies any
	 * leading slash.
	 */
	public static String makeUrl(String subUrl){
		return BaseUrl + subUrl;
	}
	
	
	public static List<BasicNameValuePair> getBasicNameValuePair(Context context){
		Map<String, String> map = SysTermTools.getPhoneInfo(context);
		// Whole seconds since the epoch; for example, 5123 ms becomes "5". The same string goes
		// into both the time field and the signed text, so the two always match.
		String time=String.valueOf(System.currentTimeMillis()/1000);  
		List<BasicNameValuePair> requestparam=new ArrayList<BasicNameValuePair>();
		requestparam.add(new BasicNameValuePair("device",map.get("Device")));
		requestparam.add(new BasicNameValuePair("time",""+time));
		// If encryption throws, the stack trace is printed and the list is returned holding only
		// device and time.
		try {
			requestparam.add(new BasicNameValuePair("sign",DES.encryptDES(time+","+ map.get("Device"), "CHANGEME")));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return requestparam;
 
	}
	
	public static List<BasicNameValuePair> getBasicNameValuePairOrder(Context context,String orderno){
		Map<String, String> map = SysTermTools.getPhoneInfo(context);
		String time=String.valueOf(System.currentTimeMillis()/1000);  
		List<BasicNameValuePair> requestparam=new ArrayList<BasicNameValuePair>();
		requestparam.add(new BasicNameValuePair("device",map.get("Device")));
	 
		requestparam.add(new BasicNameValuePair("time",""+time));
		try {
			requestparam.add(new BasicNameValuePair("sign",DES.encryptDES(time+","+ map.get("Device"), "CHANGEME")));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return requestparam;
 
	}
	public static Map getmap(Context context){
		Map<String, String> map = SysTermTools.getPhoneInfo(context);
		// A raw HashMap holding the same device, time and sign entries, for callers that want a
		// map rather than pairs.
		Map map_all = new HashMap();
		String time=String.valueOf(System.currentTimeMillis()/1000);  
		map_all.put("device",map.get("Device"));
		map_all.put("time",time);
		try {
			map_all.put("sign",DES.encryptDES(time+","+ map.get("Device"), "CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return map_all;
 
	}

	
}
