/*
 * Holds the fields a project list shows for one project: id, titles, comment count, type,
 * business, sender and date. Fields are public with matching getters and setters, and no value is
 * checked or converted.
 */
package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

public class ProjectListBean implements Serializable {
	/**
	 * Fixed so that serialized instances stay compatible while this class keeps the same shape.
	 */
	private static final long serialVersionUID = -4523710109705826118L;

	public String id;
    public String title;
    public String commentcount;
    public String type;
    public String business;
    public sender sender;
    /**
     * Named needorprovide where ProjectDetailBean uses needprovide, so copying between the two
     * beans has to map this field by hand.
     */
    public String needorprovide;
    public String datetime;
    
    /**
     * No constructor sets this or any other field, so all stay null until assigned.
     */
    public String secondtitle;
    
	public String getSecondtitle() {
		return secondtitle;
	}
	public void setSecondtitle(String secondtitle) {
		this.secondtitle = secondtitle;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public String getNeedorprovide() {
		return needorprovide;
	}
	public void setNeedorprovide(String needorprovide) {
		this.needorprovide = needorprovide;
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
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
    
    
	
    
}
