// Stand-in for the JazzyViewPager library's com.jfeinstein.jazzyviewpager.JazzyViewPager, which
// Maven Central does not serve.
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager with a page transition effect and a switch for swiping between pages. With paging
 * off, pages change only through setCurrentItem. The Standard effect is the plain ViewPager slide.
 */
public class JazzyViewPager extends ViewPager {

	/** Page transition effects. */
	public enum TransitionEffect {
		/**
		 * Only Standard exists here; JazzyViewPager also has animated effects such as Tablet and
		 * CubeIn.
		 */
		Standard
	}

	private boolean mPagingEnabled = true;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the page transition; Standard, the only one, is the ViewPager's own slide. */
	public void setTransitionEffect(TransitionEffect effect) {
	}

	/** Turns swiping between pages on or off. */
	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	/**
	 * Told the object (fragment or view) that the adapter made for the page at position; the
	 * Standard effect does not need it.
	 */
	public void setObjectForPosition(Object obj, int position) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onTouchEvent(ev);
	}
}
