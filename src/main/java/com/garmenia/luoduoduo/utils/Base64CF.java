package com.garmenia.luoduoduo.utils;

/**
 * Base64 text of the chat pictures ("bob") that travel inside XMPP messages: encode gives one
 * line without breaks, decode also takes text with line breaks.
 */
public class Base64CF {

	public static String encode(byte[] data) {
		// NO_WRAP keeps the text on one line, with no breaks inside a message body.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		// DEFAULT decoding accepts both single-line text and text with line breaks.
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
