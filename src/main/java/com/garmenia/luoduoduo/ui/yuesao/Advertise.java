package com.garmenia.luoduoduo.ui.yuesao;

import java.io.Serializable;

/**
 * An advertisement that opens a web page: the page address (value). Arrives as the
 * "advertise" Serializable extra.
 */
public class Advertise implements Serializable {

	/**
	 * A fixed version keeps serialized extras readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
