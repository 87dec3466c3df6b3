package com.garmenia.luoduoduo.views.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.luoduoduo.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows large pictures full screen, one page each, starting at a given one, with "n/total" at
 * the bottom. The first picture grows out of the thumbnail that was tapped (its
 * {@link AnimationRect}) and, on a tap or Back, the picture shown shrinks back into its own
 * thumbnail before the screen closes.
 */
public class GalleryAnimationActivity extends Activity {

	private static final String EXTRA_URLS = "urls";
	private static final String EXTRA_RECTS = "rects";
	private static final String EXTRA_POSITION = "position";
	private static final long DURATION = 300;

	private ArrayList<String> urls;
	private ArrayList<AnimationRect> rects;
	private View background;
	private ViewPager pager;
	private TextView indicator;
	private boolean closing;

	/**
	 * The intent that opens the gallery on urls (the large pictures) at position; rects holds the
	 * thumbnail of each picture, in the same order.
	 */
	public static Intent newIntent(ArrayList<String> urls, ArrayList<AnimationRect> rects, int position) {
		// Built on the application context, so making the intent needs no activity.
		Intent intent = new Intent(MyApplication.getInstance_2(), GalleryAnimationActivity.class);
		intent.putStringArrayListExtra(EXTRA_URLS, urls);
		// rects may be null or shorter than urls; those pictures then open and close without the
		// zoom.
		intent.putParcelableArrayListExtra(EXTRA_RECTS, rects);
		intent.putExtra(EXTRA_POSITION, position);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
		rects = getIntent().getParcelableArrayListExtra(EXTRA_RECTS);
		if (urls == null || urls.isEmpty()) {
			finish();
			return;
		}
		// Clamped into the list: 7 with 5 urls gives 4, and -1 gives 0.
		int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), urls.size() - 1));

		FrameLayout root = new FrameLayout(this);
		background = new View(this);
		background.setBackgroundColor(Color.BLACK);
		root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pager = new ViewPager(this);
		root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		indicator.setTextSize(16);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		indicator.setPadding(padding, padding, padding, padding);
		root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		pager.setAdapter(new PicturesAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(position);
		// Set directly because onPageSelected does not fire when the start page is already the
		// current one, as page 0 is.
		showIndicator(position);

		// Only on first creation: after a restore, the rects describe a layout that is gone.
		if (savedInstanceState == null) {
			final int first = position;
			// Before the first frame, the pager has its size (zoom needs it) and the full picture
			// never flashes before the zoom.
			pager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removed at once, so the zoom-in runs a single time.
					pager.getViewTreeObserver().removeOnPreDrawListener(this);
					Animation zoom = zoom(first, true);
					if (zoom != null) {
						pager.startAnimation(zoom);
						background.startAnimation(fade(true));
					}
					return true;
				}
			});
		}
	}

	private void showIndicator(int position) {
		indicator.setText((position + 1) + "/" + urls.size());
	}

	@Override
	public void onBackPressed() {
		close();
	}

	/** Shrinks the picture shown into its thumbnail, then closes the screen. */
	private void close() {
		// Taps and Back while the shrink runs are ignored.
		if (closing) {
			return;
		}
		closing = true;
		indicator.setVisibility(View.GONE);
		Animation zoom = zoom(pager.getCurrentItem(), false);
		// With no known thumbnail, the screen closes at once with the normal transition.
		if (zoom == null) {
			finish();
			return;
		}
		zoom.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
				// No window animation after the shrink.
				overridePendingTransition(0, 0);
			}
		});
		pager.startAnimation(zoom);
		background.startAnimation(fade(false));
	}

	/**
	 * Moves and scales the pager between the thumbnail of the picture at position and the full
	 * screen (in: from the thumbnail); null when that thumbnail's place is not known.
	 */
	private Animation zoom(int position, final boolean in) {
		if (rects == null || position >= rects.size() || rects.get(position) == null) {
			return null;
		}
		Rect from = rects.get(position).imageViewEntireRect;
		// A pager not laid out yet would divide by zero below.
		if (from == null || from.isEmpty() || pager.getWidth() == 0 || pager.getHeight() == 0) {
			return null;
		}
		int[] onScreen = new int[2];
		pager.getLocationOnScreen(onScreen);
		// The whole pager is scaled to the thumbnail's ImageView. Thumbnail 270x270 at (30,400)
		// with the pager 1080x1920 at (0,0) gives scaleX 0.25, scaleY about 0.14, dx 30 and dy
		// 400.
		final float scaleX = from.width() / (float) pager.getWidth();
		final float scaleY = from.height() / (float) pager.getHeight();
		final float dx = from.left - onScreen[0];
		final float dy = from.top - onScreen[1];
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// f is 1 at the thumbnail and 0 at full screen.
				float f = in ? 1 - interpolatedTime : interpolatedTime;
				Matrix matrix = t.getMatrix();
				// Scaled about the pager's top-left corner, then moved, so at f = 1 that corner
				// sits on the thumbnail's.
				matrix.setScale(1 + (scaleX - 1) * f, 1 + (scaleY - 1) * f);
				matrix.postTranslate(dx * f, dy * f);
			}
		};
		animation.setDuration(DURATION);
		// When leaving, the pager stays at thumbnail size until finish instead of jumping back to
		// full screen.
		animation.setFillAfter(!in);
		return animation;
	}

	private Animation fade(boolean in) {
		Animation animation = in ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
		animation.setDuration(DURATION);
		// When leaving, the black stays faded out until the screen closes.
		animation.setFillAfter(!in);
		return animation;
	}

	/** One ImageView a page, showing the large picture; a tap on it closes the gallery. */
	private class PicturesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GalleryAnimationActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(urls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
