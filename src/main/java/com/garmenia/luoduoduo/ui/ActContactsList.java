package com.garmenia.luoduoduo.ui;

import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;

/**
 * Holds FraContactsList, the contacts, which has its own title bar; started from its intent.
 */
public class ActContactsList extends BaseFragmentActivity {

	@Override
	public int getFragContainerId() {
		// The fragment fills the window's content view directly, since FraContactsList draws its
		// own title bar.
		return android.R.id.content;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		return new FraContactsList();
	}

	@Override
	public String getDefaultFragmentTag() {
		return "ActContactsList";
	}
}
