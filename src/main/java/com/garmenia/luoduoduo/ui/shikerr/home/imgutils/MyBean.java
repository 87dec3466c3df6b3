/*
 * Plain holder of public fields for one entry, including an array of URLs.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.imgutils;

public class MyBean {

	public int id;
	public String avator;
	public String name;
	public String time;
	public String content;
	public String[] urls;

}
