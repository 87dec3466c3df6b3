package com.garmenia.luoduoduo.ui.order;

import java.io.Serializable;

/**
 * One home-page banner, parsed with fastjson from the advertise.action list (keys id, picture,
 * url, collected, commentcount). Handed to ShouyeWebActivity as a Serializable extra.
 */
public class ShouyeAdvItem implements Serializable {

	/**
	 * Fixed so the serialized form passed as an extra does not change with every recompile.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String picture;
	private String url;
	/**
	 * collected and commentcount stay strings as they arrive and must be parsed before use as
	 * numbers.
	 */
	private String collected;
	private String commentcount;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
}
