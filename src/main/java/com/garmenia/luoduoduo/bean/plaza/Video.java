package com.garmenia.luoduoduo.bean.plaza;

/**
 * A video to play, by its address; handed to the video player as a Serializable extra.
 */
public class Video extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The address the player opens; null if never set.
	 */
	private String video;

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
