/*
 * Carries one activity entry: its id, title and subtitle, picture and link, a function id and
 * type, plus comment count, collected and praised state. Every value, counts included, is kept as
 * a String, and an unset value reads as null. The class is Serializable through BaseBean, and
 * toString prints every field.
 */
package com.garmenia.luoduoduo.bean.plaza;

/**
 * 活动
 */
public class ActivityBean extends BaseBean{

	/**
	 * Explicit serialization id; keep it unchanged so that data already serialized with it can
	 * still be deserialized.
	 */
	private static final long serialVersionUID = 4218821199089245156L;
	
	private String id;
	private String picture;
	private String secondtitle;
	private String title;
	/**
	 * Held as text such as "12" rather than an int; nothing here checks that it is numeric.
	 */
	private String commentcount;
	private String collected;
	private String praised;
	private String functionid;
	private String type;
	private String url;
	
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getPicture() {
		return picture;
	}
	public void setSecondtitle(String secondtitle) {
		this.secondtitle = secondtitle;
	}
	public String getSecondtitle() {
		return secondtitle;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public void setCollected(String collected) {
		this.collected = collected;
	}
	public String getCollected() {
		return collected;
	}
	public void setPraised(String praised) {
		this.praised = praised;
	}
	public String getPraised() {
		return praised;
	}
	public void setFunctionid(String functionid) {
		this.functionid = functionid;
	}
	public String getFunctionid() {
		return functionid;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	@Override
	public String toString() {
		// Lists all ten fields in declaration order, and null fields print as "null".
		return "ActivityBean [id=" + id + ", picture=" + picture
				+ ", secondtitle=" + secondtitle + ", title=" + title
				+ ", commentcount=" + commentcount + ", collected=" + collected
				+ ", praised=" + praised + ", functionid=" + functionid
				+ ", type=" + type + ", url=" + url + "]";
	}
	
	
}
