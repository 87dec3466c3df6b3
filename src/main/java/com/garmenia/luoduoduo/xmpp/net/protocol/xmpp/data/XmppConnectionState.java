/*
 * Names the stages of an XMPP connection, listed in order from idle to fully established.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data;

/**
 * Xmpp连接当前状态类型
 */
public enum XmppConnectionState {
	XMPP_STATE_IDLE,
	XMPP_STATE_CONNECTING_SOCKET,
	XMPP_STATE_SOCKET_CONNECTED,
	XMPP_STATE_OPENNING_STREAM,
	XMPP_STATE_CHECKING_LOGIN_PROTOCOL,
	XMPP_STATE_CONNECTION_ESTABLISHED

}
