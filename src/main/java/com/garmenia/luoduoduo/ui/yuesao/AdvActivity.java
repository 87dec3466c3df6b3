/*
 * Shows a web page in a WebView with JavaScript on, taking the address from the Advertise passed
 * as the serializable "advertise" extra. onCreate binds the WebView before initData loads the
 * page. The back key steps back through the WebView's history and falls through to normal back
 * handling once there is nothing left to go back to; goBack closes the activity from a layout
 * button.
 */
package com.garmenia.luoduoduo.ui.yuesao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmenia.luoduoduo.R;

public class AdvActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adv);
		findViewById();
		initData();
		Log.i("tag", "sasss");
	}

	public void goBack(View view) {
		finish();
	}

	private void findViewById() {
		webView = (WebView) findViewById(R.id.webview);
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		Advertise advertise = (Advertise) getIntent().getSerializableExtra(
				"advertise");
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps links the page follows inside this WebView instead
		// of handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		// The value is trimmed first, so whitespace around the stored address does not reach
		// loadUrl.
		webView.loadUrl(advertise.getValue().trim());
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
