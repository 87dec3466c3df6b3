// Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenuItem, which
// Maven Central does not serve.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its width in pixels, background, and a title, an icon or both.
 */
public class SwipeMenuItem {

	int mWidth;
	Drawable mBackground;
	String mTitle;
	int mTitleSize;
	int mTitleColor;
	int mIconRes;

	public SwipeMenuItem(Context context) {
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/** The title's size in sp. */
	public void setTitleSize(int size) {
		mTitleSize = size;
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
	}

	public void setIcon(int resId) {
		mIconRes = resId;
	}
}
