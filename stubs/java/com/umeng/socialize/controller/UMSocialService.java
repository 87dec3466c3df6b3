// Stand-in for the umeng social share SDK's com.umeng.socialize.controller.UMSocialService, which Maven
// Central does not serve. No sharing platform (WeChat, QQ, Weibo, ...) exists here.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * The share controller: takes the share settings and the content to share, and posts it to a
 * platform. With no platform client here nothing is ever shared, so a post tells its listener
 * that the share started and then that it ended not shared (a code other than 200).
 */
public class UMSocialService {

	/** The result code of a share that did not happen. */
	private static final int NOT_SHARED = -1;

	private final SocializeConfig mConfig = new SocializeConfig();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Sets the content that the next post shares; no platform ever receives it here. */
	public void setShareMedia(BaseShareContent content) {
	}

	/** Posts the current content to the platform: reported started, then not shared. */
	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, NOT_SHARED, new SocializeEntity());
	}
}
