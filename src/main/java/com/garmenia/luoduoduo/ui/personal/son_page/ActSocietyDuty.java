/*
 * Edits one text value on a shared edit layout titled "社会职务" and opens the soft keyboard as soon
 * as the screen is created. On confirm, the typed text is written to shared preferences under the
 * key "societyDuty". If the box is empty, the placeholder "未填写" is written instead. The screen
 * then finishes with result code 1. The back button only hides the keyboard and finishes, so no
 * result is set.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.views.TitleBarView;

public class ActSocietyDuty extends Activity {

	private TextView redact_enterprise_;
	private TitleBarView mHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redact_enterprise);
		// setupView must run first, because showKeyboard reads redact_enterprise_, which is only
		// assigned at the end of setupView.
		setupView();
		showKeyboard();// 显示键盘
	}
	/**
	 * 初始化标题栏和输入框
	 */
	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("社会职务");
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard(view);// 隐藏键盘
				finish();
			}
		});
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				// There is no trim, so text made only of spaces counts as filled in and is saved
				// as it is.
				if(redact_enterprise_.getText().toString().equals("")){
					hideKeyboard(v);// 隐藏键盘
					// The result carries the intent that started this screen, with no new extras;
					// the entered text goes only to preferences.
					Intent intent = getIntent();  
					SharePreferenceManager.getInstence().saveStringValue("societyDuty", "未填写");				
					ActSocietyDuty.this.setResult(1, intent);  
					finish();
				}else{
					hideKeyboard(v);// 隐藏键盘
					Intent intent = getIntent();  
					SharePreferenceManager.getInstence().saveStringValue("societyDuty", redact_enterprise_.getText().toString());				
					ActSocietyDuty.this.setResult(1, intent);  
					finish();
				}
				
				
			}
	    });
		// Assigning this after the listeners are registered is fine, because the listeners read it
		// only when clicked.
		redact_enterprise_ = (TextView) findViewById(R.id.redact_enterprise_);
	}

	/**
	 * 弹出软键盘
	 */
	private void showKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// showSoftInput targets the input box, and toggleSoftInput then requests the keyboard
		// again with SHOW_FORCED.
		inputMgr.showSoftInput(redact_enterprise_, InputMethodManager.SHOW_FORCED);
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

	}

	/**
	 * 隐藏键盘
	 * 
	 * @param view
	 */
	private void hideKeyboard(View view) {
		InputMethodManager inputMgr = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the clicked view, so the same helper works for both title
		// bar buttons.
		inputMgr.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

}
