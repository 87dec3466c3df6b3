package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.iq;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;

/**
 * Entry point each IQ parser implements to turn one IQ packet's XML into listener calls.
 */
public interface IQPackageCallback {	
	/**
	 * @param iq				IQ 包对象, 里面有 @IQ.id 和 @IQ.type 两个类属性
	 * @param stream			需要解析的 xml 内容
	 * @param listener			回调需要使用的接口
	 * @throws Exception
	 */
	public void parseIQPackage(IQ iq, String stream, XmppListener listener) throws Exception;
}
