package com.garmenia.luoduoduo.ui.shikerr.home.entry;

/**
 * 区域三级节点: the text of a third-level region node.
 */
public class QuYu_Three_Item {

	private String content;

	public QuYu_Three_Item(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
