package com.garmenia.luoduoduo.ui.yuesao;

/**
 * One service package of the "packages" array of a nanny's detail: the number of times
 * ("0" when it is counted in days), the number of days and the price.
 */
public class XXPackage implements java.io.Serializable {

	/**
	 * A fixed version keeps serialized packages readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * times is "0" for packages counted in days, and then days gives the length.
	 */
	private String times;
	private String days;
	private String price;

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
