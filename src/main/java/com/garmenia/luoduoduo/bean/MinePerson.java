/*
 * Holds a profile as plain strings, with no checks, conversions or defaults, so every field stays
 * null until a parser or a screen sets it. The first thirty-two fields each have a getter and a
 * setter, which fastjson uses to fill and write them by name. phone, ismarried, atbusiness,
 * companyaddress and cid have only setters, so they can be stored but not read back through this
 * class. setUserId writes the same uid field as setUid.
 */
package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * A person's profile card (searchvcard.action and the like). fastjson fills it from the
 * server's "data" object, whose keys are the property names here (uid, name, sex, ...);
 * MinePersonParse fills it by hand, storing the "uid" key through setUserId. The edit screens
 * change single fields, and it travels between screens as a Serializable extra.
 */
public class MinePerson implements Serializable {

	/**
	 * Changing this value makes profiles serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both setUid and setUserId write this field, so whichever runs last decides the value.
	 */
	private String uid;
	private String name;
	private String sex;
	private String birthday;
	/**
	 * age is stored as given and never worked out from birthday, so the two can disagree.
	 */
	private String age;
	/**
	 * constellation and zodiac are also stored as sent and are not derived from birthday.
	 */
	private String constellation;
	private String zodiac;
	private String city;
	private String address;
	private String email;
	private String job;
	private String position;
	private String profession;
	private String education;
	/**
	 * height and weight are text, so any unit or number format comes from whoever sets them.
	 */
	private String height;
	private String weight;
	private String interests;
	private String signature;
	private String goodat;
	/**
	 * The three picture fields are kept apart; none falls back to another when it is null.
	 */
	private String smallavatar;
	private String largeavatar;
	private String avatar;
	/**
	 * isfriend and isfollowed are strings rather than booleans, so callers have to compare them as
	 * text.
	 */
	private String isfriend;
	private String isfollowed;
	private String nurse;
	private String displayphone;
	private String companyname;
	private String subcompanyname;
	private String idcardurl;
	private String businesscard;
	private String workcard;
	private String postscard;
	/**
	 * phone and the four fields after it have no getter, so fastjson leaves them out when writing
	 * this object, and other classes cannot read them.
	 */
	private String phone;
	private String ismarried;
	private String atbusiness;
	private String companyaddress;
	private String cid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	public String getSmallavatar() {
		return smallavatar;
	}

	public void setSmallavatar(String smallavatar) {
		this.smallavatar = smallavatar;
	}

	public String getLargeavatar() {
		return largeavatar;
	}

	public void setLargeavatar(String largeavatar) {
		this.largeavatar = largeavatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}

	public String getIsfollowed() {
		return isfollowed;
	}

	public void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}

	public String getNurse() {
		return nurse;
	}

	public void setNurse(String nurse) {
		this.nurse = nurse;
	}

	public String getDisplayphone() {
		return displayphone;
	}

	public void setDisplayphone(String displayphone) {
		this.displayphone = displayphone;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getSubcompanyname() {
		return subcompanyname;
	}

	public void setSubcompanyname(String subcompanyname) {
		this.subcompanyname = subcompanyname;
	}

	/**
	 * The card fields hold whatever text is set; nothing here checks that they are addresses.
	 */
	public String getIdcardurl() {
		return idcardurl;
	}

	public void setIdcardurl(String idcardurl) {
		this.idcardurl = idcardurl;
	}

	public String getBusinesscard() {
		return businesscard;
	}

	public void setBusinesscard(String businesscard) {
		this.businesscard = businesscard;
	}

	public String getWorkcard() {
		return workcard;
	}

	public void setWorkcard(String workcard) {
		this.workcard = workcard;
	}

	public String getPostscard() {
		return postscard;
	}

	public void setPostscard(String postscard) {
		this.postscard = postscard;
	}

	/**
	 * Setter only: the value is kept, but nothing in this class returns it.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setIsmarried(String ismarried) {
		this.ismarried = ismarried;
	}

	public void setAtbusiness(String atbusiness) {
		this.atbusiness = atbusiness;
	}

	public void setCompanyaddress(String companyaddress) {
		this.companyaddress = companyaddress;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * The name MinePersonParse uses for the uid.
	 */
	public void setUserId(String uid) {
		// Writes the same field as setUid, so getUid returns this value, and a later setUid call
		// replaces it.
		this.uid = uid;
	}
}
