/*
 * Mirrors one company card. fastjson matches each JSON key to the getter and setter pair of the
 * same name, so renaming a property here stops that key from being filled.
 */
package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One company card of the "list" array that SeachCardActivity parses with fastjson
 * (keys logo, name, desc, tel, type, address, url).
 */
public class CompanyCardBean implements Serializable {

	/**
	 * Serialization checks this value, so changing it makes cards serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String logo;
	private String name;
	/**
	 * desc holds the description text as set; it is not trimmed or checked here.
	 */
	private String desc;
	private String tel;
	private String type;
	private String address;
	private String url;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
