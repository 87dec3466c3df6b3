package com.garmenia.luoduoduo.ui.shikerr.home.entry;

import java.util.ArrayList;

/**
 * A first-level node of a drop-down filter: its title (content) and the choices under it.
 */
public class One_Item {

	private String content;
	private ArrayList<String> itemList;

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show in the panel.
	 */
	public One_Item(String content, ArrayList<String> itemList) {
		this.content = content;
		this.itemList = itemList;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getItemList() {
		return itemList;
	}
}
