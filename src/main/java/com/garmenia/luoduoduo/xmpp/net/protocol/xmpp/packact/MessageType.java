/*
 * Lists chat message kinds, each with an integer code from 0 to 11 in its type field, and converts
 * between codes and constants in both directions.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact;

public enum MessageType {
	TEXT_MSG(0), Voice_MSG(1), POSITION_MSG(2), 			 // 定位信息
	IMAGE_MSG(3), // 图片消息
	CONTACT_MSG(4), // 通讯名片
	AUDIO_FACE_MSG(5),// 语音视频
	SYSTEM(6), RECHARGE(7),// 充值到账通知
	LEAVE(8),// 注销
	VIDEO_MSG(9),// 视频
	GROUPCHATNOTIFY(10), // 群聊通知
	GROUPLEAVEUP(11);  //  群聊
	public int type = -1;

	private MessageType(int type) {
		this.type = type;
	}

	/**
	 * Maps codes 0 to 11 to their constants. Any other code, such as 12 or -1, falls back to
	 * TEXT_MSG, so getTypeInt(getMessageType(12)) gives 0, not 12.
	 */
	public static MessageType getMessageType(int type) {
		if (type == 0) {
			return TEXT_MSG;
		} else if (type == 1) {
			return Voice_MSG;
		} else if (type == 2) {
			return POSITION_MSG;
		} else if (type == 3) {
			return IMAGE_MSG;
		} else if (type == 4) {
			return CONTACT_MSG;
		} else if (type == 5) {
			return AUDIO_FACE_MSG;
		} else if (type == 6) {
			return SYSTEM;
		} else if (type == 7) {
			return RECHARGE;
		} else if (type == 8) {
			return LEAVE;
		} else if (type == 9) {
			return VIDEO_MSG;
		} else if (type == 10) {
			return GROUPCHATNOTIFY;
		} else if (type == 11) {
			return GROUPLEAVEUP;
		} else {
			return TEXT_MSG;
		}
	}

	/**
	 * For each of the twelve constants, returns the same number as its type field. Null or
	 * anything unmatched returns 0, the TEXT_MSG code.
	 */
	public static int getTypeInt(MessageType type) {
		if (type == TEXT_MSG) {
			return 0;
		} else if (type == Voice_MSG) {
			return 1;
		} else if (type == POSITION_MSG) {
			return 2;
		} else if (type == IMAGE_MSG) {
			return 3;
		} else if (type == CONTACT_MSG) {
			return 4;
		} else if (type == AUDIO_FACE_MSG) {
			return 5;
		} else if (type == SYSTEM) {
			return 6;
		} else if (type == RECHARGE) {
			return 7;
		} else if (type == LEAVE) {
			return 8;
		} else if (type == VIDEO_MSG) {
			return 9;
		} else if (type == GROUPCHATNOTIFY) {
			return 10;
		} 
		else if (type == GROUPLEAVEUP) {
			return 11;
		} 
		else {
			return 0;
		}
	}
}
