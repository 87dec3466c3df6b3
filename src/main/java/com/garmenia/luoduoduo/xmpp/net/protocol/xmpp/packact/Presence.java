package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact;

/**
 * A received presence stanza: its type (RFC 6121 presence types, "available" when the stanza has
 * none) and its sender.
 */
public class Presence {

	public enum PresenceType {
		/**
		 * Names are spelled like the stanza's type values, in lower case.
		 */
		available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error
	}

	private PresenceType type;
	private String from;

	/**
	 * from stays null until setFrom.
	 */
	public Presence(PresenceType type) {
		this.type = type;
	}

	public PresenceType getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
