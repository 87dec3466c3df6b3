package com.garmenia.luoduoduo.ui.group;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Another member of a group on the stand-in chat server, outside the app: a plain XMPP connection
 * that logs a user in, sends stanzas as written and keeps all that it receives.
 */
public class GroupPeer {

	private final Socket socket;
	private final Writer out;
	private final StringBuffer received = new StringBuffer();

	public GroupPeer(String uid, String token) throws IOException {
		socket = new Socket("127.0.0.1", 5222);
		out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		Thread reader = new Thread("group-peer-" + uid) {
			@Override
			public void run() {
				try {
					Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
					int c;
					while ((c = in.read()) != -1) {
						received.append((char) c);
					}
				} catch (IOException closed) {
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		send("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
				+ " to='ai' version='1.0'>");
		send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'><version>1.0</version>"
				+ "<uid>" + uid + "</uid><token>" + token + "</token><resource>peer</resource></auth>");
	}

	public void send(String xml) throws IOException {
		out.write(xml);
		out.flush();
	}

	/** All that the server has sent so far. */
	public String received() {
		return received.toString();
	}

	public void close() throws IOException {
		socket.close();
	}
}
