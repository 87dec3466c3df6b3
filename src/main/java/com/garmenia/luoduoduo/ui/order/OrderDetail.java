/*
 * Shows the details of one order. The order number comes from the launching intent's "orderid"
 * extra. A progress dialog is shown, then a signed POST to "orderdetail.action" fetches the
 * record. When the result is "1", the response's "data" object fills the screen's text views; any
 * other result, or a network failure, dismisses the dialog and shows a toast. The views are bound
 * in onCreate before the request is sent because the callback writes to them.
 */
package com.garmenia.luoduoduo.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.utils.DialogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends Activity {
	TextView order_id, order_zhuangtai, order_jine, order_youhui, name_ayi, lianxi, zhiye, shangmen, taocan, adderss,
			teshu,number;
	/**
	 * Order number read from the intent and sent as "orderno"; it is null if the extra is absent.
	 */
	String orderid;
	/**
	 * Modal spinner, dismissed in both the success and failure branches of the callback.
	 */
	Dialog progressDialog;
	/**
	 * One reusable toast, so consecutive messages replace each other instead of stacking.
	 */
	private Toast mToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		progressDialog = DialogUtil.getCenterProgressDialog(this, "请稍后..",true);
		orderid=getIntent().getStringExtra("orderid");
		order_id = (TextView) findViewById(R.id.order_id);
		order_zhuangtai = (TextView) findViewById(R.id.order_zhuangtai);
		order_jine = (TextView) findViewById(R.id.order_jine);
		order_youhui = (TextView) findViewById(R.id.order_youhui);
		name_ayi = (TextView) findViewById(R.id.name_ayi);
		lianxi = (TextView) findViewById(R.id.lianxi);
		zhiye = (TextView) findViewById(R.id.zhiye);
		shangmen = (TextView) findViewById(R.id.shangmen);
		taocan = (TextView) findViewById(R.id.taocan);
		adderss = (TextView) findViewById(R.id.adderss);
		number = (TextView) findViewById(R.id.number);
		teshu=(TextView) findViewById(R.id.teshu);
		findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Shown before the request starts so it covers the whole wait.
		progressDialog.show();
		httpRequest();
		
	}

	private void httpRequest() {
		RequestParams requestParams = new RequestParams();
		// device, time and sign come from this map; the casts below require each value to be a
		// String.
		Map map_all =  NetTools.getmap(this);
		// uid is read from the application's stored preference map.
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("orderno", orderid);
		requestParams.put("device", (String) map_all.get("device"));
		requestParams.put("time",  (String) map_all.get("time"));
		requestParams.put("sign",  (String) map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "orderdetail.action", requestParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("mWeixinPayIdresponse>>>>>", response.toString());
				try {
					// Only a result equal to the string "1" counts as success; anything else goes
					// to the toast branch.
					if ("1".equals(response.get("result"))) {
						// The dialog is dismissed before the views are filled.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// getString throws JSONException when a key is missing, so the views after
						// that key keep their old text.
						order_id.setText(response.getJSONObject("data").getString("orderno"));			
						teshu.setText(response.getJSONObject("data").getString("desc"));
						adderss.setText(response.getJSONObject("data").getString("address"));
						order_zhuangtai.setText(response.getJSONObject("data").getString("status"));
						order_jine.setText(response.getJSONObject("data").getString("money"));
						zhiye.setText(response.getJSONObject("data").getString("profession"));
						order_youhui.setText(response.getJSONObject("data").getString("couponmoney"));
						name_ayi.setText(response.getJSONObject("data").getString("nursename"));
						lianxi.setText(response.getJSONObject("data").getString("nursephone"));
						shangmen.setText(response.getJSONObject("data").getString("datetime"));
						number.setText(response.getJSONObject("data").getString("babycount"));
						// totalcount is shown with the 次 suffix; for example, 5 becomes "5次".
						taocan.setText(response.getJSONObject("data").getString("totalcount") + "次");				
					} else {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						showToast("请求数据失败");
					}
				} catch (JSONException e) {
					// Parse errors are only printed; no toast is shown.
					e.printStackTrace();
				}
				
				
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The client's failure text is shown to the user unchanged.
				showToast(content);
			}
		});
	}
	
	protected void showToast(final String content){
		// A Handler built here posts to the current thread's Looper, so the toast runs after the
		// current callback returns.
		new Handler().post(new Runnable() {
			public void run() {
				// The first call creates the toast with the application context; later calls only
				// swap its text and show it again.
				if(mToast==null){
					mToast = Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
				}else{
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}
}
