package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One friend request as FriendRequestListParse reads it by hand (keys position, uid,
 * name, avatar, ask, post). Passed to IsAgreeActivity as a Serializable extra.
 */
public class FriendRequestListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All fields are strings as sent, and position has a setter only. The fixed serialVersionUID
	 * keeps the Intent extra's form stable.
	 */
	private String position;
	private String uid;
	private String name;
	private String avatar;
	private String ask;
	private String post;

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

	public String getAsk() {
		return ask;
	}

	public void setAsk(String ask) {
		this.ask = ask;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}
}
