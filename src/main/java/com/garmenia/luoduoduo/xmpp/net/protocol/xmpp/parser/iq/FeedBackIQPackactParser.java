/*
 * Handles IQ packets by running BaseIQParser's event parse with itself as the callback. For result
 * packets it logs every attribute name and value of each start tag, and for error packets it logs
 * a fixed message. Set and get start tags are ignored, and the document end calls onCallback,
 * which here does nothing.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.iq;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * type = result 的解析类
 */
public class FeedBackIQPackactParser extends BaseIQParser implements IQParseEventHandler.IQXmlParseEventCallback {
	
	@Override
	public void parseIQPackage(IQ iq, String stream, XmppListener listener) throws Exception{
		mListener = listener;
		// Passing this makes IQParseEventHandler route each start tag to the process method that
		// matches the IQ's type.
		startParse(iq, stream, this);
	}

	@Override
	public void onCallback() {
		
	}

	@Override
	public void processErrorStartTag(String elementName) {
		Mylog.e("出现错误");
	}

	@Override
	public void processSetStartTag(String elementName) {
	}

	@Override
	public void processGetStartTag(String elementName) {

	}

	@Override
	public void processResultStartTag(String elementName) {
		// Starts as an empty list, so if getAttributes throws, the loop below runs zero times.
		ArrayList<String> atts = new ArrayList<String>();
		try {
			atts = getAttributes(elementName);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for(String s : atts){
			Mylog.e("属性有: " + s + " value为: " + getAttValue(s));
		}
	}

	@Override
	public void processEndTag(String elementName) {

	}


	@Override
	public void processStartDocument() {
	}

	@Override
	public void processEndDocument() {
		onCallback();
	}
	
}
