/*
 * Edits the enterprise address text on the shared redact_enterprise layout, giving the field focus
 * and the soft keyboard on open. Confirm saves the text under key "persoanle_site", or the "未填写"
 * placeholder when the field is empty. It then returns result code 1 and closes, while back closes
 * without saving. Any text is accepted, with no format check or key filter.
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
 * 企业地址
 */
public class ActPersonalSite extends Activity {
	private TitleBarView mHeader;// 头部控件
	private TextView redact_enterprise_;// 输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redact_enterprise);
		setupView();// 初始化控件
		upspring();// 软盘弹出
	}

	/**
	 * 初始化控件
	 */
	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("企业地址");
		mHeader.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ruanpan(v);
				ActPersonalSite.this.finish();
			}
		});
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two branches cover non-empty and empty input, so every confirm tap saves a
				// value and closes the screen.
				if (!redact_enterprise_.getText().toString().equals("")) {
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"persoanle_site", redact_enterprise_.getText().toString());
					// The caller receives result code 1 along with the intent that started this
					// activity.
					ActPersonalSite.this.setResult(1, intent);
					ActPersonalSite.this.finish();
				} else if (redact_enterprise_.getText().toString().equals("")) {
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"persoanle_site", "未填写");
					ActPersonalSite.this.setResult(1, intent);
					ActPersonalSite.this.finish();
				} 
			}
		});
		// Assigned last, but the click listeners above only read it when tapped, by which time it
		// is set.
		redact_enterprise_ = (TextView) findViewById(R.id.redact_enterprise_);
	}

	/**
	 * 软盘弹出
	 */
	private void upspring() {
		// The field is made focusable in touch mode and focused before showSoftInput, so the input
		// method has a focused target.
		redact_enterprise_.setFocusable(true);
		redact_enterprise_.setFocusableInTouchMode(true);
		redact_enterprise_.requestFocus();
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
		// Hides the keyboard via the tapped view's window token before the activity finishes.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
}
