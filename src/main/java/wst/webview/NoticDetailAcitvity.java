package wst.webview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.garmenia.views.TitleBarView;

/**
 * Shows a web page (an agreement, a notice) from the "url" extra under a title bar with a back
 * button. The title is the "title" extra, or the page's own title when there is none. Links open
 * in the same view, and Back goes back through them before it closes the screen.
 */
public class NoticDetailAcitvity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String title = getIntent().getStringExtra("title");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Final so that the page-title callback below can set the title.
		final TitleBarView titleBar = new TitleBarView(this, null);
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBar.setTitleText(title);
		titleBar.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loading the link here keeps it in this view rather than passing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The page's own title is used only when no "title" extra was given, so the extra always
		// wins.
		if (TextUtils.isEmpty(title)) {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String pageTitle) {
					titleBar.setTitleText(pageTitle);
				}
			});
		}
		// Height 0 with weight 1 lets the web view fill whatever the title bar leaves.
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1));
		setContentView(root);

		String url = getIntent().getStringExtra("url");
		// A missing url leaves the screen blank under the title bar.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Walks back through the links opened in the view before leaving the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The view is released with the screen; it cannot be used after this.
		webView.destroy();
		super.onDestroy();
	}
}
