/*
 * Binds a grid of picture cells from a list of maps, each giving an image path under "path" and a
 * selection flag under "checked". Cells are recycled GridItem views, so every bind sets both the
 * image and the checked state again.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.garmenia.views.GridItem;

import java.util.Map;

public class BrowsePictureAdapter extends BaseListAdapter<Map<String, Object>>{

	private Context ctx;
	
	public BrowsePictureAdapter(Context c) {
		ctx = c;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItem item = null;
		// A new cell gets width MATCH_PARENT so it fills its grid column. A recycled cell keeps
		// the layout params it was given when it was first made.
		if (convertView == null) {
			item = new GridItem(ctx);
			item.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			item = (GridItem) convertView;
		}
		
		item.setImgResString(getItem(position).get("path").toString());
		// The flag is read as text, so only the string "true" (in any letter case) checks the
		// cell. "false", "1" or any other text leaves it unchecked.
		boolean ischecked=Boolean.valueOf(getItem(position).get("checked").toString());
		item.setChecked(ischecked);
		
		return item;
	}
	

}
