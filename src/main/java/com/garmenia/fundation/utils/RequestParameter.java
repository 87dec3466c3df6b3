package com.garmenia.fundation.utils;

/**
 * One name and value sent as a form field by {@link com.garmenia.fundation.AsyncHttpPost}.
 */
public class RequestParameter {

	/**
	 * Both values are fixed at construction and are not checked, so either may be null.
	 */
	private final String name;
	private final String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
