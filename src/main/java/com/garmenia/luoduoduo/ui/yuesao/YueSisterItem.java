package com.garmenia.luoduoduo.ui.yuesao;

/**
 * One nanny of the "list" array that YueSisterListActivity parses with fastjson (keys id,
 * avatar, name, distance, goodat: comma-separated, price, full: "1" when booked up, official:
 * "1" when certified, score: whole stars).
 */
public class YueSisterItem {

	private String id;
	private String avatar;
	private String name;
	private String distance;
	private String goodat;
	private String price;
	/**
	 * full and official are flags that mean yes only as "1". Any other value, null included, means
	 * not booked up or not certified.
	 */
	private String full;
	private String official;
	/**
	 * score is a count of whole stars as text, and goodat holds several skills separated by
	 * commas; both are parsed by the caller.
	 */
	private String score;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFull() {
		return full;
	}

	public void setFull(String full) {
		this.full = full;
	}

	public String getOfficial() {
		return official;
	}

	public void setOfficial(String official) {
		this.official = official;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
