/*
 * Turns a ListView into a pull-to-refresh, pull-to-load list. onTouchEvent feeds damped finger
 * moves into the header's height or the footer content's bottom margin and, on release, compares
 * those sizes with thresholds to decide whether to call the listener. One Scroller springs the
 * grown view back, and computeScroll copies its value into whichever view mScrollingHeader names.
 * mPullRefreshing and mPullLoading stay set from the trigger until stopRefresh or stopLoadMore,
 * which blocks repeats; the footer is in the list only after setAdapter.
 */
package com.garmenia.views.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A ListView with a pull-down header that asks its listener to refresh and a footer (pulled up or
 * clicked) that asks it to load more. The listener ends each with stopRefresh or stopLoadMore.
 */
public class XListView extends ListView {

	/** Called when the user pulls the header down far enough, or pulls up or clicks the footer. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Damps finger travel: a 90px drag changes the header height or footer margin by 50px.
	 */
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * Drives both spring-backs; a new startScroll replaces whatever it was animating.
	 */
	private final Scroller mScroller;
	private boolean mScrollingHeader;
	/**
	 * -1 means there is no last position yet; onTouchEvent seeds it so that the first delta is
	 * zero.
	 */
	private float mLastY = -1;
	private IXListViewListener mListener;

	/** The header, or null in the variant without one. */
	private LinearLayout mHeaderView;
	/**
	 * Fixed-height row inside mHeaderView; the outer view's height is what grows, and its bottom
	 * gravity reveals this row from the bottom up.
	 */
	private View mHeaderContent;
	private ImageView mArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * 60dp: the pull that makes a release refresh, and the height the header stays open at while
	 * refreshing.
	 */
	private int mHeaderContentHeight;
	/**
	 * The previous header state, compared so that the arrow turns only when crossing into or out
	 * of READY.
	 */
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private final LinearLayout mFooterView;
	private final LinearLayout mFooterContent;
	private final ProgressBar mFooterProgress;
	private final TextView mFooterHint;
	private final int mPullLoadDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterAdded;

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	/** withHeader false leaves out the pull-down header, so list positions start at the first item. */
	protected XListView(Context context, AttributeSet attrs, boolean withHeader) {
		super(context, attrs);
		mScroller = new Scroller(context);
		// Without a header, mHeaderView and the views under it stay null; the header methods test
		// for that and do nothing.
		if (withHeader) {
			initHeader(context);
		}

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setPadding(0, dp(10), 0, dp(10));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress);
		mFooterHint = newText(context, 15);
		mFooterHint.setPadding(dp(8), 0, 0, 0);
		mFooterContent.addView(mFooterHint);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mPullLoadDelta = dp(50);
		setFooterState(STATE_NORMAL);
		// Hidden until a caller turns loading more on.
		mFooterContent.setVisibility(View.GONE);
	}

	private void initHeader(Context context) {
		mHeaderContentHeight = dp(60);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		// Height 0 keeps the header out of sight; the drag code reads and writes this height as
		// the pull distance.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		FrameLayout icon = new FrameLayout(context);
		mArrow = new ImageView(context);
		mArrow.setImageResource(android.R.drawable.arrow_down_float);
		icon.addView(mArrow, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		icon.addView(mHeaderProgress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		content.addView(icon, new LinearLayout.LayoutParams(dp(36), dp(36)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(dp(8), 0, 0, 0);
		mHeaderHint = newText(context, 15);
		texts.addView(mHeaderHint);
		mHeaderTime = newText(context, 12);
		mHeaderTime.setVisibility(View.GONE);
		texts.addView(mHeaderTime);
		content.addView(texts);

		mHeaderContent = content;
		mHeaderView.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				mHeaderContentHeight));
		setHeaderState(STATE_NORMAL);
		// Added as a non-selectable row, it becomes list position 0, which the drag code checks
		// with getFirstVisiblePosition.
		addHeaderView(mHeaderView, null, false);
	}

	private TextView newText(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return tv;
	}

	private int dp(float dp) {
		// Rounds to the nearest pixel: at density 1.5, dp(10) is 15 + 0.5 = 15.5, cast to 15; at
		// density 2.75 it is 27.5 + 0.5 = 28.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the adapter, so that it stays the last row.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Turns pull-down refreshing on or off; while off the header stays closed. */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (mHeaderContent != null) {
			mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** Shows or hides the footer; while shown, pulling it up or clicking it loads more. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears a load in progress, so the footer is ready for a new one even if stopLoadMore
			// never came.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		}
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			// Cleared before the reset, so resetHeaderHeight aims at 0 rather than at the
			// refreshing height.
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** Ends a load: the footer shows its normal hint again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** Shows when the list was last refreshed under the header's hint; an empty text hides it. */
	public void setRefreshTime(String time) {
		if (mHeaderTime == null) {
			return;
		}
		if (time == null || time.length() == 0) {
			mHeaderTime.setVisibility(View.GONE);
		} else {
			mHeaderTime.setText("最后更新：" + time);
			mHeaderTime.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move can arrive without a down seen here; seeding avoids a jump measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header gets the move only with its row at the top and the header already open or
			// the finger going down, so once open, moving up shrinks it again.
			if (mHeaderView != null && mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mFooterAdded && mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				updateFooterMargin(-deltaY / OFFSET_RATIO);
			}
			break;
		// Up, cancel and any other action end the gesture: mLastY goes back to -1, each end is
		// checked for a trigger, then sprung back.
		default:
			mLastY = -1;
			if (mHeaderView != null && getFirstVisiblePosition() == 0) {
				// Fires once: a header already refreshing only springs back to its content height.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mFooterAdded && getLastVisiblePosition() == getCount() - 1) {
				// startLoadMore itself guards against a load already running; the margin springs
				// back to 0 below, loading or not.
				if (mEnablePullLoad && getFooterMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterMargin();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame while the animation runs, copies its current value into the chosen view and
		// asks for another frame; returns false once finished.
		if (mScroller.computeScrollOffset()) {
			if (mScrollingHeader) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * Shared by click and pull; the flag and footer state are set before the listener runs, so a
	 * listener that calls stopLoadMore at once still ends the load.
	 */
	private void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderView == null ? 0 : mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (mHeaderView == null) {
			return;
		}
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		// While refreshing, the header keeps its loading look; otherwise it flips to READY past
		// the content height.
		if (!mPullRefreshing) {
			setHeaderState(getHeaderHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0);
	}

	/** Lets the header spring back: closed, or open at its own height while refreshing. */
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// Nothing to animate when closed, or when refreshing and no taller than the content; such
		// a header stays where it was released.
		if (height == 0 || (mPullRefreshing && height <= mHeaderContentHeight)) {
			return;
		}
		// With a content height of 120px and a release at 200px: while refreshing the scroll runs
		// -80 to 120, otherwise -200 to 0.
		int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
		mScrollingHeader = true;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void setHeaderState(int state) {
		if (mHeaderView == null) {
			return;
		}
		if (state == STATE_LOADING) {
			mArrow.clearAnimation();
			mArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在刷新...");
		} else {
			mArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.GONE);
			if (state == STATE_READY) {
				mHeaderHint.setText("松开刷新数据");
				// Only the change into READY rotates the arrow, so the READY calls on every
				// further move don't restart it.
				if (mHeaderState != STATE_READY) {
					mArrow.animate().rotation(180).setDuration(180);
				}
			} else {
				mHeaderHint.setText("下拉刷新");
				if (mHeaderState == STATE_READY) {
					mArrow.animate().rotation(0).setDuration(180);
				} else {
					mArrow.setRotation(0);
				}
			}
		}
		mHeaderState = state;
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterMargin(float delta) {
		int margin = getFooterMargin() + (int) delta;
		if (!mPullLoading) {
			setFooterState(margin > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
		setFooterMargin(margin);
	}

	private void resetFooterMargin() {
		int margin = getFooterMargin();
		// Always back to 0: unlike the header, the footer does not stay open while loading.
		if (margin > 0) {
			mScrollingHeader = false;
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			mFooterHint.setText("正在加载...");
		} else if (state == STATE_READY) {
			mFooterHint.setText("松开载入更多");
		} else {
			mFooterHint.setText("查看更多");
		}
	}
}
