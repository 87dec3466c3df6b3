/*
 * Hosts one ActivityFragment titled 今日楼市. It is created and swapped into layout_frame when the
 * activity starts, and all of the screen's content comes from that fragment.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.plaza.ActivityFragment;

public class JinRiLouShiActivity extends FragmentActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shikerr_activity_zixun);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.layout_frame, ActivityFragment.newFragment("今日楼市")).commit();
	}
}
