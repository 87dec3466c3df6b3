// Stand-in for the umeng social share SDK's com.umeng.socialize.sso.UMQQSsoHandler, which Maven Central
// does not serve.
package com.umeng.socialize.sso;

import android.content.Context;

/**
 * The QQ platform handler.
 */
public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Context context, String appId, String appKey) {
	}
}
