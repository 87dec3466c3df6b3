/*
 * Lists friend and group notification kinds with integer codes 0 to 9, plus DEFAULT at -1, and
 * converts between codes and constants in both directions.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact;

public enum NotifyType {
	NOTIFY_joinrequest(0), 		     //加群请求
	NOTIFY_requestprocess(1), 			 //  加群请求处理
	NOTIFY_invite(2), // 邀请
	NOTIFY_inviteprocess(3), // 邀请处理
	NOTIFY_personalrequest(4),// 个人对个人
	NOTIFY_personalrequestrefuse(5),// 拒绝接受
	NOTIFY_personalrequestagree(6),// 同意接受
	NOTIFY_personalrequestdelete(7),// 删除好友
	LEAVE(8),// 注销
	VIDEO_MSG(9),// 视频
    DEFAULT(-1); // 默认
	public int type = -1;

	private NotifyType(int type) {
		this.type = type;
	}

	/**
	 * Returns a NotifyType: codes 0 to 9 map to their constants, and any other code, such as 10 or
	 * -5, yields DEFAULT.
	 */
	public static NotifyType getMessageType(int type) {
		if (type == 0) {
			return NOTIFY_joinrequest;
		} else if (type == 1) {
			return NOTIFY_requestprocess;
		} else if (type == 2) {
			return NOTIFY_invite;
		} else if (type == 3) {
			return NOTIFY_inviteprocess;
		} else if (type == 4) {
			return NOTIFY_personalrequest;
		} else if (type == 5) {
			return NOTIFY_personalrequestrefuse;
		} else if (type == 6) {
			return NOTIFY_personalrequestagree;
		} else if (type == 7) {
			return NOTIFY_personalrequestdelete;
		} else if (type == 8) {
			return LEAVE;
		} else if (type == 9) {
			return VIDEO_MSG;
		} 
		else {
			return DEFAULT;
		}
	}

	/**
	 * Agrees with each constant's type field. DEFAULT, null and anything unmatched all return -1,
	 * so an unknown code such as 42 comes back as -1 after a round trip.
	 */
	public static int getTypeInt(NotifyType type) {
		if (type == NOTIFY_joinrequest) {
			return 0;
		} else if (type == NOTIFY_requestprocess) {
			return 1;
		} else if (type == NOTIFY_invite) {
			return 2;
		} else if (type == NOTIFY_inviteprocess) {
			return 3;
		} else if (type == NOTIFY_personalrequest) {
			return 4;
		} else if (type == NOTIFY_personalrequestrefuse) {
			return 5;
		} else if (type == NOTIFY_personalrequestagree) {
			return 6;
		} else if (type == NOTIFY_personalrequestdelete) {
			return 7;
		} else if (type == LEAVE) {
			return 8;
		} else if (type == VIDEO_MSG) {
			return 9;
		}
		else {
			return -1;
		}
	}
}
