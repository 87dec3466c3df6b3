package com.garmenia.fundation.http;

/**
 * The addresses of the app's servers, all on this machine: the HTTP API under {@link #BaseUrl},
 * the media server at {@link #BaseMediaUrl} and the XMPP host {@link #BaseImUrl} (port 5222).
 */
public class HttpUrls {

	public static final String Base = "http://127.0.0.1";

	/**
	 * API paths are appended to this; it already ends in "/", so a path added to it needs none of
	 * its own.
	 */
	public static final String BaseUrl = Base + ":18080/Dahai/";

	public static final String BaseMediaUrl = Base + ":18080";

	public static final String BaseImUrl = "127.0.0.1";
}
