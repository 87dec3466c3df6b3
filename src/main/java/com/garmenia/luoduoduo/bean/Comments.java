package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One comment of the "comment" array that CommentActivity parses with fastjson
 * (keys uid, name, avatar, content, datetime). datetime is milliseconds as a decimal string.
 */
public class Comments implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String avatar;
	private String content;
	/**
	 * Milliseconds as a decimal string, e.g. "1500000000000"; it needs parsing as a long, because
	 * it exceeds the int range.
	 */
	private String datetime;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
