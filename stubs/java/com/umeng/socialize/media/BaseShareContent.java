// Stand-in for the umeng social share SDK's share contents (com.umeng.socialize.media.BaseShareContent),
// which Maven Central does not serve.
package com.umeng.socialize.media;

/**
 * What one platform shares: text, title, link and image (the image is not kept).
 */
public abstract class BaseShareContent {

	private String mShareContent;
	private String mTitle;
	private String mTargetUrl;

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	/** The link that opening the shared item leads to. */
	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	/**
	 * The image is dropped, unlike the umeng SDK, which shares it.
	 */
	public void setShareMedia(UMImage image) {
	}

	@Override
	public String toString() {
		return mTitle + " (" + mShareContent + ") " + mTargetUrl;
	}
}
