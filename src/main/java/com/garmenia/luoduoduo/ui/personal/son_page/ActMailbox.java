/*
 * Edits the user's email address on the shared redact_enterprise layout and raises the soft
 * keyboard on open. On confirm, text accepted by PhoneRoMailVerify.checkEmail is saved under key
 * "mailBox", and an empty field saves the "未填写" placeholder. Either way the activity returns
 * result code 1 and closes. Any other text shows a toast and leaves the screen open for
 * correction, while back closes without saving.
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
import android.widget.Toast;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.utils.PhoneRoMailVerify;
import com.garmenia.views.TitleBarView;

/**
 * 邮箱
 *  
 */
public class ActMailbox extends Activity {
	private TitleBarView mHeader;// 头部控件
	private TextView redact_enterprise_;// 输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redact_enterprise);
		// setupView must come first, since upspring hands redact_enterprise_ to the input method
		// and that field is assigned inside setupView.
		setupView();// 初始化控件
		upspring();// 软盘弹出
	}

	/**
	 * 初始化控件
	 */
	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("邮箱");
		mHeader.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ruanpan(v);
				ActMailbox.this.finish();
			}
		});
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The format check runs before the empty check, so for an empty field the
				// placeholder branch is reached only when checkEmail rejects the empty string.
				if (PhoneRoMailVerify.checkEmail(redact_enterprise_.getText().toString())) {
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"mailBox", redact_enterprise_.getText().toString());
					ActMailbox.this.setResult(1, intent);
					ActMailbox.this.finish();
				}else if (redact_enterprise_.getText().toString().equals("")){
					ruanpan(v);
					Intent intent = getIntent();
					SharePreferenceManager.getInstence().saveStringValue(
							"mailBox", "未填写");
					ActMailbox.this.setResult(1, intent);
					ActMailbox.this.finish();
				}
				else {
					// Rejected input is neither saved nor closes the screen, so the previously
					// stored mailBox value stays unchanged.
					Toast.makeText(ActMailbox.this, "邮箱格式不正确！", Toast.LENGTH_LONG).show();

				}
			}
		});
		// Assigned last, but the confirm listener only reads it on tap, by which time it is set.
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
		// Uses the tapped view's window token to close the keyboard before finish; flags 0 hides
		// it regardless of how it was shown.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
}
