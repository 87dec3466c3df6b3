/*
 * Shows a web page whose address comes from the launching intent's "link" extra. The title bar's
 * left button goes back. JavaScript is enabled and the MyClient subclass is attached, so link taps
 * load in this same WebView.
 */
package com.garmenia.luoduoduo.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.views.TitleBarView;

public class ActWebView  extends BaseActivity{

	private TitleBarView header;
	private WebView webview;
	private String link;
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActWebView";
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vebview);
		// The address is taken as given from the extra, with no default; the activity that starts
		// this screen must supply "link".
		link = getIntent().getStringExtra("link");
		header = (TitleBarView)findViewById(R.id.header);
		header.getLeftBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		webview = (WebView)findViewById(R.id.webview);
		webview.loadUrl(link);
		webview.getSettings().setJavaScriptEnabled(true);  
		webview.setWebViewClient(new MyClient());  
	}
	
	// Keeps followed links inside this WebView instead of an external browser
	private class MyClient extends WebViewClient {  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            view.loadUrl(url);  
            return true;  
        }  
    }
}
