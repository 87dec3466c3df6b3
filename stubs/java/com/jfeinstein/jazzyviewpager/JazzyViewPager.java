// Stand-in for the JazzyViewPager library's com.jfeinstein.jazzyviewpager.JazzyViewPager, which
// Maven Central does not serve.
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager with a page transition effect and a switch for swiping between pages. With paging
 * off, pages change only through setCurrentItem. The Standard effect is the plain ViewPager slide.
 * The adapter reports each page's object through setObjectForPosition.
 */
public class JazzyViewPager extends ViewPager {

	/** Page transition effects. */
	public enum TransitionEffect {
		Standard
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mPagingEnabled = true;
	private final Map<Integer, Object> mObjects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	/** Turns swiping between pages on or off. */
	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	/** Records the object (fragment or view) that the adapter made for the page at position. */
	public void setObjectForPosition(Object obj, int position) {
		mObjects.put(Integer.valueOf(position), obj);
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
