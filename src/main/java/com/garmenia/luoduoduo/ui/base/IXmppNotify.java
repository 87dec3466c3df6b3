/*
 * Callback contract for XMPP events: connection state changes, login and logout, a lost
 * connection, auth failure, conflict, new chat and group messages, receipts, and IQ replies to
 * group and friend operations. BaseFragmentActivity implements every method as an empty default
 * and passes itself to XmppEventNotifyManager in onCreate. XmppIsCallbackEnable and
 * XmppGetItemName are the only two methods that return a value; every other method returns void.
 */
package com.garmenia.luoduoduo.ui.base;

import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.luoduoduo.xmpp.pojo.LocalData;

/**
 * Implementations are handed to XmppEventNotifyManager.registerListener and later to
 * unRegisterListener, as BaseFragmentActivity does with itself.
 */
public interface IXmppNotify
{
	/**
	 * Xmpp连接状态发生变化事件
	 * @param state
	 * @param oldState
	 */
	void XmppConnectStateChangedEvent(XmppConnectionState state,XmppConnectionState oldState);
	
	/**
	 * Xmpp用户登录成功事件
	 * @param CurrentUser
	 */
	void XmppLoginedEvent(final LocalData CurrentUser);
	
	/**
	 * Xmpp用户登出事件
	 */
	void XmppLogoutEvent();
	
	/**
	 * Xmpp连接中断事件
	 * @param ExceptionMsg
	 */
	void XmppConnectionLostEvent(String ExceptionMsg);
	
	/**
	 * Xmpp验证失败事件
	 * @param ErrorMsg
	 */
	void XmppAuthFailedEvent(String ErrorMsg);
	
	/**
	 * Xmpp用户冲突（在其他地方登录）事件
	 */
	void XmppOnConflictEvent();
	
	/**
	 * Xmpp新消息到来事件
	 */
	void XmppOnNewMessageArrivedEvent(Message message, ChatMessage msg);
	
	/**
	 * 当消息对应的回执发回来时，广播消息。
	 */
	void XmppOnMessageReceipt();
	
	/**
	 * 是否允许回调
	 */
	boolean XmppIsCallbackEnable();
	
	/**
	 * 获取这个类对象的标识
	 */
	String XmppGetItemName();

	/**
	 * 收到新的群消息
	 * @param mGroupChatPackage
	 */
	void XmppOnNewGroupMessageArrivedEvent(GroupMessage mGroupChatPackage);
	
	/**
	 * 群消息回执
	 */
	void XmppOnGroupMessageReceipt();
	/**
	 * 创建群组回执
	 * @param result
	 */
	void XmppOnCreateGroupReceipt(IQ result);
	/**
	 * 邀请新成员回执
	 * @param mESMessage
	 */
	void sendGroupAddMemberBack(IQ mESMessage);
	
	/**
	 * 删除成员回执
	 * @param mESMessage
	 */
	void sendGroupDeleteMemberBack(IQ mESMessage);
	
	/**
	 * 群禁言回执
	 * @param mESMessage
	 */
	void sendGroupQuietBack(IQ mESMessage);
	
	/**
	 * 群成员升级为管理员回执
	 */
	void sendGroupLeveUpBack(IQ mESMessage);
	
	/**
	 * 群主邀请群成员为管理员回执
	 */
	void sendGroupHarmastInvitedBack(IQ mESMessage);
	
	/**
	 * 群成员对管理员发出的邀请的回执
	 */
	void sendGroupInvitedReBackBack(IQ mESMessage);
	
	/**
	 * 群成员发出请求入群组回执
	 */
	void sendGroupRequestAddBack(IQ mESMessage);
	
	/**
	 * 处理群成员的请求入群组回执
	 */
	void sendGroupRequestDealWithBack(IQ mESMessage);
	
	/**
	 * 获取离线消息  
	 */
	void sendGroupGetOfflinMessageBack(IQ mESMessage);
	
	/**
	 * 请求和非好友成为好友回执
	 */
	void sendGroupMakeFriendBack(IQ mESMessage);
	
	/**
	 * 同意对方的好友请求回执
	 */
	void sendGroupAgreeFriendBack(IQ mESMessage);
	
	/**
	 * 删除好友回执
	 */
	void sendGroupDeleteFriendBack(IQ mESMessage);
	
	
	/**
	 * Eight notification callbacks, one for each NOTIFY kind named in the method, each given the
	 * raw IQ packet. BaseFragmentActivity leaves all eight empty.
	 */
	void ReciverNOTIFY_joinrequest(IQ mMessage);
	void ReciverNOTIFY_requestprocess(IQ mMessage);
	void ReciverNOTIFY_invite(IQ mMessage);
	void ReciverNOTIFY_inviteprocess(IQ mMessage);
	void ReciverNOTIFY_personalrequest(IQ mMessage);
	void ReciverNOTIFY_personalrequestagree(IQ mMessage);
	void ReciverNOTIFY_personalrequestrefuse(IQ mMessage);
	void ReciverNOTIFY_personalrequestdelete(IQ mMessage);
	
	/**
	 * 群聊通知
	 */
	void ReciverGroupChatNotify(IQ mMessage);
	/**
	 * 获取离线消息的数量
	 */
	void getGroupOfflineMessageNumbleBack(IQ mESMessage);
	/**
	 * Receives the IQ result for group offline messages. The method above it is documented as the
	 * count variant.
	 */
	void getGroupOfflineMessageBack(IQ result);

}
