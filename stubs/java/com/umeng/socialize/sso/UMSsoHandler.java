// Stand-in for the umeng social share SDK's platform handlers (com.umeng.socialize.sso.UMSsoHandler), which
// Maven Central does not serve.
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * A sharing platform's handler, made with the app's key for that platform and added to the SDK.
 */
public abstract class UMSsoHandler {

	protected final Context mContext;
	protected final String mAppId;
	protected final String mAppKey;

	protected UMSsoHandler(Context context, String appId, String appKey) {
		mContext = context;
		mAppId = appId;
		mAppKey = appKey;
	}

	/** Adds this platform to the SDK's share settings. */
	public void addToSocialSDK() {
		SocializeConfig.addHandler(this);
	}
}
