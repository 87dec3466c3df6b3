package com.garmenia.views.span;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch handling for the links ({@link MyURLSpan}) of a TextView: pressing a link shades it,
 * lifting the finger on it opens it, moving off it or cancelling takes the shade away. Touches
 * that do not start on a link are not consumed.
 */
public class ClickableTextViewMentionLinkOnTouchListener implements View.OnTouchListener {

	private static final int PRESSED_COLOR = Color.parseColor("#331F6392");

	/**
	 * The link pressed in the current gesture. It is null when the gesture did not start on a link
	 * or has left it, and the rest of that gesture is then not consumed.
	 */
	private MyURLSpan pressedSpan;
	private BackgroundColorSpan highlight;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TextView textView = (TextView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressedSpan = findSpan(textView, event);
			if (pressedSpan == null) {
				// Returning false leaves touches off the links to the TextView itself.
				return false;
			}
			setHighlight(textView, true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedSpan == null) {
				return false;
			}
			// Moving off the link drops the press for the rest of the gesture. Coming back onto it
			// does not press it again.
			if (findSpan(textView, event) != pressedSpan) {
				setHighlight(textView, false);
				pressedSpan = null;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pressedSpan == null) {
				return false;
			}
			MyURLSpan span = pressedSpan;
			setHighlight(textView, false);
			pressedSpan = null;
			// The link opens only if the finger lifts on the same link it went down on.
			if (findSpan(textView, event) == span) {
				span.onClick(textView);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (pressedSpan == null) {
				return false;
			}
			setHighlight(textView, false);
			pressedSpan = null;
			return true;
		default:
			// Other actions, such as a second pointer, are consumed only while a link is pressed.
			return pressedSpan != null;
		}
	}

	/** The link under the touch point, or null. */
	private static MyURLSpan findSpan(TextView textView, MotionEvent event) {
		Layout layout = textView.getLayout();
		CharSequence text = textView.getText();
		if (layout == null || !(text instanceof Spanned)) {
			return null;
		}
		// Turns the touch point into layout coordinates: padding is taken off and scroll is added.
		int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
		int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
		int line = layout.getLineForVertical(y);
		// Past the end of a line's text, getOffsetForHorizontal still returns the line's last
		// offset. Without this check, a tap in the blank space after a link would open it.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		Spanned spanned = (Spanned) text;
		MyURLSpan[] spans = spanned.getSpans(offset, offset, MyURLSpan.class);
		for (MyURLSpan span : spans) {
			// getSpans(offset, offset) also returns spans that end at offset. This keeps only a
			// span that covers the character at offset.
			if (offset >= spanned.getSpanStart(span) && offset < spanned.getSpanEnd(span)) {
				return span;
			}
		}
		return null;
	}

	/** Lays the shade over the pressed link, or takes it away. */
	private void setHighlight(TextView textView, boolean on) {
		Spannable text = SpannableString.valueOf(textView.getText());
		if (highlight != null) {
			// Only one shade exists at a time, and the old one is always taken off first.
			text.removeSpan(highlight);
			highlight = null;
		}
		if (on) {
			int start = text.getSpanStart(pressedSpan);
			int end = text.getSpanEnd(pressedSpan);
			// If pressedSpan is no longer in the text, its offsets are -1 and no shade is laid.
			if (start >= 0 && end > start) {
				highlight = new BackgroundColorSpan(PRESSED_COLOR);
				text.setSpan(highlight, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(text);
	}
}
