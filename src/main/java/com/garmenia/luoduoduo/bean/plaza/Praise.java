package com.garmenia.luoduoduo.bean.plaza;

/**
 * One praise of a plaza post: the praising user's uid and name.
 */
public class Praise extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Setters only; Java serialization still carries both fields.
	 */
	private String uid;
	private String name;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}
}
