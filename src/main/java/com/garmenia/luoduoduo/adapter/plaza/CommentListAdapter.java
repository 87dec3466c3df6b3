/*
 * Binds Comment items to rows built in code, using the holder pattern. The first time, getView
 * makes a row through buildRow and stores its three views in a ViewHolder set as the row's tag. A
 * recycled row gets its holder back from that tag before the name, relative time and text of the
 * item at the position are filled in.
 */
package com.garmenia.luoduoduo.adapter.plaza;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.and.base.util.TimeUtil;
import com.garmenia.luoduoduo.bean.plaza.Comment;
import com.garmenia.luoduoduo.views.emojicon.EmojiconTextView;

/**
 * Rows of plaza and dynamic comments: the commenter's name and how long ago the comment was
 * made on one line, the comment text (with its faces drawn) below. Rows are built in code.
 */
public class CommentListAdapter extends BaseListAdapter<Comment> {

	public CommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = buildRow(holder);
			// The tag is what lets the else branch find the child views again without searching
			// the row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = list.get(position);
		holder.name.setText(comment.getName());
		holder.time.setText(TimeUtil.getPublishTime(comment.getDatetime()));
		holder.content.setText(comment.getContent());
		return convertView;
	}

	private View buildRow(ViewHolder holder) {
		int pad = dip(10);
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		LinearLayout top = new LinearLayout(mContext);
		top.setOrientation(LinearLayout.HORIZONTAL);
		holder.name = new TextView(mContext);
		holder.name.setTextColor(Color.parseColor("#1F6392"));
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// A width of 0 with weight 1 gives the name all the space the time text leaves free, which
		// keeps the time at the right end of the line.
		top.addView(holder.name, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		holder.time = new TextView(mContext);
		holder.time.setTextColor(Color.GRAY);
		holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		top.addView(holder.time);
		row.addView(top);

		holder.content = new EmojiconTextView(mContext);
		holder.content.setTextColor(Color.DKGRAY);
		holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The 5dp top padding puts a gap between the comment text and the name line above it.
		holder.content.setPadding(0, dip(5), 0, 0);
		row.addView(holder.content);
		return row;
	}

	/**
	 * Converts dp to whole pixels for the current density, dropping any fraction. For example,
	 * 10dp at density 1.5 gives 15 px.
	 */
	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext
				.getResources().getDisplayMetrics());
	}

	/**
	 * Holds one row's views so that binding does no view lookups. It is static, so it keeps no
	 * link to the adapter.
	 */
	private static class ViewHolder {
		TextView name;
		TextView time;
		EmojiconTextView content;
	}
}
