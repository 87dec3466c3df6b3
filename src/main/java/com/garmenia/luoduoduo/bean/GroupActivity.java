/*
 * Holds one group activity as a serializable record: its pictures, place, times, creator,
 * counters, flags and three lists of users. Callers fill it either through the setters after the
 * no-arg constructor, or through one of four argument-rich constructors that differ in which ids
 * they accept (uid, gid, groupname) and whether joinBusCount and merchants are included. Nothing
 * is computed or checked here; every getter returns exactly what the last constructor or setter
 * stored. Fields a chosen constructor does not take keep Java defaults, 0 for ints and null for
 * strings and lists, until a setter fills them.
 */
package com.garmenia.luoduoduo.bean;

import java.io.Serializable;
import java.util.List;

public class GroupActivity implements Serializable {
	/**
	 * No constructor assigns this, so it is 0 unless setJoinedBus is called.
	 */
	private int joinedBus;
	private String id;
	private String smallpicture;
	private String address;
	private String title;
	/**
	 * The counters are plain ints with no range check; a negative or stale count is stored as
	 * given.
	 */
	private int joincount;
	private int viewercount;
	/**
	 * Only the constructor that also takes merchants sets this; the uid-based constructors leave
	 * it at 0.
	 */
	private int joinBusCount;
	/**
	 * Begin, end and join-end times are stored as raw strings with no parsing or ordering check,
	 * so an end time earlier than the begin time is accepted.
	 */
	private String begintime;
	private String endtime;
	private String joinendtime;
	/**
	 * The creator is an int while id, uid and gid are strings, so comparing a creator with a uid
	 * needs an explicit conversion.
	 */
	private int creater;
	private String creatername;
	private String createravatar;
	private String type;
	private String datetime;
	private int joining;
	private int recommend;
	/**
	 * The limit is kept as a string; any numeric use must parse it and deal with null or
	 * non-numeric text.
	 */
	private String limit;
	/**
	 * The three lists are stored by reference, not copied, so later changes to the caller's list
	 * show up here; they are null until assigned. Serializing this object also serializes every
	 * element these lists hold.
	 */
	private List<UserBean> joins;
	private List<UserBean> viewers;
	private List<UserBean> merchants;
	private String content;
	/**
	 * Leaves every field at its default: strings and lists null, ints 0.
	 */
	public GroupActivity() {
	}
	
	
	public String getId() {
		return id;
	}

	public int getJoinedBus() {
		return joinedBus;
	}

	public void setJoinedBus(int joinedBus) {
		this.joinedBus = joinedBus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSmallpicture() {
		return smallpicture;
	}

	public void setSmallpicture(String smallpicture) {
		this.smallpicture = smallpicture;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	

	public int getJoincount() {
		return joincount;
	}


	public int getJoinBusCount() {
		return joinBusCount;
	}


	public void setJoinBusCount(int joinBusCount) {
		this.joinBusCount = joinBusCount;
	}


	public void setJoincount(int joincount) {
		this.joincount = joincount;
	}

	public int getViewercount() {
		return viewercount;
	}

	public void setViewercount(int viewercount) {
		this.viewercount = viewercount;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getJoinendtime() {
		return joinendtime;
	}

	public void setJoinendtime(String joinendtime) {
		this.joinendtime = joinendtime;
	}

	public int getCreater() {
		return creater;
	}

	public void setCreater(int creater) {
		this.creater = creater;
	}

	public String getCreatername() {
		return creatername;
	}

	public void setCreatername(String creatername) {
		this.creatername = creatername;
	}

	public String getCreateravatar() {
		return createravatar;
	}

	public void setCreateravatar(String createravatar) {
		this.createravatar = createravatar;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public int getJoining() {
		return joining;
	}

	public void setJoining(int joining) {
		this.joining = joining;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	

	public List<UserBean> getJoins() {
		return joins;
	}


	public void setJoins(List<UserBean> joins) {
		this.joins = joins;
	}


	public List<UserBean> getViewers() {
		return viewers;
	}


	public void setViewers(List<UserBean> viewers) {
		this.viewers = viewers;
	}


	public List<UserBean> getMerchants() {
		return merchants;
	}


	public void setMerchants(List<UserBean> merchants) {
		this.merchants = merchants;
	}


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}


	/**
	 * The only constructor that sets joinBusCount and merchants; uid, gid, groupname and joinedBus
	 * stay at their defaults.
	 */
	public GroupActivity(String id, String smallpicture, String largepicture,
			String address, String title, int joincount, int viewercount,
			int joinBusCount, String begintime, String endtime,
			String joinendtime, int creater, String creatername,
			String createravatar, String type, String datetime, int joining,
			int recommend, String limit, List<UserBean> joins,
			List<UserBean> viewers, List<UserBean> merchants, String content) {
		super();
		this.id = id;
		this.smallpicture = smallpicture;
		// largepicture is declared further down the class, but a field is in scope throughout the
		// class body, and it has no initializer that could overwrite this value.
		this.largepicture = largepicture;
		this.address = address;
		this.title = title;
		this.joincount = joincount;
		this.viewercount = viewercount;
		this.joinBusCount = joinBusCount;
		this.begintime = begintime;
		this.endtime = endtime;
		this.joinendtime = joinendtime;
		this.creater = creater;
		this.creatername = creatername;
		this.createravatar = createravatar;
		this.type = type;
		this.datetime = datetime;
		this.joining = joining;
		this.recommend = recommend;
		this.limit = limit;
		this.joins = joins;
		this.viewers = viewers;
		this.merchants = merchants;
		this.content = content;
	}
	private String largepicture;
	public String getLargepicture() {
		return largepicture;
	}


	public void setLargepicture(String largepicture) {
		this.largepicture = largepicture;
	}


	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}


	/**
	 * Set only by the uid-taking constructors or setUid; null after the other two constructors.
	 */
	private String uid;
	/**
	 * Takes uid first but omits joinBusCount and merchants, which stay 0 and null, so a caller
	 * switching from the merchants constructor loses those two values.
	 */
	public GroupActivity(String uid,String id, String smallpicture,
			String largepicture, String address, String title, int joincount,
			int viewercount, String begintime, String endtime,
			String joinendtime, int creater, String creatername,
			String createravatar, String type, String datetime, int joining,
			int recommend, String limit, List<UserBean> joins,
			List<UserBean> viewers, String content) {
		super();
		this.uid = uid;
		this.id = id;
		this.smallpicture = smallpicture;
		this.largepicture =  largepicture;
		this.address = address;
		this.title = title;
		this.joincount = joincount;
		this.viewercount = viewercount;
		this.begintime = begintime;
		this.endtime = endtime;
		this.joinendtime = joinendtime;
		this.creater = creater;
		this.creatername = creatername;
		this.createravatar = createravatar;
		this.type = type;
		this.datetime = datetime;
		this.joining = joining;
		this.recommend = recommend;
		this.limit = limit;
		this.joins = joins;
		this.viewers = viewers;
		this.content = content;
	}
	
	/**
	 * Filled only by the two constructors that take gid, or by setGid.
	 */
	private String gid;
	public String getGid() {
		return gid;
	}


	public void setGid(String gid) {
		this.gid = gid;
	}


	/**
	 * uid, gid and id are three adjacent String parameters, so passing them in the wrong order
	 * still compiles and silently stores swapped ids.
	 */
	public GroupActivity(String uid,String gid,String id, String smallpicture,
			String largepicture, String address, String title, int joincount,
			int viewercount, String begintime, String endtime,
			String joinendtime, int creater, String creatername,
			String createravatar, String type, String datetime, int joining,
			int recommend, String limit, List<UserBean> joins,
			List<UserBean> viewers, String content) {
		super();
		this.uid = uid;
		this.gid  = gid;
		this.id = id;
		this.smallpicture = smallpicture;
		this.largepicture =  largepicture;
		this.address = address;
		this.title = title;
		this.joincount = joincount;
		this.viewercount = viewercount;
		this.begintime = begintime;
		this.endtime = endtime;
		this.joinendtime = joinendtime;
		this.creater = creater;
		this.creatername = creatername;
		this.createravatar = createravatar;
		this.type = type;
		this.datetime = datetime;
		this.joining = joining;
		this.recommend = recommend;
		this.limit = limit;
		this.joins = joins;
		this.viewers = viewers;
		this.content = content;
	}
	/**
	 * Set only by the last constructor or setGroupname; null otherwise.
	 */
	private String groupname;
	
	public String getGroupname() {
		return groupname;
	}


	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}


	/**
	 * Same as the gid constructor with groupname inserted third, making four leading String ids
	 * whose order the compiler cannot check.
	 */
	public GroupActivity(String uid,String gid,String groupname,String id, String smallpicture,
			String largepicture, String address, String title, int joincount,
			int viewercount, String begintime, String endtime,
			String joinendtime, int creater, String creatername,
			String createravatar, String type, String datetime, int joining,
			int recommend, String limit, List<UserBean> joins,
			List<UserBean> viewers, String content) {
		super();
		this.uid = uid;
		this.gid  = gid;
		this.groupname = groupname;
		this.id = id;
		this.smallpicture = smallpicture;
		this.largepicture =  largepicture;
		this.address = address;
		this.title = title;
		this.joincount = joincount;
		this.viewercount = viewercount;
		this.begintime = begintime;
		this.endtime = endtime;
		this.joinendtime = joinendtime;
		this.creater = creater;
		this.creatername = creatername;
		this.createravatar = createravatar;
		this.type = type;
		this.datetime = datetime;
		this.joining = joining;
		this.recommend = recommend;
		this.limit = limit;
		this.joins = joins;
		this.viewers = viewers;
		this.content = content;
	}
	
	
}
