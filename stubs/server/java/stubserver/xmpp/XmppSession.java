// Stand-in for the app's chat server (the XMPP server at HttpUrls.BaseImUrl, port 5222, which
// cannot be had): the part that serves one client connection.
package stubserver.xmpp;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * One client connection on its own thread: answers the stream header, checks the auth (uid and
 * token), then routes the client's messages, answers its IQs through the server's handlers and
 * notes its presence, until the client closes its stream or the connection ends.
 */
public class XmppSession extends Thread {

	private final XmppServer server;
	private final Socket socket;
	/** Also the lock that keeps each stanza whole and in order. */
	private final Writer out;
	private volatile String uid;
	/** Set by an unavailable presence, cleared by an available one. */
	volatile boolean unavailable;

	XmppSession(XmppServer server, Socket socket) throws IOException {
		super("xmpp-session");
		setDaemon(true);
		this.server = server;
		this.socket = socket;
		out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
	}

	/** The user's uid; null until the auth has succeeded. */
	public String getUid() {
		return uid;
	}

	/** Writes one stanza to the client; false (and the connection closed) when it cannot. */
	public boolean send(String xml) {
		synchronized (out) {
			try {
				out.write(xml);
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}
	}

	/**
	 * The result answer to an IQ from this client: same id, to the user, from the address the IQ
	 * went to, with the given child (none when null).
	 */
	public String result(Element iq, String child) {
		return "<iq type='result' id='" + escape(iq.getAttribute("id")) + "' to='" + escape(jid())
				+ "' from='" + escape(from(iq)) + "'"
				+ (child == null ? "/>" : ">" + child + "</iq>");
	}

	/** Sends the closing stream tag (after a stream error, when given) and closes the connection. */
	void end(String streamError) {
		send((streamError == null ? "" : "<stream:error><" + streamError
				+ " xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>")
				+ "</stream:stream>");
		close();
	}

	void close() {
		try {
			socket.close();
		} catch (IOException ignore) {
		}
	}

	@Override
	public void run() {
		try {
			StanzaReader in = new StanzaReader(socket.getInputStream());
			if (!in.readHeader()) {
				return;
			}
			// The client reads the header up to its first "'>", so every attribute is single-quoted.
			send("<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
					+ " xmlns:stream='http://etherx.jabber.org/streams' from='" + XmppServer.DOMAIN
					+ "' id='" + Integer.toHexString(System.identityHashCode(this))
					+ "' version='1.0'>");
			Element stanza;
			while ((stanza = in.next()) != null) {
				String name = stanza.getTagName();
				if (uid == null) {
					auth(stanza);
				} else if (name.equals("message")) {
					message(stanza);
				} else if (name.equals("iq")) {
					iq(stanza);
				} else if (name.equals("presence")) {
					presence(stanza);
				}
			}
			end(null);
		} catch (SAXException e) {
			end("not-well-formed");
		} catch (IOException e) {
			// The client closed the connection, or the session was ended.
		} finally {
			close();
			server.remove(this);
		}
	}

	/**
	 * Takes the user in when the stanza is an auth whose uid and token the authenticator accepts:
	 * sends success and then the messages kept for the user, and ends an older session of the
	 * same user with a conflict. Anything else gets a failure.
	 */
	private void auth(Element stanza) {
		String user = childText(stanza, "uid");
		if (!stanza.getTagName().equals("auth") || user.length() == 0
				|| !server.authenticator.check(user, childText(stanza, "token"))) {
			send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
			return;
		}
		uid = user;
		XmppSession old;
		synchronized (out) {
			// Holding the writer lock keeps live messages behind the kept ones.
			old = server.register(this);
			send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><jid>" + escape(jid())
					+ "</jid></success>");
			List<String> kept = server.takeKept(uid);
			for (int i = 0; i < kept.size(); i++) {
				send(kept.get(i));
			}
		}
		if (old != null) {
			old.end("conflict");
		}
	}

	/**
	 * Passes a message to the user it is addressed to (uid@ai), from this user, with its id, other
	 * attributes and children. A chat message for a user who is not connected is kept for the
	 * user's next login, with a delay stamp of when it came.
	 */
	private void message(Element message) {
		String to = uidOf(message.getAttribute("to"));
		if (to == null) {
			return;
		}
		String kept = null;
		if ("chat".equals(message.getAttribute("type"))) {
			String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			kept = copy(message, to, "<delay xmlns='urn:xmpp:delay' stamp='" + stamp + "'/>");
		}
		server.deliver(to, copy(message, to, ""), kept);
	}

	private String copy(Element message, String to, String extra) {
		StringBuilder xml = new StringBuilder("<message from='").append(escape(jid()))
				.append("' to='").append(escape(to + "@" + XmppServer.DOMAIN)).append('\'');
		NamedNodeMap attributes = message.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			String name = attribute.getNodeName();
			if (!name.equals("from") && !name.equals("to")) {
				xml.append(' ').append(name).append("='").append(escape(attribute.getNodeValue()))
						.append('\'');
			}
		}
		xml.append('>');
		for (Node child = message.getFirstChild(); child != null; child = child.getNextSibling()) {
			write(child, xml);
		}
		return xml.append(extra).append("</message>").toString();
	}

	/**
	 * Answers an IQ get or set with the handler registered for the namespace of its first child,
	 * or with an error (the client ignores an error that carries no query). Results and errors
	 * from the client are answers to the server and need nothing.
	 */
	private void iq(Element iq) {
		String type = iq.getAttribute("type");
		if (!type.equals("get") && !type.equals("set")) {
			return;
		}
		Element child = null;
		for (Node node = iq.getFirstChild(); node != null && child == null; node = node
				.getNextSibling()) {
			if (node instanceof Element) {
				child = (Element) node;
			}
		}
		XmppServer.IqHandler handler = server.handler(child == null ? "" : child
				.getAttribute("xmlns"));
		if (handler != null) {
			handler.handle(this, iq);
		} else {
			send("<iq type='error' id='" + escape(iq.getAttribute("id")) + "' to='"
					+ escape(jid()) + "' from='" + escape(from(iq)) + "'><error type='cancel'>"
					+ "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/>"
					+ "</error></iq>");
		}
	}

	/** Notes the user's own presence (available or unavailable); presences sent to others are not passed on. */
	private void presence(Element presence) {
		if (!presence.hasAttribute("to")) {
			unavailable = "unavailable".equals(presence.getAttribute("type"));
		}
	}

	private String jid() {
		return uid + "@" + XmppServer.DOMAIN;
	}

	/** Where an IQ from the client went: its to, or the server's domain. */
	private static String from(Element iq) {
		return iq.hasAttribute("to") ? iq.getAttribute("to") : XmppServer.DOMAIN;
	}

	/** The uid of a jid uid@ai (with or without a resource); null for other addresses. */
	private static String uidOf(String jid) {
		int slash = jid.indexOf('/');
		String bare = slash < 0 ? jid : jid.substring(0, slash);
		int at = bare.indexOf('@');
		if (at <= 0 || !bare.substring(at + 1).equals(XmppServer.DOMAIN)) {
			return null;
		}
		return bare.substring(0, at);
	}

	private static String childText(Element element, String name) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(name)) {
				return node.getTextContent().trim();
			}
		}
		return "";
	}

	/** Writes a node of a stanza back as XML text. */
	static void write(Node node, StringBuilder xml) {
		if (node instanceof Element) {
			xml.append('<').append(node.getNodeName());
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node attribute = attributes.item(i);
				xml.append(' ').append(attribute.getNodeName()).append("='")
						.append(escape(attribute.getNodeValue())).append('\'');
			}
			if (!node.hasChildNodes()) {
				xml.append("/>");
				return;
			}
			xml.append('>');
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				write(child, xml);
			}
			xml.append("</").append(node.getNodeName()).append('>');
		} else if (node.getNodeType() == Node.TEXT_NODE
				|| node.getNodeType() == Node.CDATA_SECTION_NODE) {
			xml.append(escape(node.getNodeValue()));
		}
	}

	/** Escapes text for XML content or a quoted attribute value. */
	public static String escape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			case '"':
				out.append("&quot;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
}
