// Stand-in for the umeng social share SDK's com.umeng.socialize.controller.UMSocialService, which Maven
// Central does not serve. No sharing platform (WeChat, QQ, Weibo, ...) exists here.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * The share controller: keeps the share settings and the content to share, and posts it to a
 * platform. Posting tells the listener that the share started; the platform's client would then
 * take over and report the result when the user has shared there. No platform client exists here,
 * so the user never shares and no result comes, and nothing is shown.
 */
public class UMSocialService {

	private final SocializeConfig mConfig = new SocializeConfig();
	private BaseShareContent mShareMedia;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Sets the content that the next post shares. */
	public void setShareMedia(BaseShareContent content) {
		mShareMedia = content;
	}

	/** Starts sharing the current content to the platform. */
	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
	}
}
