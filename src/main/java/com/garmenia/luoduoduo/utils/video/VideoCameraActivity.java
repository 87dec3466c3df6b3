/*
 * Drives the recording screen through the activity lifecycle: onCreate builds the layout in code
 * and asks for camera and microphone permissions, onResume or the permission answer opens the back
 * camera, and the preview starts once both the camera is open and the surface exists, in either
 * order. The button toggles between startRecording and stopRecording, with recorder being non-null
 * exactly while recording. onPause drops any recording and releases the camera, so onResume
 * reopens it.
 */
package com.garmenia.luoduoduo.utils.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.cacheManager.Constants;
import com.garmenia.luoduoduo.R;

import java.io.File;
import java.util.Locale;

/**
 * Records a short video (at most {@link #MAX_SECONDS} seconds) with the back camera for the chat.
 * The button starts and stops the recording; a finished recording is returned with RESULT_OK and
 * its file path in the "video_path" extra. Leaving the screen while recording throws the video
 * away.
 */
public class VideoCameraActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener {

	private static final int MAX_SECONDS = 10;
	private static final int REQUEST_PERMISSIONS = 1;

	private SurfaceView surfaceView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview waits for it because the
	 * camera has nowhere to draw before the surface exists.
	 */
	private boolean surfaceReady;
	private Button btnRecord;
	private TextView tvTime;
	private Camera camera;
	/**
	 * Degrees the back camera's image is turned, 90 until openCamera reads it; used for the
	 * preview and as the recorder's orientation hint.
	 */
	private int cameraOrientation = 90;
	private MediaRecorder recorder;
	private File videoFile;
	private long startTime;
	private final Handler handler = new Handler();

	/** Shows the recorded time once a second while recording. */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Whole seconds since startTime, e.g. 7400 ms gives 7, shown as "00:07"; the minutes
			// stay 00 since a recording ends at MAX_SECONDS.
			long seconds = (System.currentTimeMillis() - startTime) / 1000;
			tvTime.setText(String.format(Locale.US, "00:%02d", seconds));
			// Reposts itself each second until stopRecording removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.VERTICAL);
		bar.setGravity(Gravity.CENTER_HORIZONTAL);
		bar.setBackgroundColor(0x80000000);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);
		tvTime = new TextView(this);
		tvTime.setTextColor(Color.WHITE);
		bar.addView(tvTime);
		btnRecord = new Button(this);
		btnRecord.setText(R.string.screensa_video_record);
		btnRecord.setOnClickListener(this);
		bar.addView(btnRecord);
		root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);

		// Before API 23 hasPermissions is always true, so only newer systems ask; the answer
		// arrives in onRequestPermissionsResult.
		if (!hasPermissions()) {
			requestPermissions(new String[] { Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO }, REQUEST_PERMISSIONS);
		}
	}

	private boolean hasPermissions() {
		return Build.VERSION.SDK_INT < 23
				|| (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		if (requestCode != REQUEST_PERMISSIONS) {
			return;
		}
		// Checks the granted state again instead of grantResults; without both permissions the
		// screen closes.
		if (hasPermissions()) {
			openCamera();
		} else {
			Toast.makeText(this, R.string.screensa_video_no_permission, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without permissions the camera waits for onRequestPermissionsResult to open it.
		if (hasPermissions()) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// A recording in progress is thrown away before the camera is released.
		stopRecording(false);
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void openCamera() {
		// onResume and the permission answer can both call this; a second call keeps the camera
		// already open.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open can throw when the camera is busy and returns null when the device has
			// no back camera; both end in the failure toast.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, R.string.screensa_video_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Takes the orientation of the first back-facing camera; if none is found, the earlier
		// value is kept.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraOrientation = info.orientation;
				break;
			}
		}
		camera.setDisplayOrientation(cameraOrientation);
		startPreview();
	}

	private void startPreview() {
		// Called from openCamera and from surfaceCreated; whichever runs second actually starts
		// the preview.
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	@Override
	public void onClick(View v) {
		if (recorder == null) {
			startRecording();
		} else {
			stopRecording(true);
		}
	}

	private void startRecording() {
		if (camera == null) {
			Toast.makeText(this, R.string.screensa_video_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(Constants.ENVIROMENT_DIR_SAVE);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
		recorder = new MediaRecorder();
		try {
			// The camera must be unlocked for MediaRecorder to use it; releaseRecorder locks it
			// again.
			camera.unlock();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// Set after both sources, as MediaRecorder requires; 480p when the device offers it,
			// otherwise the lowest profile.
			recorder.setProfile(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
					? CamcorderProfile.get(CamcorderProfile.QUALITY_480P)
					: CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
			recorder.setOrientationHint(cameraOrientation);
			// 10 seconds; when reached, the listener below stops the recording and keeps it.
			recorder.setMaxDuration(MAX_SECONDS * 1000);
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						stopRecording(true);
					}
				}
			});
			recorder.setOutputFile(videoFile.getAbsolutePath());
			recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			// prepare must follow all the settings and come before start.
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// Any failure undoes the setup: the recorder is released, the camera relocked and the
			// partial file deleted.
			e.printStackTrace();
			releaseRecorder();
			videoFile.delete();
			Toast.makeText(this, R.string.screensa_video_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// Set only after start succeeds; the tick display and the one-second check measure from
		// it.
		startTime = System.currentTimeMillis();
		btnRecord.setText(R.string.screensa_video_stop);
		handler.post(tick);
	}

	/**
	 * Ends the recording; keep returns the video to the caller, unless it is shorter than a
	 * second, otherwise its file is deleted.
	 */
	private void stopRecording(boolean keep) {
		if (recorder == null) {
			return;
		}
		handler.removeCallbacks(tick);
		// A stop after 600 ms, for example, is under 1000 ms, so the video is dropped with a toast
		// even when keep was asked.
		if (keep && System.currentTimeMillis() - startTime < 1000) {
			keep = false;
			Toast.makeText(this, R.string.screensa_video_too_short, Toast.LENGTH_SHORT).show();
		}
		try {
			// stop throws when no usable data was recorded; the file is then discarded.
			recorder.stop();
		} catch (RuntimeException e) {
			keep = false;
		}
		releaseRecorder();
		btnRecord.setText(R.string.screensa_video_record);
		tvTime.setText("");
		// A kept video goes back in "video_path" and the screen closes; otherwise the screen stays
		// open for another try.
		if (keep) {
			setResult(RESULT_OK, new Intent().putExtra("video_path", videoFile.getAbsolutePath()));
			finish();
		} else {
			videoFile.delete();
		}
	}

	private void releaseRecorder() {
		// reset then release frees the recorder; nulling it makes the next click start again and
		// makes later stopRecording calls do nothing.
		recorder.reset();
		recorder.release();
		recorder = null;
		if (camera != null) {
			// Locking takes the camera back from the recorder so this activity can use it for the
			// preview and the next recording.
			camera.lock();
		}
	}
}
