/*
 * Lets the user edit a single free-text hobby entry on the shared redact_enterprise layout.
 * onCreate wires the title bar and then raises the soft keyboard. The confirm button saves the
 * text, or the "未填写" placeholder when the field is empty, to SharePreferenceManager under key
 * "Hobby", returns result code 1 with the launching intent and closes. The back button closes
 * without saving, and both buttons hide the keyboard first.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.views.TitleBarView;

/**
 * 兴趣爱好
 */
public class ActHobby extends Activity {
	private TitleBarView mHeader;// 头部控件
	private TextView redact_enterprise_;// 输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redact_enterprise);
		// setupView must run before upspring, because upspring passes redact_enterprise_ to
		// showSoftInput and that field is only assigned at the end of setupView.
		setupView();// 初始化控件
		upspring();// 软盘弹出
	}

	/**
	 * 初始化控件
	 */
	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("兴趣爱好");
		mHeader.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ruanpan(v);
				ActHobby.this.finish();
			}
		});
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is stored as the placeholder instead, so the saved value is never an
				// empty string; any other text, including only spaces, is saved as typed.
				if (redact_enterprise_.getText().toString().equals("")) {
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"Hobby", "未填写");
					// The caller sees result code 1 on both save paths; the back button finishes
					// without setting a result.
					ActHobby.this.setResult(1, intent);
					ActHobby.this.finish();
				} else {
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"Hobby", redact_enterprise_.getText().toString());
					ActHobby.this.setResult(1, intent);
					ActHobby.this.finish();
				}
			}
		});
		// Assigned after the listeners are attached, which works because they only read the field
		// when tapped.
		redact_enterprise_ = (TextView) findViewById(R.id.redact_enterprise_);
	}

	/**
	 * 软盘弹出
	 */
	private void upspring() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(redact_enterprise_, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 关闭软盘
	 * 
	 * @param v
	 */
	private void ruanpan(View v) {
		// Uses the clicked view's window token to dismiss the keyboard; flags 0 hides it whether
		// it was shown explicitly or implicitly.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
}
