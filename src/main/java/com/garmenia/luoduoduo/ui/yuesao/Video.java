package com.garmenia.luoduoduo.ui.yuesao;

/**
 * The "video" object of a nanny's detail: the video address and its preview picture.
 */
public class Video {

	/**
	 * Both are addresses held as text; either stays null when never set.
	 */
	private String video;
	private String videopicture;

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideopicture() {
		return videopicture;
	}

	public void setVideopicture(String videopicture) {
		this.videopicture = videopicture;
	}
}
