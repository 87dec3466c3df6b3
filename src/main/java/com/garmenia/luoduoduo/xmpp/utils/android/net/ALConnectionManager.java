package com.garmenia.luoduoduo.xmpp.utils.android.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Keeps the screens that want to hear about the data connection and tells each of them, when
 * ALNetworkReceiver reports a connectivity change, whether a connection (and of which kind) is
 * up or none is.
 */
public class ALConnectionManager {

	/** Kind of data connection that is up. */
	public enum ALConnectionType {
		WIFI, MOBILE, OTHER
	}

	private static final ArrayList<ALNetworkChangedListener> listeners = new ArrayList<ALNetworkChangedListener>();

	public static synchronized void AddNetworkChangedListener(ALNetworkChangedListener listener) {
		// A listener added twice is kept once, so it hears each change once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeNetworkChangedListener(ALNetworkChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells every listener about the active network (null when there is none).
	 */
	public static void updateConnectionInfo(NetworkInfo networkInfo) {
		ArrayList<ALNetworkChangedListener> current;
		synchronized (ALConnectionManager.class) {
			// Copied under the lock and notified outside it, so a listener may add or remove
			// listeners while being told.
			current = new ArrayList<ALNetworkChangedListener>(listeners);
		}
		// A network that exists but is not connected counts as lost.
		if (networkInfo != null && networkInfo.isConnected()) {
			ALConnectionType type;
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = ALConnectionType.WIFI;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				type = ALConnectionType.MOBILE;
			} else {
				type = ALConnectionType.OTHER;
			}
			for (ALNetworkChangedListener listener : current) {
				listener.onDataConnectionEstablished(type);
			}
		} else {
			for (ALNetworkChangedListener listener : current) {
				listener.onDataConnectionLost();
			}
		}
	}
}
