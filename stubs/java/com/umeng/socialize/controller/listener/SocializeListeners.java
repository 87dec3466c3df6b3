// Stand-in for the umeng social share SDK's com.umeng.socialize.controller.listener.SocializeListeners,
// which Maven Central does not serve.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Listener types of the share service.
 */
public class SocializeListeners {

	/** Told when a share starts and when the platform reports its result (200 for success). */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
