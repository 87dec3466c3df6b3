package com.garmenia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The handmark library's pull-to-refresh ListView that also takes the app's argument-less
 * PullToRefreshBase.OnRefreshListener; the refresh ends with onRefreshComplete.
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView
		implements PullToRefreshBase {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener listener) {
		// This resolves to the library's overload, not back to this method, because the listener
		// type differs; the refreshView argument is dropped.
		setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
				listener.onRefresh();
			}
		});
	}
}
