package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One news entry of the "list" array that IndesNewsFragment parses with fastjson
 * (keys picture, title, secondtitle, scan, url). type is set by the screen, not sent.
 */
public class ChineseBookBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Field names match the JSON keys, since fastjson fills them by name through the setters;
	 * renaming one drops that key.
	 */
	private String picture;
	private String title;
	private String secondtitle;
	/**
	 * scan is kept as text, exactly as sent.
	 */
	private String scan;
	private String url;
	private String type;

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

	public String getSecondtitle() {
		return secondtitle;
	}

	public void setSecondtitle(String secondtitle) {
		this.secondtitle = secondtitle;
	}

	public String getScan() {
		return scan;
	}

	public void setScan(String scan) {
		this.scan = scan;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}
}
