// Stand-in for the umeng social share SDK's com.umeng.socialize.yixin.controller.UMYXHandler, which
// Maven Central does not serve.
package com.umeng.socialize.yixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * The YiXin platform handler.
 */
public class UMYXHandler extends UMSsoHandler {

	public UMYXHandler(Context context, String appId) {
	}

	/** Whether a loading dialog shows while sharing (no sharing, so no dialog, here). */
	public void enableLoadingDialog(boolean enable) {
	}
}
