package com.garmenia.luoduoduo.ui.personal;

import com.garmenia.luoduoduo.ui.base.BaseFragment;

/**
 * Holds FraPersonalInfos, a person's business info page, as ActPersonalInfo holds the other.
 */
public class ActPersonalInfos extends ActPersonalInfo {

	@Override
	public BaseFragment getDefaultFragment() {
		// Takes the same extras as the parent; only the fragment and the title differ.
		BaseFragment fragment = new FraPersonalInfos();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}

	@Override
	protected String getTitleText() {
		return "企业信息";
	}
}
