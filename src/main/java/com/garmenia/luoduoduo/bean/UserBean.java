/*
 * Holds one user's profile as a plain serializable value object: login credentials, contact and
 * company details, avatar links, and a few counters and flags. Each constructor fills a different
 * subset of fields. Any field a constructor skips keeps its default: empty string for userId,
 * account and password, null for the other strings, 0 for the ints and false for isSelected. jid
 * follows userId only on some paths, so callers cannot assume the two match. There is no equals or
 * hashCode, so two instances are equal only if they are the same object.
 */
package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
	
	/**
	 * Fixed version id for Java serialization; changing it makes data serialized with the old id
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5138859028891430991L;
	
	/**
	 * These three start as empty strings rather than null, so a no-arg instance returns "" from
	 * their getters; a constructor that is passed null still stores null over them.
	 */
	private String userId = "";
	private String account = "";
	private String password = "";
	private String jid;
	private String companytel;
	private String position;
	private String phone;
	private String sex;
	private String atBusiness;
	private String interests;
	private String focusBusiness;
	private String profession;
	private String companyAddress;
	private String education;
	private String companyName;
	private String goodat;
	private String smallAvatar;
	private String companyUrl;
	private String email;
	private String name;
	private String selfIntroduce;
	private String companyDesc;
	private String largeAvatar;
	
	private String avatar;
	private String city;
	private String uid;
	
	/**
	 * nurse, vip and desc are filled only through their setters; no constructor assigns them.
	 */
	private String nurse;
	private String vip;
	private String desc;
	
	/**
	 * Filled from the tycount parameter of the two longest constructors, otherwise 0 until
	 * setGroupCount is called.
	 */
	private int groupCount;
	private int points;
	/**
	 * Kept as an int; nothing in this class interprets or limits its value.
	 */
	private int isfriend;
	private String dis;
	
	/**
	 * Exposed as bean property "selected" through isSelected() and setSelected(); defaults to
	 * false.
	 */
	private boolean isSelected;
	
	
	public UserBean() {
		super();
	}
	
	/**
	 * Sets only userId and jid, so every other field keeps its default. For example, "7" gives jid
	 * "7@ai", and a null id gives "null@ai" through string concatenation.
	 */
	public UserBean(String _id) {
		this.userId = _id;
		this.jid = _id+"@ai";
	}
	
	/**
	 * Same jid derivation as the one-argument constructor, plus name.
	 */
	public UserBean(String _id, String name) {
		super();
		this.userId = _id;
		this.name = name;
		this.jid = _id+"@ai";
	}
	
	/**
	 * Sets userId, name and smallAvatar but leaves jid null, unlike the two constructors above.
	 */
	public UserBean(String _id, String name, String smallAvatar) {
		super();
		this.userId = _id;
		this.name = name;
		this.smallAvatar = smallAvatar;
	}
	
	/**
	 * Sets only userId and name from its arguments, and jid stays null. The Boolean type of the
	 * third parameter is what makes a call resolve to this overload rather than the one taking a
	 * smallAvatar string.
	 */
	public UserBean(String uid, String name, Boolean x) {
		super();
		this.userId = uid;
		this.name = name;
	}
	
	// nickName, headsmallImageUrl and headlargerImageUrl are accepted but not stored
	public UserBean(
			String _id,
			String account,
			String nickName,
			String password,
			String headsmallImageUrl,
			String headlargerImageUrl,
			String companytel,
			String position,
			String phone,
			String sex,
			String atBusiness,
			String interests,
			String focusBusiness,
			String profession,
			String companyAddress,
			String education,
			String companyName,
			String goodat,
			String smallAvatar,
			String companyUrl,
			String email,
			String name,
			String selfIntroduce,
			String companyDesc,
			String largeAvatar,
			String jid) {
		// jid is assigned below from its own parameter rather than derived from _id, so the two
		// can disagree. avatar, uid, city, the int counters and isSelected are not set and keep
		// their defaults.
		super();
		this.userId = _id;
		this.account = account;
		this.password = password;
		this.companytel = companytel;
		this.position = position;
		this.phone = phone;
		this.sex = sex;
		this.atBusiness = atBusiness;
		this.interests = interests;
		this.focusBusiness = focusBusiness;
		this.profession = profession;
		this.companyAddress = companyAddress;
		this.education = education;
		this.companyName = companyName;
		this.goodat = goodat;
		this.smallAvatar = smallAvatar;
		this.companyUrl = companyUrl;
		this.email = email;
		this.name = name;
		this.selfIntroduce = selfIntroduce;
		this.companyDesc = companyDesc;
		this.largeAvatar = largeAvatar;
		this.jid = jid;
	}
	

	/**
	 * Assigns every field except nurse, vip and desc, which stay null, and stores the tycount
	 * argument in groupCount. Because most parameters are Strings, swapping two arguments still
	 * compiles, so argument order must match this list exactly.
	 */
	public UserBean(
			String avatar, String uid, String _id, String account,
			String password, String companytel, String position, String phone,
			String sex, String atBusiness, String interests,
			String focusBusiness, String profession, String companyAddress,
			String education, String companyName, String goodat,
			String smallAvatar, String companyUrl, String email, String city,
			String name, String selfIntroduce, String companyDesc,
			String largeAvatar, boolean isSelected, int isfriend,int tycount, int points, String dis, String jid
			) {
		super();
		this.avatar = avatar;
		this.uid = uid;
		this.userId = _id;
		this.account = account;
		this.password = password;
		this.companytel = companytel;
		this.position = position;
		this.phone = phone;
		this.sex = sex;
		this.atBusiness = atBusiness;
		this.interests = interests;
		this.focusBusiness = focusBusiness;
		this.profession = profession;
		this.companyAddress = companyAddress;
		this.education = education;
		this.companyName = companyName;
		this.goodat = goodat;
		this.smallAvatar = smallAvatar;
		this.companyUrl = companyUrl;
		this.email = email;
		this.city = city;
		this.name = name;
		this.selfIntroduce = selfIntroduce;
		this.companyDesc = companyDesc;
		this.largeAvatar = largeAvatar;
		this.isSelected = isSelected;
		this.isfriend = isfriend;
		this.groupCount = tycount;
		this.points = points;
		this.dis = dis;
		this.jid = jid;
	}
	

	/**
	 * Same as the constructor above minus the leading avatar and uid arguments, which therefore
	 * stay null along with nurse, vip and desc.
	 */
	public UserBean(
			String _id, String account, String password,
			String companytel, String position, String phone, String sex,
			String atBusiness, String interests, String focusBusiness,
			String profession, String companyAddress, String education,
			String companyName, String goodat, String smallAvatar,
			String companyUrl, String email, String city, String name,
			String selfIntroduce, String companyDesc, String largeAvatar,
			boolean isSelected, int isfriend,int tycount, int points, String dis, String jid 
			) {
		super();
		this.userId = _id;
		this.account = account;
		this.password = password;
		this.companytel = companytel;
		this.position = position;
		this.phone = phone;
		this.sex = sex;
		this.atBusiness = atBusiness;
		this.interests = interests;
		this.focusBusiness = focusBusiness;
		this.profession = profession;
		this.companyAddress = companyAddress;
		this.education = education;
		this.companyName = companyName;
		this.goodat = goodat;
		this.smallAvatar = smallAvatar;
		this.companyUrl = companyUrl;
		this.email = email;
		this.city = city;
		this.name = name;
		this.selfIntroduce = selfIntroduce;
		this.companyDesc = companyDesc;
		this.largeAvatar = largeAvatar;
		this.isSelected = isSelected;
		this.isfriend = isfriend;
		this.groupCount = tycount;
		this.points = points;
		this.dis = dis;
		this.jid = jid;
	}
	
	
	public String getNurse() {
		return nurse;
	}
	
	public void setNurse(String nurse) {
		this.nurse = nurse;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public int getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(int isfriend) {
		this.isfriend = isfriend;
	}

	public String getCompanytel() {
		return companytel;
	}

	public void setCompanytel(String companytel) {
		this.companytel = companytel;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAtBusiness() {
		return atBusiness;
	}

	public void setAtBusiness(String atBusiness) {
		this.atBusiness = atBusiness;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public String getFocusBusiness() {
		return focusBusiness;
	}

	public void setFocusBusiness(String focusBusiness) {
		this.focusBusiness = focusBusiness;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}

	public void setSmallAvatar(String smallAvatar) {
		this.smallAvatar = smallAvatar;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelfIntroduce() {
		return selfIntroduce;
	}

	public void setSelfIntroduce(String selfIntroduce) {
		this.selfIntroduce = selfIntroduce;
	}

	public String getCompanyDesc() {
		return companyDesc;
	}

	public void setCompanyDesc(String companyDesc) {
		this.companyDesc = companyDesc;
	}

	public String getLargeAvatar() {
		return largeAvatar;
	}

	public void setLargeAvatar(String largeAvatar) {
		this.largeAvatar = largeAvatar;
	}

	/**
	 * Static accessor for the serialization id; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String _id) {
		this.userId = _id;
		this.jid = _id+"@ai";
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getJid() {
		return jid;
	}

	/**
	 * Stores the value as given with no check against userId; a later setUserId replaces it.
	 */
	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getPosition() {
		return position;
	}
    
	public void setPosition(String position) {
		this.position = position;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}


	public int getGroupCount() {
		return groupCount;
	}


	/**
	 * Accepts any int, negatives included; no range check is made here.
	 */
	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}


	public int getPoints() {
		return points;
	}


	/**
	 * Like setGroupCount, accepts any int without a range check.
	 */
	public void setPoints(int points) {
		this.points = points;
	}
	

	/**
	 * avatar is separate from smallAvatar and largeAvatar; only the longest constructor and
	 * setAvatar fill it.
	 */
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * uid is a field separate from userId, and setUid changes neither userId nor jid. The
	 * constructor with a Boolean third argument stores its uid argument in userId, not here.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}


}
