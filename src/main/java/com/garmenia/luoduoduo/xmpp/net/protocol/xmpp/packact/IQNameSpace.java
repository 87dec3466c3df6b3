package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact;

/**
 * 设置自定义查询名字空间
 * 
 */
public class IQNameSpace {

	/**
	 * 个性ping命名空间
	 */
	public static final String NS_URN_XMPP_PING = "urn:xmpp:ping";
	/**
	 * 系统消息和通知namespace
	 */
	public static final String NS_SUGGEST = "jabber:iq:suggest";


}
