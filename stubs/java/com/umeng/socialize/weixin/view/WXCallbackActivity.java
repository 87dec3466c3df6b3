// Stand-in for the umeng social share SDK's com.umeng.socialize.weixin.view.WXCallbackActivity, which
// Maven Central does not serve.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that WeChat opens to hand a share result back to the app (the app's
 * wxapi.WXEntryActivity). With no WeChat client here no result ever comes, so it closes at once.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
