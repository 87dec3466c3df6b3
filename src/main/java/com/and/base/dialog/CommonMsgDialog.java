/*
 * Builds a confirmation dialog in code: a vertical layout holding the title, the message and a
 * right-aligned row with the cancel and confirm buttons. Both buttons dismiss the dialog, but only
 * confirm then calls the OnSubmitListener. The listener can be set at any time before the tap, and
 * with no listener set, confirm just closes the dialog.
 */
package com.and.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirmation dialog with a title, a message and the buttons "取消" and "确定"; "确定" calls the
 * OnSubmitListener's ok, and either button closes the dialog. The view is built in code.
 */
public class CommonMsgDialog extends Dialog {

	/** Told when the user confirms. */
	public interface OnSubmitListener {
		void ok();
	}

	private OnSubmitListener onSubmitListener;

	public CommonMsgDialog(Context context, String title, String msg) {
		super(context);
		// The window's own title bar is dropped because the title is drawn as a text view inside
		// the content; this must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dip in pixels for this display (for example 32 at density 2.0), used for the outer
		// padding and for the gaps above and below the message.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context
				.getResources().getDisplayMetrics());

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		root.addView(titleView);

		TextView msgView = new TextView(context);
		msgView.setText(msg);
		msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		msgView.setPadding(0, pad, 0, pad);
		root.addView(msgView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onSubmitListener != null)
					onSubmitListener.ok();
			}
		});
		buttons.addView(cancel);
		buttons.addView(ok);
		root.addView(buttons);
		setContentView(root);
	}

	public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
		this.onSubmitListener = onSubmitListener;
	}
}
