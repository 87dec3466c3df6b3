/*
 * Callback for a data connection becoming available, with its type, or being lost.
 */
package com.garmenia.luoduoduo.xmpp.utils.android.net;

public interface ALNetworkChangedListener {

	void onDataConnectionEstablished(ALConnectionManager.ALConnectionType connectionType);

	void onDataConnectionLost();
}
