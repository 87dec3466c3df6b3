package com.garmenia.luoduoduo.ui.shikerr.home.entry;

import java.io.Serializable;

/**
 * The card of a landlord whose listings are shown: uid, name and avatar. Arrives as the
 * "vcard" Serializable extra.
 */
public class FangDongCard implements Serializable {

	/**
	 * Every field is a String, so the whole card serializes as an Intent extra with nothing to
	 * mark transient.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String avatar;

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
