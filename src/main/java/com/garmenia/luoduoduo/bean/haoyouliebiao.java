package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One friend of the "friend" array that AcquireFriendPase reads by hand (keys position,
 * uid, name, avatar); SQLiteDBService stores these rows.
 */
public class haoyouliebiao implements Serializable {

	/**
	 * Fixed so a serialized friend still reads back after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every value, position included, stays the text the server sent.
	 */
	private String position;
	private String uid;
	private String name;
	private String avatar;

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
