/*
 * Shows a web page under a title. onCreate reads the "name" and "url" extras from the launching
 * intent, binds the title text and WebView, then loads the URL with JavaScript enabled. The back
 * key steps through the WebView's history before it leaves the activity.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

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

/**
 * 显示工具：
 * 1.房贷
 * 2.税费
 */
public class ToolsActivity extends Activity {


    private TextView tv_title;
    private WebView webView;
    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_adv);
        // The name is read here and the url in initData; both come from the same launching intent.
        name = getIntent().getStringExtra("name");
        findViewById();
        initData();
    }

    private void findViewById() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        String url = getIntent().getStringExtra("url");
        tv_title.setText(name);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evts) {
        // Returning true consumes the key, so the activity stays open while page history remains;
        // once canGoBack is false, the default handling finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }

        return super.onKeyDown(keyCode, evts);
    }


    /**
     * Closes the screen directly and ignores WebView history; its View parameter matches the
     * signature XML onClick handlers use.
     */
    public void goBack(View view) {
        finish();
    }
}
