/*
 * Builds a fixed stack of picture, dark shade and tick, and shows the shade and tick only while
 * checked; the picture is decoded from its path at a power-of-two reduction.
 */
package com.garmenia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A square cell of the local picture grid: the picture read from a file path, dimmed and marked
 * with a tick while it is checked.
 */
public class GridItem extends FrameLayout implements Checkable {

	/**
	 * Smallest side, in pixels, that the reduced picture keeps on both axes.
	 */
	private static final int MAX_SIDE = 240;

	private final ImageView image;
	private final View shade;
	private final ImageView tick;
	private String path;
	private boolean checked;

	public GridItem(Context context) {
		super(context);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shade = new View(context);
		shade.setBackgroundColor(0x66000000);
		addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tick = new ImageView(context);
		tick.setImageResource(android.R.drawable.checkbox_on_background);
		addView(tick, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		setBackgroundColor(Color.LTGRAY);
		setChecked(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height makes every cell square, as wide as its column.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/** Shows the picture stored at the given file path, read at a reduced size. */
	public void setImgResString(String path) {
		// path must not be null; the same path is not decoded again, which spares work when a
		// recycled cell is rebound.
		if (path.equals(this.path)) {
			return;
		}
		this.path = path;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the picture's size into outWidth and outHeight, without
		// loading pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving again still leaves both sides at least 240: 3264x2448
		// gives 1, 2, 4, 8, since at 16 the width is 204, so it decodes at 408x306.
		while (opts.outWidth / (sample * 2) >= MAX_SIDE && opts.outHeight / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		// New options, so the second decode loads pixels instead of only bounds.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		image.setImageBitmap(bitmap);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// The constructor calls this with false, so the shade and tick start hidden.
		shade.setVisibility(checked ? View.VISIBLE : View.GONE);
		tick.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
