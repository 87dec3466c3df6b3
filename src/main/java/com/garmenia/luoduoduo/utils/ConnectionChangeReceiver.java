package com.garmenia.luoduoduo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Receives connectivity changes (registered by MyApplication) and tells the user when the
 * device has lost its network.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network, getActiveNetworkInfo is null; a missing manager is treated the same
		// way.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only loss is reported; gaining a connection shows nothing.
		if (info == null || !info.isConnected())
			Toast.makeText(context, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
	}
}
