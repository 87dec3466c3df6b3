/*
 * Supplies emoji cells to a list or grid by showing, for each ChatEmoji, the image resource
 * returned by its getId(). getView inflates a cell only when no recycled view is given and keeps
 * its ImageView in a ViewHolder stored as the view's tag, so recycled cells skip the lookup.
 */
package com.garmenia.views.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garmenia.luoduoduo.R;

import java.util.List;

public class FaceAdapter  extends BaseAdapter {
	private List<ChatEmoji> emojiList;
	private Context context;
	
	FaceAdapter(Context context,List<ChatEmoji> data) {
		
		this.context = context;
		// The list itself is kept, not copied, so later changes to it show after the adapter is
		// notified.
		this.emojiList = data;
	}
	
	@Override
	public int getCount() {
		return emojiList.size();
	}

	@Override
	public ChatEmoji getItem(int position) {
		return emojiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup viewgroup) {
		
		ViewHolder holder;
		if(contentview == null){
			holder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(R.layout.view_item_face, null);
			holder.iv_face = (ImageView) contentview.findViewById(R.id.iv_face);
			contentview.setTag(holder);
		}
		else {
			holder = (ViewHolder)contentview.getTag();
		}
		// Runs for new and recycled cells alike, so a reused cell always shows the image for its
		// current position.
		holder.iv_face.setImageResource(emojiList.get(position).getId());
		return contentview;
	}
	
	class ViewHolder {
		
		private ImageView iv_face;
	}

}
