// Stand-in for the umeng social share SDK's com.umeng.socialize.media.UMImage, which Maven Central does
// not serve.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given by its address (not kept: nothing is ever shared here).
 */
public class UMImage {

	public UMImage(Context context, String url) {
	}
}
