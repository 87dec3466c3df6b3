package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * The sender object nested in a project (ProjectListBean, ProjectDetailBean). No field
 * of it is read, so it carries none.
 */
public class sender implements Serializable {

	/**
	 * Fixed so a serialized project holding a sender still reads back.
	 */
	private static final long serialVersionUID = 1L;
}
