package com.garmenia.luoduoduo.ui.comment;

import android.os.Bundle;

import com.garmenia.luoduoduo.ui.shikerr.home.activity.LouSeePicActivity;

import java.util.ArrayList;

/**
 * Shows a review's pictures full screen, from the MediaItem list in the extra "img_media", in the
 * listing's picture viewer, which takes their addresses as "imgUrlList".
 */
public class SeePicActivity extends LouSeePicActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ArrayList<String> urls = new ArrayList<String>();
		// The "img_media" extra must be set; each item's picture becomes one address, in the same
		// order.
		for (MediaItem item : (ArrayList<MediaItem>) getIntent().getSerializableExtra("img_media")) {
			urls.add(item.getPicture());
		}
		// Put in before super.onCreate, so the viewer finds it when its own onCreate runs.
		getIntent().putExtra("imgUrlList", urls);
		super.onCreate(savedInstanceState);
	}
}
