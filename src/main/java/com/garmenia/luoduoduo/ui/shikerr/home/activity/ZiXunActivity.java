/*
 * Shows one ActivityFragment created with a news-and-information title, placed into the
 * layout_frame container of this activity's layout when the activity is created.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.plaza.ActivityFragment;

public class ZiXunActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shikerr_activity_zixun);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ActivityFragment fragment = ActivityFragment.newFragment("新闻资讯");
		// replace clears anything already in layout_frame, so the container holds just this
		// fragment.
		ft.replace(R.id.layout_frame, fragment).commit();
	}
}
