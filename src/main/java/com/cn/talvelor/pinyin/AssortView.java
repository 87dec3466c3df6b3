package com.cn.talvelor.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index bar beside a contacts list: "#" and A to Z drawn top to bottom. Touching or
 * sliding over it tells the listener which letter is under the finger (once per letter), and
 * lifting the finger tells it the touch is over. The bar is shaded while it is touched.
 */
public class AssortView extends View {

	/** Told the letter under the finger, and when the finger lifts. */
	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}

	/**
	 * "#" first, then A to Z: 27 rows, where index i is the i-th row from the top.
	 */
	private static final String[] ASSORT = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener onTouchListener;
	private int selectIndex = -1;
	private boolean touching;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF666666);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		this.onTouchListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		if (touching) {
			canvas.drawColor(0x33000000);
		}
		float itemHeight = (float) height / ASSORT.length;
		float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		// At most 12 sp, and at most 80% of a row, so letters do not overlap on short bars.
		paint.setTextSize(Math.min(maxSize, itemHeight * 0.8f));
		Paint.FontMetrics fm = paint.getFontMetrics();
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		for (int i = 0; i < ASSORT.length; i++) {
			float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
			paint.setFakeBoldText(i == selectIndex);
			paint.setColor(i == selectIndex ? 0xFF3399FF : 0xFF666666);
			// Shifting the baseline by half of ascent plus descent centres the glyph on centerY.
			canvas.drawText(ASSORT[i], x, centerY - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int index = height <= 0 ? -1
				: (int) ((event.getY() - getPaddingTop()) / height * ASSORT.length);
		// A finger above or below the bar is held at "#" or "Z", so sliding past the ends keeps
		// the end letter.
		index = Math.max(0, Math.min(ASSORT.length - 1, index));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			invalidate();
			// falls through: the letter under the finger counts at once
		case MotionEvent.ACTION_MOVE:
			if (height > 0 && index != selectIndex) {
				selectIndex = index;
				invalidate();
				if (onTouchListener != null) {
					onTouchListener.onTouchAssortListener(ASSORT[index]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			selectIndex = -1;
			invalidate();
			if (onTouchListener != null) {
				onTouchListener.onTouchAssortUP();
			}
			return true;
		default:
			return true;
		}
	}
}
