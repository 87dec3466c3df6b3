/*
 * Middle node of the nested tree: a text content plus a list of QuYu_Three_Item children, stored
 * as the reference passed to the constructor or setter.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.entry;

import java.util.ArrayList;

/**
 * 区域二级节点
 * 
 */
public class QuYu_Two_Item {
	private String content;
	private ArrayList<QuYu_Three_Item> itemList;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<QuYu_Three_Item> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<QuYu_Three_Item> itemList) {
		this.itemList = itemList;
	}

	public QuYu_Two_Item(String content, ArrayList<QuYu_Three_Item> itemList) {
		super();
		this.content = content;
		this.itemList = itemList;
	}

}
