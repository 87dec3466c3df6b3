package com.garmenia.views;

/**
 * The app's own pull-to-refresh calls, which com.garmenia.views.PullToRefreshListView adds to the
 * handmark library's list: a refresh listener that takes no arguments.
 */
public interface PullToRefreshBase {

	/** Called when the user has pulled the list far enough to refresh it. */
	interface OnRefreshListener {
		void onRefresh();
	}

	void setOnRefreshListener(OnRefreshListener listener);
}
