package com.garmenia.luoduoduo.ui.dynamic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.garmenia.luoduoduo.R;

/**
 * One person's dynamics: hosts {@link PersonDynamicListFragment}, which lists them, for the
 * person (a MinePerson) of the "person" extra.
 */
public class MyDynamicListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		// The container needs this id for the fragment manager to put a restored fragment back
		// into it.
		container.setId(R.id.screensa_container);
		setContentView(container);
		// After recreation the manager restores the fragment itself; adding it again would stack a
		// second one.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putSerializable("person", getIntent().getSerializableExtra("person"));
			PersonDynamicListFragment fragment = new PersonDynamicListFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.screensa_container, fragment).commit();
		}
	}
}
