/*
 * Serializable profile of one user: jid, nick, sex, location, online and VIP flags, contact
 * details, signature, popularity, password, photo list, subscription, home town and a numeric
 * status. Most string setters skip null, so those fields keep their empty-string default or their
 * last value. Equality and hashing depend only on jid, so two User objects with the same jid count
 * as the same user in a set or map.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
用户信息类
 */
public class User implements Serializable {

	private static final long serialVersionUID = -7323314018400761124L;
	/**
	 * 用户信息
	 */
	private String jid = "";
	private String nick = "";
	private String sex = "";
	private String location = "";
	private String distance = "";
	private boolean isOnline = false;
	private boolean isVip = false;
	private String province = "";
	private String city = "";

	private String birthDay = "";
	private String phone = "";
	private String email = "";
	private String signature = "";
	private String popular = "";// 人气
	private String pwd = "";// 用户密码

	/**
	 * setPhotos replaces this list, and getPhotos returns this same object, so callers that change
	 * it change this user.
	 */
	private ArrayList<Photo> photoList = new ArrayList<Photo>();
	private int numOfPic = 0;
	private String subscription = "";

	private String hometown = "";
	/**
	 * Starts at -1 before any status is set, and setStatus stores any int without checking it.
	 */
	private int status = -1;

	public User() {

	}

	/**
	 * The jid is stored exactly as given, with any "/resource" suffix kept. Only setJid strips the
	 * suffix, so new User("a@h/pc") and a user given setJid("a@h/pc") are not equal.
	 */
	public User(String jid) {
		if (jid != null)
			this.jid = jid;
	}

	public User(String jid, String nick) {
		if (jid != null)
			this.jid = jid;
		if (nick != null)
			this.nick = nick;
	}

	/** **** 这里注意,jid可能是带 resource的,这里要去掉 resource ******* */
	public void setJid(String jid) {
		if (jid == null)
			return;
		// The cut happens at the first slash. For example, "alice@host/phone" becomes
		// "alice@host", and "a@h/x/y" becomes "a@h".
		String fixed = jid;
		int i = jid.indexOf("/");
		if (i != -1) {
			fixed = jid.substring(0, jid.indexOf("/"));
		}
		this.jid = fixed;
	}

	public String getJid() {
		return this.jid;
	}

	public void setNick(String nick) {
		if (nick != null)
			this.nick = nick;
	}

	public String getNick() {
		return this.nick;
	}

	public void setSex(String sex) {
		if (sex != null)
			this.sex = sex;
	}

	public String getSex() {
		return this.sex;
	}

	public void setLocation(String location) {
		if (location != null)
			this.location = location;
	}

	public String getLocation() {
		return this.location;
	}

	public void setDistance(String distance) {
		if (distance != null)
			this.distance = distance;
	}

	public String getDistance() {
		return this.distance;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isOnline() {
		return this.isOnline;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public void setProvince(String province) {
		if (province != null) {
			this.province = province;
		}
	}

	public String getProvince() {
		return this.province;
	}

	public void setCity(String city) {
		if (city != null) {
			this.city = city;
		}
	}

	public String getCity() {
		return this.city;
	}

	public void setBirthday(String birthday) {
		if (birthday != null) {
			this.birthDay = birthday;
		}
	}

	public String getBirtyday() {
		return this.birthDay;
	}

	public void setPhone(String phone) {
		if (phone != null) {
			this.phone = phone;
		}
	}

	public String getPhone() {
		return this.phone;
	}

	public void setEmail(String email) {
		if (email != null) {
			this.email = email;
		}
	}

	public String getEmail() {
		return this.email;
	}

	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}

	public boolean isVip() {
		return this.isVip;
	}

	/**
	 * 用户签名
	 */

	public void setSignature(String signature) {
		if (signature != null)
			this.signature = signature;
	}

	public String getSignature() {
		return this.signature;
	}

	/**
	 * 用户照片列表
	 */
	public void setPhotos(ArrayList<Photo> list) {
		// The caller's list itself is stored, so later changes to that list show through
		// getPhotos.
		this.photoList = list;
	}

	public ArrayList<Photo> getPhotos() {
		return this.photoList;
	}

	
	public void setSubscription(String subscription) {
		if (subscription != null)
			this.subscription = subscription;
	}

	public String getSubscription() {
		return this.subscription;
	}

	public void setPopularity(String p) {
		if (p != null) {
			popular = p;
		}
	}

	public String getPopularity() {
		return popular;
	}

	
	public void setPwd(String pwd) {
		if (pwd!=null) {
			this.pwd=pwd;
		}
	}

	public String getPwd() {
		return pwd;
	}
	
	public void setHomeTown(String home) {
		if (home!=null) {
			this.hometown=home;
		}
	}

	public String getHomeTown() {
		return hometown;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only jid is hashed, which matches equals. For example, two users with the jid "a@h" but
		// different nicks give the same hash.
		result = prime * result + ((jid == null) ? 0 : jid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is used instead of instanceof, so an instance of a User subclass never equals a
		// plain User.
		if (getClass() != obj.getClass())
			return false;
		User other = (User) obj;
		if (jid == null) {
			if (other.jid != null)
				return false;
		} else if (!jid.equals(other.jid))
			return false;
		return true;
	}

}
