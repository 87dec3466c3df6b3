package com.garmenia.luoduoduo.ui.shikerr.home.entry;

import java.util.ArrayList;

/**
 * A district with its sub-areas, or a metro line with its stations, parsed with fastjson
 * from {"name": ..., "sub": [...]} (the "area" and "metro" arrays of the server and Quyu_Data).
 */
public class QuYuMetroItem {

	private String name;
	/**
	 * Null when the JSON has no "sub"; the area panel treats that like a list with at most one
	 * entry.
	 */
	private ArrayList<String> sub;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getSub() {
		return sub;
	}

	public void setSub(ArrayList<String> sub) {
		this.sub = sub;
	}
}
