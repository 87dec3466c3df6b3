/*
 * Plain holder for one order, with one getter and setter pair per JSON key, every value kept as a
 * String as delivered. Amounts and counts such as money, totalcount and lastcount have to be
 * parsed by whoever uses them.
 */
package com.garmenia.luoduoduo.ui.order;

import java.io.Serializable;

/**
 * One nanny order of the order lists, parsed with fastjson (keys orderno, nurseuid, name,
 * avatar, profession, money, status: "interview" or "pay", totalcount, lastcount, commented:
 * "1" or "0"). Handed to the pay screen as a Serializable extra.
 */
public class OrderItemPP implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized extra readable on the receiving side even if
	 * the computed class id would differ.
	 */
	private static final long serialVersionUID = 1L;

	private String orderno;
	private String nurseuid;
	private String name;
	private String avatar;
	private String profession;
	private String money;
	/**
	 * One of "interview" or "pay".
	 */
	private String status;
	private String totalcount;
	private String lastcount;
	/**
	 * "1" when the order has been commented on, otherwise "0".
	 */
	private String commented;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getNurseuid() {
		return nurseuid;
	}

	public void setNurseuid(String nurseuid) {
		this.nurseuid = nurseuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	public String getLastcount() {
		return lastcount;
	}

	public void setLastcount(String lastcount) {
		this.lastcount = lastcount;
	}

	public String getCommented() {
		return commented;
	}

	public void setCommented(String commented) {
		this.commented = commented;
	}
}
