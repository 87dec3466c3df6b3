package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data;

/**
 * Xmpp事件类型
 */
public enum XmppEvent {
	/**
	 * 该事件将告诉监听器,当前Connection的状态已经变化
	 */
	XMPP_CONNECTION_STATE_CHANGED_EVENT,
	/**
	 * 当前XMPP连接已经连接上并且登录已经成功
	 */
	XMPP_CONNECTION_ESTABLISHED_EVENT,
	/**
	 * TCP连接断开事件
	 */
	XMPP_CONNECTION_LOST_EVENT,
	/**
	 * XMPP登录认证的时候失败
	 */
	XMPP_AUTH_FAILED_EVENT,
	/**
	 * 登出成功事件
	 */
	XMPP_LOGOUT_SUCCESS_EVENT,
	/**
	 * 当服务端返回了一个IQ包的时候,会发布当前事件
	 */
	XMPP_IQ_PACKAGE_RECEIVE_EVENT,
	/**
	 * 当服务端返回了一个Message包的时候,会发布当前事件
	 */
	XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT,

	/**
	 * 当服务端返回了一个Message反馈包的时候,会发布当前事件
	 */
	XMPP_MESSAGE_BACK_RECEIVE_EVENT,

	/**
	 * 当服务端返回了一个Presence包的时候,会发布当前事件
	 */
	XMPP_PRESENCE_PACKAGE_RECEIVE_EVENT,
	/**
	 * 当服务端返回了GroupMessage 时候,会发布当前事件
	 */
	XMPP_GROUPMESSAGE_RECEIVE_EVENT,
	/**
	 * 当服务端返回了群消息反馈包的时候,会发布当前事件
	 */
	XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT,
	/*
	 * 创建群事件
	 */
	XMPP_GROUPCREATED_BACK_RECEIVE_EVENT,

	/*
	 * 添加群成员事件
	 */
	sendGroupAddMemberBack,
	/*
	 * 删除群成员事件
	 */
	sendGroupDeleteMemberBack,
	/*
	 * 设置群是否禁言事件
	 */
	sendGroupQuietBack,
	/*
	 * 设置群管理员事件
	 */
	sendGroupLeveUpBack,

	/*
	 * 群主邀请用户入群事件
	 */
	sendGroupHarmastInvitedBack,
	/*
	 * 群主邀请用户回复事件
	 */
	sendGroupInvitedReBackBack,

	/*
	 * 请求加入群回复事件
	 */
	sendGroupRequestAddBack,
	/*
	 * 群主处理加入群回复事件
	 */
	sendGroupRequestDealWithBack,
	/*
	 * 获取群成员离线消息事件
	 */
	sendGroupGetOfflinMessageBack,

	/*
	 * 请求添加群成员为好友
	 */
	sendGroupMakeFriendBack,
	/*
	 * 被请求者是否同意加好友
	 */
	sendGroupAgreeFriendBack,
	/*
	 * 删除好友事件
	 */
	sendGroupDeleteFriendBack,

	/*
	 * 加入申请通知<joinrequest>
	 */
	NOTIFY_joinrequest,
	/*
	 *申请处理通知<requestprocess>
	 */
	NOTIFY_requestprocess,
	/*
	 *邀请通知<invite>
	 */
	NOTIFY_invite,
	/*
	 *邀请处理通知<inviteprocess>
	 */
	NOTIFY_inviteprocess,

	/*
	 * 个人好友申请事件<personalrequest>
	 */
	NOTIFY_personalrequest,
	/*
	 * 个人好友拒绝事件<personalrequestrefuse>
	 */
	NOTIFY_personalrequestrefuse,
	/*
	 * 个人好友同意事件<personalrequestagree>
	 */
	NOTIFY_personalrequestagree,
	/*
	 * 个人好友删除事件<personalrequestdelete>
	 */
	NOTIFY_personalrequestdelete,

	/*
	 * 群聊通知
	 */
	GROUPCHATNOTIFY,
	/*
	 * 离线消息数
	 */
	getGroupOfflineMessageNumble,
	/*
	 * 离线消息
	 */
	getGroupOfflineMessage,


	/**
	 * 默认,表明当前事件非协议发布类
	 */
	DEFAULT

}
