package com.garmenia.luoduoduo.ui.chat;

import com.garmenia.luoduoduo.ui.base.BaseFragment;

/**
 * The fragment that ChartActivity puts in its content with the chat's arguments ("toChatUser").
 * ChartActivity is a FragChartActivity, which draws and runs the chat itself in the layout
 * frag_chart, so this fragment adds no view of its own and takes no XMPP callbacks.
 */
public class FragChart extends BaseFragment {

	@Override
	public boolean XmppIsCallbackEnable() {
		// False keeps the XMPP callbacks away from this fragment; the hosting chat screen takes
		// them.
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FragChart";
	}
}
