/*
 * Drives the app's XMPP client over loopback sockets on port 5222. The first test stops the shared
 * server and plays the server side itself: it reads what the client writes up to a closing mark,
 * then answers with scripted stanzas. The second test leaves the server running and has two
 * clients talk through it. Both tests register recording proxies as listeners, so callbacks made
 * on the client's threads land in the shared calls list. The await helper then polls that list
 * until the named call appears.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.base.IXmppNotify;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's XMPP client: against a peer scripted here, and between two clients of the stand-in server. */
public class XmppProtocolTest extends AppTestCase {

	/**
	 * Every intercepted listener call as {"who.method", args}. It is copy-on-write so client
	 * threads can append while await iterates over it.
	 */
	private final List<Object[]> calls = new CopyOnWriteArrayList<Object[]>();

	@Test
	public void clientLogsInSendsAndHandsOnWhatAPeerSends() throws Exception {
		// The shared server is stopped before this test binds port 5222 and answers the client by
		// hand.
		server.stop();
		signIn("10001", "t10001", "张三");
		// User 10002 and group g1 are stored locally first; the chat and group messages sent below
		// come from them.
		ISQLiteDBService db = SQLiteDBService.getInstence();
		db.saveUserBean(new UserBean("10002", "李四"));
		Group group = new Group();
		group.setGroupId("g1");
		group.setName("福田租房群");
		group.setHarmast(new UserBean("10002"));
		db.saveMyGroup(group);
		// Every IXmppNotify callback is recorded under the prefix "screen", as a registered screen
		// would receive it.
		XmppEventNotifyManager.getInstence().registerListener(recorder(IXmppNotify.class, "screen"));

		ServerSocket listening = new ServerSocket();
		// Address reuse lets the bind succeed while an earlier socket on the port lingers. The 10
		// s timeout makes accept throw instead of hanging if loginXmpp never connects.
		listening.setReuseAddress(true);
		listening.bind(new InetSocketAddress("127.0.0.1", 5222));
		listening.setSoTimeout(10000);
		MyApplication.getInstance_2().loginXmpp();
		// Blocks until the client connects; the listener is then closed because one connection is
		// all this test serves.
		Socket peer = listening.accept();
		listening.close();
		// Reads time out after 10 s, so a client that stops writing makes readUntil fail instead
		// of hang.
		peer.setSoTimeout(10000);
		Reader in = new InputStreamReader(peer.getInputStream(), "UTF-8");
		Writer out = new OutputStreamWriter(peer.getOutputStream(), "UTF-8");

		// The client must keep this order: a stream header to domain "ai", then after ours an auth
		// with uid and token, then after success a presence with priority 50 and a ping IQ. Only
		// after all that does isLogined report true.
		assertTrue(readUntil(in, ">").contains("to='ai'"));
		send(out, "<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream="
				+ "'http://etherx.jabber.org/streams' from='ai' id='s1' version='1.0'>");
		assertTrue(readUntil(in, "</auth>").contains("<uid>10001</uid><token>t10001</token>"));
		send(out, "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><jid>10001@ai</jid></success>");
		assertEquals("<presence><priority>50</priority></presence>", readUntil(in, "</presence>"));
		assertTrue(readUntil(in, "</iq>").contains("<ping xmlns='urn:xmpp:ping'/>"));
		assertTrue(XmppMSGManager.getInstence().isLogined());

		Message message = new Message("10001@ai", "10002@ai");
		message.setType(MessageType.TEXT_MSG);
		message.setBody("看房<三点>");
		assertTrue(XmppMSGManager.getInstence().xmppSendChatMessage(message));
		// The comparison is exact, so it fixes both the escaping of the body's angle brackets as
		// &lt; and &gt; and the attribute order type, to, from, id.
		assertEquals("<message type='chat' to='10002@ai' from='10001@ai' id='" + message.getMsgId()
				+ "'><body>看房&lt;三点&gt;</body></message>", readUntil(in, "</message>"));

		// The client must answer this message with a delivery receipt naming m1. Its delay stamp
		// is checked below as the stored message time.
		send(out, "<message type='chat' from='10002@ai' to='10001@ai' id='m1'><fromnick>李四</fromnick>"
				+ "<body>在吗</body><delay stamp='2024-05-01 10:00:00'/></message>");
		assertTrue(readUntil(in, "</message>").contains("<id>m1</id><delivered/>"));
		send(out, "<message type='gchat' from='g1@groupchat.ai' to='10001@ai' id='m2'><gid>g1</gid>"
				+ "<body>大家好</body><sender uid='10003' name='王五' avatar=''/></message>");
		// Consumes the client's answer to the group message without checking it, so the next read
		// starts clean.
		readUntil(in, "</message>");
		// A presence and an IQ result arrive in one write, so the client has to split stanzas from
		// a single chunk. The presence shows up only in the log, which is checked at the end.
		send(out, "<presence from='10002@ai'/><iq type='result' id='c1' from='group.ai'>"
				+ "<query xmlns='jabber:group:create'><status>1</status><gid>g2</gid><name>新群</name>"
				+ "</query></iq>");

		// Index 1 of the recorded arguments is the ChatMessage the screen would display.
		ChatMessage chat = (ChatMessage) await("screen.XmppOnNewMessageArrivedEvent")[1];
		assertEquals("在吗", chat.getMessage());
		List<ChatMessage> stored = db.getChatMessageByUserjId("10002@ai", -1);
		assertEquals("在吗", stored.get(0).getMessage());
		// The stamp is parsed in the default time zone, as the expected stored time is.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-01 10:00:00").getTime(),
				stored.get(0).getDateTimelong());
		GroupMessage groupMessage = (GroupMessage) await("screen.XmppOnNewGroupMessageArrivedEvent")[0];
		assertEquals("大家好", groupMessage.getMsg_text());
		assertEquals("王五", groupMessage.getFromUserBean().getName());
		assertEquals("大家好", db.getGroupMessageByGroupId("g1", 0).get(0).getMsg_text());
		IQ created = (IQ) await("screen.XmppOnCreateGroupReceipt")[0];
		assertEquals("g2", created.getMap().get("gid"));
		assertEquals("新群", created.getMap().get("name"));
		// Presence is visible only through Robolectric's log, so every entry is scanned for a tag
		// holding the jid with the message "online".
		boolean online = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			online |= item.tag.contains("10002@ai") && "online".equals(item.msg);
		}
		assertTrue("presence of 10002 reported online", online);
		peer.close();
	}

	@Test
	public void messagesReachAnotherClientThroughTheServerAlsoWhenItWasOffline() throws Exception {
		// The app's own client will be 10002. "phone" is a second client for 10001, and "intruder"
		// tries 10002 with a wrong token and must get onJxaAuthFailed.
		signIn("10002", "t10002", "李四");
		XmppEventNotifyManager.getInstence().registerListener(recorder(IXmppNotify.class, "screen"));
		final XmppProtocol phone = connect("10001", "t10001", "phone");
		connect("10002", "wrong", "intruder");
		await("intruder.onJxaAuthFailed");
		// start connects asynchronously, so the phone is polled until it reports authenticated
		// before it sends.
		waitFor("the phone's login", new Callable<Boolean>() {
			public Boolean call() {
				return phone.isAuthenticated();
			}
		});

		Message message = new Message("10001@ai", "10002@ai");
		message.setType(MessageType.TEXT_MSG);
		message.setBody("晚上见");
		// The phone sends while the app's client for 10002 is not yet logged in. The message only
		// arrives after loginXmpp, so the server has to hold it until then.
		assertTrue(phone.sendChatMessage(message));
		MyApplication.getInstance_2().loginXmpp();
		ChatMessage kept = (ChatMessage) await("screen.XmppOnNewMessageArrivedEvent")[1];
		assertEquals("晚上见", kept.getMessage());
		// The conversation list's partner for the kept message must carry the name 张三.
		assertEquals("张三", SQLiteDBService.getInstence().getSMessageList().get(0).getUserTo().getName());

		Message reply = new Message("10002@ai", "10001@ai");
		reply.setType(MessageType.TEXT_MSG);
		reply.setBody("好的");
		// The reply travels the other way, from the app's client through the server to the phone's
		// recorder.
		assertTrue(XmppMSGManager.getInstence().xmppSendChatMessage(reply));
		Message received = (Message) await("phone.onJxaMessageEvent")[0];
		assertEquals("好的", received.getBody());
		assertEquals("10002@ai", received.getFrom());
		phone.logoff();
	}

	/** Opens a connection as MyApplication.loginXmpp does, reporting to a recorder named who. */
	private XmppProtocol connect(String uid, String token, String who) {
		// Loopback port 5222, domain "ai", priority 50. The token doubles as the device uuid.
		XmppData data = new XmppData("127.0.0.1", "5222", "ai", 50);
		data.setUsername(uid);
		data.setToken(token);
		DeviceInfo device = new DeviceInfo();
		device.setUuid(token);
		data.setDevInfo(device);
		XmppProtocol protocol = new XmppProtocol(context(), data, recorder(XmppListener.class, who));
		protocol.start();
		return protocol;
	}

	/** A listener of the type that records each call as "who.method" with its arguments. */
	private <T> T recorder(Class<T> type, final String who) {
		// equals and hashCode go by identity, so the notify manager can store and find the proxy.
		// XmppIsCallbackEnable answers true so callbacks are delivered, and toString and
		// XmppGetItemName answer who. Every other method is recorded and returns null.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						if (name.equals("equals")) {
							return proxy == args[0];
						} else if (name.equals("hashCode")) {
							return System.identityHashCode(proxy);
						} else if (name.equals("XmppIsCallbackEnable")) {
							return true;
						} else if (name.equals("toString") || name.equals("XmppGetItemName")) {
							return who;
						}
						// args is null for methods without parameters, as Proxy passes it.
						calls.add(new Object[] { who + "." + name, args });
						return null;
					}
				}));
	}

	/** The arguments of the first recorded call, waiting for it. */
	private Object[] await(final String call) throws Exception {
		// A one-element array lets the anonymous Callable hand the match back. The calls list is
		// never cleared, so the first matching call from any earlier step also counts.
		final Object[][] found = new Object[1][];
		waitFor(call, new Callable<Boolean>() {
			public Boolean call() {
				for (Object[] c : calls) {
					if (c[0].equals(call)) {
						found[0] = (Object[]) c[1];
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	private static void send(Writer out, String xml) throws Exception {
		out.write(xml);
		out.flush();
	}

	/** Reads the client's text up to and with the end mark. */
	private static String readUntil(Reader in, String end) throws Exception {
		StringBuilder text = new StringBuilder();
		// Reads one char at a time so nothing past the mark is consumed for the next read. For
		// example, with "</iq>" it stops as soon as the last five chars match.
		while (text.length() < end.length()
				|| !text.substring(text.length() - end.length()).equals(end)) {
			int c = in.read();
			// At end of stream an EOFException carries the text read so far.
			if (c < 0) {
				throw new java.io.EOFException(text.toString());
			}
			text.append((char) c);
		}
		return text.toString();
	}
}
