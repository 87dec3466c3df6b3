/*
 * Collects an event address of at most 100 characters and shows how many characters remain as the
 * user types. Each text change posts message 1 to a main-thread Handler, which updates the
 * counter. Confirming with a longer text posts message 2 instead, which shows a toast. A valid
 * address goes back as the extra "site" with result code 1. The soft keyboard opens as soon as the
 * screen is created.
 */
package com.garmenia.luoduoduo.ui.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.luoduoduo.R;
import com.garmenia.views.TitleBarView;

public class ActSite extends Activity {

	private TitleBarView mHeader;
	private EditText textSite;
	private TextView textlength;
	/**
	 * Used only as the counter's starting text; the Handler computes later values from the limit
	 * directly.
	 */
	private static int i = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_site);
		// setupView must come first so textSite exists before the keyboard is asked to focus it.
		setupView();
		upspring();
	}
	
	private void setupView() {
		textSite = (EditText) findViewById(R.id.site_edit_site);	
		textlength = (TextView) findViewById(R.id.site_text_length);		
		textlength.setText("" + i);
		
		
		textSite.addTextChangedListener(length);
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is checked here on confirm, not at input time, so the field can hold
				// more than 100 characters until the user confirms.
				if(textSite.getText().length()<=100){
					Intent intent = ActSite.this.getIntent();
			        Bundle b = new Bundle();
					b.putString("site", textSite.getText().toString());
			        intent.putExtras(b);
			        ActSite.this.setResult(1, intent);
			        ActSite.this.finish();	
				}else{
					handler.sendEmptyMessage(2);
				}
				
			}
		});
		mHeader.getCenterTitle().setText("活动地址");
	}
	/**
	 * Message 1 refreshes the remaining count, for example 30 characters typed shows 70 and 130
	 * typed shows -30; message 2 warns that the address is too long.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				int charsLeft =100 - textSite.getText().length(); 
				textlength.setText(""+charsLeft);
			}else if( msg.what ==2 ){
				Toast.makeText(ActSite.this, "请您输入的地址在100以内谢谢！", Toast.LENGTH_SHORT).show();
			}
		};
	};
	TextWatcher length = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Posts the update instead of setting the text directly, so the counter changes on the
			// next main-loop pass after the edit is applied.
			handler.sendEmptyMessage(1);
			
		}
	}; 
	
	/**
	 * 自动打开键盘
	 */
	private void upspring() {
		// Asks for the keyboard on textSite with SHOW_FORCED, then toggles it forced-visible as
		// well, so it opens without the user tapping the field.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		imm.showSoftInput(textSite, InputMethodManager.SHOW_FORCED);  
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,  InputMethodManager.HIDE_IMPLICIT_ONLY);  
	}
	
	
}
