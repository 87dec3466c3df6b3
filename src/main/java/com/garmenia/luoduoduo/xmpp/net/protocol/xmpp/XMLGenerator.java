package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Builds one stanza as XML text: startTag opens an element, attribute adds to the element just
 * opened (values in single quotes; a null value is left out), text adds escaped character data
 * (null adds nothing), endTag closes the innermost open element ("/>" when it got no content).
 */
public class XMLGenerator {

	private final StringBuilder xml = new StringBuilder();
	private final ArrayList<String> openElements = new ArrayList<String>();
	private boolean startTagOpen;

	public void startTag(String name) {
		// The parent's start tag gets its '>' here, since the parent now has content.
		closeStartTag();
		xml.append('<').append(name);
		openElements.add(name);
		startTagOpen = true;
	}

	/**
	 * Belongs only right after startTag, while the start tag is still open.
	 */
	public void attribute(String name, String value) {
		if (value != null) {
			// htmlEncode also escapes the single quote, so a value cannot end the quoted attribute
			// early.
			xml.append(' ').append(name).append("='").append(TextUtils.htmlEncode(value)).append('\'');
		}
	}

	public void text(String text) {
		closeStartTag();
		if (text != null) {
			xml.append(TextUtils.htmlEncode(text));
		}
	}

	public void endTag() {
		// Throws IndexOutOfBoundsException when no element is open.
		String name = openElements.remove(openElements.size() - 1);
		if (startTagOpen) {
			xml.append("/>");
			startTagOpen = false;
		} else {
			xml.append("</").append(name).append('>');
		}
	}

	public String getXml() {
		return xml.toString();
	}

	private void closeStartTag() {
		if (startTagOpen) {
			xml.append('>');
			startTagOpen = false;
		}
	}
}
