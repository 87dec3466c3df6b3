// Stand-in for the CircularProgressBar library's
// fr.castorflex.android.circularprogressbar.CircularProgressBar. Maven Central serves it
// (com.github.castorflex.smoothprogressbar:library-circular:1.3.0) only as an aar, whose classes.jar
// this build cannot put on the compile class path.
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * An indeterminate progress bar drawn as a three-quarter ring that spins while it is shown.
 */
public class CircularProgressBar extends ProgressBar {

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		setIndeterminateDrawable(new RingDrawable(stroke));
		setIndeterminate(true);
	}

	/**
	 * The ring. ProgressBar turns a plain indeterminate drawable by stepping its level from 0 to
	 * 10000 over and over; the ring's start angle follows the level.
	 */
	private static class RingDrawable extends Drawable {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF mOval = new RectF();

		RingDrawable(float strokeWidth) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(strokeWidth);
			mPaint.setColor(0xFF33B5E5);
		}

		@Override
		public void draw(Canvas canvas) {
			float inset = mPaint.getStrokeWidth() / 2f;
			mOval.set(getBounds());
			mOval.inset(inset, inset);
			canvas.drawArc(mOval, getLevel() * 360f / 10000f, 270f, false, mPaint);
		}

		@Override
		protected boolean onLevelChange(int level) {
			invalidateSelf();
			return true;
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			mPaint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
