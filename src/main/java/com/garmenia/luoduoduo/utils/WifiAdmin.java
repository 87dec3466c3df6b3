package com.garmenia.luoduoduo.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Reads the Wi-Fi access points around the device (their BSSIDs are sent with the location).
 */
public class WifiAdmin {

	private final WifiManager wifiManager;

	public WifiAdmin(Context context) {
		// Taken from the application context, so the manager holds no activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
	}

	/** Asks the system for a new scan; its results show up in later getWifiList calls. */
	public void startScan() {
		// startScan returns at once and does not wait for results.
		if (wifiManager != null)
			wifiManager.startScan();
	}

	/** The access points of the latest scan, or null when Wi-Fi is not available. */
	public List<ScanResult> getWifiList() {
		// Until a new scan finishes, this returns the results of the previous one.
		return wifiManager == null ? null : wifiManager.getScanResults();
	}
}
