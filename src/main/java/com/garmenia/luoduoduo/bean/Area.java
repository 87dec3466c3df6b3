package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One city row of the public database's area table (id, cityID, city, father = the
 * provinceID it belongs to), filled by SQLiteDBService.getAreaByProvinceId.
 */
public class Area implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The ids are kept as strings, as read from the table. father holds a province id, not another
	 * area's id.
	 */
	private String id;
	private String cityID;
	private String father;
	private String city;

	public void setId(String id) {
		this.id = id;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public void setFather(String father) {
		this.father = father;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
