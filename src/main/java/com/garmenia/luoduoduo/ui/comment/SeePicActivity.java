package com.garmenia.luoduoduo.ui.comment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a review's pictures full screen, one page each, from the MediaItem list in the extra
 * "img_media", with "n/total" under them; swiping moves between them.
 */
public class SeePicActivity extends Activity {

	private TextView tv_pic_tag;
	private List<ImageView> imgViewList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pic_pager = new ViewPager(this);
		root.addView(pic_pager, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv_pic_tag = new TextView(this);
		tv_pic_tag.setTextColor(Color.WHITE);
		tv_pic_tag.setTextSize(16);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		tv_pic_tag.setPadding(pad, pad, pad, pad);
		root.addView(tv_pic_tag, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		ImageLoader loader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defelt)
				.showImageForEmptyUri(R.drawable.defelt)
				.showImageOnFail(R.drawable.defelt)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ArrayList<MediaItem> media = (ArrayList<MediaItem>) getIntent().getSerializableExtra("img_media");
		imgViewList = new ArrayList<ImageView>();
		if (media != null) {
			for (int i = 0; i < media.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				String picture = media.get(i).getPicture();
				loader.displayImage(picture == null ? null : picture.trim().replace("\\", ""), imageView, options);
				imgViewList.add(imageView);
			}
		}

		pic_pager.setAdapter(new PicAdapter());
		showTag(0);
		pic_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTag(position);
			}
		});
	}

	private void showTag(int position) {
		tv_pic_tag.setText(imgViewList.isEmpty() ? "" : (position + 1) + "/" + imgViewList.size());
	}

	class PicAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imgViewList.get(position));
			return imgViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imgViewList.get(position));
		}
	}
}
