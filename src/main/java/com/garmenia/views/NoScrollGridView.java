package com.garmenia.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The group settings' member grid: a MyGridView, shown at full height inside a ScrollView.
 */
public class NoScrollGridView extends MyGridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
