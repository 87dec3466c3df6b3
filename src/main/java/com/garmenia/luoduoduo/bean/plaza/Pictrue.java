package com.garmenia.luoduoduo.bean.plaza;

/**
 * One picture of a plaza post or photo album, by its small and large addresses.
 */
public class Pictrue extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Two independent addresses kept as sent; either is null if never set.
	 */
	private String small;
	private String large;

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}
}
