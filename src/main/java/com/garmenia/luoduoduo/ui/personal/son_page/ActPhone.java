/*
 * Edits the user's mobile number on the shared redact_enterprise layout. onCreate builds the title
 * bar and a digits-only input field, then raises the keyboard. Confirm saves the text under key
 * "phone" when PhoneRoMailVerify.isMobileNum accepts it, or saves the "未填写" placeholder when the
 * field is empty, and in both cases returns result code 1 and closes. Otherwise a short toast
 * reports a bad number and the screen stays open, while back closes without saving.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.utils.PhoneRoMailVerify;
import com.garmenia.views.TitleBarView;

/**
 * 手机号码
 */
public class ActPhone extends Activity {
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
		mHeader.getCenterTitle().setText("手机号码");
		mHeader.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ruanpan(v);
				ActPhone.this.finish();
			}
		});
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The format check runs first; the empty check only chooses between the
				// placeholder and the error toast for text the check rejects.
				if (PhoneRoMailVerify.isMobileNum(redact_enterprise_.getText()
						.toString())) {
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"phone", redact_enterprise_.getText().toString());
					// Result code 1 plus the launching intent tells the caller a value was stored.
					ActPhone.this.setResult(1, intent);
					ActPhone.this.finish();
				} else if (redact_enterprise_.getText().toString().equals("")) {
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"phone", "未填写");
					ActPhone.this.setResult(1, intent);
					ActPhone.this.finish();
				}else {
					// Rejected input is not saved, so the stored phone value keeps whatever it
					// held before.
					Toast.makeText(ActPhone.this, "手机号码格式不正确！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		redact_enterprise_ = (TextView) findViewById(R.id.redact_enterprise_);
		// Restricts typing to the digits returned below and requests a phone keypad via
		// TYPE_CLASS_PHONE.
		redact_enterprise_.setKeyListener(new NumberKeyListener() {
			
			
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}
			
			@Override
			protected char[] getAcceptedChars() {
				 // Only these ten characters pass, so typing "138-0000" leaves "1380000" in the
				 // field.
				 char[] numberChars =
	                    {'0','1','2','3','4','5','6','7','8','9'}; 
	            return numberChars;
			}
		});
	}

	/**
	 * 软盘弹出
	 */
	private void upspring() {
		// Runs after setupView so redact_enterprise_ is already assigned when passed to
		// showSoftInput.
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
		// Dismisses the keyboard using the tapped view's window token before the screen closes.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
}
