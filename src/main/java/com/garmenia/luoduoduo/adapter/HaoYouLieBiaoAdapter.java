/*
 * Lists haoyouliebiao entries as rows with a name, an avatar and a second text, and tracks a
 * per-uid selected flag in the selector map. Binding reads that flag to give the avatar a white
 * background when selected and a transparent one otherwise. Tapping the avatar of an entry whose
 * name contains "0" marks that uid selected and turns the background white at once, while other
 * avatar taps reload the image.
 */
package com.garmenia.luoduoduo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.haoyouliebiao;

import java.util.HashMap;
import java.util.List;

public class HaoYouLieBiaoAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<haoyouliebiao> mMarkerData = null;
	private ImageLoader mImageLoader = null;
	/**
	 * Keyed by uid rather than position, so a flag stays with its entry if setMarkerData replaces
	 * or reorders the list; the code here only ever stores true.
	 */
	private HashMap<String, Boolean> selector = new HashMap<String, Boolean>();

	public HaoYouLieBiaoAdapter(Context context, List<haoyouliebiao> lt) {
		this.mContext = context;
		this.mMarkerData = lt;
		mImageLoader = new ImageLoader(mContext);
	}

	/**
	 * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged
	 * before the rows reflect it.
	 */
	public void setMarkerData(List<haoyouliebiao> markerItems) {
		mMarkerData = markerItems;
	}

	@Override
	public int getCount() {
		return mMarkerData.size();
	}

	@Override
	public Object getItem(int position) {
		return mMarkerData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_address_book, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.text_ren_name);
			holder.smallpic = (ImageView) convertView
					.findViewById(R.id.image_ren_touxiang);
			holder.function = (TextView) convertView
					.findViewById(R.id.text_ren_zhiwei);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final haoyouliebiao haoyou = mMarkerData.get(position);

		String mMinpian = haoyou.getName();
		holder.name.setText(mMinpian);

		holder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		holder.function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				haoyouliebiao haoyouliebiao = mMarkerData.get(position);
			}
		});
		// entries that were never tapped are not in the map yet
		Boolean selected = selector.get(haoyou.getUid());
		// The null check must come first, because unboxing a missing Boolean would throw.
		boolean name = selected != null && selected;
		// Both branches reload the avatar and differ only in background, and setting both colours
		// stops a recycled row from keeping a previous row's white.
		if (name) {
			holder.smallpic.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
			mImageLoader.DisplayImage(mMarkerData.get(position).getAvatar(),
					holder.smallpic, false);
		} else {
			holder.smallpic.setBackgroundColor(Color.TRANSPARENT);
			mImageLoader.DisplayImage(mMarkerData.get(position).getAvatar(),
					holder.smallpic, false);
		}

		// The listener captures this bind's holder and entry; when the view is rebound to another
		// row, a new listener replaces it.
		holder.smallpic.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View arg0) {
				if (haoyou.getName().contains("0")) {
					// The white background is set on the recycled view; binding reapplies it per row.
					holder.smallpic.setBackgroundColor(mContext.getResources()
							.getColor(R.color.white));
					selector.put(haoyou.getUid(), true);

				} else {
					mImageLoader.DisplayImage(mMarkerData.get(position)
							.getAvatar(), holder.smallpic, false);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private ImageView smallpic;
		private TextView name;
		private TextView function;
	}
}
