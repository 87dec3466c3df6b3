/*
 * Holds one recommended listing as seven strings that fastjson fills through the setters and list
 * code reads back through the getters; nothing is checked or converted, so a key missing from the
 * JSON leaves its field null.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.entry;

/**
 * One recommended listing, parsed with fastjson from the "list" array (keys id, picture,
 * name, area, acreage, unitprice, type: "rent" or "sale").
 */
public class TeBieTuiJianItem {

	private String id;
	private String picture;
	private String name;
	private String area;
	private String acreage;
	/**
	 * Kept as text; nothing here parses it as a number.
	 */
	private String unitprice;
	/**
	 * Stored as given; nothing limits it to the two documented values.
	 */
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAcreage() {
		return acreage;
	}

	public void setAcreage(String acreage) {
		this.acreage = acreage;
	}

	public String getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
