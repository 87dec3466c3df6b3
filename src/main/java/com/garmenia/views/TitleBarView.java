package com.garmenia.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;

/**
 * The app's title bar, built in code: a left button (the word "返回" until a screen sets its own
 * icon), a centred title and a right button that shows a text or an icon.
 */
public class TitleBarView extends RelativeLayout {

	private static final int BAR_COLOR = 0xFFFF7F24;

	private final Button btnLeft;
	private final TextView tvCenter;
	private final Button btnRight;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A background from the layout is kept; the default color applies only when there is none.
		if (getBackground() == null) {
			setBackgroundColor(BAR_COLOR);
		}
		setMinimumHeight(dp(48));

		btnLeft = newButton(context);
		// Fixed ids let code and layouts find the buttons through R.id.btn_left and btn_right.
		btnLeft.setId(R.id.btn_left);
		btnLeft.setText("返回");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(btnLeft, lp);

		tvCenter = new TextView(context);
		tvCenter.setTextColor(Color.WHITE);
		tvCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvCenter.setSingleLine(true);
		tvCenter.setEllipsize(android.text.TextUtils.TruncateAt.END);
		// The cap makes long titles end in an ellipsis instead of running under the buttons.
		tvCenter.setMaxWidth(dp(200));
		tvCenter.setGravity(Gravity.CENTER);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(tvCenter, lp);

		// The right button starts with no text or icon, yet it is visible and at least 48dp wide,
		// so taps on it still fire.
		btnRight = newButton(context);
		btnRight.setId(R.id.btn_right);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(btnRight, lp);
	}

	/**
	 * The bar is 48dp high unless its layout gives it an exact height: measured by its centred and
	 * full-height children alone, a wrap_content bar would take all the height it is offered.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private Button newButton(Context context) {
		Button b = new Button(context);
		b.setBackgroundColor(Color.TRANSPARENT);
		b.setTextColor(Color.WHITE);
		b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		b.setSingleLine(true);
		b.setMinWidth(dp(48));
		b.setCompoundDrawablePadding(dp(4));
		b.setPadding(dp(12), 0, dp(12), 0);
		b.setGravity(Gravity.CENTER);
		return b;
	}

	private int dp(float dp) {
		// Rounds to the nearest pixel; for example, 12dp at density 1.5 gives 18px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public Button getLeftBtn() {
		return btnLeft;
	}

	public TextView getCenterTitle() {
		return tvCenter;
	}

	public Button getRightBtn() {
		return btnRight;
	}

	/** Sets the visibility (View.VISIBLE, INVISIBLE or GONE) of the left button, title and right button. */
	public void setCommonTitle(int leftVisibility, int centerVisibility, int rightVisibility) {
		btnLeft.setVisibility(leftVisibility);
		tvCenter.setVisibility(centerVisibility);
		btnRight.setVisibility(rightVisibility);
	}

	public void setTitleText(String text) {
		tvCenter.setText(text);
	}

	/** Shows the given icon alone on the left button. */
	public void setBtnLeft(int icon) {
		// The empty text replaces "返回", leaving the icon alone.
		setBtnLeft(icon, "");
	}

	/** Shows the given icon followed by the text on the left button. */
	public void setBtnLeft(int icon, String text) {
		// An icon of 0 removes the drawable.
		btnLeft.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		btnLeft.setText(text);
		// This makes the button visible again even after setCommonTitle hid it.
		btnLeft.setVisibility(View.VISIBLE);
	}

	/** Shows the given icon in place of the right button's text. */
	public void setBtnRight(int icon) {
		// Clears any text set before, so only the icon shows.
		btnRight.setText("");
		btnRight.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		btnRight.setVisibility(View.VISIBLE);
	}

	public void setBtnRightText(String text) {
		// Any icon set by setBtnRight stays beside this text.
		btnRight.setText(text);
	}

	public void setBtnLeftOnclickListener(OnClickListener listener) {
		btnLeft.setOnClickListener(listener);
	}

	public void setBtnRightOnclickListener(OnClickListener listener) {
		btnRight.setOnClickListener(listener);
	}
}
