/*
 * Hosts FraDialogueSet in a title-bar layout: the overrides give the base activity the container
 * id, the fragment and its tag, and onCreate sets the layout and wires the header.
 */
package com.garmenia.luoduoduo.ui.conversation;

import android.os.Bundle;
import android.view.View;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;
import com.garmenia.views.TitleBarView;

public class ActDialogueSet extends BaseFragmentActivity {
	

	
	private TitleBarView mHeader;

	@Override
	public int getFragContainerId() {

		return R.id.frag_content;
	}

	@Override
	public BaseFragment getDefaultFragment() {

		return  new  FraDialogueSet();
	}

	@Override
	public String getDefaultFragmentTag() {
		
		return "ActDialogueSet";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_base_title);
		// Must follow setContentView, because findViewById finds no header before the layout is
		// set and mHeader would then be null.
		setupView();
	}

	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		
		mHeader.getCenterTitle().setText("详细资料");
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
	}

	
}
