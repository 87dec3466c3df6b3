/*
 * Holds one order as a serializable bean, with quantities and money as BigDecimal, product and
 * location text, an order number, a creation time, and integer flags for the rice-box kind and
 * payment. It has no logic beyond a full constructor, a toString that prints every field, and
 * plain getters and setters. Instances can therefore be filled field by field or in one call, and
 * can be written with Java serialization.
 */
package com.garmenia.luoduoduo.ui.order;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderItem implements Serializable{
	private BigDecimal count;
	private int riceflag;//是否智能米箱 1是，0不是
	private String orderno;
	private String machinecode;
	private String city;
	private BigDecimal amount;
	private BigDecimal price;
	private String address;
	private long productid;
	private long createdtime;
	private String province;
	private int payflag;
	private BigDecimal notricecount;//米箱商品为购买的份数，非米箱商品为购买的份数百分比
	private String productname;//商品名称
	private String randomcode;//支付码
	
	

	/**
	 * The no-argument constructor leaves every object field null and the numeric fields zero, so a
	 * field-by-field fill starts from those defaults.
	 */
	public OrderItem() {
		super();
	}

	/**
	 * Parameters follow the field declaration order exactly. Several neighbours share a type
	 * (amount and price, productid and createdtime, riceflag and payflag), so swapped arguments
	 * still compile and silently land in the wrong fields.
	 */
	public OrderItem(BigDecimal count, int riceflag, String orderno, String machinecode, String city,
			BigDecimal amount, BigDecimal price, String address, long productid, long createdtime, String province,
			int payflag, BigDecimal notricecount, String productname, String randomcode) {
		super();
		this.count = count;
		this.riceflag = riceflag;
		this.orderno = orderno;
		this.machinecode = machinecode;
		this.city = city;
		this.amount = amount;
		this.price = price;
		this.address = address;
		this.productid = productid;
		this.createdtime = createdtime;
		this.province = province;
		this.payflag = payflag;
		this.notricecount = notricecount;
		this.productname = productname;
		this.randomcode = randomcode;
	}

	/**
	 * Prints every field in declaration order; BigDecimal values appear through their own
	 * toString, and null fields print as "null".
	 */
	@Override
	public String toString() {
		return "OrderItem [count=" + count + ", riceflag=" + riceflag + ", orderno=" + orderno
				+ ", machinecode=" + machinecode + ", city=" + city + ", amount=" + amount + ", price=" + price
				+ ", address=" + address + ", productid=" + productid + ", createdtime=" + createdtime + ", province="
				+ province + ", payflag=" + payflag + ", notricecount=" + notricecount + ", productname=" + productname
				+ ", randomcode=" + randomcode + "]";
	}

	public String getRandomcode() {
		return randomcode;
	}

	public void setRandomcode(String randomcode) {
		this.randomcode = randomcode;
	}

	public BigDecimal getNotricecount() {
		return notricecount;
	}

	public void setNotricecount(BigDecimal notricecount) {
		this.notricecount = notricecount;
	}

	public BigDecimal getCount() {
		return count;
	}

	/**
	 * Setters store the given BigDecimal reference directly; because BigDecimal is immutable,
	 * nothing done elsewhere can change the stored value afterwards.
	 */
	public void setCount(BigDecimal count) {
		this.count = count;
	}

	public int getRiceflag() {
		return riceflag;
	}

	public void setRiceflag(int riceflag) {
		this.riceflag = riceflag;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getMachinecode() {
		return machinecode;
	}

	public void setMachinecode(String machinecode) {
		this.machinecode = machinecode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public long getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(long createdtime) {
		this.createdtime = createdtime;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getPayflag() {
		return payflag;
	}

	public void setPayflag(int payflag) {
		this.payflag = payflag;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

}
