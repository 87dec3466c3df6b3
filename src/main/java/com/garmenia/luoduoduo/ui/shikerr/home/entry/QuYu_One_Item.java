/*
 * Top node of a nested tree: a text content plus a list of QuYu_Two_Item children, and each child
 * holds its own list one level further down.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.entry;

import java.util.ArrayList;

/**
 * 区域一级节点
 * 
 */
public class QuYu_One_Item {
	private String content;
	private ArrayList<QuYu_Two_Item> itemList; // 二级节点

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<QuYu_Two_Item> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<QuYu_Two_Item> itemList) {
		this.itemList = itemList;
	}

	public QuYu_One_Item(String content, ArrayList<QuYu_Two_Item> itemList) {
		super();
		this.content = content;
		this.itemList = itemList;
	}

}
