// Stand-in for the AMap (Gaode) location SDK's com.amap.api.location.LocationProviderProxy, which
// Maven Central does not serve.
package com.amap.api.location;

/**
 * Names of the location providers that LocationManagerProxy takes.
 */
public class LocationProviderProxy {

	/** Network positioning (cell and Wi-Fi); the callers also pass it as "lbs". */
	public static final String AMapNetwork = "lbs";
}
