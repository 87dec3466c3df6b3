package com.garmenia.luoduoduo.views.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * Where a thumbnail sits on the screen, taken when it is tapped, so that the gallery can grow
 * the large picture out of it: the whole ImageView, the part of it that was not scrolled out
 * of sight, and the picture as drawn inside it. All rects are in screen coordinates. Parcelable,
 * to travel in the gallery's intent.
 */
public class AnimationRect implements Parcelable {

	/** The whole ImageView. */
	public Rect imageViewEntireRect;
	/** The part of the ImageView that was visible. */
	public Rect imageViewVisibleRect;
	/** The picture as drawn inside the ImageView, after its scale type. */
	public Rect scaledBitmapRect;

	public AnimationRect() {
	}

	/** Measures the given ImageView as it is shown now (context: the screen that shows it). */
	public static AnimationRect buildFromImageView(Context context, ImageView imageView) {
		AnimationRect rect = new AnimationRect();

		int[] onScreen = new int[2];
		imageView.getLocationOnScreen(onScreen);
		rect.imageViewEntireRect = new Rect(onScreen[0], onScreen[1],
				onScreen[0] + imageView.getWidth(), onScreen[1] + imageView.getHeight());

		// The visible rect comes in window coordinates; it is moved by the window's own offset.
		int[] inWindow = new int[2];
		imageView.getLocationInWindow(inWindow);
		rect.imageViewVisibleRect = new Rect();
		// getGlobalVisibleRect returns false when nothing is visible, and may still have written
		// to the rect, so the rect is emptied.
		if (imageView.getGlobalVisibleRect(rect.imageViewVisibleRect)) {
			// For example, with the window at screen y 50, a visible top of 100 in the window
			// becomes 150.
			rect.imageViewVisibleRect.offset(onScreen[0] - inWindow[0], onScreen[1] - inWindow[1]);
		} else {
			rect.imageViewVisibleRect.setEmpty();
		}

		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			// With no drawable, the picture is taken to fill the whole view.
			rect.scaledBitmapRect = new Rect(rect.imageViewEntireRect);
		} else {
			// Bounds go through the image matrix (the scale type), then get the padding and screen
			// position added. Bounds 100x100, scale 2, view at (10,20), padding 5 give
			// (15,25)-(215,225).
			RectF drawn = new RectF(drawable.getBounds());
			Matrix matrix = imageView.getImageMatrix();
			if (matrix != null) {
				matrix.mapRect(drawn);
			}
			drawn.offset(onScreen[0] + imageView.getPaddingLeft(), onScreen[1] + imageView.getPaddingTop());
			rect.scaledBitmapRect = new Rect();
			drawn.round(rect.scaledBitmapRect);
		}
		return rect;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Rects may be null. They must be read in this same order in createFromParcel.
		dest.writeParcelable(imageViewEntireRect, flags);
		dest.writeParcelable(imageViewVisibleRect, flags);
		dest.writeParcelable(scaledBitmapRect, flags);
	}

	public static final Parcelable.Creator<AnimationRect> CREATOR = new Parcelable.Creator<AnimationRect>() {
		@Override
		public AnimationRect createFromParcel(Parcel source) {
			AnimationRect rect = new AnimationRect();
			// Rect is a framework class, so its class loader is the one that can make it.
			ClassLoader loader = Rect.class.getClassLoader();
			rect.imageViewEntireRect = source.readParcelable(loader);
			rect.imageViewVisibleRect = source.readParcelable(loader);
			rect.scaledBitmapRect = source.readParcelable(loader);
			return rect;
		}

		@Override
		public AnimationRect[] newArray(int size) {
			return new AnimationRect[size];
		}
	};
}
