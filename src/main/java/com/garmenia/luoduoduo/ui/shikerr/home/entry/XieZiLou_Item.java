package com.garmenia.luoduoduo.ui.shikerr.home.entry;

/**
 * One office or shop listing, parsed with fastjson from the "list" array (keys id, picture,
 * title, label: comma-separated tags, acreage, price, area).
 */
public class XieZiLou_Item {

	/**
	 * Every value stays a string; an absent key leaves its field null, so check before splitting
	 * label or parsing price.
	 */
	private String id;
	private String picture;
	private String title;
	private String label;
	private String acreage;
	private String price;
	private String area;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAcreage() {
		return acreage;
	}

	public void setAcreage(String acreage) {
		this.acreage = acreage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
