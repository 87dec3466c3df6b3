package com.garmenia.luoduoduo.xmpp.utils.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.garmenia.fundation.cacheManager.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the camera app into a file of our own: names the new file in the app's
 * camera folder and builds the capture intent that has the camera write the photo there.
 */
public class Takepic {

	/** A new file, named after the time (IMG_20150101_142305.jpg), in the camera folder. */
	public File getPhotoFile() {
		File dir = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO);
		// Created with its parent folders on first use.
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		// Locale.US keeps the digits ASCII whatever the phone's language. Names have one-second
		// resolution, so two photos taken in the same second get the same file.
		String name = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(dir, name + ".jpg");
	}

	/** The camera intent that saves the full-size photo into file. */
	public Intent getPicFromCapture(Context context, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to the file rather than returning it
		// in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}
}
