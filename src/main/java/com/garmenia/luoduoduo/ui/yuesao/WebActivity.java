/*
 * Displays the page named by the "url" string extra in a WebView, with the "title" extra shown as
 * the header text. onCreate binds the views from activity_adv before initData uses them.
 * JavaScript is enabled and links stay inside the WebView. The back key steps back through the
 * page history while any exists, and only then falls through to normal back handling.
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

public class WebActivity extends Activity {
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

	private void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);
	}
	
	public void goBack(View view) {
		finish();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		tv_title.setText(title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			// Returning true consumes the key, so the activity is not finished while the WebView
			// can still go back.
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
