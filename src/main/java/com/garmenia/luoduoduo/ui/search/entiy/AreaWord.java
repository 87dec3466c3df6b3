package com.garmenia.luoduoduo.ui.search.entiy;

import java.util.List;

/**
 * A group of search words under one area or trade name: its name, the group's result count
 * and the words in it (subWord). Callers keep adding to the list they passed in.
 */
public class AreaWord {

	private String count;
	private String name;
	private List<Word> subWord;

	public AreaWord(String count, String name, List<Word> subWord) {
		this.count = count;
		this.name = name;
		// Kept as passed, not copied, so items the caller adds later show in getSubWord().
		this.subWord = subWord;
	}

	public String getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public List<Word> getSubWord() {
		return subWord;
	}
}
