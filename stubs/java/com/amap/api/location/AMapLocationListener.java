// Stand-in for the AMap (Gaode) location SDK's com.amap.api.location.AMapLocationListener, which
// Maven Central does not serve.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives positions from LocationManagerProxy. It is also an Android LocationListener, so its
 * implementers carry the Location callbacks too.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
