/*
 * Serializable group entity carrying two sets of identifying fields. The first is type, avatar and
 * gid, set by the four-argument constructor marked for broadcast use. The second is groupId, name
 * and the small and large head image URLs, used by the other constructors. It also holds
 * descriptive data, the owner as a UserBean, a member list, a state and flags for push delivery,
 * privacy and whether the group is the current user's. Counts and the creation date are stored as
 * strings, so callers parse them if they need numbers.
 */
package com.garmenia.luoduoduo.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群实体类
 * 
 * 
 */
public class Group implements Serializable{
	
	/**
	 * Fixed so serialized Group instances keep matching this class as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 9203947478847620632L;
	//广播相关
	private String type;
	/**
	 * avatar and gid belong to the broadcast field set and are kept separate from
	 * headsmallImageUrl and groupId.
	 */
	private String avatar;
	private String gid;
	
	/** 群的标签 */
    private String  groupId; 
    
	/** 群名字 */
	private String name;

	/** 群头像小图的地址，头像 */
	private String headsmallImageUrl;

	/** 群头像大图的地址，头像 */
	private String headlargerImageUrl;

	/** 群介绍 */
	private String introduction;

	/** 群主 */
	private UserBean harmast;

	/** 群成员集合 */
	private ArrayList<UserBean> memberList;

	/** 群上传图片数量 */
	private String pictureCount;

	/** 群创建日期 */
	private String date;

	/** 群城市 */
	private String area;

	/** 群成员数量 */
	private String  groupmemberCount;

	/** 群的状态 */
	private int state;

	/** 群分类 */
	private String groupType;

	/** 是否接收群消息推送 */
	private boolean push;

	/** 是否私密群 */
	private boolean privates;

	/** 是否是我的群组 */
	private boolean isMyGroup;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPictureCount() {
		return pictureCount;
	}

	public void setPictureCount(String string) {
		this.pictureCount = string;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getGroupmemberCount() {
		return groupmemberCount;
	}

	public void setGroupmemberCount(String groupmemberCount) {
		this.groupmemberCount = groupmemberCount;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadsmallImageUrl() {
		return headsmallImageUrl;
	}

	public void setHeadsmallImageUrl(String headsmallImageUrl) {
		this.headsmallImageUrl = headsmallImageUrl;
	}

	public String getHeadlargerImageUrl() {
		return headlargerImageUrl;
	}

	public void setHeadlargerImageUrl(String headlargerImageUrl) {
		this.headlargerImageUrl = headlargerImageUrl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public UserBean getHarmast() {
		return harmast;
	}

	public void setHarmast(UserBean harmast) {
		this.harmast = harmast;
	}

	public ArrayList<UserBean> getMemberList() {
		return memberList;
	}

	/**
	 * The list reference itself is stored, so later changes made through the caller's list show up
	 * in this group and through getMemberList.
	 */
	public void setMemberList(ArrayList<UserBean> memberList) {
		this.memberList = memberList;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public boolean isMyGroup() {
		return isMyGroup;
	}

	public void setMyGroup(boolean isMyGroup) {
		this.isMyGroup = isMyGroup;
	}

	public boolean isPush() {
		return push;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public boolean isPrivates() {
		return privates;
	}

	public void setPrivates(boolean privates) {
		this.privates = privates;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}
	
	/**
	 * Leaves every field at its default: null references, state 0 and false flags.
	 */
	public Group() {
		super();
	}

	//广播使用
	public Group(String type, String avatar, String gid, String name) {
		// Only the broadcast fields and the name are set here; groupId, the image URLs and the
		// rest stay null or default.
		super();
		this.type = type;
		this.avatar = avatar;
		this.gid = gid;
		this.name = name;
	}
	
	

	/**
	 * Short form with the group id, name and small head image; the broadcast fields stay null.
	 */
	public Group(String groupId, String name, String headsmallImageUrl) {
		super();
		this.groupId = groupId;
		this.name = name;
		this.headsmallImageUrl = headsmallImageUrl;
	}

	/**
	 * Assigns every field directly with no validation or copying, so memberList and harmast are
	 * shared with the caller.
	 */
	public Group(String type, String avatar, String gid, String groupId,
			String name, String headsmallImageUrl,
			String headlargerImageUrl, String pictureCount, String date,
			String introduction, String area,
			String groupmemberCount, UserBean harmast,
			ArrayList<UserBean> memberList, int state, String groupType,
			boolean push, boolean privates, boolean isMyGroup) {
		super();
		this.type = type;
		this.avatar = avatar;
		this.gid = gid;
		this.groupId = groupId;
		this.name = name;
		this.headsmallImageUrl = headsmallImageUrl;
		this.headlargerImageUrl = headlargerImageUrl;
		this.pictureCount = pictureCount;
		this.date = date;
		this.introduction = introduction;
		this.area = area;
		this.groupmemberCount = groupmemberCount;
		this.harmast = harmast;
		this.memberList = memberList;
		this.state = state;
		this.groupType = groupType;
		this.push = push;
		this.privates = privates;
		this.isMyGroup = isMyGroup;
	}


	
}
