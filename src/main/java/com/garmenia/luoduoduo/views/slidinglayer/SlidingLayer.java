package com.garmenia.luoduoduo.views.slidinglayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that lies over the screen and slides in from the right edge when opened and back out
 * when closed; while closed it is hidden. Its content is whatever views are added to it. The
 * interact listener hears when it starts to open or close (onOpen, onClose) and when it has
 * finished (onOpened, onClosed).
 */
public class SlidingLayer extends FrameLayout {

	/** Told when the layer starts and finishes opening or closing. */
	public interface OnInteractListener {
		void onOpen();

		void onClose();

		void onOpened();

		void onClosed();
	}

	private static final int DURATION = 300;

	private OnInteractListener onInteractListener;
	private boolean opened;

	public SlidingLayer(Context context) {
		super(context);
		init();
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlidingLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Touches on the open layer stay on it instead of reaching the screen below.
		setClickable(true);
		setVisibility(INVISIBLE);
	}

	public void setOnInteractListener(OnInteractListener listener) {
		this.onInteractListener = listener;
	}

	public boolean isOpened() {
		return opened;
	}

	/** Slides the layer in (at once when smoothAnim is false). */
	public void openLayer(boolean smoothAnim) {
		// Repeated opens are ignored, so the listener hears onOpen once per open.
		if (opened) {
			return;
		}
		// Set before animating, so a close during the slide sees the layer as open and reverses
		// it.
		opened = true;
		if (onInteractListener != null) {
			onInteractListener.onOpen();
		}
		// Visible before the slide starts, so the whole movement is seen.
		setVisibility(VISIBLE);
		// Cancelling a running close still fires its end listener. onClosedDone then finds opened
		// true, and neither hides the layer nor reports onClosed.
		animate().cancel();
		if (smoothAnim) {
			// Starts off-screen to the right, so every open slides in from the edge.
			setTranslationX(slideDistance());
			animate().translationX(0).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The view's animator is shared and keeps its listener, so it is removed lest
					// the next animation call this one.
					animate().setListener(null);
					onOpenedDone();
				}
			}).start();
		} else {
			setTranslationX(0);
			onOpenedDone();
		}
	}

	/** Slides the layer out (at once when smoothAnim is false). */
	public void closeLayer(boolean smoothAnim) {
		if (!opened) {
			return;
		}
		opened = false;
		if (onInteractListener != null) {
			onInteractListener.onClose();
		}
		animate().cancel();
		if (smoothAnim) {
			animate().translationX(slideDistance()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					animate().setListener(null);
					onClosedDone();
				}
			}).start();
		} else {
			setTranslationX(slideDistance());
			onClosedDone();
		}
	}

	private void onOpenedDone() {
		// The opened check drops the report of an opening that closeLayer cut short.
		if (opened && onInteractListener != null) {
			onInteractListener.onOpened();
		}
	}

	private void onClosedDone() {
		// Same guard for a closing cut short by openLayer.
		if (!opened) {
			setVisibility(INVISIBLE);
			if (onInteractListener != null) {
				onInteractListener.onClosed();
			}
		}
	}

	/** How far right the closed layer lies: its width, or the screen's before it is laid out. */
	private int slideDistance() {
		int width = getWidth();
		return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
	}
}
