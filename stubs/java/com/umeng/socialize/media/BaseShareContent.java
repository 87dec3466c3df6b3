// Stand-in for the umeng social share SDK's share contents (com.umeng.socialize.media.BaseShareContent),
// which Maven Central does not serve.
package com.umeng.socialize.media;

/**
 * What one platform shares: text, title, link and image.
 */
public abstract class BaseShareContent {

	private String mShareContent;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mShareMedia;

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/** The link that opening the shared item leads to. */
	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		mShareMedia = image;
	}
}
