package com.garmenia.luoduoduo.ui.shikerr.home.entry;

/**
 * 区域三级节点: a third-level region node of QuYu_Two_Item's list; nothing reads its text, so it
 * keeps none.
 */
public class QuYu_Three_Item {

	/**
	 * The argument is accepted and dropped, so any text, null included, makes the same node.
	 */
	public QuYu_Three_Item(String content) {
	}
}
