package com.garmenia.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that, once startAutoScroll is called, moves on to the next page every interval
 * milliseconds and from the last page back to the first. It waits while the user touches it.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 3000;
	private boolean autoScroll;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With no adapter or a single page nothing moves, but the task still reschedules
			// itself below.
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				if (next >= adapter.getCount()) {
					// Wrapping from the last page to the first jumps without animation; every
					// other step scrolls.
					setCurrentItem(0, false);
				} else {
					setCurrentItem(next, true);
				}
			}
			schedule();
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		schedule();
	}

	/** Sets the time in milliseconds between two page changes. */
	public void setInterval(long interval) {
		this.interval = interval;
		schedule();
	}

	private void schedule() {
		// Removing first keeps at most one task queued, so each call restarts the full interval.
		removeCallbacks(scrollTask);
		// Nothing is posted before the view is attached; onAttachedToWindow schedules again then.
		if (autoScroll && getWindowToken() != null) {
			postDelayed(scrollTask, interval);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// A finger down stops the countdown; lifting or cancelling starts a fresh interval.
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(scrollTask);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
