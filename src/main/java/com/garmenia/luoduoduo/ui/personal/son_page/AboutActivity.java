/*
 * Shows the static about layout, and goBack closes the screen when it is called with a tapped
 * view.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garmenia.luoduoduo.R;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_mian);
	}
	public void goBack(View view) {
		finish();
	}
}
