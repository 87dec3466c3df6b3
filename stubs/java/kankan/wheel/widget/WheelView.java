// Stand-in for the android-wheel library's kankan.wheel.widget.WheelView, which Maven Central does
// not serve.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A vertical wheel of text items. The current item sits in the middle between two lines, with
 * visibleItems rows shown in all. Dragging or flinging turns the wheel; when it stops it settles
 * on the nearest item. Every change of the current item, by turning or by setCurrentItem, is told
 * to the changing listeners.
 */
public class WheelView extends View {

	private static final int SETTLE_DURATION = 300;

	private ArrayWheelAdapter<?> mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	/** How far, in pixels, the items are drawn below their resting place (negative: above). */
	private float mOffset;
	private float mLastTouchY;
	private int mLastScrollerY;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final int mItemHeight;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(0xFFCCCCCC);
		mLinePaint.setStrokeWidth(dp(1));
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		mItemHeight = (int) (fm.descent - fm.ascent) + dp(16);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		mOffset = 0;
		mScroller.forceFinished(true);
		requestLayout();
		invalidate();
	}

	/** Sets how many rows the wheel shows; its height follows. */
	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Makes the item at index current, keeping index within the items. */
	public void setCurrentItem(int index) {
		mScroller.forceFinished(true);
		mOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// An index outside the items is moved to the nearest end here. The android-wheel library's
		// WheelView ignores such an index when the wheel is not cyclic.
		index = Math.max(0, Math.min(count - 1, index));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/**
	 * Moves the items by dy pixels; each half item passed makes the next item current. At the first
	 * and last item the wheel stops half an item past its end. Returns false when it stopped there.
	 */
	private boolean turnBy(float dy) {
		mOffset += dy;
		int steps = Math.round(mOffset / mItemHeight);
		int target = Math.max(0, Math.min(getItemsCount() - 1, mCurrentItem - steps));
		mOffset -= (mCurrentItem - target) * mItemHeight;
		changeCurrentItem(target);
		float limit = mItemHeight / 2f;
		boolean free = true;
		if (mCurrentItem == 0 && mOffset > limit) {
			mOffset = limit;
			free = false;
		}
		if (mCurrentItem == getItemsCount() - 1 && mOffset < -limit) {
			mOffset = -limit;
			free = false;
		}
		invalidate();
		return free;
	}

	/** Rolls the wheel back or on to rest on the current item. */
	private void settle() {
		if (Math.round(mOffset) != 0) {
			mLastScrollerY = 0;
			mScroller.startScroll(0, 0, 0, -Math.round(mOffset), SETTLE_DURATION);
			invalidate();
		} else {
			mOffset = 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			turnBy(event.getY() - mLastTouchY);
			mLastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (Math.abs(velocity) > dp(50)) {
				mLastScrollerY = 0;
				mScroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
				invalidate();
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.isFinished()) {
			return;
		}
		mScroller.computeScrollOffset();
		int y = mScroller.getCurrY();
		boolean free = turnBy(y - mLastScrollerY);
		mLastScrollerY = y;
		if (!free) {
			mScroller.forceFinished(true);
		}
		if (mScroller.isFinished()) {
			settle();
		} else {
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			width = Math.max(width, (int) mTextPaint.measureText(mAdapter.getItemText(i).toString()));
		}
		width += getPaddingLeft() + getPaddingRight() + dp(20);
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
		int count = getItemsCount();
		int reach = getHeight() / mItemHeight / 2 + 2;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		for (int i = -reach; i <= reach; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * mItemHeight + mOffset;
			float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
			int grey = Math.abs(y - centerY) < mItemHeight / 2f ? 0x22 : 0x88;
			mTextPaint.setColor(Color.argb((int) (255 * (1f - 0.7f * distance)), grey, grey, grey));
			canvas.drawText(mAdapter.getItemText(index).toString(), centerX, y + baselineShift, mTextPaint);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
