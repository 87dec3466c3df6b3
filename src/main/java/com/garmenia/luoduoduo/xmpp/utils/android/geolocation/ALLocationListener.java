/*
 * Callback that receives each new location as an ALGeoLocationData.
 */
package com.garmenia.luoduoduo.xmpp.utils.android.geolocation;

public interface ALLocationListener {
	
	public void onLocationChanged(ALGeoLocationData newLocation);
	
}
