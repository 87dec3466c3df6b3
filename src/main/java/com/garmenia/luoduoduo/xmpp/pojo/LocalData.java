/*
 * Carries the values attached to one XMPP event. The event type is fixed at construction and can
 * be reset later. The remaining fields are optional and are filled through plain setters: an
 * outcome flag, a response code, credentials, a pair of connection states, error text, and
 * message, group-message, group or IQ packets. Only the error-message setter checks its input.
 */
package com.garmenia.luoduoduo.xmpp.pojo;

import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppEvent;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;

public class LocalData {
	
	private boolean result = false;
	/**
	 * Stays 0 until setResponseCode is called, so 0 also means the code was never set.
	 */
	private int responsCode = 0;
	private String jid = null;
	private String pwd = null;
	private XmppEvent type;
	/**
	 * Both connection states start as null, and this class does not link them together.
	 */
	private XmppConnectionState newConnectionState;
	private XmppConnectionState lastConnectionState;
	/**
	 * Starts as the empty string, and the setter refuses null, so getErrorMessage never returns
	 * null.
	 */
	private String errorMessage = "";
	private Message msg;
	private GroupMessage gmsg;
	private Group group;
	private IQ iq;

	/**
	 * The event type is the only value the constructor needs; every other field keeps its default
	 * until it is set.
	 */
	public LocalData(XmppEvent type) {
		this.type = type;
	}

	public void setType(XmppEvent type) {
		this.type = type;
	}

	public XmppEvent getType() {
		return type;
	}

	public void setBoolean(boolean result) {
		this.result = result;
	}

	public boolean getBoolean() {
		return result;
	}

	public void setResponseCode(int code) {
		this.responsCode = code;
	}

	public int getResponseCode() {
		return responsCode;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getJid() {
		return jid;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setNewConnectionState(XmppConnectionState state) {
		this.newConnectionState = state;
	}

	public XmppConnectionState getNewConnectionState() {
		return newConnectionState;
	}

	public void setLastConnectionState(XmppConnectionState state) {
		this.lastConnectionState = state;
	}

	public XmppConnectionState getLastConnectionState() {
		return lastConnectionState;
	}

	public void setErrorMessage(String errorMessage) {
		// A null argument is ignored, so the earlier text, or the initial empty string, is kept.
		if (errorMessage != null) {
			this.errorMessage = errorMessage;
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setMessage(Message msg) {
		this.msg = msg;
	}

	public Message getMessage() {
		return msg;
	}

	public GroupMessage getGmsg() {
		return gmsg;
	}

	public void setGmsg(GroupMessage gmsg) {
		this.gmsg = gmsg;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public IQ getIq() {
		return iq;
	}

	public void setIq(IQ iq) {
		this.iq = iq;
	}
	
}
