package com.and.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Fragment-hosting counterpart of BaseActivity: subclasses build their views in initTitleView
 * and initView and pass the activity as the click listener of their views, whose taps arrive in
 * click.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Nothing in this class calls initTitleView or initView; subclasses call them from their own
	 * code.
	 */
	protected abstract void initTitleView();

	protected abstract void initView();

	/** Handles a tap on any view that has this activity as its click listener. */
	protected abstract void click(View view);

	@Override
	public void onClick(View v) {
		click(v);
	}
}
