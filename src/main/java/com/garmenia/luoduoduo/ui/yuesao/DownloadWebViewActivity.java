/*
 * Opens the URL from the "sudfhsdu" string extra in a WebView with JavaScript enabled, and keeps
 * each link the page follows inside that same WebView.
 */
package com.garmenia.luoduoduo.ui.yuesao;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmenia.luoduoduo.R;

public class DownloadWebViewActivity extends Activity{

	private WebView book_webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadwebview);
		String url=getIntent().getStringExtra("sudfhsdu");
		book_webview=(WebView)findViewById(R.id.book_webview);
		book_webview.loadUrl(url);
		book_webview.getSettings().setJavaScriptEnabled(true);
		book_webview.setWebViewClient(new MyClient());
	}


	private class MyClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
