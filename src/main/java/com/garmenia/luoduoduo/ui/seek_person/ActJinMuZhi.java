package com.garmenia.luoduoduo.ui.seek_person;

import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;

/**
 * Holds ActByNearPersonFragment, the 金拇指 page, which has its own title bar; started from its
 * intent.
 */
public class ActJinMuZhi extends BaseFragmentActivity {

	@Override
	public int getFragContainerId() {
		// The fragment fills the window with no layout of this activity's own.
		return android.R.id.content;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		return new ActByNearPersonFragment();
	}

	@Override
	public String getDefaultFragmentTag() {
		// The tag under which the fragment is added.
		return "ActJinMuZhi";
	}
}
