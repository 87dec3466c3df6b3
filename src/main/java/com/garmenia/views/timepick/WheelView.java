/*
 * Keeps a current index plus scrollingOffset, a pixel shift kept smaller than one item height, and
 * draws from them. Touches pass through a GestureDetector: onDown stops any motion, onScroll feeds
 * doScroll, and onFling starts the scroller and posts the animation runnable. The runnable turns
 * the scroller's movement into doScroll calls and then calls justify. Justify starts a short
 * settling scroll with justifying set, and the runnable ends that through finishScrolling.
 * Listeners hear each change of the current item, including those in the middle of a drag.
 * TEXT_SIZE is static, so all wheels share it.
 */
package com.garmenia.views.timepick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: shows a few items of its {@link WheelAdapter} around the current one,
 * which sits in the middle band with the label beside it. Dragging turns the wheel, a fling
 * spins it, and on release it settles on the nearest item. With cyclic on, the last item is
 * followed by the first. Changes of the current item go to the changing listeners.
 */
public class WheelView extends View {

	/** Text size of the items in pixels (the date picker sets it from the screen height). */
	public static int TEXT_SIZE = 24;

	/**
	 * Sets the measured height (five items); drawing covers one extra row on each side for rows
	 * that are partly scrolled in.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Length of the settling scroll, in milliseconds.
	 */
	private static final int SCROLL_DURATION = 300;
	private static final int ITEM_COLOR = 0xFF999999;
	private static final int CURRENT_COLOR = 0xFF222222;
	private static final int BAND_COLOR = 0x10000000;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;

	/** How far the items are shifted down from their rest place, less than one item high. */
	private int scrollingOffset;
	/**
	 * True while the settling scroll runs, so that the runnable finishes instead of starting
	 * another settle.
	 */
	private boolean justifying;
	/**
	 * The scroller's Y at the previous frame; each frame moves by the difference. It is reset to 0
	 * before each scroller start, because both kinds of scroll start at 0.
	 */
	private int lastScrollY;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	/**
	 * Fades the rows near the top and bottom edges from near-white to transparent.
	 */
	private final GradientDrawable topShadow = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xF0FFFFFF, 0x00FFFFFF });
	private final GradientDrawable bottomShadow = new GradientDrawable(
			GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xF0FFFFFF, 0x00FFFFFF });

	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setColor(CURRENT_COLOR);
		labelPaint.setFakeBoldText(true);
		scroller = new Scroller(context, new DecelerateInterpolator());
		// gestureListener is a field initializer, and those run before this constructor body, so
		// it is already set here.
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press enabled, holding still before dragging would make GestureDetector stop
		// sending onScroll.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = itemsCount();
		// Keeps the index valid for a shorter adapter without telling listeners: day index 30 (the
		// 31st) on a 30-day month becomes 29. An empty adapter gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		// The measured width depends on the adapter's longest item.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index the current item (wrapped when cyclic, else kept within the items). */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Wraps the index into range, e.g. with 12 items, -1 becomes 11 and 14 becomes 2.
			index %= count;
			if (index < 0) {
				index += count;
			}
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Stops a running fling or settle so that it cannot move the wheel off the new item.
		scroller.forceFinished(true);
		removeCallbacks(animation);
		justifying = false;
		scrollingOffset = 0;
		if (index != currentItem) {
			changeCurrentItem(index);
		}
		invalidate();
	}

	/** Text drawn to the right of the current item, e.g. the unit "年". */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Each item is twice the text size, e.g. 48 px for 24; the floor of 1 keeps doScroll from
		// dividing by zero.
		return Math.max(1, TEXT_SIZE * 2);
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		// Iterates over a copy, so a listener may add listeners during the call without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private float itemsWidth() {
		// Sets the size on every call because TEXT_SIZE may change after construction.
		itemPaint.setTextSize(TEXT_SIZE);
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		if (length > 0) {
			// The digit count times the width of "0": "2100" is four zero-widths. The fallback
			// below measures every item.
			return length * itemPaint.measureText("0");
		}
		float width = 0;
		for (int i = 0; i < itemsCount(); i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				width = Math.max(width, itemPaint.measureText(item));
			}
		}
		return width;
	}

	private float labelWidth() {
		labelPaint.setTextSize(TEXT_SIZE);
		// Adds a gap of a quarter of the text size, e.g. 6 px at 24, between the items and the
		// label.
		return label == null || label.length() == 0 ? 0 : labelPaint.measureText(label) + TEXT_SIZE / 4f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) Math.ceil(itemsWidth() + labelWidth()) + TEXT_SIZE
				+ getPaddingLeft() + getPaddingRight();
		// For example, 5 × 48 = 240 px plus padding.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int itemHeight = getItemHeight();
		int centerY = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2;

		bandPaint.setColor(BAND_COLOR);
		canvas.drawRect(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2, bandPaint);
		bandPaint.setColor(LINE_COLOR);
		canvas.drawLine(0, centerY - itemHeight / 2, width, centerY - itemHeight / 2, bandPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, width, centerY + itemHeight / 2, bandPaint);

		int count = itemsCount();
		if (count > 0) {
			float itemsWidth = itemsWidth();
			float labelWidth = labelWidth();
			int contentLeft = getPaddingLeft();
			int contentWidth = width - getPaddingLeft() - getPaddingRight();
			// Centres the item column and the label together as one block.
			float left = contentLeft + (contentWidth - itemsWidth - labelWidth) / 2;
			Paint.FontMetrics fm = itemPaint.getFontMetrics();
			// Ascent is negative, so this offset puts the text's vertical middle on y.
			float baseline = -(fm.ascent + fm.descent) / 2;

			// half is 3, so seven rows are drawn: the five visible ones plus one on each side that
			// a nonzero offset can slide in.
			int half = VISIBLE_ITEMS / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (cyclic) {
					index %= count;
					if (index < 0) {
						index += count;
					}
				} else if (index < 0 || index >= count) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				float y = centerY + i * itemHeight + scrollingOffset;
				// Colours by the position on screen, not by index: with 48 px rows and offset 30,
				// row -1 lies 18 px from the centre and is drawn dark.
				itemPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? CURRENT_COLOR : ITEM_COLOR);
				canvas.drawText(text, left + itemsWidth / 2, y + baseline, itemPaint);
			}
			if (labelWidth > 0) {
				// The label is drawn at the centre row and does not scroll.
				canvas.drawText(label, left + itemsWidth + TEXT_SIZE / 4f, centerY + baseline, labelPaint);
			}
		}

		int shadowHeight = Math.min(height / 2, itemHeight * 2);
		topShadow.setBounds(0, 0, width, shadowHeight);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, height - shadowHeight, width, height);
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel swallows touches and does nothing with them.
		if (itemsCount() == 0) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// The detector has already handled this event, so a fling has started the scroller; the
		// animation then calls justify when it ends. Otherwise the wheel settles here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops a fling or a settle, and the offset stays where it stopped until
			// release.
			scroller.forceFinished(true);
			removeCallbacks(animation);
			justifying = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous Y minus the current Y, so negating it makes a downward
			// drag move the items down.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// Flings from 0 with bounds so wide that the scroller never clamps; only doScroll
			// stops the motion at the ends.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			justifying = false;
			removeCallbacks(animation);
			post(animation);
			return true;
		}
	};

	/** Steps the fling or settling scroll until the scroller is done, then settles or ends. */
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Advances the scroller to the present time; getCurrY is only current after this call.
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			// The end of a non-cyclic wheel cuts the fling short, which then leads to justify.
			if (delta != 0 && !doScroll(delta)) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				post(this);
			} else if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	private void finishScrolling() {
		justifying = false;
		invalidate();
	}

	/**
	 * Moves the items down by delta pixels (up when negative), passing the current item on for
	 * every whole item moved. Returns false when the end of a non-cyclic wheel stopped it.
	 */
	private boolean doScroll(int delta) {
		int count = itemsCount();
		if (count == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		boolean stopped = false;
		if (!cyclic) {
			// Limits for a non-cyclic wheel: at item 0, max is 0, so the wheel cannot move down;
			// at the last item, min is 0.
			int max = currentItem * itemHeight;
			int min = -(count - 1 - currentItem) * itemHeight;
			if (scrollingOffset > max) {
				scrollingOffset = max;
				stopped = true;
			} else if (scrollingOffset < min) {
				scrollingOffset = min;
				stopped = true;
			}
		}
		// Truncates toward zero: with 48 px rows, offset 100 gives 2 steps (index - 2, offset 4),
		// and -100 gives index + 2 and offset -4.
		int steps = scrollingOffset / itemHeight;
		if (steps != 0) {
			int index = currentItem - steps;
			if (cyclic) {
				index %= count;
				if (index < 0) {
					index += count;
				}
			}
			scrollingOffset -= steps * itemHeight;
			// Listeners therefore run at each whole item passed during a drag or fling, not just
			// once at the end.
			changeCurrentItem(index);
		}
		invalidate();
		return !stopped;
	}

	/** Scrolls the rest of the way onto the nearest item. */
	private void justify() {
		int itemHeight = getItemHeight();
		// An offset within half an item goes back to 0; past half, it goes on to the next item.
		// With 48 px rows, 30 needs +18, -30 needs -18, and 24 needs -24.
		int distance = -scrollingOffset;
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		}
		// Already on an item, so no animation is needed.
		if (distance == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.forceFinished(true);
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		// Set after startScroll so that the runnable's last frame calls finishScrolling instead of
		// justify.
		justifying = true;
		removeCallbacks(animation);
		post(animation);
	}
}
