/*
 * Holds a user's location readings as strings: cell area and cell id, latitude and longitude, a
 * separate CDMA latitude and longitude, and a Wi-Fi BSSID. Every field starts as an empty string.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data;

public class GeographicLocation {

	/**
	 * 用户地理位置信息
	 */
	private String lac = "";
	private String cellid = "";
	private String lat = "";
	private String lng = "";
	private String cdmaLat = "";
	private String cdmaLon = "";
	private String bssid = "";

	public void setLac(String Lac) {
		this.lac = Lac;
	}

	public String getLac() {
		return this.lac;
	}

	public void setCellid(String Cellid) {
		this.cellid = Cellid;
	}

	public String getCellid() {
		return this.cellid;
	}

	public void setLat(String Lat) {
		this.lat = Lat;
	}

	public String getLat() {
		return this.lat;
	}

	public void setLng(String Lng) {
		this.lng = Lng;
	}

	public String getLng() {
		return this.lng;
	}

	public void setCdmaLng(String Lng) {
		this.cdmaLon = Lng;
	}

	public String getCdmaLng() {
		return this.cdmaLon;
	}

	public void setCdmaLat(String Lat) {
		this.cdmaLat = Lat;
	}

	public String getCdmaLat() {
		return this.cdmaLat;
	}

	public void setBssid(String Bssid) {
		// Only this setter ignores null, so getBssid never returns null. The other setters store
		// null as given.
		if(Bssid != null){
		this.bssid = Bssid;
		}
	}

	public String getBssid() {
		return this.bssid;
	}

	public GeographicLocation() {

	}
}
