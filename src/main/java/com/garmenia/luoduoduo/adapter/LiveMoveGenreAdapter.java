/*
 * Shows SimpleDate entries as rows of text with a check image, and toggles each entry's selected
 * flag on tap. The flag lives in the SimpleDate objects themselves, so getData hands back the list
 * with the current selections. Binding shows the image only for selected entries. A tap flips both
 * the flag and the image right away, without a data-set refresh.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.SimpleDate;

import java.util.List;

public class LiveMoveGenreAdapter extends BaseAdapter{
	private Context mContext = null;
	public List<SimpleDate> mMarkerData = null;
	private int positonselect;

	public LiveMoveGenreAdapter(Context context, List<SimpleDate> markerItems) {
		this.mContext = context;
		this.mMarkerData = markerItems;
	}
	
	public void setMarkerData(List<SimpleDate> markerItems) {
		this.mMarkerData = markerItems;
	}
	
	public List<SimpleDate> getData() {
		return mMarkerData;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_move_genre, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.live_move_genre_text);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.live_move_genre_image);	
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A final copy of the holder lets the click listener reach the image of this row.
		final ViewHolder holder = viewHolder;
		final SimpleDate sd=mMarkerData.get(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(sd.isSelected()){
						holder.image.setVisibility(View.GONE);
						// Removing and re-adding at the same index puts the same object back in
						// place, so size and order do not change; for example, tapping row 2 of 5
						// leaves the entry at index 2 with its flag flipped.
						mMarkerData.remove(position);
						sd.setSelected(false);
						mMarkerData.add(position, sd);
					}else{
						holder.image.setVisibility(View.VISIBLE);
						mMarkerData.remove(position);
						sd.setSelected(true);
						mMarkerData.add(position, sd);
					}
			}
		});
		
		// Visibility is set on every bind because a recycled row may still show the previous
		// entry's image.
		if(sd.isSelected()){
			viewHolder.image.setVisibility(View.VISIBLE);
		}else{
			viewHolder.image.setVisibility(View.GONE);
		}
		
		viewHolder.name.setText(sd.getText());
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView image;
		private TextView name;
		private RelativeLayout rela;
	}
	
}
