/*
 * Edits one text value for circle friend invitations and saves it to shared preferences under
 * "groupname". The soft keyboard is forced open on start. The back button hides it and closes with
 * no result. The confirm button hides it, stores the text and returns result code 1 with the
 * launching intent.
 */
package com.garmenia.luoduoduo.ui.group.circle_redact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.views.TitleBarView;

public class CircleFriendInvitation extends BaseActivity{
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}
	@Override
	public String XmppGetItemName() {
		return "圈子好友邀请编辑";
	}
	private TextView redact_enterprise_;
	private TitleBarView mHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.redact_enterprise);
		setupView();
		// upspring must run after setupView, which assigns the redact_enterprise_ field that
		// upspring targets.
		upspring();
	}
	
	private void setupView() {
		
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("圈子好友邀请编辑");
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
				// Empty text is saved as a fixed placeholder instead of an empty string, so
				// "groupname" always holds a non-empty value after confirming. The check does not
				// trim, so text of only spaces is saved as typed.
				if(redact_enterprise_.getText().toString().equals("")){
					ruanpan(v);
					SharePreferenceManager.getInstence().saveStringValue( "groupname", "未填写");
				}else{
					ruanpan(v);
					SharePreferenceManager.getInstence().saveStringValue( "groupname", redact_enterprise_.getText().toString());
				}
				Intent intent = getIntent();
				setResult(1, intent);
				finish();
			}
		});
		// The click handlers read this field only when tapped, so assigning it after wiring them
		// is fine.
		redact_enterprise_ = (TextView) findViewById(R.id.redact_enterprise_);
	}
	
	private void upspring(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(redact_enterprise_, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 * Hides the keyboard using the window token of the clicked view, so it works from either
	 * title-bar button.
	 */
	private void ruanpan(View v){
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);     
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
	}
}
