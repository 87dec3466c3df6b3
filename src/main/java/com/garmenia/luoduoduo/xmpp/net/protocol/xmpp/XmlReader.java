package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Pull reader over the XMPP socket stream. It reads the UTF-8 stream one character at a time, so
 * it never reads past the event it returns, and keeps every character it reads in buf; the
 * protocol hands buf (one whole stanza) to the stanza parsers and then empties it. next() returns
 * XmlPullParser.START_TAG, END_TAG or TEXT (text that is only white space is skipped); an empty
 * element gives a start tag and then an end tag, and an end tag carries the attributes of its
 * start tag. The end of the stream is an EOFException.
 */
public class XmlReader {

	/** Every character read since the protocol last emptied it. */
	final StringBuilder buf = new StringBuilder();

	private final InputStream stream;
	private final Reader in;
	/**
	 * A character read ahead and not yet consumed; -1 when there is none.
	 */
	private int pushedBack = -1;

	private int type = XmlPullParser.START_DOCUMENT;
	private String name;
	private HashMap<String, String> attributes = new HashMap<String, String>();
	private final ArrayList<HashMap<String, String>> openTags = new ArrayList<HashMap<String, String>>();
	private boolean emptyElement;

	public XmlReader(InputStream is) throws IOException {
		stream = is;
		in = new InputStreamReader(is, "UTF-8");
	}

	/**
	 * Reads the next character of the stream (and keeps it in buf).
	 */
	public int getNextCharacter() throws IOException {
		int c = in.read();
		if (c == -1) {
			throw new EOFException("XMPP stream closed");
		}
		buf.append((char) c);
		return c;
	}

	private int read() throws IOException {
		if (pushedBack != -1) {
			int c = pushedBack;
			pushedBack = -1;
			return c;
		}
		return getNextCharacter();
	}

	/**
	 * Moves to the next start tag, end tag or text and returns its type.
	 */
	public int next() throws IOException {
		// The last event was the start of an empty element; its end is returned now, without
		// reading.
		if (emptyElement) {
			emptyElement = false;
			type = XmlPullParser.END_TAG;
			return type;
		}
		while (true) {
			int c = read();
			if (c != '<') {
				// Text runs up to the next '<'.
				boolean onlySpace = true;
				while (c != '<') {
					onlySpace &= Character.isWhitespace(c);
					c = read();
				}
				// The '<' is pushed back so the next call reads the tag. White space alone falls
				// through and the tag is read at once.
				if (!onlySpace) {
					pushedBack = c;
					return text();
				}
			}
			c = read();
			if (c == '/') {
				// The end tag's name is not checked against its start tag. The attributes come
				// from the innermost start tag still open.
				name = readUntil('>').trim();
				attributes = openTags.isEmpty() ? new HashMap<String, String>()
						: openTags.remove(openTags.size() - 1);
				type = XmlPullParser.END_TAG;
				return type;
			}
			if (c == '?') {
				// The XML declaration and processing instructions are skipped.
				skipPast("?>");
			} else if (c == '!') {
				c = read();
				if (c == '[') {
					// A CDATA section is read whole and reported as one TEXT event.
					skipPast("]]>");
					return text();
				}
				// Comments end at "-->", other declarations at the first '>'.
				skipPast(c == '-' ? "-->" : ">");
			} else {
				readStartTag(c);
				return type;
			}
		}
	}

	private int text() {
		type = XmlPullParser.TEXT;
		name = null;
		attributes = new HashMap<String, String>();
		return type;
	}

	private void readStartTag(int c) throws IOException {
		StringBuilder tag = new StringBuilder();
		while (c != '>' && c != '/' && !Character.isWhitespace(c)) {
			tag.append((char) c);
			c = read();
		}
		name = tag.toString();
		attributes = new HashMap<String, String>();
		while (true) {
			while (Character.isWhitespace(c)) {
				c = read();
			}
			if (c == '>') {
				break;
			}
			if (c == '/') {
				readUntil('>');
				// The '/' of "<a/>" ends the tag, and the next call to next() returns its END_TAG.
				emptyElement = true;
				break;
			}
			StringBuilder att = new StringBuilder();
			while (c != '=' && !Character.isWhitespace(c)) {
				att.append((char) c);
				c = read();
			}
			// Skips '=' and spaces up to the opening quote. The value ends at the same kind of
			// quote, so a double-quoted value may hold single quotes.
			while (c != '\'' && c != '"') {
				c = read();
			}
			attributes.put(att.toString(), decode(readUntil((char) c)));
			c = read();
		}
		if (!emptyElement) {
			// Empty elements are not pushed, since no end tag is read for them.
			openTags.add(attributes);
		}
		type = XmlPullParser.START_TAG;
	}

	/** Reads up to the given character, which is read too but not returned. */
	private String readUntil(char end) throws IOException {
		StringBuilder s = new StringBuilder();
		while (true) {
			int c = read();
			if (c == end) {
				return s.toString();
			}
			s.append((char) c);
		}
	}

	/** Reads up to and past the given text. */
	private void skipPast(String end) throws IOException {
		StringBuilder s = new StringBuilder();
		// The tail is compared after every character, so "--" inside a comment does not end it
		// early.
		while (s.length() < end.length() || !s.substring(s.length() - end.length()).equals(end)) {
			s.append((char) read());
		}
	}

	private static String decode(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = s.indexOf(';', i);
			// An '&' with no ';' after it is kept as it is.
			if (c != '&' || semi < 0) {
				out.append(c);
				i++;
				continue;
			}
			String entity = s.substring(i + 1, semi);
			if (entity.equals("lt")) {
				out.append('<');
			} else if (entity.equals("gt")) {
				out.append('>');
			} else if (entity.equals("amp")) {
				out.append('&');
			} else if (entity.equals("quot")) {
				out.append('"');
			} else if (entity.equals("apos")) {
				out.append('\'');
			} else if (entity.startsWith("#x")) {
				// Both "&#x41;" and "&#65;" give 'A'. Digits that do not parse throw
				// NumberFormatException.
				out.appendCodePoint(Integer.parseInt(entity.substring(2), 16));
			} else if (entity.startsWith("#")) {
				out.appendCodePoint(Integer.parseInt(entity.substring(1)));
			} else {
				// Unknown entities are kept unchanged.
				out.append('&').append(entity).append(';');
			}
			i = semi + 1;
		}
		return out.toString();
	}

	/** Type of the current event. */
	public int getType() {
		return type;
	}

	/** Name of the current start or end tag; null for text. */
	public String getName() {
		return name;
	}

	/** Value of the named attribute of the current tag, or null. */
	public String getAttribute(String attName) {
		return attributes.get(attName);
	}

	/**
	 * Closes the socket's input stream, which also ends a read that another thread is blocked in.
	 */
	public void close() {
		try {
			stream.close();
		} catch (IOException ignore) {
		}
	}
}
