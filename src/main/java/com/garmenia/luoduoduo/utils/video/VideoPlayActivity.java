/*
 * Takes a video location from the intent and builds a black full-screen frame with a centered
 * VideoView and a spinner. Playback starts once the player is prepared, and any player error shows
 * a toast and closes the screen. onPause and onDestroy pass the screen's lifecycle on to the
 * VideoView.
 */
package com.garmenia.luoduoduo.utils.video;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.Video;

/**
 * Plays a chat video full screen with play/pause controls: a file of this device from the
 * "video_path" extra (videos we sent), or the address held by the {@link Video} of the "video"
 * extra (videos we received).
 */
public class VideoPlayActivity extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView further down, or the window
		// throws; keep-screen-on stops the display from dimming during playback.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		String path = getIntent().getStringExtra("video_path");
		if (TextUtils.isEmpty(path)) {
			// Read only when "video_path" is null or empty; a missing Video leaves path null, so
			// it falls through to the check below.
			Video video = (Video) getIntent().getSerializableExtra("video");
			path = video == null ? null : video.getVideo();
		}
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(this, R.string.screensa_video_none, Toast.LENGTH_SHORT).show();
			finish();
			// Returning here leaves videoView null, which is why onPause and onDestroy check it.
			return;
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Added after the VideoView, so it is drawn on top of it until the video is prepared.
		final ProgressBar progress = new ProgressBar(this);
		root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progress.setVisibility(View.GONE);
				// Playback can only begin once the source is prepared, so start is called here
				// rather than right after the source is set.
				videoView.start();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoPlayActivity.this, R.string.screensa_video_play_failed,
						Toast.LENGTH_SHORT).show();
				finish();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});
		if (path.contains("://")) {
			videoView.setVideoURI(Uri.parse(path));
		} else {
			videoView.setVideoPath(path);
		}
	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			videoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
}
