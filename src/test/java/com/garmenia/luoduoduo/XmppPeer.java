package com.garmenia.luoduoduo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Another user of a chat, group or friend test: a plain socket client of the stand-in XMPP server that logs in
 * with its uid and the session that AppTestCase's data gives it, sends raw stanzas and collects
 * everything the server sends it.
 */
public class XmppPeer {

	private final Socket socket;
	private final Writer out;
	/**
	 * A StringBuffer, because the reader thread appends while the test thread reads; its methods
	 * are synchronized.
	 */
	private final StringBuffer received = new StringBuffer();

	public XmppPeer(String uid) throws Exception {
		socket = new Socket("127.0.0.1", 5222);
		out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		final Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
		Thread reader = new Thread() {
			@Override
			public void run() {
				char[] buffer = new char[4096];
				int n;
				try {
					// Ends at end of stream; after close() the read fails instead, and the catch
					// ends the thread quietly.
					while ((n = in.read(buffer)) != -1) {
						received.append(buffer, 0, n);
					}
				} catch (IOException ignore) {
				}
			}
		};
		// A daemon thread, so a peer that is never closed does not keep the test JVM running.
		reader.setDaemon(true);
		reader.start();
		send("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
				+ " to='ai' version='1.0'>");
		send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'><uid>" + uid
				+ "</uid><token>t" + uid + "</token></auth>");
		// Returning only after "<success" means every later send goes over a logged-in stream.
		// Otherwise this fails after ten seconds.
		waitFor("<success");
	}

	public void send(String xml) throws IOException {
		out.write(xml);
		out.flush();
	}

	/**
	 * Waits up to ten seconds, running the phone's main looper, for the text to arrive; returns
	 * all that has arrived.
	 */
	public String waitFor(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The app's main-thread work runs only while this looper is idled; without it, replies
			// the app queues there would never be sent.
			shadowOf(Looper.getMainLooper()).idle();
			// Searches everything received so far, so text that arrived before this call also
			// matches.
			if (received.indexOf(text) >= 0) {
				return received.toString();
			}
			Thread.sleep(20);
		}
		// fail() throws, so the return below is never reached.
		fail("the peer did not receive " + text + "; it has: " + received);
		return null;
	}

	/** Sends an IQ set to sns.ai with the query of the namespace and children. */
	public void sns(String namespace, String children) throws IOException {
		// nanoTime gives each IQ its own id within a run.
		send("<iq type='set' to='sns.ai' id='peer" + System.nanoTime() + "'><query xmlns='" + namespace
				+ "'>" + children + "</query></iq>");
	}

	/** All that the server has sent so far. */
	public String received() {
		return received.toString();
	}

	public void close() throws IOException {
		socket.close();
	}
}
