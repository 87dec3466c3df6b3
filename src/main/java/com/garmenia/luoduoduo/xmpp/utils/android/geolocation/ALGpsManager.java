/*
 * Wraps the Android LocationManager as a process-wide singleton for two uses: polling the last
 * known fix, and streaming fixes to one consumer. getLastLocation picks a provider in the order
 * GPS, then network when Wi-Fi is on, then passive, and getLat and getLng format its coordinates.
 * startGPSLocateModule registers three listeners, one per provider. Their fixes all pass through
 * notifyLocationChanged, which wraps each in an ALGeoLocationData for the single stored consumer.
 * getInstance must run before the constructor, since the constructor reads the static context that
 * getInstance stores.
 */
package com.garmenia.luoduoduo.xmpp.utils.android.geolocation;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.garmenia.luoduoduo.xmpp.utils.android.ALWifiManager;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;

public class ALGpsManager {
	private static ALGpsManager instance;
	final private String TAG = "GpsUtils";
	/**
	 * Set only by the first getInstance call, and shared by every method that starts activities or
	 * checks Wi-Fi.
	 */
	private static Context mContext;
	private LocationManager mLocationManager;

	/**
	 * One listener object per provider, so each can be removed separately; all three behave alike.
	 */
	private ALocationListener gpsLocateListener;
	private ALocationListener networkLocateListener;
	private ALocationListener passiveLocateListener;

	/**
	 * The single consumer of fixes, null until startGPSLocateModule runs; while it is null,
	 * incoming fixes are dropped.
	 */
	private AlGpsLocationListener gpsLocationListener;

	public ALGpsManager() {
		gpsLocateListener = new ALocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				notifyLocationChanged(location);
			}
		};
		networkLocateListener = new ALocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				notifyLocationChanged(location);
			}
		};

		passiveLocateListener = new ALocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				notifyLocationChanged(location);
			}
		};
		// Reads the static context, so this throws NullPointerException if the constructor is
		// called before getInstance has stored one.
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

	}

	public static ALGpsManager getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context should not null");
		}
		// The context is kept only on the first call and later contexts are ignored, though a null
		// one still throws above.
		if (instance == null) {
			mContext = context;
			instance = new ALGpsManager();
		}
		return instance;
	}

	/**
	 * Returns false both when there is no manager and when the GPS provider is switched off; only
	 * the latter is logged.
	 */
	public boolean isGPSModuleEnable() {
		boolean flag = false;
		if (mLocationManager != null) {
			if (!mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Mylog.e("gps module disable");
			} else {
				flag = true;
			}
		}
		return flag;
	}

	public String getLat() {
		String lat = null;
		if (mLocationManager == null) {
			return lat;
		}
		Location location = getLastLocation();
		if (location != null) {
			// String concatenation gives Double's decimal text, so 31.2 becomes "31.2"; null is
			// returned when the chosen provider has no cached fix.
			lat = location.getLatitude() + "";
		}
		return lat;
	}

	public String getLng() {
		String lng = null;
		if (mLocationManager == null) {
			return lng;
		}
		Location location = getLastLocation();
		if (location != null) {
			lng = location.getLongitude() + "";
		}
		return lng;
	}

	public Location getLastLocation() {
		Location location = null;
		if (mLocationManager == null) {
			return location;
		}
		// GPS is chosen whenever it is enabled, even if its cached fix is null, and no other
		// provider is then tried. The network provider is used only when Wi-Fi is on, and the
		// passive provider otherwise.
		if (isGPSModuleEnable()) {
			location = mLocationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} else if (ALWifiManager.isWifiEnable(mContext)) {
			location = mLocationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} else {
			location = mLocationManager
					.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		}
		return location;

	}

	public void startGpsModule() {
		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Starting an activity from a context that is not an Activity requires a new task, and the
		// stored context may be any Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * 
	 * @param locationProvider
	 */
	private void startGpsLocationListener(String locationProvider,
			LocationListener l) {
		// With a null provider or manager nothing is registered and no error is raised.
		if (mLocationManager == null || locationProvider == null) {
			return;
		}
		// 定位条件
		Criteria cri = new Criteria();
		cri.setCostAllowed(true);
		// 高精度
		cri.setAccuracy(Criteria.ACCURACY_FINE);
		// 低功耗
		cri.setPowerRequirement(Criteria.POWER_LOW);
		// 不要求方位和海拔
		cri.setBearingRequired(false);
		cri.setAltitudeRequired(false);
		// 不限时间间隔，移动1000米更新一次位置信息
		mLocationManager.requestLocationUpdates(locationProvider, 0, 1000, l);
	}

	/**
	 * Lets the anonymous listeners supply only onLocationChanged; provider enable, disable and
	 * status events are ignored.
	 */
	private abstract class ALocationListener implements LocationListener {
		@Override
		public abstract void onLocationChanged(Location location);

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	private void notifyLocationChanged(Location location) {
		if (gpsLocationListener != null) {
			// Only latitude and longitude are filled; the cell, CDMA and BSSID fields keep their
			// empty-string defaults.
			ALGeoLocationData newLocation = new ALGeoLocationData();
			newLocation.setLat(location.getLatitude() + "");
			newLocation.setLng(location.getLongitude() + "");
			Mylog.d("gps location changed lat is " + newLocation.getLat()
					+ " \n lng is" + newLocation.getLng());
			gpsLocationListener.onLocationChanged(newLocation);
		}
	}

	/**
	 * Each listener is registered on its own provider. The consumer is set after
	 * registration, so fixes delivered before that are dropped.
	 */
	public void startGPSLocateModule(AlGpsLocationListener l) {
		startGpsLocationListener(
				LocationManager.GPS_PROVIDER, gpsLocateListener);
		startGpsLocationListener(
				LocationManager.NETWORK_PROVIDER, networkLocateListener);
		startGpsLocationListener(
				LocationManager.PASSIVE_PROVIDER, passiveLocateListener);
		gpsLocationListener = l;
	}

	/**
	 * Unregisters all three listeners but keeps the consumer reference, which the next
	 * startGPSLocateModule call replaces.
	 */
	public void stopGPSLocateModule() {
		removeGPSLocateListener(gpsLocateListener);
		removeGPSLocateListener(networkLocateListener);
		removeGPSLocateListener(passiveLocateListener);
	}

	private void removeGPSLocateListener(LocationListener locateListener) {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(locateListener);
		}
	}

	/**
	 * Adds no methods; it gives GPS consumers their own type, separate from other
	 * ALLocationListener users.
	 */
	public interface AlGpsLocationListener extends ALLocationListener {

	}
}
