/*
 * Describes one comment notification: what kind it is, which text it refers to, who commented, the
 * comment and the source text, and when it happened. Every field is private with a plain accessor
 * pair.
 */
package com.garmenia.luoduoduo.bean;

import java.io.Serializable;
import java.util.Date;

public class ProjectnotifyBean implements Serializable {
	private String type;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTextid() {
		return textid;
	}
	public void setTextid(String textid) {
		this.textid = textid;
	}
	/**
	 * Declared after its accessors; field order has no effect on behaviour here.
	 */
	private String textid;
	private String commentuid;
	private String commentname;
	private String commentavatar;
	private String commenttext;
	private String resourcetext;
	/**
	 * Unlike the string dates in the other beans, this is a java.util.Date, which is mutable; the
	 * getter returns the stored instance, so changes a caller makes to it alter this bean.
	 */
	private Date datetime;
	public String getCommentuid() {
		return commentuid;
	}
	public void setCommentuid(String commentuid) {
		this.commentuid = commentuid;
	}
	public String getCommentname() {
		return commentname;
	}
	public void setCommentname(String commentname) {
		this.commentname = commentname;
	}
	public String getCommentavatar() {
		return commentavatar;
	}
	public void setCommentavatar(String commentavatar) {
		this.commentavatar = commentavatar;
	}
	public String getCommenttext() {
		return commenttext;
	}
	public void setCommenttext(String commenttext) {
		this.commenttext = commenttext;
	}
	public String getResourcetext() {
		return resourcetext;
	}
	public void setResourcetext(String resourcetext) {
		this.resourcetext = resourcetext;
	}
	public Date getDatetime() {
		return datetime;
	}
	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

}
