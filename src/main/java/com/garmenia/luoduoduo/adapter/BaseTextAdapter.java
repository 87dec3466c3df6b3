/*
 * Adapts a fixed String array to a list view. getCount and getItem read the array directly, and
 * getView either reuses a recycled TextView or builds one with 14dp padding and 16sp text, then
 * puts the row's string in it.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows an array of texts as a list, one text per row (rows built in code).
 */
public class BaseTextAdapter extends BaseAdapter {

	private final Context context;
	private final String[] data;

	public BaseTextAdapter(Context context, String[] data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows instead of throwing, so the list never asks getItem or
		// getView for a position.
		return data == null ? 0 : data.length;
	}

	@Override
	public String getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes that any recycled view is a TextView built further down in this method.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			// Turns 14dp into pixels for this screen's density, for example 14 × 2.0 = 28 px at
			// density 2.0. The cast drops any fraction.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context
					.getResources().getDisplayMetrics());
			textView.setPadding(pad, pad, pad, pad);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		// The text is set on every call, recycled rows included, so a reused view never keeps the
		// text of its earlier position.
		textView.setText(data[position]);
		return textView;
	}
}
