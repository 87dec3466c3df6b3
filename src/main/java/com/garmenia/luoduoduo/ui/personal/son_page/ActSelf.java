/*
 * Edits a free-text self-introduction on the shared redact_enterprise layout and raises the soft
 * keyboard on open. Confirm hides the keyboard, stores the text under key "Self" (or the "未填写"
 * placeholder when empty), returns result code 1 and closes. Back hides the keyboard and closes
 * without saving. The confirm button's text is also set to the white color resource.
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
 * 自我介绍
 *  
 */
public class ActSelf extends Activity {
	private TitleBarView mHeader;// 头部控件
	private TextView redact_enterprise_;// 输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redact_enterprise);
		setupView();// 初始化控件
		// Must follow setupView, since upspring needs redact_enterprise_, which setupView assigns.
		upspring();// 软盘弹出
	}

	/**
	 * 初始化控件 
	 */
	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("自我介绍");
		mHeader.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ruanpan(v);
				ActSelf.this.finish();
			}
		});
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setTextColor(getResources().getColor(R.color.white));
		mHeader.getRightBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input becomes the placeholder, so the saved value is never an empty
				// string; any other text, including only spaces, is saved as typed.
				if (redact_enterprise_.getText().toString().equals("")) {
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue("Self",
							"未填写");
					// Both branches return result code 1 with the launching intent before
					// finishing.
					ActSelf.this.setResult(1, intent);
					ActSelf.this.finish();
				} else {
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue("Self",
							redact_enterprise_.getText().toString());
					ActSelf.this.setResult(1, intent);
					ActSelf.this.finish();
				}
			}
		});
		// Assigned after the listeners are attached, which works because they read it only at tap
		// time.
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
		// Closes the keyboard through the tapped view's window token so it is dismissed before
		// finish.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
}
