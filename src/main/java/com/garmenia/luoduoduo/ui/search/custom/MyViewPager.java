package com.garmenia.luoduoduo.ui.search.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that, when its height is not fixed (wrap_content), is as tall as its tallest page,
 * so that views below it stay in sight. A page is measured with all the height it asks for, so a
 * GridView page counts all its rows.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first pass lets ViewPager add its current pages, which are then measured below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An exact height is kept as given; no page decides it.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			return;
		}
		int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
		// The size is 536870911 (Integer.MAX_VALUE >> 2). This fits the spec's size bits, so with
		// AT_MOST a page may take all the height it wants.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		int height = 0;
		// Only children the pager holds now are measured, so pages not yet added do not count.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		// Under AT_MOST the height is capped at the parent's limit; under UNSPECIFIED it is not.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		// The second pass measures the pages again at the height found.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
