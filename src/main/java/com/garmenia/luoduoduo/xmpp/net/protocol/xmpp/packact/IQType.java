package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact;

/**
 * IQ包类型
 */
public enum IQType {
	/**
	 * 设置属性
	 */
	SET,
	/**
	 * 获得属性
	 */
	GET,
	/**
	 * 获取的结果
	 */
	RESULT,
	/**
	 * 错误类型
	 */
	ERROR
}
