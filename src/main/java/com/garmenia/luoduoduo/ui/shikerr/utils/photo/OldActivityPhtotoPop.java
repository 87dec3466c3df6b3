/*
 * Base for screens that take a photo from the user. popup offers a two-item choice, the choice
 * starts a camera or gallery intent, and onActivityResult hands the outcome to a subclass hook.
 * The camera's target file is held in captureFile for the whole round trip. It is also saved in
 * the instance state, because the screen can be recreated while the camera app is in front. A
 * gallery pick is streamed into a fresh file before the subclass sees a path, and a cancelled or
 * empty result calls neither hook.
 */
package com.garmenia.luoduoduo.ui.shikerr.utils.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.garmenia.luoduoduo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that lets the user add a photo: popup offers the camera or the gallery, and the picked
 * photo comes back as a file through onCaptureComplete (camera) or onGalleryComplete (gallery,
 * with the path of a local copy).
 */
public abstract class OldActivityPhtotoPop extends Activity implements ReqeustCode {

	/** Where the camera writes the photo being taken. */
	private File captureFile;

	/**
	 * Bundle key under which the camera's target path survives recreation.
	 */
	private static final String KEY_CAPTURE_FILE = "captureFile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the target after recreation, so that onActivityResult can still find a photo
		// taken while this screen was destroyed.
		if (savedInstanceState != null) {
			String path = savedInstanceState.getString(KEY_CAPTURE_FILE);
			if (path != null) {
				captureFile = new File(path);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (captureFile != null) {
			outState.putString(KEY_CAPTURE_FILE, captureFile.getAbsolutePath());
		}
	}

	protected abstract void onCaptureComplete(File file);

	protected abstract void onGalleryComplete(String url);

	/** Shows the choice between taking a photo and picking one from the gallery. */
	protected void popup(Context context) {
		String[] items = { getString(R.string.estate_photo_camera), getString(R.string.estate_photo_gallery) };
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The order of items decides the branch: 0 is the camera and anything else is the
				// gallery.
				if (which == 0) {
					fromCamera();
				} else {
					fromGallery();
				}
			}
		}).setNegativeButton(R.string.estate_cancel, null).show();
	}

	private void fromCamera() {
		// A new target is chosen for each capture and remembered before the camera starts. The
		// camera writes into it through EXTRA_OUTPUT rather than returning the image in the result
		// data.
		captureFile = FileUtil.getCaptureFile(this);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
		startPicker(intent, FROM_CAPTURE);
	}

	private void fromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startPicker(intent, FROM_GALLERY);
	}

	private void startPicker(Intent intent, int requestCode) {
		// With no app to handle the intent, startActivityForResult would throw
		// ActivityNotFoundException, so a toast is shown instead.
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, R.string.estate_photo_no_app, Toast.LENGTH_SHORT).show();
			return;
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results run neither hook.
		if (resultCode != RESULT_OK) {
			return;
		}
		// A missing or zero-length file counts as no photo, so a camera that wrote nothing never
		// reaches onCaptureComplete.
		if (requestCode == FROM_CAPTURE && captureFile != null && captureFile.length() > 0) {
			onCaptureComplete(captureFile);
		} else if (requestCode == FROM_GALLERY && data != null && data.getData() != null) {
			// The picked item is copied to a local file, since a content address has no path of its
			// own that the image decoder could open.
			File copy = FileUtil.getCaptureFile(this);
			// The hook runs only when the whole stream was copied. If the copy fails, nothing is
			// reported to the user.
			if (copy(data.getData(), copy)) {
				onGalleryComplete(copy.getAbsolutePath());
			}
		}
	}

	private boolean copy(Uri uri, File target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// openInputStream may return null when the provider cannot open the item, which is
			// handled as a failed copy.
			if (in == null) {
				return false;
			}
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The streams are closed in the finally block whichever path returned. A close error
			// is only logged and does not change the result.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
