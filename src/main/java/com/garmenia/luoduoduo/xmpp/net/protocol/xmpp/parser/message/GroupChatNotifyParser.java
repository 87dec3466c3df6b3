/*
 * Parses a group change notification into a GroupMessage supplied by the caller, copying the old
 * and new group identity, the group id and the body text, then hands the message to the listener.
 * The constructor wraps the XML in an inner pull parser with this object as its callback.
 * startParseMessage runs that parser, onTagStart fills the message as tags arrive, and
 * onDocumentEnd triggers delivery. The message type is read once at construction, so the caller
 * must set it on the GroupMessage before building this parser.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;
import com.garmenia.luoduoduo.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class GroupChatNotifyParser extends BaseParser implements
		BaseXmlParser.XmlParseCallback {
	private GroupMessage gMessage;;
	private GroupMessageXMLParser gParser;
	private MessageType type;

	public GroupChatNotifyParser(GroupMessage message, String xml,
			XmppListener mListener) {
		this.stream = xml;
		gMessage = null;
		type = null;
		gMessage = message;
		type = message.getMsgType();
		this.mListener = mListener;

		try {
			gParser = new GroupMessageXMLParser(xml, this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public void startParseMessage() {
		Mylog.d("start parsing message...");
		try {
			gParser.start();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Mylog.d("message parse done!");
	}

	protected class GroupMessageXMLParser extends BaseXmlParser {
		protected GroupMessageXMLParser(String xml, XmlParseCallback callback)
				throws XmlPullParserException {
			createParser(xml);
			setXmlParseCallback(callback);
		}

		protected void start() throws XmlPullParserException, IOException {
			startParse();
		}
	}

	@Override
	public void onTagStart(String tag) {
		Mylog.d("节点开始了: " + tag);
		try {
			// oldgroup and newgroup carry their data in attributes, while gid and body carry
			// theirs as element text read with readText.
			if (tag.equals("oldgroup")) {
				gMessage.setOldGroupId(gParser.getAttValue("id"));
			} else if (tag.equals("newgroup")) {
				gMessage.setNewGroupId(gParser.getAttValue("id"));
				gMessage.setGcb_newAvater(gParser.getAttValue("avatar"));
				gMessage.setGcb_newName(gParser.getAttValue("name"));
			} else if (tag.equals("gid")) {
				gMessage.setGroupId(gParser.readText());
			} else if (tag.equals("body")) {
				gMessage.setMsg_text(gParser.readText());
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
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
	 * Nothing is reported when the captured type is null or equals "error", or when there is no
	 * listener.
	 */
	private void onCallback() {
		if (type == null || type.equals("error") || mListener == null) {
			// Error
		} else {
			mListener.onGroupMessageReciverEvent(this.gMessage);
		}
	}
}
