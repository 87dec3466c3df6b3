package com.garmenia.luoduoduo.ui.huodong;

import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;

/**
 * Holds FraActivityDynamic, the list of activities, for a signed-in user (visitors see it in
 * VisitorMainActivity); started from its intent.
 */
public class ActActivityDynamic extends BaseFragmentActivity {

	@Override
	public int getFragContainerId() {
		// The list goes straight into the window's content view, so this activity sets no layout
		// of its own.
		return android.R.id.content;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		return new FraActivityDynamic();
	}

	@Override
	public String getDefaultFragmentTag() {
		return "ActActivityDynamic";
	}
}
