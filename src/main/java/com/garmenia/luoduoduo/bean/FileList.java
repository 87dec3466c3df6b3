package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One shared file as GetFileListParse reads it by hand: its position in the "files"
 * array (id), filepath (URL), filename (name), date and size.
 */
public class FileList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id is the entry's index in the "files" array, not a server id, so it changes when the array
	 * order does.
	 */
	private int id;
	private String url;
	private String name;
	private String date;
	private String size;

	public void setId(int id) {
		this.id = id;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
