package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One project row that ProjectGuanliAdapter shows: picture, title and comment count.
 * Passed on to the next screen as a Serializable extra.
 */
public class ClubListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The class itself offers no setters, so these stay null unless filled from outside it.
	 */
	private String picture;
	private String title;
	private String commentcount;

	public String getPicture() {
		return picture;
	}

	public String getTitle() {
		return title;
	}

	public String getCommentcount() {
		return commentcount;
	}
}
