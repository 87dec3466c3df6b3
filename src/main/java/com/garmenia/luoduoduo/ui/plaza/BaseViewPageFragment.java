package com.garmenia.luoduoduo.ui.plaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.and.base.BaseFragment;
import com.garmenia.luoduoduo.R;

/**
 * Base of the fragments shown as pages of a ViewPager (and of the plaza screens that hold such a
 * pager): the subclass builds its root in setBaseView, finds its views in initView and loads its
 * data in initData. The root is built and initView run only once, the first time the page is
 * shown; when the pager later drops the page and shows it again, the same root comes back with
 * what it had loaded instead of loading anew. The subclass starts its first load itself from
 * initView (directly, or through its list's setRefreshing, whose refresh listener calls
 * initData), so it is not started a second time here. The title bar buttons of the root
 * (btn_left, btn_right) report their taps to click unless initView gives them listeners of their
 * own.
 */
public abstract class BaseViewPageFragment extends BaseFragment {

	/** Builds the root view of the page; called once. */
	protected abstract View setBaseView();

	/** Loads the page's data (the current page of its list). */
	protected abstract void initData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// baseView survives onCreateView calls, so setup runs once per fragment instance.
		if (baseView == null) {
			baseView = setBaseView();
			// These listeners are set before initView, so any listener initView gives these
			// buttons replaces them.
			listenTo(R.id.btn_left);
			listenTo(R.id.btn_right);
			initView();
		} else if (baseView.getParent() instanceof ViewGroup) {
			// The kept root may still sit in the container it was shown in before.
			((ViewGroup) baseView.getParent()).removeView(baseView);
		}
		// Returning a root that still had a parent would make the pager's addView throw.
		return baseView;
	}

	private void listenTo(int id) {
		View view = baseView.findViewById(id);
		// A root without one of these buttons is skipped.
		if (view != null) {
			view.setOnClickListener(this);
		}
	}
}
