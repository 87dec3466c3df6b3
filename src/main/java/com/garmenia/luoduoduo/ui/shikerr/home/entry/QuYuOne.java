/*
 * One upper node of a two-level list: a text content plus a list of QuYuMetroItem children. The
 * constructor and setter keep the list reference that is passed in, which may be null.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.entry;

import java.util.ArrayList;

/**
 * 一级节点
 * 
 */
public class QuYuOne {
	private String content;
	private ArrayList<QuYuMetroItem> itemList; // 二级节点

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<QuYuMetroItem> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<QuYuMetroItem> itemList) {
		this.itemList = itemList;
	}

	public QuYuOne(String content, ArrayList<QuYuMetroItem> itemList) {
		super();
		this.content = content;
		this.itemList = itemList;
	}

}
