/*
 * Parses an incoming group chat message into a caller-supplied GroupMessage and reports it to the
 * listener. The constructor wraps the XML in an inner pull parser with this object as the
 * callback, startParseMessage drives it, onTagStart fills fields tag by tag, and onDocumentEnd
 * delivers the result. The type read at construction decides which listener method fires. The type
 * held by the message while parsing decides where a link is stored.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;
import com.garmenia.luoduoduo.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @describe: 群组聊天消息解析
 */
public class GroupMessageParser extends BaseParser implements BaseXmlParser.XmlParseCallback {

	private GroupMessage gMessage;;
	private GroupMessageXMLParser gParser;
	private MessageType type;

	public GroupMessageParser(GroupMessage message, String xml,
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
			// A new UserBean is built on every tag, but it is stored on the message only when the
			// tag is sender.
			UserBean fromuser = new UserBean();
			if (tag.equals("gid")) {
				gMessage.setGroupId(gParser.readText());
			} else if (tag.equals("body")) {
				gMessage.setMsg_text(gParser.readText());
			} else if (tag.equals("id")) {
				gMessage.setGMessageId(gParser.readText());
			} else if (tag.equals("data")) {
				gMessage.setString2ImageCode(gParser.readText());
			} else if (tag.equals("link")) {
				// The link is routed by the message's current type: image, voice and video each
				// fill their own field, and for any other type the text is neither read nor
				// stored.
				if (gMessage.getMsgType() == MessageType.IMAGE_MSG) {
					gMessage.setLink_image(gParser.readText());
				} else if (gMessage.getMsgType() == MessageType.Voice_MSG) {
					gMessage.setLink_voice(gParser.readText());
				} else if (gMessage.getMsgType() == MessageType.VIDEO_MSG) {
					gMessage.setLink_video(gParser.readText());
				}
			} else if (tag.equals("len")) {
				// Voice length must be integer text; a non-numeric value throws
				// NumberFormatException, which neither catch clause below handles, so it
				// propagates out of onTagStart.
				gMessage.setVoice_len(Integer.parseInt(gParser.readText()));
			} else if (tag.equals("sender")) {
				fromuser.setUserId(gParser.getAttValue("uid"));
				fromuser.setName(gParser.getAttValue("name"));
				fromuser.setSmallAvatar(gParser.getAttValue("avatar"));
				gMessage.setFromUserBean(fromuser);
			} else if (tag.equals("delay")) {
				// The stamp attribute is parsed with the pattern yyyy-MM-dd HH:mm:ss in the
				// default time zone; if the text does not match, the error is logged and the
				// message date is left unchanged.
				String date_string = gParser.getAttValue("stamp");

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date date = sdf.parse(date_string);
					gMessage.setMsg_Date(date.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}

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
	 * A null or "error" type sends back only the sender and the message id through the back event,
	 * while any other type delivers the whole message; with no listener, nothing happens.
	 */
	private void onCallback() {
		if (type == null || type.equals("error")) {
			if (mListener != null) {
				mListener.onGroupMessageReciverBackEvent(
						this.gMessage.getFromuser(),
						this.gMessage.getGMessageId());
				// Error
			}
		} else {

			if (mListener != null) {
				mListener.onGroupMessageReciverEvent(this.gMessage);
			}

		}
	}
}
