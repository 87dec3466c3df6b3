/*
 * Singleton that starts, polls and stops the GPS and telephony locators together. startLocating
 * chooses which modules to start from a LbsModuleConfig. The listeners it hands them only log, so
 * location data reaches callers only through getGeographicLocationData, which polls Wi-Fi,
 * telephony and the GPS manager's last known fix on each call.
 */
package com.garmenia.luoduoduo.xmpp.utils.android.geolocation;

import android.content.Context;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.GeographicLocation;
import com.garmenia.luoduoduo.xmpp.utils.android.ALTelePhoneManager;
import com.garmenia.luoduoduo.xmpp.utils.android.ALWifiManager;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;

public class ALLbsManager {
	private static Context mContext;
	private static ALLbsManager instance;

	private ALGpsManager.AlGpsLocationListener gpsLocationListener = new ALGpsManager.AlGpsLocationListener() {

		@Override
		public void onLocationChanged(ALGeoLocationData newLocation) {
			Mylog.d("gps位置变化回掉通知");
		}
	};

	private ALTelePhoneManager.AlPhoneLocationListener phoneLocationListener = new ALTelePhoneManager.AlPhoneLocationListener() {

		@Override
		public void onLocationChanged(ALGeoLocationData newLocation) {
			Mylog.d("电话位置变化回掉通知");

		}

	};

	/**
	 * A null context throws only on the first call; once an instance exists, the argument is
	 * neither checked nor stored.
	 */
	public static ALLbsManager getInstance(Context context) {
		if (instance == null) {
			if (context == null) {
				throw new IllegalAccessError("context object should not null!");
			} else {
				mContext = context;
			}
			instance = new ALLbsManager();
		}
		return instance;
	}

	public void startLocating(LbsModuleConfig config) {
		// ENABLE_NONE has no case, so it starts nothing.
		switch (config) {
		case ENABLE_GPS_AND_PHONE_LOCATION:
			ALGpsManager.getInstance(mContext).startGPSLocateModule(
					gpsLocationListener);
			ALTelePhoneManager.startPhoneLocateModule(mContext,
					phoneLocationListener);
			break;
		case ENABLE_GPS_LOCATION_ONLY:
			ALGpsManager.getInstance(mContext).startGPSLocateModule(
					gpsLocationListener);
			break;
		case ENABLE_PHONE_LOCATION_ONLY:
			ALTelePhoneManager.startPhoneLocateModule(mContext,
					phoneLocationListener);
			break;
		}
	}

	/**
	 * Each call builds a fresh object; lat and lng may be null when the GPS manager has no last
	 * known fix.
	 */
	public GeographicLocation getGeographicLocationData() {
		GeographicLocation location = new GeographicLocation();
		location.setBssid(ALWifiManager.getCurrentBssid(mContext));
		location.setCdmaLat(ALTelePhoneManager.getCdmaLat(mContext));
		location.setCdmaLng(ALTelePhoneManager.getCdmaLng(mContext));
		location.setCellid(ALTelePhoneManager.getCellId(mContext));
		location.setLac(ALTelePhoneManager.getLac(mContext));
		location.setLat(ALGpsManager.getInstance(mContext).getLat());
		location.setLng(ALGpsManager.getInstance(mContext).getLng());
		return location;
	}

	/**
	 * Stops both modules whatever config was used to start them.
	 */
	public void stopLocateService() {
		ALTelePhoneManager.stopPhoneLocateModule(mContext);
		ALGpsManager.getInstance(mContext).stopGPSLocateModule();
	}

	public enum LbsModuleConfig {
		ENABLE_GPS_AND_PHONE_LOCATION, ENABLE_GPS_LOCATION_ONLY, ENABLE_PHONE_LOCATION_ONLY, ENABLE_NONE
	}
}
