// Stand-in for the app's chat server (the XMPP server at HttpUrls.BaseImUrl, port 5222, which
// cannot be had): the server itself, with its users' sessions and the messages kept for them.
package stubserver.xmpp;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The XMPP server that the app's chat client talks to, on 127.0.0.1 with one thread per
 * connection: it logs users in with the token that login.action gave them, passes chat messages
 * and delivery receipts between them, keeps chat messages for users who are not connected until
 * they log in, and answers IQs with the handler registered for their namespace (ping and logout
 * are built in; other namespaces get an error until a handler is added).
 */
public class XmppServer {

	/** The domain of the app's jids (uid@ai). */
	static final String DOMAIN = "ai";

	/** Checks a user's login token. */
	public interface Authenticator {
		boolean check(String uid, String token);
	}

	/** Answers the IQs (get or set) of one namespace: the namespace of the IQ's first child. */
	public interface IqHandler {
		void handle(XmppSession session, Element iq);
	}

	private final int port;
	final Authenticator authenticator;
	private final HashMap<String, IqHandler> handlers = new HashMap<String, IqHandler>();
	/** Every open connection, logged in or not. */
	private final HashSet<XmppSession> connections = new HashSet<XmppSession>();
	/** The logged-in session of each user. */
	private final HashMap<String, XmppSession> sessions = new HashMap<String, XmppSession>();
	/** Stanzas kept for users who are not connected, oldest first. */
	private final HashMap<String, List<String>> kept = new HashMap<String, List<String>>();
	private ServerSocket serverSocket;

	public XmppServer(int port, Authenticator auth) {
		this.port = port;
		this.authenticator = auth;
		addIqHandler("urn:xmpp:ping", new IqHandler() {
			@Override
			public void handle(XmppSession session, Element iq) {
				session.send(session.result(iq, null));
			}
		});
		addIqHandler("jabber:moblove:logout", new IqHandler() {
			@Override
			public void handle(XmppSession session, Element iq) {
				session.send(session.result(iq, null));
				session.end(null);
			}
		});
	}

	/** Registers the handler for IQs whose first child has this xmlns (replacing an earlier one). */
	public synchronized void addIqHandler(String namespace, IqHandler handler) {
		handlers.put(namespace, handler);
	}

	/** Starts listening on 127.0.0.1 at the port. */
	public synchronized void start() throws IOException {
		final ServerSocket listening = new ServerSocket();
		listening.setReuseAddress(true);
		// A port that a server stopped a moment ago may not be free yet: try again for a while.
		for (int tries = 1;; tries++) {
			try {
				listening.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
				break;
			} catch (BindException e) {
				if (tries == 50) {
					listening.close();
					throw e;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException stop) {
					throw e;
				}
			}
		}
		serverSocket = listening;
		Thread acceptor = new Thread("xmpp-accept") {
			@Override
			public void run() {
				while (true) {
					Socket socket = null;
					XmppSession session;
					try {
						socket = listening.accept();
						session = new XmppSession(XmppServer.this, socket);
					} catch (IOException e) {
						if (listening.isClosed()) {
							return;
						}
						if (socket != null) {
							try {
								socket.close();
							} catch (IOException ignore) {
							}
						}
						continue;
					}
					synchronized (XmppServer.this) {
						if (listening.isClosed()) {
							session.close();
							return;
						}
						connections.add(session);
					}
					session.start();
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Stops listening and closes every connection. */
	public void stop() {
		ArrayList<XmppSession> open;
		synchronized (this) {
			if (serverSocket == null) {
				return;
			}
			try {
				serverSocket.close();
			} catch (IOException ignore) {
			}
			serverSocket = null;
			open = new ArrayList<XmppSession>(connections);
		}
		for (int i = 0; i < open.size(); i++) {
			open.get(i).close();
		}
	}

	/** Whether the user is logged in and has not sent an unavailable presence. */
	public synchronized boolean isOnline(String uid) {
		XmppSession session = sessions.get(uid);
		return session != null && !session.unavailable;
	}

	/**
	 * Sends a stanza to a user's session; when the user is not connected (or the connection
	 * fails), keeps the second stanza, if not null, for the user's next login.
	 */
	public void deliver(String uid, String stanza, String keep) {
		XmppSession session;
		synchronized (this) {
			session = sessions.get(uid);
			if (session == null) {
				if (keep != null) {
					keep(uid, keep);
				}
				return;
			}
		}
		if (!session.send(stanza) && keep != null) {
			synchronized (this) {
				keep(uid, keep);
			}
		}
	}

	private void keep(String uid, String stanza) {
		List<String> list = kept.get(uid);
		if (list == null) {
			list = new ArrayList<String>();
			kept.put(uid, list);
		}
		list.add(stanza);
	}

	synchronized IqHandler handler(String namespace) {
		return handlers.get(namespace);
	}

	/** Makes the session its user's session; returns the one it replaces, or null. */
	synchronized XmppSession register(XmppSession session) {
		XmppSession old = sessions.put(session.getUid(), session);
		return old == session ? null : old;
	}

	/** Removes and returns the stanzas kept for the user. */
	synchronized List<String> takeKept(String uid) {
		List<String> list = kept.remove(uid);
		return list == null ? new ArrayList<String>() : list;
	}

	/** Forgets a connection that has ended. */
	synchronized void remove(XmppSession session) {
		connections.remove(session);
		String uid = session.getUid();
		if (uid != null && sessions.get(uid) == session) {
			sessions.remove(uid);
		}
	}
}
