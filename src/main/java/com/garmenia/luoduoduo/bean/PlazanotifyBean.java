package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * A plaza notification from the XMPP stream: the unread count and avatar that
 * PlazaParser reads from the "comment" element, or the comment that XmppProtocol reads from a
 * "plazanotify" element. MyApplication broadcasts it as a Serializable extra.
 */
public class PlazanotifyBean implements Serializable {

	/**
	 * Fixed so the serialized broadcast extra reads back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * type, commentuid and resourcetext have setters only; Java serialization still carries them
	 * in the broadcast extra.
	 */
	private String type;
	private String avatar;
	/**
	 * 0 whenever setNumber is not called, so a bean filled only with comment fields reports no
	 * unread count.
	 */
	private int number;
	private String commentuid;
	private String commentname;
	private String commentavatar;
	private String commenttext;
	private String resourcetext;
	private String datetime;

	public void setType(String type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setCommentuid(String commentuid) {
		this.commentuid = commentuid;
	}

	public String getCommentname() {
		return commentname;
	}

	public void setCommentname(String commentname) {
		this.commentname = commentname;
	}

	public String getCommentavatar() {
		return commentavatar;
	}

	public void setCommentavatar(String commentavatar) {
		this.commentavatar = commentavatar;
	}

	public String getCommenttext() {
		return commenttext;
	}

	public void setCommenttext(String commenttext) {
		this.commenttext = commenttext;
	}

	public void setResourcetext(String resourcetext) {
		this.resourcetext = resourcetext;
	}

	public String getDatetime() {
		return datetime;
	}
}
