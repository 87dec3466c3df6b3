// Stand-in for the AMap (Gaode) location SDK's com.amap.api.location.LocationManagerProxy, which
// Maven Central does not serve. Positions come from Android's own LocationManager instead of the
// AMap positioning service.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Location requests on behalf of AMapLocationListeners. A request first hands the listener the
 * last known position of the matching Android provider (network for "lbs"), then the provider's
 * later fixes, each as an AMapLocation on the main thread, until removeUpdates or destory.
 */
public class LocationManagerProxy {

	private static LocationManagerProxy sInstance;

	private final LocationManager mLocationManager;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Relay> mRelays = new HashMap<AMapLocationListener, Relay>();

	private LocationManagerProxy(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Returns the shared proxy, made anew after destory. */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LocationManagerProxy(context);
		}
		return sInstance;
	}

	/**
	 * Starts delivering fixes of the given provider to the listener, at most every minTime ms or
	 * minDistance metres. A listener that is already registered is registered anew.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		String androidProvider = LocationProviderProxy.AMapNetwork.equals(provider)
				? LocationManager.NETWORK_PROVIDER : provider;
		final Relay relay = new Relay(listener);
		mRelays.put(listener, relay);
		if (mLocationManager == null || !mLocationManager.getAllProviders().contains(androidProvider)) {
			return;
		}
		try {
			final Location last = mLocationManager.getLastKnownLocation(androidProvider);
			if (last != null) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						relay.onLocationChanged(last);
					}
				});
			}
			mLocationManager.requestLocationUpdates(androidProvider, minTime, minDistance, relay,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			// No location permission: no fix is delivered, as with positioning switched off.
		}
	}

	/** Stops delivering fixes to the listener. */
	public void removeUpdates(AMapLocationListener listener) {
		Relay relay = mRelays.remove(listener);
		if (relay != null) {
			relay.stopped = true;
			if (mLocationManager != null) {
				mLocationManager.removeUpdates(relay);
			}
		}
	}

	/** Stops all requests and releases the shared proxy. */
	public void destory() {
		for (AMapLocationListener listener : mRelays.keySet().toArray(new AMapLocationListener[0])) {
			removeUpdates(listener);
		}
		synchronized (LocationManagerProxy.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}

	/** Passes Android's fixes and provider events on to one AMapLocationListener. */
	private static class Relay implements LocationListener {
		final AMapLocationListener listener;
		boolean stopped;

		Relay(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (!stopped) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (!stopped) {
				listener.onStatusChanged(provider, status, extras);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (!stopped) {
				listener.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			if (!stopped) {
				listener.onProviderDisabled(provider);
			}
		}
	}
}
