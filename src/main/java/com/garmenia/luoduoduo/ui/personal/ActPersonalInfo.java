/*
 * Hosts an info fragment in the base_title layout, under a title bar whose back button finishes
 * the screen. The base class puts getDefaultFragment's fragment into frag_content, and subclasses
 * replace the fragment and getTitleText to reuse this screen. ActPersonalInfos does so.
 */
package com.garmenia.luoduoduo.ui.personal;

import android.os.Bundle;
import android.view.View;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;
import com.garmenia.views.TitleBarView;

/**
 * Holds FraPersonalInfo, a person's own info page, given the intent's extras (the UserBean under
 * "user") as its arguments; started from its intent.
 */
public class ActPersonalInfo extends BaseFragmentActivity {

	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		BaseFragment fragment = new FraPersonalInfo();
		// Passes the whole extras bundle on, so a missing extra gives the fragment null arguments.
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}

	@Override
	public String getDefaultFragmentTag() {
		return "ActPersonalInfo";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base_title);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(getTitleText());
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Hook for the title. Subclasses override it, and it is read once in onCreate.
	 */
	protected String getTitleText() {
		return "个人信息";
	}
}
