package com.garmenia.luoduoduo.ui.shikerr.home.entry;

/**
 * The banner on the "mine" page as the server's "data" object gives it, parsed with fastjson
 * (keys type: "webview" or "house", picture, url, id, collected, commentcount).
 */
public class FkAdvertise {

	/**
	 * type is compared as text; a value other than "webview" or "house", or null, matches neither
	 * branch.
	 */
	private String type;
	private String picture;
	private String url;
	private String id;
	/**
	 * collected and commentcount stay the server's strings; parse them before any arithmetic and
	 * expect null when a key is absent.
	 */
	private String collected;
	private String commentcount;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
