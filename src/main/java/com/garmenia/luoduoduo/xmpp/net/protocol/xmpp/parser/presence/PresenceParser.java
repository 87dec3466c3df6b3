/*
 * Reads the attributes of one presence stanza and, at the end of the document, reports an
 * available presence to the listener as an online status event. The Presence object arrives with
 * its type and sender already set. Parsing only logs each tag's attributes and does not change
 * that object. The constructor wires a PresenceXmlParser to this object as its callback, and
 * startParsePresence runs it.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.presence;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Presence;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;
import com.garmenia.luoduoduo.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PresenceParser extends BaseParser implements BaseXmlParser.XmlParseCallback {

	private PresenceXmlParser mParser;
	private Presence presence;

	public PresenceParser(Presence presence, String stream, XmppListener listener) {
		this.stream = stream;
		this.presence = null;
		this.presence = presence;
		mListener = listener;
		try {
			mParser = new PresenceXmlParser(stream, this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始解析出席消息
	 */
	public void startParsePresence() {
		Mylog.d("start parsing presence...");
		try {
			mParser.start();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Mylog.d("presence parse done!");
	}

	@Override
	public void onTagStart(String tag) {
		Mylog.d("节点开始了: " + tag);

		// Starts empty, so the logging loop is skipped when reading the attributes fails.
		ArrayList<String> atts = new ArrayList<String>();
		try {
			atts = mParser.getAttributes(tag);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (String s : atts) {
			Mylog.e("属性有: " + s + " value为: " + mParser.getAttValue(s));
		}
	}

	@Override
	public void onTagEnd(String tag) {
		
	}

	@Override
	public void onDocumentStart() {
		
	}

	@Override
	public void onDocumentEnd() {
		onCallback();
	}

	/**
	 * 出席解析结束，回调关键字段
	 */
	private void onCallback() {
		if (mListener != null) {
			// Only the available type produces an event, carrying the sender and the text online.
			// presence.getType() must be non-null here, because switching on a null enum throws
			// NullPointerException.
			switch (presence.getType()) {
			case available:
				mListener.onJxaStatusEvent(presence.getFrom(), "online");
				break;
			default:
				break;
			}
		}
		// Clearing the parser and the presence makes each instance single-use.
		mParser = null;
		presence = null;
	}

	/**
	 * 出席解析器，起到包装的作用，也可以直接引用BaseXmlParser
	 * */
	protected class PresenceXmlParser extends BaseXmlParser {
		protected PresenceXmlParser(String xml, BaseXmlParser.XmlParseCallback callback)
				throws XmlPullParserException {
			createParser(xml);
			setXmlParseCallback(callback);
		}

		protected void start() throws XmlPullParserException, IOException {
			startParse();
		}
	}
}
