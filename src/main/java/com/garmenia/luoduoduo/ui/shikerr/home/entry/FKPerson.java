package com.garmenia.luoduoduo.ui.shikerr.home.entry;

/**
 * The owner of a shop or the signed-in user as the server's "data" object gives it,
 * parsed with fastjson (keys name, smallavatar, largeavatar, companyname, phone, signature,
 * displayphone; displayphone is "1" when the phone number is shown).
 */
public class FKPerson {

	/**
	 * fastjson fills these private fields through the setters, so each setter name must keep
	 * matching its JSON key; a missing key leaves the field null.
	 */
	private String name;
	private String smallavatar;
	private String largeavatar;
	private String companyname;
	private String phone;
	private String signature;
	/**
	 * A string as sent, so test it with equals("1"); null or any other value counts as not shown.
	 */
	private String displayphone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmallavatar() {
		return smallavatar;
	}

	public void setSmallavatar(String smallavatar) {
		this.smallavatar = smallavatar;
	}

	public String getLargeavatar() {
		return largeavatar;
	}

	public void setLargeavatar(String largeavatar) {
		this.largeavatar = largeavatar;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getDisplayphone() {
		return displayphone;
	}

	public void setDisplayphone(String displayphone) {
		this.displayphone = displayphone;
	}
}
