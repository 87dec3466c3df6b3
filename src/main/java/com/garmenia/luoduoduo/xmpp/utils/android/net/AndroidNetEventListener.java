/*
 * Callback for the outcome of a connection attempt, with a reason on failure.
 */
package com.garmenia.luoduoduo.xmpp.utils.android.net;

public interface  AndroidNetEventListener {
	void onConnectFail(String reason);
	void onConnectSuccess();
}
