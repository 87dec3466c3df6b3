/*
 * Maps conversation kinds to the integer codes 1 to 4, with every other code falling back to
 * OTHER, which maps back to 0.
 */
package com.garmenia.luoduoduo.bean;

public enum SimpleMessageType {
	CHATMESSAGE(1), GROUPMESSAGE(2), DISCUSSMESSAGE(3), NOTICEMESSAGE(4), OTHER(0);
	/**
	 * The -1 default is always replaced by the constructor, and no method shown here reads this
	 * field.
	 */
	private int type = -1;

	private SimpleMessageType(int type) {
		this.type = type;
	}

	/**
	 * Chained comparisons: getType(2) returns GROUPMESSAGE, while getType(7) or getType(-1)
	 * returns OTHER.
	 */
	public static SimpleMessageType getType(int type) {
		return type == 1 ? SimpleMessageType.CHATMESSAGE : type == 2 ? SimpleMessageType.GROUPMESSAGE : type == 3 ? SimpleMessageType.DISCUSSMESSAGE
				: type == 4 ? SimpleMessageType.NOTICEMESSAGE : SimpleMessageType.OTHER;
	}
	/**
	 * Repeats the mapping instead of reading the field; passing null matches no constant, so it
	 * returns 0, the same as OTHER.
	 */
	public static int getTypeInt(SimpleMessageType type) {
		return type == SimpleMessageType.CHATMESSAGE ? 1 : type == SimpleMessageType.GROUPMESSAGE ? 2 : type == SimpleMessageType.DISCUSSMESSAGE ? 3
				: type == SimpleMessageType.NOTICEMESSAGE ? 4 : 0;
	}
}
