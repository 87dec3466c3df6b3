package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One banner of the "advertise" array that AdvertisementParse reads by hand:
 * the picture address (image), the kind of target (type) and the target itself (value).
 */
public class Advertisement implements Serializable {

	/**
	 * A fixed version keeps the serialized form of banners readable when fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All three are strings as parsed; the setters store them unchecked.
	 */
	private String image;
	private String type;
	private String value;

	public void setImage(String image) {
		this.image = image;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
