/*
 * Toggles the clear icon by swapping it in and out as the right compound drawable: the text
 * watcher and focus changes decide when it shows, and a tap on its strip empties the text, which
 * through the watcher hides it again.
 */
package com.garmenia.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end: shown while it has focus and text, a tap on
 * it empties the field. The button is the layout's drawableRight, or a framework icon.
 */
public class ClearEditText extends EditText {

	private final Drawable clearIcon;

	public ClearEditText(Context context, AttributeSet attrs) {
		// Passing editTextStyle keeps the normal EditText look when inflated from a layout.
		super(context, attrs, android.R.attr.editTextStyle);
		// Index 2 of the compound drawables is the right one (left, top, right, bottom).
		Drawable icon = getCompoundDrawables()[2];
		if (icon == null) {
			icon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// setCompoundDrawables draws a drawable at its bounds as they are, so the fallback
			// needs them set: 14px text gives a 21px square.
			int size = (int) (getTextSize() * 1.5f);
			icon.setBounds(0, 0, size, size);
		}
		clearIcon = icon;
		// Hidden from the start; it appears only once the field has both focus and text.
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon only counts as tapped while it is showing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// The hit zone is a strip as wide as the icon, ending at the right padding edge; the
			// vertical position is not checked.
			if (event.getX() <= right && event.getX() >= right - clearIcon.getBounds().width()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? clearIcon : null, d[3]);
	}
}
