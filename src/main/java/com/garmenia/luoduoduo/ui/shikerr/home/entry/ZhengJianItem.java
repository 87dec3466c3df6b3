/*
 * Carries one record of company data: company name, sub-company name, city and four card fields,
 * each a plain String. The seven-argument constructor fills every field, and the setters change
 * them one at a time. toString prints all seven values for logging.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.entry;

/**
 * 证件类
 * 
 */
public class ZhengJianItem {
	private String companyname;
	private String subcompanyname;
	private String city;
	private String idcardurl;
	private String businesscard;
	private String workcard;
	private String postscard;

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getIdcardurl() {
		return idcardurl;
	}

	public void setIdcardurl(String idcardurl) {
		this.idcardurl = idcardurl;
	}

	public String getBusinesscard() {
		return businesscard;
	}

	public void setBusinesscard(String businesscard) {
		this.businesscard = businesscard;
	}

	public String getWorkcard() {
		return workcard;
	}

	public void setWorkcard(String workcard) {
		this.workcard = workcard;
	}

	public String getPostscard() {
		return postscard;
	}

	public void setPostscard(String postscard) {
		this.postscard = postscard;
	}

	public String getSubcompanyname() {
		return subcompanyname;
	}

	public void setSubcompanyname(String subcompanyname) {
		this.subcompanyname = subcompanyname;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Takes all seven Strings by position in declaration order. Swapping two arguments still
	 * compiles, so callers must keep to this order.
	 */
	public ZhengJianItem(String companyname, String subcompanyname,
			String city, String idcardurl, String businesscard,
			String workcard, String postscard) {
		super();
		this.companyname = companyname;
		this.subcompanyname = subcompanyname;
		this.city = city;
		this.idcardurl = idcardurl;
		this.businesscard = businesscard;
		this.workcard = workcard;
		this.postscard = postscard;
	}

	/**
	 * Lists the fields in declaration order; a null field prints as the text null through string
	 * concatenation.
	 */
	@Override
	public String toString() {
		return "ZhengJianItem [companyname=" + companyname + ", subcompanyname="
				+ subcompanyname + ", city=" + city + ", idcardurl="
				+ idcardurl + ", businesscard=" + businesscard + ", workcard="
				+ workcard + ", postscard=" + postscard + "]";
	}
}
