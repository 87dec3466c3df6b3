// Stand-in for the umeng social share SDK's share contents (com.umeng.socialize.media.BaseShareContent),
// which Maven Central does not serve.
package com.umeng.socialize.media;

/**
 * What one platform shares: text, title, link and image. With no platform here nothing is ever
 * sent, so the parts are not kept.
 */
public abstract class BaseShareContent {

	public void setShareContent(String shareContent) {
	}

	public void setTitle(String title) {
	}

	/** The link that opening the shared item leads to. */
	public void setTargetUrl(String targetUrl) {
	}

	public void setShareMedia(UMImage image) {
	}
}
