// Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenuListView, which
// Maven Central does not serve.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left under a horizontal swipe to show a menu of buttons made by the
 * SwipeMenuCreator. A row left more than half open opens fully, otherwise it closes; touching
 * elsewhere closes an open row. Pressing a button closes the row and tells the
 * OnMenuItemClickListener the row's position and the button's index. Rows keep their item clicks.
 */
public class SwipeMenuListView extends ListView {

	/** Told when a button of a row's swipe menu is pressed. */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_SWIPE = 1;
	private static final int STATE_SCROLL = 2;
	private static final int STATE_SWALLOW = 3;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	private final int mTouchSlop;
	private int mTouchState = STATE_NONE;
	private float mDownX;
	private float mDownY;
	private int mDownScrollX;
	private SwipeMenuLayout mTouchRow;
	private SwipeMenuLayout mOpenRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenRow = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			if (mTouchState == STATE_SWALLOW) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (decide(ev) == STATE_SWIPE) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && mTouchState == STATE_NONE) {
			down(ev);
		}
		if (mTouchState == STATE_SWALLOW) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mTouchState = STATE_NONE;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && mTouchState == STATE_NONE
				&& decide(ev) == STATE_SWIPE) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (mTouchState == STATE_SWIPE) {
			if (action == MotionEvent.ACTION_MOVE) {
				mTouchRow.scrollToClamped(mDownScrollX + (int) (mDownX - ev.getX()));
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// A row's open or closed state here depends only on where it stands when the
				// finger lifts, so a quick flick that ends less than half open closes the row in
				// this stub. The library's SwipeMenuLayout also watches for a fling and opens the
				// menu on one.
				if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
					mTouchRow.smoothScrollTo(mTouchRow.getMenuWidth());
					mOpenRow = mTouchRow;
				} else {
					mTouchRow.smoothScrollTo(0);
					if (mOpenRow == mTouchRow) {
						mOpenRow = null;
					}
				}
				mTouchState = STATE_NONE;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouchState = STATE_NONE;
		}
		return super.onTouchEvent(ev);
	}

	/** Starts a gesture: finds the touched row and closes an open row unless its menu is touched. */
	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mTouchState = STATE_NONE;
		int position = pointToPosition((int) mDownX, (int) mDownY);
		View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		mTouchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
		mDownScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
		if (mOpenRow != null) {
			boolean onOpenMenu = mTouchRow == mOpenRow
					&& mDownX - mOpenRow.getLeft() >= mOpenRow.getWidth() - mOpenRow.getScrollX();
			if (!onOpenMenu) {
				mOpenRow.smoothScrollTo(0);
				mOpenRow = null;
				mTouchState = STATE_SWALLOW;
			}
		}
	}

	/** Decides, once the finger has moved far enough, whether the gesture swipes a row or scrolls. */
	private int decide(MotionEvent ev) {
		if (mTouchState == STATE_NONE) {
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > mTouchSlop && dx > dy && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
				mTouchState = STATE_SWIPE;
				mDownX = ev.getX();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else if (dy > mTouchSlop) {
				mTouchState = STATE_SCROLL;
			}
		}
		return mTouchState;
	}

	private void onMenuItemClick(SwipeMenuLayout row, int index) {
		row.scrollTo(0, 0);
		if (mOpenRow == row) {
			mOpenRow = null;
		}
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(row.mPosition, row.mMenu, index);
		}
	}

	/** A list row: the adapter's view, with the menu buttons laid out just right of it. */
	private class SwipeMenuLayout extends ViewGroup {
		final SwipeMenu mMenu;
		final LinearLayout mMenuView;
		View mContent;
		int mPosition;
		private ValueAnimator mAnimator;

		SwipeMenuLayout(View content, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			mMenu = menu;
			mMenuView = new LinearLayout(getContext());
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.mItems.size(); i++) {
				mMenuView.addView(makeButton(menu.mItems.get(i), i));
			}
			addView(mMenuView);
			setContent(content);
		}

		private View makeButton(SwipeMenuItem item, final int index) {
			LinearLayout button = new LinearLayout(getContext());
			button.setOrientation(LinearLayout.VERTICAL);
			button.setGravity(Gravity.CENTER);
			button.setBackground(item.mBackground);
			button.setLayoutParams(new LinearLayout.LayoutParams(item.mWidth,
					LinearLayout.LayoutParams.MATCH_PARENT));
			if (item.mIconRes != 0) {
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(item.mIconRes);
				button.addView(icon);
			}
			if (item.mTitle != null) {
				TextView title = new TextView(getContext());
				title.setText(item.mTitle);
				title.setGravity(Gravity.CENTER);
				title.setTextColor(item.mTitleColor);
				if (item.mTitleSize > 0) {
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.mTitleSize);
				}
				button.addView(title);
			}
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			return button;
		}

		void setContent(View content) {
			if (content != mContent) {
				if (mContent != null) {
					removeView(mContent);
				}
				mContent = content;
				addView(content, 0);
			}
		}

		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : mMenu.mItems) {
				width += item.mWidth;
			}
			return width;
		}

		void scrollToClamped(int x) {
			scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
		}

		void smoothScrollTo(int x) {
			stopAnimation();
			mAnimator = ValueAnimator.ofInt(getScrollX(), x);
			mAnimator.setDuration(200);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					scrollTo((Integer) animation.getAnimatedValue(), 0);
				}
			});
			mAnimator.start();
		}

		void close() {
			stopAnimation();
			scrollTo(0, 0);
		}

		private void stopAnimation() {
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator = null;
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = mContent.getLayoutParams();
			int heightSpec = lp != null && lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = mContent.getMeasuredHeight();
			mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			mContent.layout(0, 0, width, height);
			mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
		}
	}

	/** Wraps the app's adapter: each row view goes into a SwipeMenuLayout with its own menu. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout row;
			if (convertView instanceof SwipeMenuLayout) {
				row = (SwipeMenuLayout) convertView;
				row.setContent(mAdapter.getView(position, row.mContent, parent));
				row.close();
				if (mOpenRow == row) {
					mOpenRow = null;
				}
			} else {
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new SwipeMenuLayout(mAdapter.getView(position, null, parent), menu);
			}
			row.mPosition = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
