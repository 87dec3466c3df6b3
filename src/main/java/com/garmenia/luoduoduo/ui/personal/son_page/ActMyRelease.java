package com.garmenia.luoduoduo.ui.personal.son_page;

import android.os.Bundle;

import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;

/**
 * Holds MyReleaseFragment, a person's posts, given the intent's extras (MyReleaseFragment.TYPE and
 * USERID) as its arguments; started from its intent.
 */
public class ActMyRelease extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added only on first creation; after recreation the fragment manager restores the
		// fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			MyReleaseFragment fragment = new MyReleaseFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	/**
	 * Nothing is handed to the base to add, because onCreate adds the fragment itself.
	 */
	@Override
	public int getFragContainerId() {
		return 0;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		return null;
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}
}
