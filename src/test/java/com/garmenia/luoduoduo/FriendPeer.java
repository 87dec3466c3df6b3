package com.garmenia.luoduoduo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Another user's chat client for the tests: logs in to the stand-in XMPP server with a uid and
 * token, sends stanzas as the app's client writes them, and keeps all that it receives.
 */
public class FriendPeer {

	private final Socket socket;
	private final StringBuffer received = new StringBuffer();

	public FriendPeer(String uid, String token) throws IOException {
		socket = new Socket("127.0.0.1", 5222);
		send("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
				+ " to='ai' version='1.0'>");
		send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'><version>1.0</version><uid>"
				+ uid + "</uid><token>" + token + "</token><resource>test</resource></auth>");
		Thread reader = new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					InputStream in = socket.getInputStream();
					int n;
					while ((n = in.read(buffer)) > 0) {
						received.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/** Sends an IQ set to sns.ai with the query of the namespace and children. */
	public void sns(String namespace, String children) throws IOException {
		send("<iq type='set' to='sns.ai' id='peer" + System.nanoTime() + "'><query xmlns='" + namespace
				+ "'>" + children + "</query></iq>");
	}

	public void send(String xml) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(xml.getBytes(StandardCharsets.UTF_8));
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
