package com.and.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Base of the plaza and dynamic screens: subclasses build their title bar in initTitleView
 * and their views in initView (called from their own onCreate after setContentView), and pass the
 * activity as the click listener of their views, whose taps arrive in click. It also offers a
 * waiting dialog and the trimmed text of an input field.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/** Log tag, the simple name of the running screen class. */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Made on first use and reused, so repeated startProgressDialog calls show one dialog, not a
	 * stack of them.
	 */
	private ProgressDialog progressDialog;

	protected abstract void initTitleView();

	protected abstract void initView();

	/** Handles a tap on any view that has this activity as its click listener. */
	protected abstract void click(View view);

	@Override
	public void onClick(View v) {
		click(v);
	}

	/** The text of editText without leading and trailing blanks. */
	protected String getTextStr(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** Shows the waiting dialog until dismissProgressDialog. */
	protected void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍候...");
			// A tap outside the dialog does not close it; the back key still can.
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		// Does nothing when the dialog was never made or is already closed.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
