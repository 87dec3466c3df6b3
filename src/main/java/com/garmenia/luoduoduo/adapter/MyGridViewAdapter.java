/*
 * Holds one page of expression codes for a paged grid. The constructor copies at most SIZE entries
 * of the full list, starting at page times SIZE. getView renders each entry as a TextView whose
 * text is the SpannableString built by FaceConversionUtil for that code.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmenia.views.face.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	/** 每页显示的表情数量 */
	public static final int SIZE = 23;
	List<String> resIDs = null;
	Context context = null;
	int[] i = null;

	public MyGridViewAdapter(Context cont, List<String> resID, int[] i, int page) {
		this.resIDs = new ArrayList<String>();
		this.context = cont;
		this.i = i;

		// Page slice: page 2 starts at index 46 and stops before 69; with 50 codes it copies 46 to
		// 49, and a page past the end leaves the adapter empty.
		int j = page * SIZE;
		int iEnd = (j + SIZE);
		for (; j < resID.size() && j < iEnd; j++) {
			this.resIDs.add(resID.get(j));
		}
	}

	@Override
	public int getCount() {

		return resIDs.size();
	}

	@Override
	public Object getItem(int position) {
		return resIDs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textview;
		if (convertView == null) {
			textview = new TextView(context);
			// Reads i[1] to i[4] as left, top, right and bottom padding, so the array needs at
			// least five entries; padding is applied only to newly created views.
			textview.setPadding(i[1], i[2], i[3], i[4]);
		} else {
			textview = (TextView) convertView;
		}
		// The spannable is rebuilt on every bind, including for recycled views.
		String nn = resIDs.get(position);
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, nn);
		textview.setText(spannableString);
		return textview;
	}
}
