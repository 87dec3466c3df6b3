/*
 * Fills a Message from the XML text of one incoming message stanza and reports it to an
 * XmppListener. The constructor wraps the stream in a MessageXmlParser with this object as its
 * callback; startParseMessage runs the parse, onTagStart copies known elements into the Message,
 * and onDocumentEnd hands the result to the listener. The message type is read before parsing and
 * decides both how link text is stored and which listener event fires.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;
import com.garmenia.luoduoduo.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

public class MessageParser extends BaseParser implements BaseXmlParser.XmlParseCallback {

	private MessageXmlParser mParser;
	private Message msg;
	/**
	 * Copied from msg in the constructor, so msg must already carry its type; onCallback uses this
	 * copy.
	 */
	private MessageType type;
	
	public MessageParser(Message msg, String stream, XmppListener listener){
		this.stream = stream;
		this.msg=null;
		this.type=null;
		this.msg = msg;
		this.type=msg.getType();
		mListener=listener;		
        try {
			mParser = new MessageXmlParser(stream, this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 开始解析消息
	 */
	public void startParseMessage(){
		Mylog.d("start parsing message...");
		try {
			mParser.start();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Mylog.d("message parse done!");
	}

	@Override
	public void onTagStart(String tag) {
		Mylog.d("节点开始了: "+tag);
		try {
			// Unknown tags are ignored, and a repeated tag calls its setter again with the newer
			// text.
			if(tag.equals("fromnick")){
				msg.setFromNick(mParser.readText());
			}else if(tag.equals("body")){
				msg.setBody(mParser.readText());
			}else if(tag.equals("id")){
				msg.setMsgId(mParser.readText());
			}else if(tag.equals("data")){
				msg.setBob(mParser.readText());
			}else if(tag.equals("link")){
				// The same link element is stored as an image, voice or video URL depending on the
				// message type; for any other type its text is not read.
				if(msg.getType() == MessageType.IMAGE_MSG){
					msg.setImageUrl(mParser.readText());
				}else if(msg.getType() == MessageType.Voice_MSG){
					msg.setVoiceUrl(mParser.readText());
				}else if(msg.getType() == MessageType.VIDEO_MSG){
					msg.setVideoUrl(mParser.readText());
				}
			}else if(tag.equals("len")){
				// Integer.parseInt throws NumberFormatException on non-numeric text, and that
				// exception is not among those caught here.
				msg.setDuration(Integer.parseInt(mParser.readText()));
			}else if(tag.equals("delay")){
				// The time comes from the stamp attribute rather than from element text; a value
				// that does not match the pattern below is only printed, and the date stays unset.
				String date_string = mParser.getAttValue("stamp");	
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date;
				try {
					date = sdf.parse(date_string);		
					msg.setDate(date);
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
	 * 消息解析结束，回调关键字段
	 */
	private void onCallback(){
		Mylog.d(">>>>>>>>>>>>>>>>>>>>>>>>>on calback"+type);
		// A null type reports only the sender and message id as a message-back event; any other
		// type passes the whole Message to onJxaMessageEvent. Neither event fires without a
		// listener.
		if(type == null||type.equals("error")){
			if (mListener != null) {
				mListener.onJxaGetMessageBackEvent(msg.getFrom(), msg.getMsgId());
			}
		}else{
			if (mListener != null) {
				mListener   .onJxaMessageEvent(msg);
			}
		}
	}
	
	/**
	 * 消息解析器，起到包装的作用，也可以直接引用BaseXmlParser
	 * */
    protected class MessageXmlParser extends BaseXmlParser {  
        protected MessageXmlParser(String xml, BaseXmlParser.XmlParseCallback callback) throws XmlPullParserException {
        	createParser(xml);
        	setXmlParseCallback(callback);
        }
        
        protected void start() throws XmlPullParserException, IOException{
        	startParse();
        }
    }  
}
