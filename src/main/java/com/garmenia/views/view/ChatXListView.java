package com.garmenia.views.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat screens' message list: an XListView whose pull-down header asks the listener's
 * onRefresh to load earlier messages. The header is row 0, so messages start at position 1.
 */
public class ChatXListView extends XListView {

	public ChatXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
