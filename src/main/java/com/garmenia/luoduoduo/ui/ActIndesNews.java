package com.garmenia.luoduoduo.ui;

import android.os.Bundle;
import android.view.View;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;
import com.garmenia.views.TitleBarView;

/**
 * Holds IndesNewsFragment, the news of the intent's "type" (handed to it as its arguments), under
 * a title bar that shows the type; started from its intent.
 */
public class ActIndesNews extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base_title);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(getIntent().getStringExtra("type"));
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// After recreation the fragment manager restores the fragment, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			IndesNewsFragment fragment = new IndesNewsFragment();
			// All extras, "type" included, become the fragment's arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.frag_content, fragment).commit();
		}
	}

	@Override
	public int getFragContainerId() {
		// onCreate places the fragment itself, so no container, default fragment or tag is given
		// here.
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
