/*
 * Edits one text value under the heading "学习经历" using the same edit layout, and opens the keyboard
 * on start. On confirm, the text is stored in shared preferences under "studyExperience". If the
 * box is empty, "未填写" is stored instead. The screen then finishes with result code 1. Back just
 * hides the keyboard and closes without setting a result.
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

public class ActStudyExperience extends Activity {

	private TitleBarView mHeader;
	private TextView redact_enterprise_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redact_enterprise);
		// Order matters: showKeyboard uses the input box that setupView finds.
		setupView();
		showKeyboard();// 显示键盘
	}

	/**
	 * Sets the title, wires back and confirm on the title bar, and finds the input box last; the
	 * click handlers look up the box only when they run.
	 */
	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("学习经历");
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
				// An empty string selects the placeholder; whitespace is not trimmed, so a value
				// of spaces is stored unchanged.
				if(redact_enterprise_.getText().toString().equals("")){
					hideKeyboard(v);// 隐藏键盘
					Intent intent = getIntent();  
					SharePreferenceManager.getInstence().saveStringValue("studyExperience", "未填写");				
					ActStudyExperience.this.setResult(1, intent);  
					finish();
				}else{
					hideKeyboard(v);// 隐藏键盘
					// The launching intent is returned without additions, so callers get only
					// result code 1 and the text itself lives in preferences.
					Intent intent = getIntent();  
					SharePreferenceManager.getInstence().saveStringValue("studyExperience", redact_enterprise_.getText().toString());				
					ActStudyExperience.this.setResult(1, intent);  
					finish();
				}
				
				
			}
	    });
		redact_enterprise_ = (TextView) findViewById(R.id.redact_enterprise_);
	}

	/**
	 * 弹出软键盘
	 */
	private void showKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Requests the keyboard for the input box, then forces it with toggleSoftInput.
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
		// Hides the keyboard using the clicked view's window token.
		inputMgr.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

}
