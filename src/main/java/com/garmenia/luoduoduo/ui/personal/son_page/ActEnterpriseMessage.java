/*
 * Edits the company information text on the shared redact_enterprise layout, titled for company
 * information. The keyboard is forced open when the screen starts. Confirm saves the text, or the
 * not-filled placeholder when it is empty, under the "Enterprises" preference key and returns
 * result code 1. The key differs from the one used by ActEnterprise, so the two screens store
 * separate values. Back only hides the keyboard and closes.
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

public class ActEnterpriseMessage extends Activity{


	private TitleBarView mHeader;
	private TextView redact_enterprise_; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redact_enterprise);
		setupView();
		// setupView must run first because it assigns the field that upspring focuses the keyboard
		// on.
		upspring();
	}
	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("企业信息");
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				ruanpan(v);
				finish();
			}
		});
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Only an exactly empty field gets the placeholder, and any other text is stored
				// as typed.
				if(redact_enterprise_.getText().toString().equals("")){
					ruanpan(v);
					// The caller gets its own intent back, so the saved value has to be read from
					// preferences.
					Intent intent=getIntent();
			    	SharePreferenceManager.getInstence().saveStringValue("Enterprises", "未填写");
			    	setResult(1, intent);
					finish();
				}else{
					ruanpan(v);
					Intent intent=getIntent();
			    	SharePreferenceManager.getInstence().saveStringValue("Enterprises", redact_enterprise_.getText().toString());
			    	setResult(1, intent);
					finish();
				}
			}
		});
		redact_enterprise_=(TextView) findViewById(R.id.redact_enterprise_);
	}
	private void upspring() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(redact_enterprise_, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 * Hides the keyboard through the tapped view's window token, before the screen finishes.
	 */
	private void ruanpan(View v){
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
}
