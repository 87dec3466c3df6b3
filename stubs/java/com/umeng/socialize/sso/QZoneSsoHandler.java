// Stand-in for the umeng social share SDK's com.umeng.socialize.sso.QZoneSsoHandler, which Maven Central
// does not serve.
package com.umeng.socialize.sso;

import android.content.Context;

/**
 * The QQ Zone platform handler.
 */
public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Context context, String appId, String appKey) {
	}
}
