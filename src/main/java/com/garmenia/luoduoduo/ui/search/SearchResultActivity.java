package com.garmenia.luoduoduo.ui.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garmenia.luoduoduo.R;
import com.garmenia.views.TitleBarView;

/**
 * The result list of the plaza search: a title bar with a back button over a
 * MerchantsListResultFragment that pages through plazasearch.action for the "type" and "key"
 * extras (an empty type and key search everything). The title is the key, or "全部" without one.
 */
public class SearchResultActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Either extra may be absent; a missing one is sent on as "".
		String type = getIntent().getStringExtra(MerchantsListResultFragment.TYPE);
		String key = getIntent().getStringExtra(MerchantsListResultFragment.KEY);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TitleBarView titleBar = new TitleBarView(this, null);
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBar.setTitleText(TextUtils.isEmpty(key) ? "全部" : key);
		titleBar.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		FrameLayout content = new FrameLayout(this);
		// The id lets the transaction below find the container. It also lets the fragment manager
		// put the fragment back after a restart.
		content.setId(R.id.misc_search_result_content);
		// Height 0 with weight 1 gives the list all the height under the title bar.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// After a restart the fragment manager brings the fragment back by itself.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			// An empty type and key make the fragment search everything.
			args.putString(MerchantsListResultFragment.TYPE, type == null ? "" : type);
			args.putString(MerchantsListResultFragment.KEY, key == null ? "" : key);
			MerchantsListResultFragment fragment = new MerchantsListResultFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.misc_search_result_content, fragment).commit();
		}
	}
}
