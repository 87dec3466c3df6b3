/*
 * Holds the stream text, reader and listener fields shared by the XMPP packet parsers.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmlReader;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;

public class BaseParser {
	protected String stream ;
	protected XmlReader mReader;
	protected XmppListener mListener;
}
