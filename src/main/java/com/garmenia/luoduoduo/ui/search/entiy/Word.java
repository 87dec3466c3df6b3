package com.garmenia.luoduoduo.ui.search.entiy;

/**
 * One search word from the local search database: the word (name), how many results it has
 * (count) and the group it belongs to (beLong: a brand, trade or area name).
 */
public class Word {

	private String name;
	/**
	 * Kept as the text the server sends, not as a number.
	 */
	private String count;
	private String beLong;

	public Word(String name, String count, String beLong) {
		this.name = name;
		this.count = count;
		this.beLong = beLong;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public String getBeLong() {
		return beLong;
	}
}
