package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.luoduoduo.xmpp.utils.xml.BaseXmlParser;

/**
 * The message parsers' name for BaseXmlParser's parse-event callback.
 */
public interface XmlParseCallback extends BaseXmlParser.XmlParseCallback {
}
