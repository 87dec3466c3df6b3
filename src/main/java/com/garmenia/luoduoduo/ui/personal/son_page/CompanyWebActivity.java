/*
 * Shows a web page whose URL comes from the "companyurl" extra. The screen finds the WebView and
 * enables JavaScript, then loads that URL; the back icon closes it.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garmenia.luoduoduo.R;

/** 公司网页界面 */
public class CompanyWebActivity extends Activity implements View.OnClickListener {

	// 返回
	private ImageView ivBack;

	// 网页
	private WebView webCompany;

	// 传递数据
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_web);

		// getParam and initView must both run before loadUrl: the first sets url and the second
		// sets webCompany.
		getParam();

		initView();

		webCompany.loadUrl(url);
	}

	private void getParam() {
		// Null when the extra is absent.
		url = getIntent().getStringExtra("companyurl");
	}

	/** 初始化控件并设置监听 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_company_back);

		webCompany = (WebView) findViewById(R.id.web_company_desc);

		ivBack.setOnClickListener(this);

		// 设置WebView支持JS
		WebSettings setting = webCompany.getSettings();
		setting.setJavaScriptEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_company_back:
			finish();
			break;
		}
	}
}
