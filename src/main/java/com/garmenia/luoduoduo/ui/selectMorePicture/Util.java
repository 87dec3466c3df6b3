package com.garmenia.luoduoduo.ui.selectMorePicture;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.garmenia.fundation.DefaultThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the pictures on the device storage (through the media store) grouped by folder, and
 * makes their thumbnails on the app's thread pool.
 */
public class Util {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Util(Context context) {
		this.context = context;
	}

	/**
	 * Lists the folders that hold pictures, newest pictures first; each folder has at least one
	 * picture. Null when the media store cannot be read.
	 */
	public List<FileTraversal> LocalImgFileList() {
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return null;
		}
		// A LinkedHashMap keeps folders in the order their first picture arrives from the cursor,
		// so the folder holding the newest picture comes first.
		Map<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				File file = new File(path);
				File dir = file.getParentFile();
				// The media store can still list a file that has been deleted; such rows and
				// root-level paths are skipped.
				if (dir == null || !file.exists()) {
					continue;
				}
				FileTraversal folder = folders.get(dir.getAbsolutePath());
				if (folder == null) {
					folder = new FileTraversal();
					folder.filename = dir.getName();
					folders.put(dir.getAbsolutePath(), folder);
				}
				folder.filecontent.add(path);
			}
		} finally {
			cursor.close();
		}
		return new ArrayList<FileTraversal>(folders.values());
	}

	/**
	 * Decodes the picture at path scaled down so that neither side is more than twice the given
	 * size; null when it cannot be read.
	 */
	public Bitmap getPathBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles while the halved picture still covers the requested size on both
		// sides. For example, 4000x3000 at 100x100 stops at sample 16, which decodes 250x187. If
		// the bounds cannot be read, the sizes are negative, the sample stays 1 and the second
		// decode returns null.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Makes the thumbnail of path in the background and hands it to callback on the UI thread,
	 * unless the ImageView has been given another path meanwhile (a recycled row).
	 */
	public void imgExcute(final ImageView imageView, final ImgCallBack callback, final String path) {
		// The tag is set before the work starts, so the check on the UI thread compares against
		// the path asked for last.
		imageView.setTag(path);
		// Width can be 0 or a negative MATCH_PARENT/WRAP_CONTENT constant, so the thumbnail size
		// is never below 100 pixels.
		final int size = Math.max(imageView.getLayoutParams() == null ? 0
				: imageView.getLayoutParams().width, 100);
		DefaultThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getPathBitmap(path, size, size);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							callback.resultImgCall(imageView, bitmap);
						}
					}
				});
			}
		});
	}
}
