/*
 * Turns the "url" extra into something Universal Image Loader's shared ImageLoader can load,
 * builds a black frame holding a fit-centered ImageView with a spinner over it, and hands both to
 * displayImage; the listener hides the spinner when loading ends either way and adds a toast on
 * failure.
 */
package wst.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garmenia.luoduoduo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows one picture full screen on black: a chat picture or a large avatar, from the "url" extra
 * (a web address, or a path of a file on this device). A tap closes it.
 */
public class ShowChatPic extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the setContentView below; Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, R.string.screensa_pic_none, Toast.LENGTH_SHORT).show();
			// Returning after finish means no layout is built and no load starts for an empty url.
			finish();
			return;
		}
		if (url.startsWith("/")) {
			url = "file://" + url;
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Final so that the loading callbacks can reach it; it sits centered over the image until
		// loading ends.
		final ProgressBar progress = new ProgressBar(this);
		root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		ImageLoader.getInstance().displayImage(url, image, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progress.setVisibility(View.GONE);
				Toast.makeText(ShowChatPic.this, R.string.screensa_pic_failed,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
