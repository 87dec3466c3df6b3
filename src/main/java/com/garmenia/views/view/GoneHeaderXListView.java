package com.garmenia.views.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An XListView without the pull-down header: it never refreshes by pulling, positions start at
 * the first item, and only the load-more footer is left.
 */
public class GoneHeaderXListView extends XListView {

	public GoneHeaderXListView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
