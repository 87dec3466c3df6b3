// Stand-in for the umeng social share SDK's com.umeng.socialize.weixin.controller.UMWXHandler, which
// Maven Central does not serve.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * The WeChat platform handler, for chats or, after setToCircle(true), for WeChat Moments.
 */
public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}
}
