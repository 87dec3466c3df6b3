package com.garmenia.luoduoduo.xmpp.utils.android.geolocation;

import java.io.Serializable;

/**
 * 地理位置数据类
 * 
 */
public class ALGeoLocationData implements Serializable{

	private static final long serialVersionUID = -5373932336795106862L;
	
	/**
	 * Every field starts as an empty string, so a value that was never set reads back as "" rather
	 * than null.
	 */
	private String lac = "";
	private String cellid = "";
	private String lat = "";
	private String lng = "";
	private String cdmaLat = "";
	private String cdmaLon = "";
	/**
	 * Unlike the other fields, bssid keeps "" when given null, because setBssid ignores null.
	 */
	private String bssid = "";//mac地址，传入null时保持原值
	
	/**
	 * 设置 Local Area Code（gsm时使用）
	 * 
	 * @param lac
	 */
	public void setLac(String lac) {
		this.lac = lac;
	}

	/**
	 * 获取Local Area Code（gsm时使用）
	 * 
	 * @return
	 */
	public String getLac() {
		return lac;
	}

	/**
	 * 设置小区id（gsm时使用）
	 * 
	 * @param Cellid
	 */
	public void setCellid(String Cellid) {
		this.cellid = Cellid;
	}

	/**
	 * 获取小区id（gsm时使用）
	 * 
	 * @return
	 */
	public String getCellid() {
		return cellid;
	}

	/**
	 * 设置纬度
	 * 
	 * @param lat
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}

	/**
	 * 获取纬度
	 * 
	 * @return
	 */
	public String getLat() {
		return lat;
	}

	/**
	 * 设置经度
	 * 
	 * @param lng
	 */
	public void setLng(String lng) {
		this.lng = lng;
	}

	/**
	 * 获取经度
	 * 
	 * @return
	 */
	public String getLng() {
		return lng;
	}

	/**
	 * 设置经度（cdma时使用）
	 * 
	 * @param lng
	 */
	public void setCdmaLng(String lng) {
		this.cdmaLon = lng;
	}

	/**
	 * 获取经度（cdma时使用）
	 * 
	 * @return
	 */
	public String getCdmaLng() {
		return cdmaLon;
	}

	/**
	 * 设置纬度（cdma时使用）
	 * 
	 * @param lat
	 */
	public void setCdmaLat(String lat) {
		this.cdmaLat = lat;
	}

	/**
	 * 获取纬度（cdma时使用）
	 * 
	 * @return
	 */
	public String getCdmaLat() {
		return cdmaLat;
	}

	/**
	 * 设置bssid
	 * 
	 * @param bssid
	 */
	public void setBssid(String bssid) {
		// Only non-null values are stored; the other setters accept null as given.
		if (bssid != null)
			this.bssid = bssid;
	}

	/**
	 * 获取bssid
	 * 
	 * @return
	 */
	public String getBssid() {
		return bssid;
	}

}
