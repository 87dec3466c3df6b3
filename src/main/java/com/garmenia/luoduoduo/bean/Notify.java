package com.garmenia.luoduoduo.bean;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.NotifyType;
import java.io.Serializable;

/**
 * One group or friend notification: who (uid, name, avatar, post), which group (gid,
 * gname, gavatar), its kind (type), how it was answered (state) and when (date, milliseconds).
 * GroupNotifyMessageParser builds it from the XMPP stanza, SQLiteDBService stores it in the
 * mynotify table, and the notification screens get it as a Serializable extra.
 */
public class Notify implements Serializable {

	/**
	 * Notify travels between screens and into saved state as a serialized extra; keep this value
	 * so those forms still read back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String gid;
	private String gname;
	private String gavatar;
	private String uid;
	private String name;
	private String avatar;
	private String post;
	/**
	 * Java serializes an enum by its constant name, so renaming a NotifyType constant breaks
	 * reading back a serialized Notify.
	 */
	private NotifyType type;
	private String state;
	/**
	 * Milliseconds; 0 if never set.
	 */
	private long date;
	/**
	 * Separate flag, false until set; having a gid does not make it true.
	 */
	private boolean groupNotify;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGavatar() {
		return gavatar;
	}

	public void setGavatar(String gavatar) {
		this.gavatar = gavatar;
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

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public NotifyType getType() {
		return type;
	}

	public void setType(NotifyType type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isGroupNotify() {
		return groupNotify;
	}

	public void setGroupNotify(boolean groupNotify) {
		this.groupNotify = groupNotify;
	}
}
