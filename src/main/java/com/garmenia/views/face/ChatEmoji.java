package com.garmenia.views.face;

/**
 * One face of the face panel: the code it stands for in a text (e.g. "[微笑]") and the
 * drawable that shows it.
 */
public class ChatEmoji {

	private final int id;
	private final String character;

	/**
	 * Package-private, so faces come from FaceConversionUtil.getEmojis, not from callers outside
	 * this package.
	 */
	ChatEmoji(int id, String character) {
		this.id = id;
		this.character = character;
	}

	/** The drawable resource of the face. */
	public int getId() {
		return id;
	}

	/** The code of the face (empty for the panel's delete key). */
	public String getCharacter() {
		return character;
	}
}
