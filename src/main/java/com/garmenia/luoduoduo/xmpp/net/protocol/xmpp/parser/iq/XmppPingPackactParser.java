/*
 * Recognises a ping IQ and reports it to the listener once its XML has been walked. parseIQPackage
 * copies id, from and to from the already-built IQ, resets the type, and hands the stream to the
 * base parser with this object as the event callback. A ping start tag under a get sets type 0,
 * and under a result sets type 1. The end-of-document event then fires onCallback, which notifies
 * the listener only when a type was recorded.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.iq;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;

public class XmppPingPackactParser extends BaseIQParser implements
		IQParseEventHandler.IQXmlParseEventCallback{
	/**
	 * Ping kind: -1 means no ping tag was seen, 0 a get ping, 1 a result ping.
	 */
	private int type = -1;
	private String id;
	private String to;
	private String from;

	@Override
	public void parseIQPackage(IQ packact, String stream, XmppListener listener)
			throws Exception {
		this.mListener = listener;
		// Reset before every parse so that a type from an earlier packet cannot be reported again
		// when this instance is reused.
		this.type = -1;
		this.id = packact.getId();
		this.from = packact.getFrom();
		this.to = packact.getTo();		
		this.startParse(packact, stream, this);
		Mylog.d("开始解析");
	}
	

	@Override
	public void processSetStartTag(String parserName) {

		
	}

	@Override
	public void processGetStartTag(String result) {
	
			if (result.equals("ping")) {
				type = 0;
			}
	}

	@Override
	public void processResultStartTag(String result) {
			if (result.equals("ping")) {
				type = 1;
			}
	}

	@Override
	public void processErrorStartTag(String result) {
	}

	@Override
	public void processStartDocument() {

	}

	@Override
	public void processEndDocument() {
		onCallback();
	}

	@Override
	public void processEndTag(String result) {

	}
	
	@Override
	public void onCallback() {
		if (type != -1 && mListener != null) {
			mListener.onJxaGetPingEvent(type, id, from, to);
		}
	}

}
