package com.garmenia.luoduoduo.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the public database's province table with the cities the pickers load
 * for it. expand marks the province that is open in a two-list city picker.
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String provinceID;
	private String province;
	/**
	 * Null until the cities are loaded. getCitys hands out this same list, so a caller that
	 * changes it changes the province.
	 */
	private ArrayList<Area> citys;
	/**
	 * False until set, so no province starts open.
	 */
	private boolean expand;

	public void setId(String id) {
		this.id = id;
	}

	public String getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public ArrayList<Area> getCitys() {
		return citys;
	}

	public void setCitys(ArrayList<Area> citys) {
		this.citys = citys;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
}
