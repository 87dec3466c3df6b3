/*
 * Turns BaseXmlParser's generic callbacks into IQ-type-specific ones. Start tags go to the process
 * method for the type fixed at construction, while end tags and document start and end go to the
 * callback whatever the type. It also offers text, attribute-value and attribute-list helpers over
 * the same parser. startParse drives that parser, so the handler must already be registered as its
 * callback, as BaseIQParser does before calling it.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.iq;

import android.text.TextUtils;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQType;
import com.garmenia.luoduoduo.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 通用的 IQ 包解析回调
 */
public class IQParseEventHandler implements BaseXmlParser.XmlParseCallback {

	private BaseXmlParser mParser;
	private IQXmlParseEventCallback mCallback;
	private IQType mType;
	
	public IQParseEventHandler(BaseXmlParser parser, IQType type, IQXmlParseEventCallback callback) {
		mParser = parser;
		mType = type;
		mCallback = callback;
	}
	
	public void setIQParseEventCallback(IQXmlParseEventCallback callback) {
		mCallback = callback;
	}
	
	public String processText(String elementName){
		String text = null;
		try {
			// Any exception from readText is printed and null is returned, so callers must check
			// for null.
			text = mParser.readText();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return text;
	}
	
	public String getAttValue(String att) {
		// Null or empty names are rejected before they reach the parser.
		if (TextUtils.isEmpty(att)) {
			throw new IllegalArgumentException("att should not null");
		}
		return mParser.getAttValue(att);
	}

	/**
	 * 得到该节点 的属性列表
	 * @param elementName
	 * @return 属性列表, 出错时为 null
	 */
	public ArrayList<String> getAttributes(String elementName){
		ArrayList<String> atts = null;
		try {
			atts = mParser.getAttributes(elementName);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return atts;
	}
	
	public void startParse() throws XmlPullParserException, IOException {
		mParser.startParse();
	}
	

	@Override
	public void onTagStart(String elementName) {
		// A null mType makes this switch throw NullPointerException, and types other than the four
		// listed drop the tag.
		switch (mType) {
		case SET:
			// A null callback drops every event, here and in the methods below, and
			// setIQParseEventCallback can supply one later.
			if (mCallback != null) {
				mCallback.processSetStartTag(elementName);
			}
			break;
		case GET:
			if (mCallback != null) {
				mCallback.processGetStartTag(elementName);
			}
			break;
		case RESULT:
			if (mCallback != null) {
				mCallback.processResultStartTag(elementName);
			}
			break;
		case ERROR:
			if (mCallback != null) {
				mCallback.processErrorStartTag(elementName);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTagEnd(String elementName) {
		if (mCallback != null) {
			mCallback.processEndTag(elementName);
		}
	}

	@Override
	public void onDocumentStart() {
		if (mCallback != null) {
			mCallback.processStartDocument();
		}
	}

	@Override
	public void onDocumentEnd() {
		if (mCallback != null) {
			mCallback.processEndDocument();
		}
	}
	
	protected interface IQXmlParseEventCallback {
		public void processErrorStartTag(String elementName);
		public void processSetStartTag(String elementName);
		public void processGetStartTag(String elementName);
		public void processResultStartTag(String elementName);
		public void processEndTag(String elementName);
		
		public void processStartDocument();
		public void processEndDocument();
		
	}
	
}
