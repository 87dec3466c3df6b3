/*
 * Collects free-text special requirements in one field. completeClick returns the text to the
 * calling activity under the "content" extra with RESULT_OK, while goBack finishes without setting
 * any result.
 */
package com.garmenia.luoduoduo.ui.findbaomu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garmenia.luoduoduo.R;

public class SpecRequireActivity extends Activity{
	
	private EditText et_spe_require;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_spec_require);
		et_spe_require = (EditText)findViewById(R.id.et_spe_require);
	}
	
	public void completeClick(View v){
		Intent intent = new Intent();
		intent.putExtra("content", et_spe_require.getText().toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	public void goBack(View v){
		finish();
	}
}
