package com.garmenia.luoduoduo.ui.group.creategroup;

import android.os.Bundle;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.SelectedTradeFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;

/**
 * Activity that hosts the group-creation steps in one fragment container, from the industry
 * (SelectedTradeFragment) on; each step swaps itself out via switchContent.
 */
public class ActCreateGroup extends BaseFragmentActivity{

	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		return new SelectedTradeFragment();
	}

	@Override
	public String getDefaultFragmentTag() {
		return "ActCreateGroup";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide R.id.frag_content, the container id returned above.
		setContentView(R.layout.act_base_notitle);
	}
	
}
