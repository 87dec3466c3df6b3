// Stand-in for the PagerSlidingTabStrip library's com.astuetz.PagerSlidingTabStrip. Maven Central
// serves com.astuetz:pagerslidingtabstrip:1.0.1, but that build has no setSelectedTextColorResource,
// which MyPlazaActivity calls.
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A row of tabs for a ViewPager, one per page, titled with the adapter's page titles. Pressing a
 * tab shows its page; the indicator under the tabs follows the pager as it slides, and the
 * selected tab's title takes the selected colour. The strip takes the pager's page listener and
 * passes every page event on to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint();
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegateListener;

	private int mScrollPosition;
	private float mScrollOffset;
	private int mSelectedPosition;

	private int mTextColor = 0xFF666666;
	private int mSelectedTextColor = 0xFF666666;
	private static final int UNDERLINE_COLOR = 0x1A000000;
	private int mUnderlineHeight;
	private int mIndicatorHeight;
	private boolean mShouldExpand;
	private boolean mAllCaps = true;

	/**
	 * The strip's own XML attributes in attrs go unread, unlike PagerSlidingTabStrip, which styles
	 * itself from them; here only the setters style it.
	 */
	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mUnderlineHeight = dp(2);
		mIndicatorHeight = dp(3);
	}

	/** Binds the strip to the pager, whose adapter must be set, and makes a tab for each page. */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.setOnPageChangeListener(new PageListener());
		mSelectedPosition = pager.getCurrentItem();
		mScrollPosition = mSelectedPosition;
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(dp(24), 0, dp(24), 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab);
		}
		updateTabStyles();
	}

	/** Sets the listener that the pager's page events are passed on to. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegateListener = listener;
	}

	public void setTextColorResource(int resId) {
		mTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		mSelectedTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	/** Sets the height, in pixels, of the line along the bottom of the strip. */
	public void setUnderlineHeight(int height) {
		mUnderlineHeight = height;
		invalidate();
	}

	/** Whether the tabs share the strip's width equally instead of taking their own width. */
	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		updateTabStyles();
	}

	/** Whether the tab titles show in capitals. */
	public void setAllCaps(boolean allCaps) {
		mAllCaps = allCaps;
		updateTabStyles();
	}

	private void updateTabStyles() {
		if (mPager == null) {
			return;
		}
		PagerAdapter adapter = mPager.getAdapter();
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setLayoutParams(mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			CharSequence title = adapter.getPageTitle(i);
			String text = title == null ? "" : title.toString();
			tab.setText(mAllCaps ? text.toUpperCase(Locale.getDefault()) : text);
			tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
		}
		invalidate();
	}

	private void scrollToTab(int position, int offset) {
		if (position < mTabsContainer.getChildCount()) {
			View tab = mTabsContainer.getChildAt(position);
			scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		mPaint.setColor(UNDERLINE_COLOR);
		// No dividers are drawn between tabs, unlike PagerSlidingTabStrip.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

		View tab = mTabsContainer.getChildAt(Math.min(mScrollPosition, count - 1));
		float left = tab.getLeft();
		float right = tab.getRight();
		if (mScrollOffset > 0f && mScrollPosition < count - 1) {
			View next = mTabsContainer.getChildAt(mScrollPosition + 1);
			left += (next.getLeft() - left) * mScrollOffset;
			right += (next.getRight() - right) * mScrollOffset;
		}
		// The indicator takes the selected text colour; PagerSlidingTabStrip draws it in a
		// separate indicator colour.
		mPaint.setColor(mSelectedTextColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** Follows the pager and passes its events on. */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mScrollPosition = position;
			mScrollOffset = positionOffset;
			if (position < mTabsContainer.getChildCount()) {
				scrollToTab(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (mDelegateListener != null) {
				mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			updateTabStyles();
			if (mDelegateListener != null) {
				mDelegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mScrollPosition = mPager.getCurrentItem();
				mScrollOffset = 0f;
				scrollToTab(mScrollPosition, 0);
				invalidate();
			}
			if (mDelegateListener != null) {
				mDelegateListener.onPageScrollStateChanged(state);
			}
		}
	}
}
