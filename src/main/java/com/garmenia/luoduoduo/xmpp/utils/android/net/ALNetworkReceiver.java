/*
 * Broadcast receiver that, on each broadcast, reads the currently active network from the
 * connectivity service and passes it to ALConnectionManager.updateConnectionInfo.
 */
package com.garmenia.luoduoduo.xmpp.utils.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ALNetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = null;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, and it is passed on unchanged.
		networkInfo = connMgr.getActiveNetworkInfo();
		ALConnectionManager.updateConnectionInfo(networkInfo);

	};

}
