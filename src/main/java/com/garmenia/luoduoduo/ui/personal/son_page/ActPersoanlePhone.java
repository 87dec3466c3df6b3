/*
 * Edits a contact phone number under the title "企业联系电话" on the shared redact_enterprise layout.
 * setupView wires the title bar and installs a key listener that accepts only the digits 0–9.
 * upspring then focuses the field and raises the keyboard. Confirm stores non-empty text under key
 * "persoanle_phone", or the "未填写" placeholder when the field is empty, returns result code 1 and
 * closes, while back closes without saving. No format check beyond the digit-only key filter is
 * applied before saving.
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
import com.garmenia.views.TitleBarView;

/**
 * 企业电话
 */
public class ActPersoanlePhone extends Activity {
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
		mHeader.getCenterTitle().setText("企业联系电话");
		mHeader.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ruanpan(v);
				ActPersoanlePhone.this.finish();
			}
		});
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any non-empty digit string is accepted here; for example "123" is saved as is,
				// since length is not checked.
				if (!redact_enterprise_.getText().toString().equals("")) {
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"persoanle_phone", redact_enterprise_.getText().toString());
					// Both save paths hand back the launching intent with result code 1.
					ActPersoanlePhone.this.setResult(1, intent);
					ActPersoanlePhone.this.finish();
				} else if(redact_enterprise_.getText().toString().equals("")){
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"persoanle_phone", "未填写");
					ActPersoanlePhone.this.setResult(1, intent);
					ActPersoanlePhone.this.finish();
				}else{
					Toast.makeText(ActPersoanlePhone.this, "电话号码格式不正确！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		redact_enterprise_ = (TextView) findViewById(R.id.redact_enterprise_);
		// Replaces any key listener set by the layout, so keystrokes outside '0'–'9' are dropped
		// and '+', '-' or spaces cannot be typed into the field.
		redact_enterprise_.setKeyListener(new NumberKeyListener() {
			
			
			@Override
			public int getInputType() {
				// TYPE_CLASS_PHONE asks the input method for a phone-style keypad instead of a
				// full keyboard.
				return InputType.TYPE_CLASS_PHONE;
			}
			
			@Override
			protected char[] getAcceptedChars() {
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
		// Making the field focusable in touch mode and requesting focus before showSoftInput gives
		// the keyboard a focused view to attach to.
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
		// Closes the keyboard using the tapped view's window token; called before finish on every
		// exit path.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
}
