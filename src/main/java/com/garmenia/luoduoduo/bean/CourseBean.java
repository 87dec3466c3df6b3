package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One course of the "list" array that VisitorCourseFragment parses with fastjson. The
 * screen only counts and reorders the courses, so no field of them is kept.
 */
public class CourseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
