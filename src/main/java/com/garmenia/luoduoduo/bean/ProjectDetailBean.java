/*
 * Holds the details of one project as a serializable record. Its fields are public and also have
 * getters and setters; both routes reach the same storage, and neither validates anything. Counts
 * and yes/no flags are all kept as strings.
 */
package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

public class ProjectDetailBean implements Serializable {


    
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as it stays the same;
	 * changing it makes Java deserialization of older data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4523710109705826118L;
	/**
	 * Public fields let any code bypass the setters, so a value can change without any accessor
	 * being called.
	 */
	public String id;
	public String needprovide;
	/**
	 * Counts arrive as strings and may be null; callers must parse them before doing arithmetic.
	 */
	public String commentcount;
	/**
	 * The flags here and collected below are strings, not booleans, so a truth test has to compare
	 * the text itself.
	 */
	public String isfriend;
	public String praised;
	public String praisecount;
	public String type;
	public String ismine;
	public String title;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIsmine() {
		return ismine;
	}
	public void setIsmine(String ismine) {
		this.ismine = ismine;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String datetime;
	/**
	 * Stored by reference, so a change to the shared sender object is visible through every bean
	 * that holds it.
	 */
	public sender sender;
	public String picture;
	public String business;
	public String content;
	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public String getNeedprovide() {
		return needprovide;
	}
	public void setNeedprovide(String needprovide) {
		this.needprovide = needprovide;
	}
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIsfriend() {
		return isfriend;
	}
	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}
	public String getPraised() {
		return praised;
	}
	public void setPraised(String praised) {
		this.praised = praised;
	}
	public String getPraisecount() {
		return praisecount;
	}
	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public sender getSender() {
		return sender;
	}
	public void setSender(sender sender) {
		this.sender = sender;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	/**
	 * Static accessor returning the serialization constant declared above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Declared after the other accessors but behaves the same: public, string-typed and null by
	 * default.
	 */
	public String collected;
	public String getCollected() {
		return collected;
	}
	public void setCollected(String collected) {
		this.collected = collected;
	}
	
	

	
}
