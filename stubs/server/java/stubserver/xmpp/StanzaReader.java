// Stand-in for the app's chat server (the XMPP server at HttpUrls.BaseImUrl, port 5222, which
// cannot be had): the part that reads the client's XML stream.
package stubserver.xmpp;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Cuts one client's XML stream into stanzas: reads the stream header, then each top-level element
 * as a DOM element (namespace-unaware, so xmlns is a plain attribute), up to the client's
 * closing stream tag. It reads only as far as the stanza it returns.
 */
final class StanzaReader {

	private final Reader in;
	private final DocumentBuilder builder;

	StanzaReader(InputStream stream) {
		in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
		// Reports errors as exceptions only, without printing them.
		builder.setErrorHandler(new DefaultHandler());
	}

	/**
	 * Reads the client's stream header; false when the first tag is not an opening stream:stream.
	 */
	boolean readHeader() throws IOException {
		while (true) {
			if (read() != '<') {
				continue;
			}
			String markup = readMarkup();
			if (markup.startsWith("<?") || markup.startsWith("<!--")) {
				continue;
			}
			return markup.startsWith("<stream:stream") && !markup.endsWith("/>");
		}
	}

	/**
	 * Reads the next stanza; null when the client closes its stream.
	 *
	 * @throws EOFException when the connection ends first
	 * @throws SAXException when the stanza is not well-formed
	 */
	Element next() throws IOException, SAXException {
		StringBuilder raw = new StringBuilder();
		int depth = 0;
		while (true) {
			char c = read();
			if (c != '<') {
				if (depth > 0) {
					raw.append(c);
				}
				continue;
			}
			String markup = readMarkup();
			if (markup.startsWith("<?") || markup.startsWith("<!--")) {
				continue;
			}
			if (markup.startsWith("</")) {
				if (depth == 0) {
					return null;
				}
				depth--;
			} else if (markup.startsWith("<!")) {
				if (depth == 0) {
					continue;
				}
			} else if (!markup.endsWith("/>")) {
				depth++;
			}
			raw.append(markup);
			if (depth == 0) {
				return builder.parse(new InputSource(new StringReader(raw.toString())))
						.getDocumentElement();
			}
		}
	}

	/** Reads the rest of a tag, comment, CDATA section or processing instruction after its '<'. */
	private String readMarkup() throws IOException {
		StringBuilder markup = new StringBuilder("<");
		char quote = 0;
		while (true) {
			char c = read();
			markup.append(c);
			if (starts(markup, "<!--")) {
				if (markup.length() >= 7 && ends(markup, "-->")) {
					return markup.toString();
				}
			} else if (starts(markup, "<![CDATA[")) {
				if (markup.length() >= 12 && ends(markup, "]]>")) {
					return markup.toString();
				}
			} else if (markup.charAt(1) == '?') {
				if (markup.length() >= 4 && ends(markup, "?>")) {
					return markup.toString();
				}
			} else if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '>') {
				return markup.toString();
			}
		}
	}

	private static boolean starts(StringBuilder s, String prefix) {
		if (s.length() < prefix.length()) {
			return false;
		}
		for (int i = 0; i < prefix.length(); i++) {
			if (s.charAt(i) != prefix.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static boolean ends(StringBuilder s, String suffix) {
		int from = s.length() - suffix.length();
		for (int i = 0; i < suffix.length(); i++) {
			if (s.charAt(from + i) != suffix.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private char read() throws IOException {
		int c = in.read();
		if (c < 0) {
			throw new EOFException("XMPP stream closed");
		}
		return (char) c;
	}
}
