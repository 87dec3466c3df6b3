/*
 * Asks the server how many property listings match a typed key and shows the rent and sale counts
 * separately, together with their sum. onFKClick stores the key, shows a progress dialog and runs
 * queryOrderListRunnable on a new thread. The runnable POSTs the key and posts the outcome to the
 * main looper, which dismisses the dialog and fills the count views on success. onZuClick and
 * onShouClick open the keyword listing screen for rentals or sales. Both pass the key from the
 * last query, which is null until onFKClick has run.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.utils.DialogUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LouPanCountSearchActivity extends Activity {
	private EditText et_search;
	private boolean isHome;
	private Dialog progressDialog;
	/**
	 * Set on each query click and reused by the rent and sale buttons.
	 */
	private String key;
	private LinearLayout layout_fk;
	private TextView tv_total;
	private TextView tv_zu;
	private TextView tv_shou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shikerr_activity_loupan_count_search);
		isHome = getIntent().getBooleanExtra("isHome", false);
		et_search = (EditText) findViewById(R.id.et_search);
		layout_fk = (LinearLayout) findViewById(R.id.layout_fk);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_zu = (TextView) findViewById(R.id.tv_zu);
		tv_shou = (TextView) findViewById(R.id.tv_shou);
		// A single dialog is built once and reused for every query.
		progressDialog = DialogUtil.getCenterProgressDialog(this,
				"请稍等...", true);
	}

	/**
	 * The dialog is shown before the thread starts; each outcome the runnable posts dismisses it.
	 */
	public void onFKClick(View view) {
		key = et_search.getText().toString();
		progressDialog.show();
		new Thread(queryOrderListRunnable).start();
	}

	/**
	 * isZuLin false selects the sale listings, matching tv_shou, which shows the sale count.
	 */
	public void onShouClick(View view) {
		Intent intent = new Intent(this, XieZiLou_KeySearch_Activity.class);
		intent.putExtra("key", key);
		intent.putExtra("isHome", true);
		intent.putExtra("isZuLin", false);
		startActivity(intent);
	}

	/**
	 * isZuLin true selects the rental listings, matching tv_zu, which shows the rent count.
	 */
	public void onZuClick(View view) {
		Intent intent = new Intent(this, XieZiLou_KeySearch_Activity.class);
		intent.putExtra("key", key);
		intent.putExtra("isHome", true);
		intent.putExtra("isZuLin", true);
		startActivity(intent);
	}
	Runnable queryOrderListRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ "propertycount.action");
				HttpParams httpParams = new BasicHttpParams();
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParams,
						timeoutConnection);
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
				List<BasicNameValuePair> list = NetTools
						.getBasicNameValuePair(LouPanCountSearchActivity.this);
				// Only the common parameters and the key are sent; this request has no page.
				list.add(new BasicNameValuePair("key", key));
				httpRequest.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					final String str = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					Log.i("dvsdvfsd", str);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							JSONObject object = JSON.parseObject(str);
							String result = object.getString("result");
							// Any result other than "1" only dismisses the dialog, so counts from
							// an earlier query stay on screen.
							if ("1".equals(result)) {
								JSONObject data = object.getJSONObject("data");
								String rent = data.getString("rent");
								String sale = data.getString("sale");
								// The two counts arrive as strings and are summed as ints: rent
								// "12" and sale "30" show "共42个结果请选择类别查看".
								long total=Integer.parseInt(rent)+Integer.parseInt(sale);
								// The results block stays hidden until the first successful query
								// and remains visible afterwards.
								if (layout_fk.getVisibility()!=View.VISIBLE) {
									layout_fk.setVisibility(View.VISIBLE);
								}
								tv_total.setText("共"+total+"个结果请选择类别查看");
								tv_zu.setText("共"+rent+"条");
								tv_shou.setText("共"+sale+"条");
							}
						}
					});
				} else {
					// A non-200 status only dismisses the dialog, with no message to the user.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request likewise only dismisses the dialog, on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				});
			}
		}
	};

	public void goBack(View view) {
		finish();
	}

}
