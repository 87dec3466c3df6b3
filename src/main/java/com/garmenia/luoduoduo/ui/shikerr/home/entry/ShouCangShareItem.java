package com.garmenia.luoduoduo.ui.shikerr.home.entry;

/**
 * One saved item (news or building) of the collection list, parsed with fastjson from the
 * "list" array (keys id, picture, title, label: comma-separated tags, acreage, area, collected,
 * commentcount, url).
 */
public class ShouCangShareItem {

	/**
	 * Every value stays a string as sent; an absent key leaves its field null, so check before
	 * splitting label or parsing the counts.
	 */
	private String id;
	private String picture;
	private String title;
	/**
	 * Split label on commas before showing tags; a null label gives nothing to split.
	 */
	private String label;
	private String acreage;
	private String area;
	private String collected;
	private String commentcount;
	private String url;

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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCollected() {
		return collected;
	}

	public void setCollected(String collected) {
		this.collected = collected;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
