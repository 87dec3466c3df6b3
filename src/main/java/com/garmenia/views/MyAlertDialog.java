/*
 * builder() creates every view and the Dialog itself, so it must run before any setter or show().
 * Each setter fills in one part and makes it visible; the title and both buttons stay hidden until
 * set. setButton also decides whether the thin divider between the buttons shows.
 */
package com.garmenia.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert dialog built in code on a white rounded box: a title, a content view and a row of
 * negative and positive buttons. Each set call returns the dialog; a button runs its listener and
 * closes the dialog.
 */
public class MyAlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView title;
	private FrameLayout content;
	private Button negative;
	private Button positive;
	private View buttonDivider;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/** Builds the dialog's views; call it first. */
	public MyAlertDialog builder() {
		// Sizes are given in dp and scaled by density: at 2.0 the padding is 30px, the corner
		// radius 20px and each button 88px high.
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (15 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(10 * density);
		root.setBackgroundDrawable(bg);

		title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		title.setPadding(pad, pad, pad, 0);
		title.setVisibility(View.GONE);
		root.addView(title);

		content = new FrameLayout(context);
		content.setPadding(pad, pad, pad, pad);
		root.addView(content);

		View line = new View(context);
		line.setBackgroundColor(0xFFD9D9D9);
		// A one-pixel grey line between the content and the button row.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		negative = newButton();
		// Width 0 with weight 1 makes the visible buttons share the row equally; a lone visible
		// button fills it.
		buttons.addView(negative, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
		buttonDivider = new View(context);
		buttonDivider.setBackgroundColor(0xFFD9D9D9);
		// Stays hidden until both buttons are set; setButton checks this.
		buttonDivider.setVisibility(View.GONE);
		buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		positive = newButton();
		buttons.addView(positive, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
		root.addView(buttons);

		dialog = new Dialog(context);
		// A window feature has to be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// The transparent window background lets only the rounded white box show.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog is 85% of the screen width: 1080px gives 918px.
		window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	private Button newButton() {
		Button b = new Button(context);
		b.setBackgroundColor(Color.TRANSPARENT);
		b.setTextColor(0xFF037BFF);
		b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		b.setVisibility(View.GONE);
		return b;
	}

	public MyAlertDialog setTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
		return this;
	}

	/** Shows the given view as the dialog's content. */
	public MyAlertDialog setView(View view) {
		// A later call replaces the content that an earlier one added.
		content.removeAllViews();
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(negative, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(positive, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismisses after the listener has run, whichever button it is.
				dialog.dismiss();
			}
		});
		// Checked after this button has been made visible, so setting the second button turns the
		// divider on.
		boolean both = negative.getVisibility() == View.VISIBLE && positive.getVisibility() == View.VISIBLE;
		buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
	}

	public void show() {
		dialog.show();
	}
}
