package com.garmenia.luoduoduo.xmpp.utils.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Base of the stanza parsers: walks one XML text (a whole stanza) with a namespace-unaware
 * XmlPullParser (so xmlns is an ordinary attribute), and reports document start,
 * each start and end tag and document end to an XmlParseCallback. Inside onTagStart the callback
 * may read the current element's attributes or its text.
 */
public class BaseXmlParser {

	private XmlPullParser mParser;
	private XmlParseCallback mCallback;
	/** Set when readText has moved the parser onto an event that the walk has not reported yet. */
	private boolean mEventPending;

	protected void createParser(String xml) throws XmlPullParserException {
		// Factory defaults leave namespace processing off.
		mParser = XmlPullParserFactory.newInstance().newPullParser();
		mParser.setInput(new StringReader(xml));
	}

	protected void setXmlParseCallback(XmlParseCallback callback) {
		mCallback = callback;
	}

	/**
	 * Walks the whole document, calling the callback for each event in document order.
	 */
	public void startParse() throws XmlPullParserException, IOException {
		int event = mParser.getEventType();
		while (true) {
			// Cleared each round; readText, called from a callback, sets it again.
			mEventPending = false;
			if (event == XmlPullParser.START_DOCUMENT) {
				mCallback.onDocumentStart();
			} else if (event == XmlPullParser.START_TAG) {
				mCallback.onTagStart(mParser.getName());
			} else if (event == XmlPullParser.END_TAG) {
				mCallback.onTagEnd(mParser.getName());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				mCallback.onDocumentEnd();
				// END_DOCUMENT is the only normal exit. A malformed stanza throws out of the loop.
				return;
			}
			// After readText the parser already stands on the next event. Calling next() would
			// skip it, for example the end tag of the element whose text was read.
			event = mEventPending ? mParser.getEventType() : mParser.next();
		}
	}

	/**
	 * Reads the text of the element whose start tag is current ("" when it has none); the walk
	 * goes on with the event that follows the text.
	 */
	public String readText() throws XmlPullParserException, IOException {
		StringBuilder text = new StringBuilder();
		// An empty element gives "" and leaves the parser on its END_TAG. A child element ends the
		// text read.
		int event = mParser.next();
		while (event == XmlPullParser.TEXT) {
			text.append(mParser.getText());
			event = mParser.next();
		}
		// Tells startParse to report the current event instead of advancing.
		mEventPending = true;
		return text.toString();
	}

	/**
	 * Value of the named attribute of the current start tag, or null.
	 */
	public String getAttValue(String att) {
		// A null namespace matches the namespace-unaware parser.
		return mParser.getAttributeValue(null, att);
	}

	/**
	 * Names of the attributes of the current start tag when it is elementName, else an empty list.
	 */
	public ArrayList<String> getAttributes(String elementName) throws XmlPullParserException,
			IOException {
		ArrayList<String> names = new ArrayList<String>();
		// The event check makes the list empty outside a start tag, even when the name matches.
		if (mParser.getEventType() == XmlPullParser.START_TAG
				&& elementName.equals(mParser.getName())) {
			for (int i = 0; i < mParser.getAttributeCount(); i++) {
				names.add(mParser.getAttributeName(i));
			}
		}
		return names;
	}

	/**
	 * Receives the parse events of a BaseXmlParser.
	 */
	public interface XmlParseCallback {
		void onTagStart(String tag);

		void onTagEnd(String tag);

		void onDocumentStart();

		void onDocumentEnd();
	}
}
