// Stand-in for the umeng social share SDK's share settings (com.umeng.socialize.bean.SocializeConfig), which
// Maven Central does not serve.
package com.umeng.socialize.bean;

/**
 * Share settings. The only one the app makes is taking platforms off the share board, which the
 * stand-in has none of (the app shows its own share dialog).
 */
public class SocializeConfig {

	/** Takes the given platforms off the share board. */
	public void removePlatform(SHARE_MEDIA... platforms) {
	}
}
