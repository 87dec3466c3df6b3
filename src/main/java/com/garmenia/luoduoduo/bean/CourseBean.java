package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One course of the "list" array that VisitorCourseFragment parses with fastjson; its list shows
 * each course by its name.
 */
public class CourseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// The list shows this text; it is null when no name was set.
		return name;
	}
}
