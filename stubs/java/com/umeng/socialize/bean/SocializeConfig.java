// Stand-in for the umeng social share SDK's share settings (com.umeng.socialize.bean.SocializeConfig), which
// Maven Central does not serve.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Share settings: the platform handlers added to the SDK and the platforms taken off the share
 * board.
 */
public class SocializeConfig {

	private static final List<UMSsoHandler> sHandlers = new ArrayList<UMSsoHandler>();

	private final Set<SHARE_MEDIA> mRemoved = EnumSet.noneOf(SHARE_MEDIA.class);

	/** Takes the given platforms off the share board. */
	public void removePlatform(SHARE_MEDIA... platforms) {
		Collections.addAll(mRemoved, platforms);
	}

	/** Keeps a platform handler; called by UMSsoHandler.addToSocialSDK. */
	public static void addHandler(UMSsoHandler handler) {
		synchronized (sHandlers) {
			sHandlers.add(handler);
		}
	}
}
