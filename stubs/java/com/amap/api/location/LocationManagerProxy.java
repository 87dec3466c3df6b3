// Stand-in for the AMap (Gaode) location SDK's com.amap.api.location.LocationManagerProxy, which
// Maven Central does not serve. It never asks the device where it is: the position is a setting.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Location requests on behalf of AMapLocationListeners. A request hands its listener, on the main
 * thread, the position that the system property "amap.location" gives as "lat,lng" (by default
 * the stand-in's fixed point in Futian, Shenzhen), and again every minTime ms until removeUpdates
 * or destory.
 */
public class LocationManagerProxy {

	private static final String DEFAULT_LOCATION = "22.5431,114.0579";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> mRequests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * The provider and minDistance are ignored, unlike the AMap SDK, which uses them when
	 * locating.
	 */
	public void requestLocationUpdates(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				mHandler.postDelayed(this, minTime);
				String[] latLng = System.getProperty("amap.location", DEFAULT_LOCATION).split(",");
				listener.onLocationChanged(new AMapLocation(Double.parseDouble(latLng[0].trim()),
						Double.parseDouble(latLng[1].trim())));
			}
		};
		mRequests.put(listener, delivery);
		mHandler.post(delivery);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable delivery = mRequests.remove(listener);
		if (delivery != null) {
			mHandler.removeCallbacks(delivery);
		}
	}

	public void destory() {
		for (Runnable delivery : mRequests.values()) {
			mHandler.removeCallbacks(delivery);
		}
		mRequests.clear();
	}
}
