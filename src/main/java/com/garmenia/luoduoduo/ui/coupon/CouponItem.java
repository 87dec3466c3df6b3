package com.garmenia.luoduoduo.ui.coupon;

/**
 * One coupon, parsed with fastjson (keys id, profession, expiretime, type: "zhekou" for a
 * discount or "xianjin" for cash, money, lowest: the least order amount for cash coupons).
 */
public class CouponItem {

	/**
	 * fastjson fills fields through the setters, so their names must match the keys; absent keys
	 * stay null.
	 */
	private String id;
	private String profession;
	private String expiretime;
	private String type;
	/**
	 * Amounts stay as the server's strings and callers parse them; lowest only bears on cash
	 * coupons.
	 */
	private String money;
	private String lowest;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getLowest() {
		return lowest;
	}

	public void setLowest(String lowest) {
		this.lowest = lowest;
	}
}
