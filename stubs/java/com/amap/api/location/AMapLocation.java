// Stand-in for the AMap (Gaode) location SDK's com.amap.api.location.AMapLocation, which Maven
// Central does not serve.
package com.amap.api.location;

import android.location.Location;

/**
 * A position fix as the location SDK hands it to its listeners: a Location (latitude, longitude,
 * extras) taken from the fix that Android's LocationManager gave.
 */
public class AMapLocation extends Location {

	AMapLocation(Location location) {
		super(location);
	}
}
