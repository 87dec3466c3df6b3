/*
 * Shows a bottom menu built in code over a dimmed full-window layer. Every click goes to onClick,
 * which tells the buttons apart by identity and either starts the camera or album picker or closes
 * the menu. onActivityResult then forwards a usable reply to the caller with this class's own
 * result codes and finishes.
 */
package com.garmenia.luoduoduo.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garmenia.luoduoduo.R;

/**
 * Bottom menu that gets a new avatar picture: "take a photo" or "pick from the album". It replies
 * to its caller with result code {@link #RESULT_CAMERA} and the camera's reply (the picture in the
 * "data" extra), or {@link #RESULT_ALBUM} and the picked picture's content Uri as data. Cancel,
 * or a tap outside the menu, closes it with no result.
 */
public class PopActivity extends Activity implements View.OnClickListener {

	/**
	 * RESULT_CAMERA equals Activity.RESULT_FIRST_USER, and neither code is RESULT_OK, so callers
	 * must check for these exact values.
	 */
	public static final int RESULT_CAMERA = 1;
	public static final int RESULT_ALBUM = 1230;
	/**
	 * Request codes only pair the replies in onActivityResult; they are separate from the result
	 * codes sent back.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	private Button btnCamera, btnAlbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout root = new FrameLayout(this);
		// Half-transparent black over the whole window. A tap on it reaches onClick with a view
		// that is neither button and closes the menu.
		root.setBackgroundColor(0x80000000);
		root.setOnClickListener(this);

		LinearLayout menu = new LinearLayout(this);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		// Clickable so taps on the menu's blank area are consumed and do not reach the root and
		// close it.
		menu.setClickable(true);
		btnCamera = addButton(menu, R.string.screensa_pop_camera);
		btnAlbum = addButton(menu, R.string.screensa_pop_album);
		// The cancel button is not kept; its click falls to the final branch of onClick and closes
		// the menu.
		addButton(menu, R.string.screensa_cancel);
		root.addView(menu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		setContentView(root);
	}

	/**
	 * Adds a full-width button at the bottom of the menu, so the buttons stack in the order they
	 * are added.
	 */
	private Button addButton(LinearLayout menu, int text) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(this);
		menu.addView(b, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return b;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == btnCamera) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			} else if (v == btnAlbum) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_ALBUM);
			} else {
				finish();
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.screensa_no_app, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty reply leaves the menu open, so the user can choose again.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			setResult(RESULT_CAMERA, data);
			finish();
		} else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
			setResult(RESULT_ALBUM, data);
			finish();
		}
	}
}
