/*
 * Routes parsed XMPP packets to handler objects. IQ packets are looked up by namespace in a map
 * that the constructor fills, and the matching callback is invoked. Message, presence, group,
 * notify and plaza packets each get a new parser object per call, which is started at once. Every
 * dispatch method is synchronized on this instance, so two packets handed to the same instance are
 * never parsed at the same time. Each parser receives the caller ID and listener, presumably to
 * report its results.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Presence;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.iq.FeedBackIQPackactParser;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.iq.IQPackageCallback;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.iq.IQParse;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.iq.XmppPingPackactParser;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.message.GroupChatNotifyParser;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.message.GroupMessageParser;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.message.GroupNotifyMessageParser;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.message.MessageParser;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.message.PlazaParser;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.presence.PresenceParser;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;

import java.util.HashMap;

public class XmppParseConfigue {
	/**
	 * Keys are IQ namespace strings and values are their callbacks. The constructor fills it, and
	 * the shown code never removes an entry.
	 */
	private HashMap<String, IQPackageCallback> map = new HashMap<String, IQPackageCallback>();

	public XmppParseConfigue() {
		registerIQParseMethod();
	}

	/**
	 * Calling this again puts new callback instances under the same keys, and HashMap.put replaces
	 * the old ones.
	 */
	public void registerIQParseMethod() {
		// 注册IQ处理
		map.put("jabber:iq:suggest", new FeedBackIQPackactParser() {
		});
		map.put("urn:xmpp:ping", new XmppPingPackactParser() {
		});
	}

	public void registerMessageParseMethod() {

	}

	public void registerPresenceParseMethod() {

	}

	/**
	 * A namespace with no registered callback is dropped without any log. For example, a packet in
	 * namespace "jabber:iq:roster" does nothing here.
	 */
	public synchronized void getIQParser(IQ packact, String callerID,
			XmppListener xmppListener) {
		// 根据不同的IQ分发到不同的类目处理上
		if (map.get(packact.getNameSpace()) != null) {
			IQPackageCallback callback = map.get(packact.getNameSpace());
			Mylog.d("开始解析" + packact.getNameSpace());
			// Any exception from the callback is caught and printed, so a bad IQ packet does not
			// reach the caller's read path.
			try {
				callback.parseIQPackage(packact, callerID, xmppListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void getMessageParser(Message messagePact,
			String callerID, XmppListener xmppListener) {
		Mylog.e("tester >>>>>>>>>>>>>>>> getMessageParser"+ messagePact.toString());
		// A new parser per packet means no parse state carries over from one message to the next.
		MessageParser messageParser = new MessageParser(messagePact, callerID,
				xmppListener);		
		messageParser.startParseMessage();
	}

	public synchronized void getPresenceParser(Presence userPresencePact,
			String callerID, XmppListener xmppListener) {
		PresenceParser presenceParser = new PresenceParser(userPresencePact,
				callerID, xmppListener);
		presenceParser.startParsePresence();

	}
	
	public synchronized void getGroupMessageParser(GroupMessage gmsg,
			String callerID, XmppListener xmppListener) {
		
		GroupMessageParser groupMessageParser = new GroupMessageParser(gmsg,
				callerID, xmppListener);		
		groupMessageParser.startParseMessage();
	}
	
	public synchronized void getIQMSGParser(IQ gmsg,
			String callerID, XmppListener xmppListener) {
		// Unlike getIQParser, this skips the namespace map and hands the IQ straight to one
		// general parser.
		IQParse iqParse = new IQParse(gmsg, callerID, xmppListener);
		iqParse.startParseMessage();
	}
	
	public synchronized void getGroupNotifyMessageParser(String callerID, XmppListener xmppListener) {
			
		// This parser is built without any packet, only the caller ID and listener.
		GroupNotifyMessageParser msg = new GroupNotifyMessageParser( callerID, xmppListener);		
		msg.startParseMessage();
	}
	
	public synchronized void getGroupChatNotifyParser(GroupMessage gcNotify, String callerID, XmppListener xmppListener) {
		
		GroupChatNotifyParser msg = new GroupChatNotifyParser(gcNotify, callerID, xmppListener);
		msg.startParseMessage();
	}
	
	//广场解析
	public synchronized void getPlazaParser(GroupMessage gcNotify, String callerID, XmppListener xmppListener) {
		
		PlazaParser msg = new PlazaParser(null, callerID, xmppListener);
		msg.startParsePresence();
	}
	
	
}
