package com.and.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment: subclasses inflate their root into baseView in onCreateView, find their views
 * there in initView and pass the fragment as the click listener of their views, whose taps arrive
 * in click.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/** The root view the subclass inflates in onCreateView. */
	protected View baseView;

	/**
	 * Called by the subclass after baseView is inflated, since the views it looks for are found
	 * under baseView.
	 */
	protected abstract void initView();

	/** Handles a tap on any view that has this fragment as its click listener. */
	protected abstract void click(View v);

	@Override
	public void onClick(View v) {
		click(v);
	}
}
