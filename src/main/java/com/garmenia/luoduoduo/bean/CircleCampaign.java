/*
 * Holds one circle activity as plain values. Each field is set through its own setter, and nothing
 * in this class reads a field back or checks it.
 */
package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One circle activity as GetCircleActivityListParse and GetActivityDetailsParse read
 * it by hand from the server's keys of the same names.
 */
public class CircleCampaign implements Serializable {

	/**
	 * Serialization compares this value, so changing it makes copies serialized earlier fail to
	 * load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only numeric field, so a parser must turn the id into an int before calling setId.
	 */
	private int id;
	private String picture;
	private String endtime;
	private String limit;
	private String title;
	/**
	 * The join and viewer counts are kept as strings, so sorting or arithmetic on them needs
	 * parsing first.
	 */
	private String joincount;
	private String viewercount;
	/**
	 * The start and end times are stored as text exactly as given; nothing here checks that
	 * begintime comes before endtime.
	 */
	private String begintime;
	private String creater;
	private String creatername;
	private String createravatar;
	private String type;
	private String datetime;
	private String recommend;

	public void setId(int id) {
		this.id = id;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setJoincount(String joincount) {
		this.joincount = joincount;
	}

	public void setViewercount(String viewercount) {
		this.viewercount = viewercount;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public void setCreatername(String creatername) {
		this.creatername = creatername;
	}

	public void setCreateravatar(String createravatar) {
		this.createravatar = createravatar;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
}
