/*
 * Screen where the user types a phone number to look up a contact on the server and hand it back
 * to the calling screen. A click checks that the field is non-empty and all digits, shows the
 * progress dialog and starts a worker thread. The thread posts the number, then switches to the
 * main looper to dismiss the dialog and act on the outcome. When the lookup succeeds, it returns a
 * ContactItem (server name plus typed phone) through setResult and closes the screen.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.ContactItem;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.shikerr.luoduoduo.utils.ToastUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ContactEditActivity extends Activity {
	private EditText et_name;
	private EditText et_phone;
	private PreferenceUtils preferences;
	private String uid;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Finishes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	public void goBack(View view) {
		finish();
	}

	private void init() {
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		setContentView(R.layout.shikerr_activity_contact_edit);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// Built once here and reused by every query, so each outcome path only dismisses it and
		// never recreates it.
		progressDialog = DialogUtil.getCenterProgressDialog(this,
				R.string.post_activity, true);

	}

	public void onCompleteClick(View view) {
		// The length check is needed because isNumeric returns true for an empty string. For
		// example, "13800" passes, while "138 00" or "+86138" show the toast.
		if (et_phone.getText().toString().trim().length() > 0&&isNumeric(et_phone.getText().toString().trim())) {
			queryByPhone();
		} else {
			ToastUtil.show(this, "请正确填写联系人电话");
		}
	}
	
	/**
	 * Walks the characters from last to first and stops at the first one that Character.isDigit
	 * rejects. For "12a4" it checks '4', then returns false at 'a'.
	 */
	public static boolean isNumeric(String str){
        int i = str.length();
        while(--i >= 0){
               if(!Character.isDigit(str.charAt(i))){
                   return false;
               }
            }
        return true;
    }

	private void queryByPhone() {
		progressDialog.show();
		// Each valid click starts a new thread running the same shared Runnable.
		Thread t = new Thread(queryOrderListRunnable);
		t.start();
	}

	Runnable queryOrderListRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(
						HttpUrls.BaseUrl
								+ "searchvcardbyphone.action");
				HttpParams params = new BasicHttpParams();
				// Both the connect and read timeouts are 5000 ms. A timeout throws, which lands in
				// the outer catch and shows the generic failure toast.
				int REQUEST_TIMEOUT = 5 * 1000;
				int SO_TIMEOUT = 5 * 1000;
				HttpConnectionParams.setConnectionTimeout(params,
						REQUEST_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
				// The common fields from NetTools are sent first, with the trimmed phone appended
				// as the "phone" form field.
				List<BasicNameValuePair> entity = NetTools
						.getBasicNameValuePair(ContactEditActivity.this);
				entity.add(new BasicNameValuePair("phone", et_phone.getText()
						.toString().trim()));
				httpRequest.setEntity(new UrlEncodedFormEntity(entity,
						HTTP.UTF_8));
				// 取得默认的HttpClient
				HttpClient httpclient = new DefaultHttpClient(params);
				// 取得HttpResponse
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// HttpStatus.SC_OK表示连接成功
				if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					// Any status other than 200 ends the run here, before the body is read. Dialog
					// and toast work is posted to the main looper because this code runs on the
					// worker thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							// Guards against dismissing a dialog that is no longer showing.
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							ToastUtil.show(ContactEditActivity.this, "请求失败，请重试");

						}
					});
					return;
				}
				// 取得返回的字符串
				final String str = EntityUtils.toString(
						httpResponse.getEntity(), HTTP.UTF_8);
				Log.i("sdhvbsduyvg", str);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Parsing runs on the main thread. If the body is not a JSON object or
						// lacks "data", the exception is caught here and reported as a failed
						// request.
						try {
							JSONObject json_result = JSON.parseObject(str);
							String result = json_result.getString("result");
							// Compares against the string "1", so a missing "result" key falls
							// through to the not-found toast instead of throwing.
							if("1".equals(result)){
								JSONObject json_data=json_result.getJSONObject("data");
								String nickName=json_data.getString("name");
								ToastUtil.show(ContactEditActivity.this, "添加成功");
								// The contact's name comes from the server, but its phone is the
								// field's current text as typed, not the trimmed value that was
								// sent.
								ContactItem contactItem=new ContactItem(nickName,et_phone.getText().toString());
								Intent intent=new Intent();
								intent.putExtra("contactItem", contactItem);
								setResult(RESULT_OK,intent);
								finish();
							}else{
								ToastUtil.show(ContactEditActivity.this, "未查询到此用户，请重试");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(ContactEditActivity.this, "请求失败，请重试");
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtil.show(ContactEditActivity.this, "请求失败，请重试");

					}
				});
			}

		}
	};
}
