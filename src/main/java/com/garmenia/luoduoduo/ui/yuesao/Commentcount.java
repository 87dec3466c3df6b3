package com.garmenia.luoduoduo.ui.yuesao;

/**
 * The "commentcount" object of a nanny's detail: the number of reviews in total, with
 * pictures, and rated good, so-so and bad.
 */
public class Commentcount {

	/**
	 * The counts are strings, not numbers. Callers that add or compare them must parse first and
	 * allow for null or non-numeric text.
	 */
	private String total;
	private String picture;
	private String good;
	private String soso;
	private String bad;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getSoso() {
		return soso;
	}

	public void setSoso(String soso) {
		this.soso = soso;
	}

	public String getBad() {
		return bad;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}
}
