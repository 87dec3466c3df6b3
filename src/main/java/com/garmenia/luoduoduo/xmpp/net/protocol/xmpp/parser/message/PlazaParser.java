/*
 * Builds a plaza notification bean from the attributes of an incoming stanza and passes it to the
 * application as soon as its comment element is seen. The constructor creates an empty
 * PlazanotifyBean and wraps the stream in a PresenceXmlParser with this object as its callback.
 * startParsePresence runs the parse, and onTagStart fills the bean tag by tag.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.bean.PlazanotifyBean;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Presence;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;
import com.garmenia.luoduoduo.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PlazaParser extends BaseParser implements BaseXmlParser.XmlParseCallback {

	private PresenceXmlParser mParser;
	private PlazanotifyBean presence;

	public PlazaParser(Presence presence, String stream, XmppListener listener) {
		this.stream = stream;
		this.presence = new PlazanotifyBean();
		mListener = listener;
		try {
			mParser = new PresenceXmlParser(stream, this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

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

		// Holds the current tag's attribute names, which are used only for logging; the list
		// starts empty, so if fetching them fails the loop below does nothing.
		ArrayList<String> atts = new ArrayList<String>();
		try {
			atts = mParser.getAttributes(tag);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The message tag has to come before comment, because the bean is handed on at comment
		// with whatever type has been set by then.
		if (tag.equals("message")) {
			presence.setType(mParser.getAttValue("type"));
		} else if (tag.equals("comment")) {
			presence.setAvatar(mParser.getAttValue("avatar"));
			// A non-numeric number attribute makes Integer.parseInt throw NumberFormatException
			// out of this callback.
			presence.setNumber(Integer.parseInt(mParser.getAttValue("number")));
			MyApplication.getInstance_2().isplazanotify(presence, false);
		}
		for (String s : atts) {
			Mylog.e("PlazaParser属性有: " + s + " PlazaParservalue为: "
					+ mParser.getAttValue(s));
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

	private void onCallback() {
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
