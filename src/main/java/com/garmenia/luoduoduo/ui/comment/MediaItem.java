package com.garmenia.luoduoduo.ui.comment;

import java.io.Serializable;

/**
 * One picture or video attached to a review (keys type: "image" or "video", picture, video).
 * A list of them goes to the picture viewer as a Serializable extra.
 */
public class MediaItem implements Serializable {

	/**
	 * Fixed, so the class can change without breaking the reading back of a serialized list.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * SeePicActivity shows picture for every item, whatever its type.
	 */
	private String type;
	private String picture;
	private String video;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
