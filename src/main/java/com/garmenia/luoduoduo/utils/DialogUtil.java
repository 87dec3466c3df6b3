package com.garmenia.luoduoduo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's dialogs, built in code: a waiting dialog, dialogs holding a caller's view at the
 * center or as a menu at the bottom of the screen, and the delete and update confirmations.
 * The get methods return the dialog unshown; the show methods show it.
 */
public class DialogUtil {

	/** A waiting dialog: a spinner over the string resource msgId. */
	public static Dialog getCenterProgressDialog(Context context, int msgId, boolean cancelable) {
		return getCenterProgressDialog(context, context.getString(msgId), cancelable);
	}

	/** A waiting dialog: a spinner over msg; cancelable says whether Back closes it. */
	public static Dialog getCenterProgressDialog(Context context, String msg, boolean cancelable) {
		int pad = dip(context, 20);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		// 0xCC000000 is black at alpha 204 of 255, so what lies behind shows through faintly.
		box.setBackgroundDrawable(roundBox(context, 0xCC000000));
		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setPadding(0, pad / 2, 0, 0);
		box.addView(text);

		Dialog dialog = newDialog(context, box);
		dialog.setCancelable(cancelable);
		// A touch outside never closes the waiting dialog, even when Back is allowed to.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** A dialog showing view at the center of the screen, closed by a touch outside it. */
	public static Dialog getCenterDialog(Context context, View view) {
		Dialog dialog = newDialog(context, view);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/** A dialog showing view across the bottom of the screen, closed by a touch above it. */
	public static Dialog getMenuDialog(Context context, View view) {
		Dialog dialog = newDialog(context, view);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// Gravity and size are set on the window, so the menu spans the full screen width at the
		// bottom.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/** Shows "确定删除吗？"; "确定" closes the dialog and runs onOk. */
	public static Dialog showDeleteDialog(Context context, View.OnClickListener onOk) {
		return showConfirmDialog(context, "提示", "确定删除吗？", "确定", onOk);
	}

	/** Shows that a new version exists; "立即更新" closes the dialog and runs onUpdate. */
	public static Dialog showUpdateDialog(Context context, View.OnClickListener onUpdate) {
		return showConfirmDialog(context, "版本更新", "发现新版本，是否立即更新？", "立即更新", onUpdate);
	}

	private static Dialog showConfirmDialog(Context context, String title, String msg,
			String okText, final View.OnClickListener onOk) {
		int pad = dip(context, 16);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(pad, pad, pad, pad / 2);
		box.setBackgroundDrawable(roundBox(context, Color.WHITE));
		// The box is at least 4/5 of the screen width: 1080 px gives 864 px.
		box.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		box.addView(titleView);
		TextView msgView = new TextView(context);
		msgView.setText(msg);
		msgView.setTextColor(Color.DKGRAY);
		msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		msgView.setPadding(0, pad, 0, pad);
		box.addView(msgView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		cancel.setText("取消");
		Button ok = new Button(context);
		ok.setText(okText);
		buttons.addView(cancel);
		buttons.addView(ok);
		box.addView(buttons);

		// The button listeners below refer to this dialog, so it is final and made before they are
		// set.
		final Dialog dialog = newDialog(context, box);
		dialog.setCanceledOnTouchOutside(true);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before onOk runs. A null onOk only closes it.
				dialog.dismiss();
				if (onOk != null)
					onOk.onClick(v);
			}
		});
		// Unlike the get methods, this one shows the dialog before returning it.
		dialog.show();
		return dialog;
	}

	/** A title-less dialog on a transparent window holding content. */
	private static Dialog newDialog(Context context, View content) {
		Dialog dialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		// The transparent window lets the box's rounded corners show without the default dialog
		// frame around them.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	private static GradientDrawable roundBox(Context context, int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		bg.setCornerRadius(dip(context, 8));
		return bg;
	}

	private static int dip(Context context, int value) {
		// The cast truncates the float: 20 dp at density 2.625 is 52.5, giving 52 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context
				.getResources().getDisplayMetrics());
	}
}
