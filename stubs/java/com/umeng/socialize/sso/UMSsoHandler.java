// Stand-in for the umeng social share SDK's platform handlers (com.umeng.socialize.sso.UMSsoHandler), which
// Maven Central does not serve.
package com.umeng.socialize.sso;

/**
 * A sharing platform's handler, made with the app's key for that platform and added to the SDK.
 * Adding one changes nothing: every platform reaches the same stand-in, SharePlatforms.
 */
public abstract class UMSsoHandler {

	/** Adds this platform to the SDK. */
	public void addToSocialSDK() {
	}
}
