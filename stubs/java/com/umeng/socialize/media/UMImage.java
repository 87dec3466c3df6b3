// Stand-in for the umeng social share SDK's com.umeng.socialize.media.UMImage, which Maven Central does
// not serve.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given by its address (not kept: the platforms get the text and link only).
 */
public class UMImage {

	public UMImage(Context context, String url) {
	}
}
