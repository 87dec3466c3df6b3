package com.garmenia.luoduoduo.ui.comment;

import java.util.ArrayList;

/**
 * One review of a nanny, parsed with fastjson (keys sender: the reviewer's name, content,
 * datetime, media: array of MediaItem objects).
 */
public class CommentItem {

	/**
	 * fastjson fills fields through the setters, so setter names must match the JSON keys; an
	 * absent key leaves its field null, media included.
	 */
	private String sender;
	private String content;
	private String datetime;
	private ArrayList<MediaItem> media;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public ArrayList<MediaItem> getMedia() {
		return media;
	}

	public void setMedia(ArrayList<MediaItem> media) {
		this.media = media;
	}
}
