/*
 * Requests an SMS verification code: getVerifycode builds a form of phone, device id, seconds
 * timestamp and DES sign, stores it in the shared params field, then starts a new thread running
 * the shared runnable. The runnable POSTs the form to URL_Data.URL_Verifycode and parses the JSON
 * reply. Toasts for result "1" or "0" are posted to the main looper; everything else is only
 * logged.
 */
package com.garmenia.luoduoduo.ui.search.util;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.garmenia.luoduoduo.ui.search.common.URL_Data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifycodeUtil {
	private Context context;
	private List<NameValuePair> params;
	private NameValuePair signP;
	
	public GetVerifycodeUtil(Context context) {
		this.context = context;
	}
	/**
	 * One Runnable instance is reused by every call; it reads params when the thread runs, not
	 * when it was created.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			HttpPost httpRequest = new HttpPost(URL_Data.URL_Verifycode);
			try {
				// 发送请求参数  
				HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
				httpRequest.setEntity(httpentity);
				// 取得默认的HttpClient  
				HttpClient httpClient = new DefaultHttpClient();
				// 取得HttpResponse  
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// HttpStatus.SC_OK表示连接成功  
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 取得返回的字符串  
					String returnResult = EntityUtils.toString(httpResponse.getEntity());
					// 从服务器端获取json数据
					PaserResult(returnResult);
				} else {
					Log.i("tag", "失败");
				}
			} catch (Exception e) {
				// Network, encoding and JSON errors, including a reply without a "result" key, end
				// here with no user feedback.
				e.printStackTrace();
			}
		}

		// getString throws JSONException when "result" is absent; that propagates to run's catch
		// block.
		private void PaserResult(String returnResult)
				throws JSONException {
			JSONObject resultObject = new JSONObject(returnResult);
			final String requestResult = resultObject.getString("result");
			Log.i("tag", returnResult);
			if ("1".equals(requestResult)) {
				// 验证码发送成功
				new Handler(context.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "验证码发送成功，收到后请填入", Toast.LENGTH_SHORT).show();
					}
				});
			} else if("0".equals(requestResult)) {
				new Handler(context.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "发送失败， 请重试", Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				Log.i("tag", "返回码非0非1");
			}
		}
	};
	
	public void getVerifycode(String phone){
		this.params = new ArrayList<NameValuePair>(); 
		NameValuePair phoneP = new BasicNameValuePair("phone", phone);//手机号
		// getDeviceId needs the READ_PHONE_STATE permission at runtime.
		TelephonyManager tm=(TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);//android有效
		String deviceId = tm.getDeviceId();
		NameValuePair deviceP = new BasicNameValuePair("device", deviceId);//手机设备号
		// Integer division gives whole seconds, e.g. 12345678 ms becomes 12345, sent as "12345".
		Long tsLong = System.currentTimeMillis()/1000;
		String ts = tsLong.toString();
		NameValuePair timeP = new BasicNameValuePair("time", ts);//时间戳
		try {
			// The signed text is "timestamp,deviceId", e.g. "12345,abc"; a null deviceId is
			// concatenated as "null".
			String sign = DES.encryptDES(ts+","+deviceId, "CHANGEME");
			signP =  new BasicNameValuePair("sign", sign);//加密串
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Form fields go out in this order: phone, device, time, sign.
		params.add(phoneP);
		params.add(deviceP);
		params.add(timeP);
		params.add(signP);
		
		// The request runs off the UI thread, so this method returns before any reply arrives.
		new Thread(runnable).start();
	}
}
