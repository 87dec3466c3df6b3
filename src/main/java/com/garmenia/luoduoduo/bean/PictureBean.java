package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One group picture as PicturelistPase reads it by hand: ymd (date), large, small
 * and id.
 */
public class PictureBean implements Serializable {

	/**
	 * Kept fixed so serialized pictures still read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the "ymd" key's text unchanged; nothing here parses it as a date.
	 */
	private String date;
	private String large;
	private String small;
	private String id;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
