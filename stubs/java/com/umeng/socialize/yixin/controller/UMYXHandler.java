// Stand-in for the umeng social share SDK's com.umeng.socialize.yixin.controller.UMYXHandler, which
// Maven Central does not serve.
package com.umeng.socialize.yixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * The YiXin platform handler.
 */
public class UMYXHandler extends UMSsoHandler {

	private boolean mLoadingDialog = true;

	public UMYXHandler(Context context, String appId) {
		super(context, appId, null);
	}

	/** Whether a loading dialog shows while sharing. */
	public void enableLoadingDialog(boolean enable) {
		mLoadingDialog = enable;
	}
}
