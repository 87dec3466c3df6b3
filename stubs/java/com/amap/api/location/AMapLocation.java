// Stand-in for the AMap (Gaode) location SDK's com.amap.api.location.AMapLocation, which Maven
// Central does not serve.
package com.amap.api.location;

import android.location.Location;

/**
 * A position as the location SDK hands it to its listeners: a Location with its latitude and
 * longitude.
 */
public class AMapLocation extends Location {

	AMapLocation(double latitude, double longitude) {
		super(LocationProviderProxy.AMapNetwork);
		setLatitude(latitude);
		setLongitude(longitude);
	}
}
