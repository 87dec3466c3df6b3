/*
 * Shows a page in a WebView, taking the address from the ShouyeAdvItem passed as the "advertise"
 * extra and showing a fixed title text. It reuses the activity_adv layout, enables JavaScript and
 * keeps navigation inside the WebView. The back key walks back through the page history before
 * leaving, and goBack closes the activity from a layout button.
 */
package com.garmenia.luoduoduo.ui.yuesao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.ShouyeAdvItem;

public class ShouyeWebActivity extends Activity {
	private WebView webView;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adv);
		findViewById();
		initData();
	}

	/**
	 * Both views must be bound here before initData, which writes to each of them.
	 */
	private void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);
	}
	
	public void goBack(View view) {
		finish();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		ShouyeAdvItem advertise = (ShouyeAdvItem) getIntent().getSerializableExtra("advertise");
		tv_title.setText("楼来了");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(advertise.getUrl());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
