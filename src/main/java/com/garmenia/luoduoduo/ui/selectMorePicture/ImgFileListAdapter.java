/*
 * Builds each album row in code, with no layout file: a 70 dp grey cover on the left and a column
 * with the folder's name over its picture count. getView reuses a row through the Holder kept in
 * its tag and refills it from the map at that position.
 */
package com.garmenia.luoduoduo.ui.selectMorePicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The rows of the album list: each picture folder with its cover picture ("imgpath"), its name
 * ("filename") and how many pictures it holds ("filecount").
 */
public class ImgFileListAdapter extends BaseAdapter {

	private final Context context;
	private final List<HashMap<String, String>> listdata;
	private final Util util;

	public ImgFileListAdapter(Context context, List<HashMap<String, String>> listdata) {
		this.context = context;
		this.listdata = listdata;
		// One Util serves the covers of every row.
		this.util = new Util(context);
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = newRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HashMap<String, String> item = listdata.get(position);
		holder.name.setText(item.get("filename"));
		holder.count.setText(item.get("filecount"));
		// Cleared first: a recycled row would otherwise keep the previous folder's cover until the
		// new bitmap is set, or for good when imgpath is missing.
		holder.cover.setImageBitmap(null);
		String path = item.get("imgpath");
		// A folder with no imgpath keeps the blank grey cover.
		if (path != null) {
			util.imgExcute(holder.cover, new ImgCallBack() {
				@Override
				public void resultImgCall(ImageView iv, Bitmap bitmap) {
					// The callback sets the bitmap on the view util hands back, not on a view
					// captured in this call.
					iv.setImageBitmap(bitmap);
				}
			}, path);
		}
		return convertView;
	}

	private View newRow(Holder holder) {
		int pad = dp(8);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);

		holder.cover = new ImageView(context);
		holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.cover.setBackgroundColor(Color.LTGRAY);
		row.addView(holder.cover, new LinearLayout.LayoutParams(dp(70), dp(70)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		// The text column starts 16 dp after the cover, twice the 8 dp row padding.
		texts.setPadding(pad * 2, 0, 0, 0);
		holder.name = new TextView(context);
		holder.name.setTextColor(Color.BLACK);
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		holder.name.setSingleLine(true);
		texts.addView(holder.name);
		holder.count = new TextView(context);
		holder.count.setTextColor(Color.GRAY);
		holder.count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(holder.count);
		// Width 0 with weight 1 lets the text column take all the width the cover leaves.
		row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}

	private int dp(float dp) {
		// Rounds to the nearest pixel: 70 dp at density 1.5 is 105.0, plus 0.5 cast to 105; 8 dp
		// at density 1.5 gives 12.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static class Holder {
		ImageView cover;
		TextView name;
		TextView count;
	}
}
