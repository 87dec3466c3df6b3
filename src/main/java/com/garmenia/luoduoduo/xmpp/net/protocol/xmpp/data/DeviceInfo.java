package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.garmenia.luoduoduo.MyApplication;


/**
 * The phone as the XMPP login and feedback describe it: client version, model, OS version,
 * download channel and current network type, read when it is made, plus the device id that the
 * caller sets (the uuid; the IMEI is not readable by an ordinary app, so it stays null and the
 * uuid is sent instead).
 */
public class DeviceInfo {

	/** The channel the app reports as "downfrom" on login. */
	private static final String DOWNLOAD_SOURCE = "tengxun";

	private String imei;
	private String uuid;
	private String clientVersion;
	/**
	 * Model and OS version are read once, when the object is made.
	 */
	private String deviceModel = Build.MODEL;
	private String sdkVersion = Build.VERSION.RELEASE;
	private String networkType;

	public DeviceInfo() {
		// Built from the application context, so no screen is needed.
		Context context = MyApplication.getInstance_2();
		try {
			clientVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup gives an empty version rather than null.
			clientVersion = "";
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Read once here; a later network change does not update this object.
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Every network type other than Wi-Fi counts as mobile, so only "wifi", "mobile" or "none"
		// occur.
		networkType = info == null ? "none"
				: info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public String getIMEI() {
		return imei;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getDownloadSource() {
		return DOWNLOAD_SOURCE;
	}

	/** "wifi", "mobile", ... or "none"; the login sends it as resource "android-" + type. */
	public String getNetworkType() {
		return networkType;
	}
}
