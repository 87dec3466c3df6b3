// Stand-in for the umeng social share SDK's com.umeng.socialize.controller.UMSocialService, which Maven
// Central does not serve. Posts go to the platforms' stand-in, SharePlatforms.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * The share controller: takes the share settings and the content to share, and posts it to a
 * platform. A post tells its listener that the share started and then its result: shared (200)
 * once the platform has the content, not shared (a code other than 200) when no content was set.
 */
public class UMSocialService {

	/** The result code of a share that the platform received. */
	private static final int SHARED = 200;
	/** The result code of a share that did not happen. */
	private static final int NOT_SHARED = -1;

	private final SocializeConfig mConfig = new SocializeConfig();
	private BaseShareContent mContent;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Sets the content that the next posts share. */
	public void setShareMedia(BaseShareContent content) {
		mContent = content;
	}

	/** Posts the current content to the platform: reported started, then shared or not. */
	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		// Both callbacks run before this returns, unlike the umeng SDK, where the result comes
		// after the platform answers.
		listener.onStart();
		if (mContent == null) {
			listener.onComplete(platform, NOT_SHARED, new SocializeEntity());
			return;
		}
		SharePlatforms.receive(platform, mContent);
		listener.onComplete(platform, SHARED, new SocializeEntity());
	}
}
