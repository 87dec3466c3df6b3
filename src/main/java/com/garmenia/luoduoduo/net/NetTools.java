/*
 * Builds request URLs from the shared base address and produces the base request parameters: the
 * device identifier, the current time in seconds and a DES sign over both. They come either as a
 * parameter list or as a map that also carries the device model and SDK level.
 */
package com.garmenia.luoduoduo.net;

import android.content.Context;
import android.os.Build;

import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.utils.DES;
import com.garmenia.luoduoduo.utils.SysTermTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API
 */
public class NetTools {

	private static final String BaseUrl = HttpUrls.BaseUrl;

	public static final String BaseMediaUrl = HttpUrls.BaseMediaUrl;
	public static final String BaseImUrl = HttpUrls.BaseImUrl;

	/**
	 * Plain concatenation with no separator inserted, so targetUrl is appended exactly as given.
	 */
	public static String makeUrl(String targetUrl) {
		StringBuilder url = new StringBuilder(String.valueOf(BaseUrl));

		url.append(targetUrl);

		return url.toString();
	}

	/**
	 * 获取请求必要参数，每次实时计算sign值
	 * 
	 * @param context
	 * @return
	 */
	public static List<RequestParameter> getRequestBaseParams(Context context) {
		Map<String, String> map = SysTermTools.getPhoneInfo(context);
		// Seconds, not milliseconds; the same string goes into the time parameter and into the
		// signed text, e.g. "1700000000,<device>".
		long t = System.currentTimeMillis() / 1000;
		String time = String.valueOf(t);
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("device", map.get("Device")));
		requestparam.add(new RequestParameter("time", "" + time));
		try {
			requestparam.add(new RequestParameter("sign", DES.encryptDES(time + "," + map.get("Device"), "YOUR_KEY")));
		} catch (Exception e) {
			// If encryption throws, the list is returned without a sign entry.
			e.printStackTrace();
		}
		
		return requestparam;
	}
	
/**
 * Same fields as getRequestBaseParams but keyed in a map, plus the device model and SDK level read
 * from Build.
 */
public static Map getmap(Context context) {
		
		
		Map<String, String> map=SysTermTools.getPhoneInfo(context);
		Map<String, String> map_all=new HashMap<String,String>();
		long t = System.currentTimeMillis() / 1000;
		String time = String.valueOf(t);
		map_all.put("model", Build.MODEL);
		map_all.put("sdkversion ", Build.VERSION.SDK);
		map_all.put("device",map.get("Device") );
		map_all.put("time", time);
		try {
			map_all.put("sign", DES.encryptDES(time + "," + map.get("Device"), "YOUR_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map_all;
	}
}
