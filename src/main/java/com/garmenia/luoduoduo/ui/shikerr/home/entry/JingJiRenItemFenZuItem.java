package com.garmenia.luoduoduo.ui.shikerr.home.entry;

/**
 * One agent of a list grouped by area, parsed with fastjson from the "list" array (keys uid,
 * name, avatar, companyname, phone, area, index: "begin", "inter" or "end" for the agent's place
 * in its area group).
 */
public class JingJiRenItemFenZuItem {

	/**
	 * Every field stays a string as sent, uid and phone included; a key missing from the JSON
	 * leaves its field null.
	 */
	private String uid;
	private String name;
	private String avatar;
	private String companyname;
	private String phone;
	private String area;
	/**
	 * index is text, so test it with equals against "begin", "inter" or "end", never with ==.
	 */
	private String index;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
}
