/*
 * Serializable holder for a plaza message's sender, recipient, read and send status, error
 * details, voice link and group id, with no accessors of its own.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact;

import java.io.Serializable;

public class PlazaMessage implements Serializable {
	private static final long serialVersionUID = -6459706112314253981L;

	/**
	 * Both start as empty strings rather than null.
	 */
	private String from = "";
	private String to = "";

	private boolean isReaded;
	private boolean isSendSuccess;
	private String erroCode;
	private String erroMsg;
	private String Link_voice;// 音频路径
	private String GroupId;// 群组Id
}
