/*
 * Runs one client session against a chat server that speaks a customised XMPP dialect over a plain
 * TCP socket, and offers methods that write outgoing stanzas on that same connection. run()
 * connects the socket, opens the stream and authenticates in login(), then stays in parse().
 * parse() reads top-level elements and hands each message, presence or iq to XmppParseConfigue,
 * together with the raw text collected in reader.buf. Every state change goes through
 * setConnectionState, which reports it to the XmppListener, and failures end in connectionFailed,
 * which closes the streams and socket and notifies the listener. The senders use the writer
 * created in run(), so they work only after the socket is up. printRecvMsg runs after each handled
 * element because it clears the shared buffer.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.PlazanotifyBean;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQType;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Presence;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.util.PackactIdGenerator;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * run() is the connection's read loop, while every send method writes from whatever thread calls
 * it, using the writer that run() created. connectionState and authenticated are updated by run()
 * and read by callers through the getters.
 */
public class XmppProtocol extends Thread {

	// xmpp sock
	private InputStream is;
	/**
	 * Raw socket output stream. login() and logoff() write the stream header, the auth element and
	 * the closing tag straight to it, while stanzas go through writer.
	 */
	private OutputStream os;
	/**
	 * Set from SQLiteDBService.getInstence() inside printRecvMsg, just before local data is
	 * deleted, and null until that first happens.
	 */
	public ISQLiteDBService sqliteDBService;
	/**
	 * Created in run() once the socket connects. The parse methods read events from it, and its
	 * buf field holds the received text that is handed to the parsers and then cleared by
	 * printRecvMsg.
	 */
	private XmlReader reader;
	private XmlWriter writer;

	/**
	 * Connection settings and account data: host, port, domain, username, token and device info.
	 * sendPingRequestIq may fill in the username, and login() sets the jid.
	 */
	private XmppData mData;
	/**
	 * Closed by logoff and by both connectionFailed variants, and read by isConnected.
	 */
	private Socket socket;
	/**
	 * Used only to send the loginsuccess broadcast after authentication.
	 */
	Context context;

	// connection state callback ..
	private XmppConnectionState connectionState = XmppConnectionState.XMPP_STATE_IDLE;
	/**
	 * True only after login() sees the closing success tag, and reset on every teardown path.
	 */
	private boolean authenticated = false;

	// parse config
	private XmppParseConfigue mParseConfigure;

	/**
	 * Receives state changes, auth results, failures and parsed packets. Most paths dereference it
	 * directly, so it must stay non-null while a session is active.
	 */
	private XmppListener listener = null;

	private final String TAG = "XmppProtocol";

	/**
	 * Only stores its arguments and builds the parser dispatcher; no socket work happens until
	 * run().
	 */
	public XmppProtocol(Context context, XmppData data, XmppListener listener) {
		this.context = context;
		this.mData = data;

		this.listener = listener;

		mParseConfigure = new XmppParseConfigue();
	}

	/**
	 * Replacing the data changes the host, port and account that the next run() uses, and a
	 * running session also reads it for later stanzas.
	 */
	public void setXmppData(XmppData data) {
		mData = data;
	}

	public XmppData getXmppData() {
		return mData;
	}

	public XmppConnectionState getConnectionState() {
		return connectionState;
	}

	/**
	 * Synchronized so that the old and new state are captured and reported as a pair. The listener
	 * gets (new, previous) on every call, even when the new state equals the old one.
	 */
	public synchronized void setConnectionState(XmppConnectionState newState) {
		// Built before the assignment so that the log shows the previous state's text.
		String oldState = connectionState2String();
		XmppConnectionState lastState = connectionState;
		connectionState = newState;
		Mylog.e("connection state change to " + connectionState2String()
				+ " last state is " + oldState);
		listener.onJxaConnStateChange(newState, lastState);
	}

	/**
	 * Gives readable text for the current state for the logs; a state not listed here yields an
	 * empty string.
	 */
	public String connectionState2String() {
		String state = "";

		switch (connectionState) {
		case XMPP_STATE_IDLE:
			state = "offline";
			break;
		case XMPP_STATE_CONNECTING_SOCKET:
			state = "connecting socket...";
			break;
		case XMPP_STATE_SOCKET_CONNECTED:
			state = "socket connected";
			break;

		case XMPP_STATE_OPENNING_STREAM:
			state = "opening stream to server...";
			break;

		case XMPP_STATE_CHECKING_LOGIN_PROTOCOL:
			state = "verifying...";
			break;

		case XMPP_STATE_CONNECTION_ESTABLISHED:
			state = "Logged in";
			break;
		}

		return state;
	}

	/**
	 * Logs the buffered received text and, if it carries a delete action for a uid, removes that
	 * user's local data. It then empties the buffer.
	 */
	private void printRecvMsg() {
		Mylog.e("RECV: " + reader.buf.toString());
		String str = reader.buf.toString();
		System.out.println("这是谁删的我的uid>>>>>>><<<<<<<<<"
				+ reader.buf.toString());
		// Drops the text between tags so that only markup is searched: <x uid='42'
		// action='delete'>hi</x> becomes <x uid='42' action='delete'></x>.
		String markup = str.replaceAll(">[^<]*<", "><");
		if (markup.contains("uid='") && markup.contains("action='delete'")) {

			// Splits on the first uid=' and keeps the text up to the next quote: spStr[1] is 42'
			// action='delete'> and uidParts[0] is 42. Only the first uid in the buffer is used.
			String[] spStr = markup.split("uid='");
			System.out.println(spStr[1]);
			String[] uidParts = spStr[1].split("'");
			System.out.println(uidParts[0]);
			System.out.println("这一行走了吗》》》》》》》》》》》》");
			// Removes that user's stored record, the chat history keyed by uid@ai, and the entries
			// found by the plain user id.
			sqliteDBService = SQLiteDBService.getInstence();
			sqliteDBService.deleteUserBeanByUserUId(uidParts[0]);
			sqliteDBService.deleteChatMessageByUserjId(uidParts[0] + "@ai");
			sqliteDBService.deleteSMessageByUserId(uidParts[0]);
		}
		// Clearing the shared buffer here is what makes each parser see only the element just
		// read. Code that needs the text must read buf before calling this.
		reader.buf.setLength(0);

	}

	/**
	 * Performs one session: a TCP connect, an optional login, then the blocking read loop in
	 * parse(). When the loop ends or an IOException escapes, the state goes to IDLE and the
	 * failure is reported. The one exception is a conflict that arrives while the session is not
	 * established, which changes and reports nothing.
	 */
	@Override
	public void run() {
		// Refuses to start a second session while any state other than IDLE is set.
		if (getConnectionState() != XmppConnectionState.XMPP_STATE_IDLE) {
			Mylog.w("正在连接中");
			return;
		}

		authenticated = false;

		try {

			setConnectionState(XmppConnectionState.XMPP_STATE_CONNECTING_SOCKET);
			// The port is stored as text; a non-numeric value throws NumberFormatException, which
			// the IOException catch below does not handle.
			InetSocketAddress sa = new InetSocketAddress(mData.getHost(),
					Integer.parseInt(mData.getPort()));
			socket = new Socket();
			// The timeout is in milliseconds, so connect gives up after 10 seconds and throws an
			// IOException, handled below.
			socket.connect(sa, 10000);

			is = socket.getInputStream();
			os = socket.getOutputStream();

			// Reader and writer are recreated for each session, and every sender method depends on
			// them.
			reader = new XmlReader(is);
			writer = new XmlWriter(os);

		} catch (IOException e) {
			// The state returns to IDLE before the listener hears of the failure, so a retry
			// started from the callback passes the guard at the top of run().
			Mylog.e("Connect To Server Failed: " + e.toString());
			setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
			connectionFailed(e.toString());
			return;
		}

		setConnectionState(XmppConnectionState.XMPP_STATE_SOCKET_CONNECTED);

		try {
			// Only mode 1000 runs login(); any other mode goes straight to reading without opening
			// a stream here.
			switch (mData.getConnectionMode()) {
			// 登录模式
			case 1000:
				login();
				break;

			default:
				break;
			}

			// Blocks here for the whole session and returns once the server sends something other
			// than a start tag at the top level.
			parse();
			// The buffer still holds the text read since the last clear, including whatever ended
			// parse(). Conflict text there marks a session that the server ended.
			if (reader.buf.toString().contains("conflict")) {
				// A conflict is reported only when the session had been established; otherwise
				// this branch reports nothing.
				if (connectionState == XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED) {
					setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
					connectionFailed("conflict");
				}
			} else {
				// Any other end of the read loop is reported through the no-argument
				// connectionFailed, which passes two empty strings to the listener.
				setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
				connectionFailed();
			}
			printRecvMsg();
		}

		catch (IOException e) {
			Mylog.e("Connection Close: " + e.toString());
			// For an Invalid argument error, the closing stream tag is attempted and everything is
			// closed before the state is reset.
			if (e.toString().contains("Invalid argument")) {
				logoff();
			}

			setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);

			connectionFailed(e.toString());

		}
	}

	public void addListener(XmppListener xl) {
		listener = xl;
	}

	public void removeListener(XmppListener xl) {
		listener = null;
	}

	/**
	 * Last character seen by parseOpenStream, kept as a field but only meaningful inside that
	 * loop.
	 */
	int previousChar = -1;
	/**
	 * Consumes the server's stream header by reading characters until a '>' comes right after a
	 * single quote. For id='x' version='1.0'> it returns true at the final '>'. An IOException
	 * returns false, and a -1 read just loops again.
	 */
	private boolean parseOpenStream() {
		int c = -1;
		while (true) {
			previousChar = c;
			try {
				c = reader.getNextCharacter();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			if (c == -1) {
				continue;
			}
			if (c != '>' || previousChar != '\'') {
				continue;
			}

			Mylog.e("open stream parse completed");
			return true;
		}
	}

	/**
	 * Addressed to the customaccount subdomain of the configured domain. An IOException propagates
	 * to logout(), which turns it into false.
	 */
	private void logoutIq() throws IOException {
		XMLGenerator xml = new XMLGenerator();

		xml.startTag("iq");
		xml.attribute("to", "customaccount." + mData.getDomain());
		xml.attribute("type", "set");
		// Takes a fresh packet id from the shared generator; no reply is matched by id in this
		// class.
		xml.attribute("id", PackactIdGenerator.getPackactIdGenerator()
				.getPackactId(8));
		xml.startTag("query");
		xml.attribute("xmlns", "jabber:moblove:logout");
		xml.endTag();
		xml.endTag();
		writer.write(xml.getXml());
	}

	/*
	 * 发送意见反馈: <iq type='set' to='suggest.域名' id='...'> <query
	 * xmlns='jabber:iq:suggest'> <body>反馈内容</body>
	 * <version>Android客户端版本号</version> <os>Android</os>
	 * <model>Android手机型号</model> <downfrom>来自哪儿下载</downfrom>
	 * <firmware>固件版本</firmware> <email>邮箱</email> </query> </iq>
	 */
	private boolean feedBackMsg(String comment, String email) {
		// The elements follow the layout in the comment above. The device fields come from
		// mData.getDevInfo(), which must be non-null.
		XMLGenerator xml = new XMLGenerator();

		boolean bool = false;
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "suggest." + mData.getDomain());
			xml.attribute("id", PackactIdGenerator.getPackactIdGenerator()
					.getPackactId(8));
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:iq:suggest");
			xml.startTag("body");
			xml.text(comment);
			xml.endTag();
			xml.startTag("version");
			xml.text(mData.getDevInfo().getClientVersion());
			xml.endTag();
			xml.startTag("os");
			xml.text("Android");
			xml.endTag();
			xml.startTag("model");
			xml.text(mData.getDevInfo().getDeviceModel());
			xml.endTag();
			xml.startTag("downfrom");
			xml.text(mData.getDevInfo().getDownloadSource());
			xml.endTag();
			xml.startTag("firmware");
			xml.text(mData.getDevInfo().getSdkVersion());
			xml.endTag();

			xml.startTag("email");
			xml.text(email);
			xml.endTag();

			xml.endTag();

			xml.endTag();
			writer.write(xml.getXml());
			// True means only that the stanza was written, not that the server accepted it.
			bool = true;

		} catch (IOException e) {
			// A write failure tears the connection down through connectionFailed(msg) but leaves
			// connectionState as it was.
			Mylog.e("Send Feedback Failed: " + e.toString());
			connectionFailed(e.toString());
		}
		return bool;
	}

	/**
	 * Unlike the feedback and ping senders, a failed write here only prints the trace and returns
	 * false, and the socket stays open.
	 */
	public boolean logout() {
		boolean bool;
		try {
			logoutIq();
			bool = true;
		} catch (IOException e) {
			e.printStackTrace();
			bool = false;
		}
		return bool;
	}

	public boolean sendFeedBack(String comment, String email) {
		return feedBackMsg(comment, email);
	}

	/**
	 * Answers a server ping with the same id. The from and to of the request are swapped, so the
	 * reply goes back to the sender from the address the ping was sent to.
	 */
	private void sendPingResponseIq(String id, String from, String to)
			throws IOException {
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("type", "result");
		xml.attribute("id", id);
		xml.attribute("to", from);
		xml.attribute("from", to);
		xml.startTag("ping");
		xml.attribute("xmlns", "urn:xmpp:ping");
		xml.endTag();
		xml.endTag();
		writer.write(xml.getXml());
	}

	/**
	 * Sends a client-initiated ping to the bare domain, from username@domain.
	 */
	private void sendPingRequestIq() throws IOException {
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("type", "get");
		xml.attribute("id", PackactIdGenerator.getPackactIdGenerator()
				.getPackactId(5));
		xml.attribute("to", mData.getDomain());
		// An empty username is replaced by the application's stored uid preference and kept in
		// mData, so later stanzas use it too.
		if (mData.getUsername().isEmpty()) {
			mData.setUsername(MyApplication.getInstance_2()
					.getPerferceMap().get("uid"));
		}
		Log.e("mData.getUsername()》》》》》", mData.getUsername());
		xml.attribute("from", mData.getUsername() + "@" + mData.getDomain());
		xml.startTag("ping");
		xml.attribute("xmlns", "urn:xmpp:ping");
		xml.endTag();
		xml.endTag();
		writer.write(xml.getXml());
	}

	/**
	 * On a failed write this returns false and tears the connection down through
	 * connectionFailed(msg).
	 */
	public boolean sendPingRequest() {
		boolean bool = false;
		try {
			sendPingRequestIq();
			bool = true;
		} catch (IOException e) {
			e.printStackTrace();
			connectionFailed(e.toString());
		}
		return bool;
	}

	/**
	 * Handles failure the same way as sendPingRequest.
	 */
	public boolean sendPingResponse(String id, String from, String to) {
		boolean bool;
		try {
			sendPingResponseIq(id, from, to);
			bool = true;
		} catch (IOException e) {
			e.printStackTrace();
			connectionFailed(e.toString());
			bool = false;
		}
		return bool;
	}

	/**
	 * Writes the stream header and the auth element directly to the socket stream, then reads the
	 * reply with the pull reader. On a success element it waits for the next success tag, marks
	 * the session established and calls onJxaAuth. Any other reply skips that element, resets the
	 * state to IDLE, reports onJxaAuthFailed and closes the connection with logoff().
	 */
	public void login() throws IOException {
		String timeStamp = "" + System.currentTimeMillis();
		String deviceId = null;

		// The device id prefers the IMEI and falls back to the UUID; when both are empty, the
		// deviceid attribute is left out.
		if (mData.getDevInfo() != null) {

			if (TextUtils.isEmpty(mData.getDevInfo().getIMEI())) {
				if (!TextUtils.isEmpty(mData.getDevInfo().getUuid())) {
					deviceId = mData.getDevInfo().getUuid();
				}
			} else {
				deviceId = mData.getDevInfo().getIMEI();
			}
		}

		String msg;

		msg = "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' to='"
				+ mData.getDomain();
		// The timestamp is the current time in milliseconds, written as decimal text.
		msg += "' timestamp='" + timeStamp + "'";
		if (!TextUtils.isEmpty(deviceId)) {
			msg += " deviceid='" + deviceId + "'";
		}
		msg += " version='1.0'>";

		os.write(msg.getBytes());
		os.flush();

		// The state moves to OPENNING_STREAM only after the header has been flushed.
		setConnectionState(XmppConnectionState.XMPP_STATE_OPENNING_STREAM);

		Mylog.e("SEND: " + msg);

		// Reads past the server's reply header; printRecvMsg then clears what was buffered, so the
		// parse of the auth reply starts clean.
		parseOpenStream();

		printRecvMsg();

		setConnectionState(XmppConnectionState.XMPP_STATE_CHECKING_LOGIN_PROTOCOL);

		// The auth element carries the version, the uid, the token, and a resource of android-
		// plus the network type from device info.
		msg = "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>";

		msg += "<version>" + mData.getDevInfo().getClientVersion() + "</version>";
		msg += "<uid>" + mData.getUsername() + "</uid>";
		String str = mData.getToken();
		msg += "<token>" + str + "</token>";
		msg += "<resource>" + "android-"
				+ mData.getDevInfo().getNetworkType() + "</resource>";

		msg += "</auth>";

		os.write(msg.getBytes());
		os.flush();
		// 不记录包含 token 的认证内容
		Mylog.e("SEND: auth request");
		// First event after the auth element; its name decides between success and failure.
		reader.next();

		if (reader.getName().equals("success")) {
			// Loops until a tag named success appears again. For <success><jid>..</jid></success>,
			// the jid tag sets the jid and the closing success ends the loop. Only an IOException
			// leaves the loop any other way.
			while (true) {
				reader.next();
				String tagname = reader.getName();
				if (tagname != null) {
					// The jid is built from the username plus @ai, not read from the tag text.
					if (tagname.equals("jid"))
						mData.setJid(mData.getUsername() + "@ai");
					if (tagname.equals("success")) {
						Mylog.e("登陆成功!!");
						// The loginsuccess broadcast goes out before authenticated and the state
						// are set.
						Intent intent = new Intent();
						intent.setAction("loginsuccess");
						context.sendBroadcast(intent);
						printRecvMsg();
						authenticated = true;
						setConnectionState(XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED);
						// The listener gets the jid, the stored password and a null third
						// argument.
						listener.onJxaAuth(mData.getJid(),
								mData.getPassword(), null);
						return;
					}
				}
			}
		}

		// Skips the rest of the failure element so that the reader sits after it.
		parseIgnore();
		printRecvMsg();
		setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
		listener.onJxaAuthFailed("failed authentication");
		authenticated = false;
		// Sends the closing stream tag and closes writer, reader and socket. login() then returns
		// normally, so the caller is not told through an exception.
		this.logoff();
	}

	/**
	 * Sends the closing stream tag if the output exists, then closes writer, reader and socket in
	 * that order. A clean close leaves connectionState untouched; only an IOException resets it to
	 * IDLE and reports the failure.
	 */
	public void logoff() {
		try {
			if (os != null) {
				String msg = "</stream:stream>";

				os.write(msg.getBytes());
				os.flush();

				Mylog.e("SEND: " + msg);
			}
			if (writer != null)
				writer.close();
			if (reader != null)
				reader.close();
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Mylog.e("logoff Failed: " + e.toString());

			setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);

			connectionFailed(e.toString());
		}
	}

	/**
	 * message消息 类型的发送
	 * 
	 * @param msg
	 * @return
	 */

	public boolean sendChatMessage(Message msg) {

		// Builds one chat message. The media attribute is added before any child opens, so it
		// lands on the message element, which is where parseMessage reads it back on receipt.
		XMLGenerator xml = new XMLGenerator();

		try {
			xml.startTag("message");
			xml.attribute("type", "chat");
			xml.attribute("to", msg.getTo());
			xml.attribute("from", msg.getFrom());
			xml.attribute("id", msg.getMsgId());
			// Each media type adds its own children; a type not listed sends the message with no
			// payload children.
			switch (msg.getType()) {
			case TEXT_MSG:// 文字消息
				xml.startTag("body");
				xml.text(msg.getBody());
				xml.endTag();
				break;
			case Voice_MSG:// 语音消息
				// Audio carries the file link and the duration as text.
				xml.attribute("media", "audio");
				xml.startTag("link");
				xml.text(msg.getVoiceUrl());
				xml.endTag();
				xml.startTag("len");
				xml.text(msg.getDuration() + "");
				xml.endTag();
				break;
			case IMAGE_MSG:// 图片消息
				// Image and video carry the link plus inline data from getBob().
				xml.attribute("media", "image");
				xml.startTag("link");
				xml.text(msg.getImageUrl());
				xml.endTag();
				xml.startTag("data");
				xml.attribute("xmlns", "rn:xmpp:bob");
				xml.text(msg.getBob());
				xml.endTag();
				break;
			case VIDEO_MSG:
				xml.attribute("media", "video");
				xml.startTag("link");
				xml.text(msg.getVideoUrl());
				xml.endTag();
				xml.startTag("data");
				xml.attribute("xmlns", "rn:xmpp:bob");
				xml.text(msg.getBob());
				xml.endTag();

				break;
			default:
				break;
			}

			xml.endTag();

			// Returns true once written. A failure uses the no-argument connectionFailed, which
			// reports empty strings to the listener.
			writer.write(xml.getXml());

			return true;
		} catch (IOException e) {
			Mylog.e("Send Message Failed: " + e.toString());

			connectionFailed();
		}

		return false;

	}

	/**
	 * 群组消息的发送
	 * 
	 * @param msg
	 * @return
	 */
	public boolean sendGroupMessage(GroupMessage msg) {

		// Group chat goes as an iq set to groupchat.ai instead of a message stanza. The message id
		// becomes the iq id, and the media type is a child element rather than an attribute.
		XMLGenerator xml = new XMLGenerator();

		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "groupchat.ai");
			xml.attribute("id", msg.getGMessageId() + "");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:groupchat:send");

			switch (msg.getMsgType()) {
			case TEXT_MSG:// 文字消息
				xml.startTag("gid");
				// Values are appended to an empty string, so a null field is sent as the text
				// null; for example, a null body becomes <body>null</body>.
				xml.text(msg.getGid() + "");
				xml.endTag();
				xml.startTag("body");
				xml.text(msg.getMsg_text() + "");
				xml.endTag();
				break;
			case Voice_MSG:// 语音消息
				xml.startTag("media");
				xml.text("audio");
				xml.endTag();
				xml.startTag("gid");
				xml.text(msg.getGid() + "");
				xml.endTag();

				xml.startTag("link");
				xml.text(msg.getLink_voice() + "");
				xml.endTag();
				xml.startTag("len");
				xml.text(msg.getVoice_len() + "");
				xml.endTag();
				break;
			case IMAGE_MSG:// 图片消息
				xml.startTag("media");
				xml.text("image");
				xml.endTag();
				xml.startTag("gid");
				xml.text(msg.getGid() + "");
				xml.endTag();
				xml.startTag("link");
				xml.text(msg.getLink_image() + "");
				xml.endTag();
				xml.startTag("data");
				xml.attribute("xmlns", "urn:xmpp:bob");
				xml.text(msg.getString2ImageCode() + "");
				xml.endTag();
				break;
			case VIDEO_MSG:
				xml.startTag("media");
				xml.text("video");
				xml.endTag();
				xml.startTag("gid");
				xml.text(msg.getGid() + "");
				xml.endTag();
				xml.startTag("link");
				xml.text(msg.getLink_video() + "");
				xml.endTag();
				xml.startTag("data");
				xml.attribute("xmlns", "urn:xmpp:bob");
				xml.text(msg.getString2ImageCode() + "");
				xml.endTag();

				break;
			default:
				break;
			}

			// Closes query, then iq.
			xml.endTag();
			xml.endTag();

			writer.write(xml.getXml());

			return true;
		} catch (IOException e) {
			Mylog.e("Send Message Failed: " + e.toString());

			connectionFailed();
		}

		return false;

	}

	/**
	 * 发送建立群组的请求
	 * state=1，指定群名创建群；其他状态只带状态码和成员列表
	 * 
	 * @param mMessage
	 */
	public boolean sendCreateGroup(IQ mMessage) {

		// The status 1 branch also writes the name, the type and both avatar URLs ahead of the
		// member list.
		XMLGenerator xml = new XMLGenerator();

		Group group = mMessage.getGroup();
		try {
			if (group.getState() == 1) {
				xml.startTag("iq");
				xml.attribute("type", "set");
				xml.attribute("to", "group.ai");
				xml.attribute("id", mMessage.getId());
				xml.attribute("from", mMessage.getFrom());
				xml.startTag("query");
				xml.attribute("xmlns", "jabber:group:create");
				// 状态码
				xml.startTag("status");
				xml.text(group.getState() + "");
				xml.endTag();

				// 群名称
				xml.startTag("name");
				xml.text(group.getName() + "");
				xml.endTag();

				// 群类型

				xml.startTag("type");
				xml.text(group.getGroupType() + "");
				xml.endTag();
				// 群的小头像

				xml.startTag("smallavatar");
				xml.text(group.getHeadsmallImageUrl() + "");
				xml.endTag();
				// 群的大头像
				xml.startTag("largeavatar");
				xml.text(group.getHeadlargerImageUrl() + "");
				xml.endTag();

				// Writes one uid child per member; an empty list gives an empty member element.
				xml.startTag("member");
				ArrayList<UserBean> userList = group.getMemberList();

				for (int i = 0; i < group.getMemberList().size(); i++) {

					xml.startTag("uid");
					xml.text(userList.get(i).getUserId() + "");
					xml.endTag();
				}

				// Three closes: member, query, iq.
				xml.endTag();
				xml.endTag();

				xml.endTag();

				writer.write(xml.getXml());

			} else {
				xml.startTag("iq");
				xml.attribute("type", "set");
				xml.attribute("to", "group.ai");
				xml.attribute("id", mMessage.getId());
				xml.attribute("from", mMessage.getFrom());
				xml.startTag("query");
				xml.attribute("xmlns", "jabber:group:create");
				// 状态码
				xml.startTag("status");
				xml.text(group.getState() + "");
				xml.endTag();

				xml.startTag("member");
				ArrayList<UserBean> userList = group.getMemberList();

				for (int i = 0; i < group.getMemberList().size(); i++) {

					xml.startTag("uid");
					xml.text(userList.get(i).getUserId() + "");
					xml.endTag();
				}

				xml.endTag();
				xml.endTag();

				xml.endTag();

				writer.write(xml.getXml());

			}

			// True once either branch has written; the group and its member list must be non-null.
			return true;
		} catch (IOException e) {
			Mylog.e("Send Message Failed: " + e.toString());

			connectionFailed();
		}

		return false;

	}

	/*****************
	 * 向群中添加成员
	 */

	public void sendGroupAddMember(IQ mMessage) {

		// Same shape as creation: the gid, then one uid per member, sent to group.ai. An
		// IOException is only printed, and neither the state nor the listener is touched; the
		// group senders below handle failure the same way.
		XMLGenerator xml = new XMLGenerator();

		Group group = mMessage.getGroup();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId() + "");
			xml.attribute("from", mMessage.getFrom() + "");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:add:member");
			xml.startTag("gid");
			xml.text(group.getGroupId() + "");
			xml.endTag();
			xml.startTag("member");
			ArrayList<UserBean> memberList = group.getMemberList();
			for (int i = 0; i < memberList.size(); i++) {
				UserBean user = memberList.get(i);
				xml.startTag("uid");
				xml.text(user.getUserId() + "");
				xml.endTag();

			}
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*****************
	 * 群的踢人功能
	 */

	public void sendGroupDeleteMember(IQ mMessage) {

		// Reads the target from the IQ map keys uid and gid. Other group senders use groupId as
		// the group key, so callers must fill the map to match each method.
		XMLGenerator xml = new XMLGenerator();

		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId() + "");
			xml.attribute("from", mMessage.getFrom() + "");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:delete:member");
			xml.startTag("uid");
			xml.text(map.get("uid"));
			xml.endTag();
			xml.startTag("gid");
			xml.text(map.get("gid"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*****************
	 * 将群组设置成免打扰
	 */

	public void sendGroupQuiet(IQ mMessage) {

		// Sends only the group id under its namespace.
		XMLGenerator xml = new XMLGenerator();

		Group group = mMessage.getGroup();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId() + "");
			xml.attribute("from", mMessage.getFrom() + "");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:quite");
			xml.startTag("gid");
			xml.text(group.getGroupId() + "");
			xml.endTag();

			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*****************
	 * 发送群升级请求
	 */

	public void sendGroupLeveUp(IQ mMessage) {

		// Same single-gid layout as sendGroupQuiet, under the level-up namespace.
		XMLGenerator xml = new XMLGenerator();

		Group group = mMessage.getGroup();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId() + "");
			xml.attribute("from", mMessage.getFrom() + "");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:levelup");
			xml.startTag("gid");
			xml.text(group.getGroupId() + "");
			xml.endTag();

			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*****************
	 * 发送邀请加入群
	 */
	public void sendGroupHarmastInvited(IQ mMessage) {

		// The invitation lists the group id and one uid per invited member.
		XMLGenerator xml = new XMLGenerator();

		Group group = mMessage.getGroup();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId() + "");
			xml.attribute("from", mMessage.getFrom() + "");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:invite");
			xml.startTag("gid");
			xml.text(group.getGroupId() + "");
			xml.endTag();
			xml.startTag("member");
			ArrayList<UserBean> memberList = group.getMemberList();
			for (int i = 0; i < memberList.size(); i++) {
				UserBean user = memberList.get(i);
				xml.startTag("uid");
				xml.text(user.getUserId() + "");
				xml.endTag();

			}
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*****************
	 * 被邀请者对入群邀请进行回复
	 */

	public void sendGroupInvitedReBack(IQ mMessage) {

		// Reply to an invitation; map keys groupId, process and post fill the children, and a
		// missing key passes null to xml.text.
		XMLGenerator xml = new XMLGenerator();

		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId() + "");
			xml.attribute("from", mMessage.getFrom() + "");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:invite:process");
			xml.startTag("gid");
			xml.text(map.get("groupId"));
			xml.endTag();
			xml.startTag("process");
			xml.text(map.get("process"));
			xml.endTag();
			xml.startTag("post");
			xml.text(map.get("post"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*****************
	 * 用户申请加入群
	 */

	public void sendGroupRequestAdd(IQ mMessage) {

		// Join request; needs map keys groupId and post.
		XMLGenerator xml = new XMLGenerator();

		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId() + "");
			xml.attribute("from", mMessage.getFrom() + "");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:join:request");
			xml.startTag("gid");
			xml.text(map.get("groupId"));
			xml.endTag();
			xml.startTag("post");
			xml.text(map.get("post"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*****************
	 * 用户申请加入群回复情况
	 * 
	 * <iq type='set' id='12345' to='group.ai' from='123456'>
	 * <query xmlns='jabber:group:join:process'>
	 * <gid>12345</gid> <uid>123456</uid><process>reject</process><post></post>
	 * </query>
	 * </iq>
	 */

	public void sendGroupRequestDealWith(IQ mMessage) {

		// Decision on a join request; needs map keys groupId, uid, process and post.
		XMLGenerator xml = new XMLGenerator();

		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId() + "");
			xml.attribute("from", mMessage.getFrom() + "");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:join:process");
			xml.startTag("gid");
			xml.text(map.get("groupId"));
			xml.endTag();
			xml.startTag("uid");
			xml.text(map.get("uid"));
			xml.endTag();
			xml.startTag("process");
			xml.text(map.get("process"));
			xml.endTag();
			xml.startTag("post");
			xml.text(map.get("post"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*****************
	 * 获取单个群的离线消息
	 */

	public void sendGroupGetOfflinMessage(IQ mMessage) {

		// Requests one group's offline messages as an iq set using map key groupId.
		// getGroupOffLineMessage asks the same namespace with type get and key gid.
		XMLGenerator xml = new XMLGenerator();

		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "groupchat.ai");
			xml.attribute("id", mMessage.getId() + "");
			xml.attribute("from", mMessage.getFrom() + "");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:groupchat:offline:message");
			xml.startTag("gid");
			xml.text(map.get("groupId"));
			xml.endTag();

			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/***************** 发送添加朋友的请求
	 */
	public void sendGroupMakeFriend(IQ mMessage) {

		// Friend requests go to sns.ai with map keys uid and post. Id and from are passed as they
		// are, without the empty-string append used by the group senders.
		XMLGenerator xml = new XMLGenerator();

		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "sns.ai");
			xml.attribute("id", mMessage.getId());
			xml.attribute("from", mMessage.getFrom());
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:sns:add:friend");
			xml.startTag("uid");
			xml.text(map.get("uid"));
			xml.endTag();
			xml.startTag("post");
			xml.text(map.get("post"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/******************
	 * 
	 * 处理对方的好友申请
	 */
	public void sendGroupAgreeFriend(IQ mMessage) {

		// Answer to a friend request; needs map keys uid, post and process.
		XMLGenerator xml = new XMLGenerator();

		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "sns.ai");
			xml.attribute("id", mMessage.getId());
			xml.attribute("from", mMessage.getFrom());
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:sns:request:process");
			xml.startTag("uid");
			xml.text(map.get("uid"));
			xml.endTag();

			xml.startTag("post");
			xml.text(map.get("post"));
			xml.endTag();

			xml.startTag("process");
			xml.text(map.get("process"));
			xml.endTag();

			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*******************
	 * 删除好友
	 * <iq type='set' to='sns.ai' id='69def5cb-2c9e'> <query
	 * xmlns='jabber:sns:delete:friend'> <uid> 对方的用户ID </uid> </query> </iq>
	 */

	public void sendGroupDeleteFriend(IQ mMessage) {

		// Sends only the other user's uid, from map key uid.
		XMLGenerator xml = new XMLGenerator();

		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "sns.ai");
			xml.attribute("id", mMessage.getId());
			xml.attribute("from", mMessage.getFrom());
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:sns:delete:friend");
			xml.startTag("uid");
			xml.text(map.get("uid"));
			xml.endTag();

			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks groupchat.ai for offline message counts, with an empty query and no from attribute.
	 */
	public void getGroupOffLineMessageNumble(IQ iq) {
		XMLGenerator xml = new XMLGenerator();

		iq.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("id", iq.getId());
			xml.attribute("to", "groupchat.ai");
			xml.attribute("type", "get");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:groupchat:offline:message:count");
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Type get, with the group id taken from map key gid.
	 */
	public void getGroupOffLineMessage(IQ iq) {
		XMLGenerator xml = new XMLGenerator();

		HashMap<String, String> map = iq.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("id", iq.getId());
			xml.attribute("to", "groupchat.ai");
			xml.attribute("type", "get");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:groupchat:offline:message");
			xml.startTag("gid");
			xml.text(map.get("gid"));
			xml.endTag();

			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * received - 已接收 composing - 写字状态 delivered - 被送到 displayed - 已打开
	 * offline - 处于离线状态
	 */
	public boolean sendReceipt(String to, String id, String type) {
		// Sends an event receipt to the given address from username@domain. type becomes the name
		// of an empty element, such as delivered, so it must be a valid tag name. Returns false
		// and tears down through connectionFailed(msg) on failure.
		XMLGenerator xml = new XMLGenerator();

		boolean bool = false;
		try {
			xml.startTag("message");
			xml.attribute("from", mData.getUsername() + "@" + mData.getDomain());
			xml.attribute("to", to);
			xml.startTag("x");
			xml.attribute("xmlns", "jabber:x:event");
			xml.startTag("id");
			xml.text(id);
			xml.endTag();

			xml.startTag(type);
			xml.endTag();
			xml.endTag();
			xml.endTag();

			writer.write(xml.getXml());

			bool = true;
		} catch (IOException e) {
			Mylog.e("Send Receipt Fialed: " + e.toString());

			connectionFailed(e.toString());
		}

		return bool;
	}

	/**
	 * Acknowledges an iq with the same id, addressed to the sender. It echoes the namespace in an
	 * empty query when one was seen; a null or empty ns sends a bare result.
	 */
	private void sendIqResultWithNs(String id, String from, String ns)
			throws IOException {
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("type", "result");
		xml.attribute("id", id);
		xml.attribute("to", from);
		if (!TextUtils.isEmpty(ns)) {
			xml.startTag("query");
			xml.attribute("xmlns", ns);
			xml.endTag();
		}
		xml.endTag();
		writer.write(xml.getXml());
	}

	/**
	 * Every part is optional: a null type, to, show or status is left out. Priority 0 is also left
	 * out, so priority 0 is never sent explicitly; setStatus(null, null, 5) writes
	 * <presence><priority>5</priority></presence>.
	 */
	private boolean sendPresence(String to, String type, String show,
			String status, int priority) {
		XMLGenerator xml = new XMLGenerator();
		boolean bool = false;
		try {
			xml.startTag("presence");

			if (type != null)
				xml.attribute("type", type);
			if (to != null)
				xml.attribute("to", to);

			if (show != null) {
				xml.startTag("show");
				xml.text(show);
				xml.endTag();
			}

			if (status != null) {
				xml.startTag("status");
				xml.text(status);
				xml.endTag();
			}

			if (priority != 0) {
				xml.startTag("priority");
				xml.text(Integer.toString(priority));
				xml.endTag();
			}

			xml.endTag();

			writer.write(xml.getXml());
			bool = true;
		} catch (IOException e) {
			Mylog.e("Send Presence Failed: " + e.toString());
			connectionFailed();
		}

		return bool;
	}

	/**
	 * With no type and no target, this is a broadcast availability presence under XMPP rules; the
	 * result is dropped.
	 */
	public void setStatus(String show, String status, int priority) {
		sendPresence(null, null, show, status, priority);
	}

	/**
	 * The subscription helpers differ only in the type attribute; the two void ones drop the
	 * result.
	 */
	public boolean subscribe(String to) {
		return sendPresence(to, "subscribe", null, null, 0);
	}

	public boolean unSubscribe(String to) {
		return sendPresence(to, "unsubscribe", null, null, 0);
	}

	public void subscribed(String to) {
		sendPresence(to, "subscribed", null, null, 0);
	}

	public void unsubscribed(String to) {
		sendPresence(to, "unsubscribed", null, null, 0);
	}

	/**
	 * Has no to attribute, so the request goes to the server for the account itself; an
	 * IOException reaches the caller.
	 */
	public void getRoster() throws IOException {
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("id", PackactIdGenerator.getPackactIdGenerator()
				.getPackactId(8));
		xml.attribute("type", "get");
		xml.startTag("query");
		xml.attribute("xmlns", "jabber:iq:roster");
		xml.endTag();
		xml.endTag();
		writer.write(xml.getXml());
	}

	/**
	 * Bare result reply with the given id, addressed to the sender.
	 */
	private void sendIqResult(String id, String from) throws IOException {
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("type", "result");
		xml.attribute("id", id);
		xml.attribute("to", from);
		xml.endTag();
		writer.write(xml.getXml());
	}

	/**
	 * Top-level loop: keeps reading while the next event is a start tag and dispatches message,
	 * presence and iq. Unknown or unnamed elements are skipped whole with parseIgnore. Any other
	 * event ends the reading, after which the reader is closed.
	 */
	private void parse() throws IOException {
		// 2: 开始标签
		while (reader.next() == XmlPullParser.START_TAG) {
			// Each handler consumes its element up to the closing tag, so the next reader.next()
			// here sees the following top-level event.
			String tagName = reader.getName();
			if (tagName == null) {
				parseIgnore();
				continue;
			}
			if (tagName.equals("message")) {
				parseMessage();
			} else if (tagName.equals("presence")) {
				parsePresence();
			} else if (tagName.equals("iq")) {
				parseIq();
			} else {
				parseIgnore();
			}
		}

		Mylog.e("leave parse() " + reader.getName());
		reader.close();
	}

	private void parseIq() throws IOException {
		// Attributes are read now, while the reader still sits on the iq start tag; after next()
		// they would belong to another element.
		String type = reader.getAttribute("type");
		String id = reader.getAttribute("id");
		String from = reader.getAttribute("from");
		String to = reader.getAttribute("to");

		String ns = null;

		IQ iqPackact = new IQ(from, to, id);
		iqPackact.setType(getIQType(type));

		// Walks the iq's events and skips text events, which have no name. 2 and 3 are the
		// XmlPullParser START_TAG and END_TAG codes.
		for (;;) {
			reader.next();

			String tagname = reader.getName();
			if (tagname == null)
				continue;

			// A query start tag supplies the namespace that routes the packet.
			if (reader.getType() == 2
					&& tagname.equals("query")) {
				ns = reader.getAttribute("xmlns");
				iqPackact.setNameSpace(ns);
			} else if (reader.getType() == 3
					&& tagname.equals("ping")) {
				ns = reader.getAttribute("xmlns");
				iqPackact.setNameSpace(ns);
			} else if (reader.getType() == 3 && tagname.equals("iq")) {
				// Only set requests get an automatic result reply, and it is sent before the
				// packet is parsed.
				if (("set").equals(type))
					sendIqResultWithNs(id, from, ns);

				// With a namespace the IQ goes to the namespaced parser, otherwise to the plain
				// one; both get the whole buffered iq text.
				if (ns != null) {
					mParseConfigure.getIQMSGParser(iqPackact, reader.buf
							.toString(), listener);
				} else
					mParseConfigure.getIQParser(iqPackact, reader.buf
							.toString(), listener);

				// Clears the buffer so that the next top-level element starts fresh.
				printRecvMsg();
				return;
			}
		}
	}

	/**
	 * The presence type goes through getPresenceType, so a missing or unknown type counts as
	 * available.
	 */
	private void parsePresence() throws IOException {
		String type = reader.getAttribute("type");

		Presence presence = new Presence(getPresenceType(type));
		String from = reader.getAttribute("from");
		presence.setFrom(from);
		// Consumes the presence body so that the buffer holds the whole element for the parser.
		parseIgnore();
		mParseConfigure.getPresenceParser(presence, reader.buf.toString(),
				listener);

		printRecvMsg();
		if ((type == null) || type.equals("unsubscribed")
				|| type.equals("error") || type.equals("subscribe")) {

		} else if (type.equals("unavailable")) {
		} else {
		}
	}

	/**
	 * Handles every message stanza by its type attribute. chat and gchat build typed packets, sns
	 * and groupnotify pass only raw text, and groupleaveup and grouplabel build notification
	 * GroupMessages; anything else is skipped. Each branch first reads to the end of the element,
	 * so the buffer holds it whole.
	 */
	private void parseMessage() throws IOException {
		// All attributes are taken before any reader.next() call moves off the message start tag.
		String from = reader.getAttribute("from");
		String type = reader.getAttribute("type");
		String media = reader.getAttribute("media");
		String to = reader.getAttribute("to");
		String id = reader.getAttribute("id");
		if (type != null && type.equals("chat")) {

			Message msg = new Message();
			msg.setFrom(from);
			msg.setTo(to);
			msg.setMsgId(id);
			// The media attribute chooses text, image, voice or video.
			msg.setType(getMessageType(type, media));

			parseIgnore();

			// A delivered receipt goes back to the sender before the message is handed to the
			// parser.
			if (!TextUtils.isEmpty(type) && !type.equals("error"))
				sendReceipt(from, id, "delivered");
			mParseConfigure.getMessageParser(msg, reader.buf.toString(),
					listener);
		} else if (type != null && type.equals("gchat")) {
			GroupMessage gmsg = new GroupMessage();
			gmsg.setFromuser(from);
			gmsg.setTouser(to);
			gmsg.setGMessageId(id);
			// The receive time is the local clock, not a value from the server.
			gmsg.setMsg_Date(System.currentTimeMillis());
			gmsg.setMsgType(getMessageType(type, media));
			parseIgnore();

			if (!TextUtils.isEmpty(type) && !type.equals("error"))
				sendReceipt(from, id, "delivered");
			mParseConfigure.getGroupMessageParser(gmsg, reader.buf.toString(),
					listener);
		} else if (type != null && type.equals("sns")) {
			// sns and groupnotify messages share the same notify parser.
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error"))
				sendReceipt(from, id, "delivered");
			Log.e("getGroupNotifyMessageParser》》》》", reader.buf.toString());
			mParseConfigure.getGroupNotifyMessageParser(reader.buf.toString(),
					listener);
		} else if (type != null && type.equals("groupnotify")) {
			parseIgnore();

			if (!TextUtils.isEmpty(type) && !type.equals("error"))
				sendReceipt(from, id, "delivered");
			Log.e("getGroupNotifyMessageParser》》》》", reader.buf.toString());
			mParseConfigure.getGroupNotifyMessageParser(reader.buf.toString(),
					listener);
		} else if (type != null && type.equals("groupleaveup")) {
			GroupMessage gcNotify = new GroupMessage();

			// The recipient is stored as the gcb user id, and the message type is fixed.
			gcNotify.setGcb_userid(to);
			gcNotify.setGMessageId(id);
			gcNotify.setMsg_Date(System.currentTimeMillis());
			gcNotify.setMsgType(MessageType.GROUPLEAVEUP);
			parseIgnore();

			if (!TextUtils.isEmpty(type) && !type.equals("error"))
				sendReceipt(from, id, "delivered");

			mParseConfigure.getGroupChatNotifyParser(gcNotify,
					reader.buf.toString(), listener);
		} else if (type != null && type.equals("grouplabel")) {
			GroupMessage gcNotify = new GroupMessage();

			gcNotify.setGcb_userid(to);
			gcNotify.setGMessageId(id);
			gcNotify.setMsg_Date(System.currentTimeMillis());
			gcNotify.setMsgType(MessageType.GROUPCHATNOTIFY);
			parseIgnore();

			if (!TextUtils.isEmpty(type) && !type.equals("error"))
				sendReceipt(from, id, "delivered");

			mParseConfigure.getGroupChatNotifyParser(gcNotify,
					reader.buf.toString(), listener);
		} else {

			// Unrecognised types are skipped, but a receipt is still sent unless the type is null,
			// empty or error. For example, type normal gets a receipt, while a message without a
			// type does not.
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error"))
				sendReceipt(from, id, "delivered");

		}

		printRecvMsg();

		String msgXML = reader.buf.toString();

		Log.e("MSG XML", msgXML);
	}

	/**
	 * Only chat and gchat get a type; all others return null. Empty, missing or unknown media
	 * means text, so media file gives TEXT_MSG.
	 */
	private MessageType getMessageType(String type, String media) {
		if (type == null || !(type.equals("chat") || type.equals("gchat"))) {
			return null;
		}
		if (media == null || media.equals("")) {
			return MessageType.TEXT_MSG;
		} else if (media.equals("image")) {
			return MessageType.IMAGE_MSG;
		} else if (media.equals("audio")) {
			return MessageType.Voice_MSG;
		} else if (media.equals("video")) {
			return MessageType.VIDEO_MSG;
		} else
			return MessageType.TEXT_MSG;
	}

	/**
	 * Skips to the end of the current element. It reads events until an END_TAG and recurses on
	 * each nested START_TAG, so inner end tags are consumed at their own depth. Called right after
	 * a start tag, <body>hi</body></message> returns after </message>.
	 */
	private void parseIgnore() throws IOException {
		while (true) {
			int x;

			// 3: 结束标签, 2: 开始标签
			x = reader.next();
			if (x == 3)
				break;
			if (x == 2)
				parseIgnore();
		}
	}

	/**
	 * Reads consecutive lottery start tags and passes each one's win, title and desc to the
	 * application; the first event that is not a lottery start tag ends it.
	 */
	private void parseIlottery() throws IOException {
		while (true) {

			reader.next();
			String tagname = reader.getName();
			if (tagname == null || reader.getType() != 2
					|| !tagname.equals("lottery"))
				return;

			String win = reader.getAttribute("win");
			String title = reader.getAttribute("title");
			String desc = reader.getAttribute("desc");
			System.out.println("win+title+desc?>>>>>>>???????????" + win
					+ title + desc);
			MyApplication.getInstance_2().lottery(win, title, desc);

		}
	}

	/**
	 * Reads one event. Only a plazanotify start tag has its comment attributes copied into a new
	 * PlazanotifyBean, after which the buffer is logged.
	 */
	private void parseIPlazanotify() throws IOException {
		XmlReader xmlReader = reader;
		xmlReader.next();
		String tagname = xmlReader.getName();
		if (tagname == null)
			return;
		if (xmlReader.getType() == 2
				&& tagname.equals("plazanotify")) {

			PlazanotifyBean plazanotifyBean = new PlazanotifyBean();
			xmlReader.getAttribute("id");
			String commentuid = xmlReader.getAttribute("commentuid");
			String commentname = xmlReader.getAttribute("commentname");
			String commentavatar = xmlReader.getAttribute("commentavatar");
			String commenttext = xmlReader.getAttribute("commenttext");
			String resourcetext = xmlReader.getAttribute("resourcetext");
			xmlReader.getAttribute("datetime");

			plazanotifyBean.setCommentavatar(commentavatar);
			plazanotifyBean.setCommentname(commentname);
			plazanotifyBean.setCommenttext(commenttext);
			plazanotifyBean.setCommentuid(commentuid);
			plazanotifyBean.setResourcetext(resourcetext);
			System.out.println("parseIPlazanotify?>>>>>>>???????????"
					+ xmlReader.buf.toString());

		}

	}

	/**
	 * Teardown used by most failure paths: clears authenticated, closes writer, reader and socket
	 * where present, then passes the message to onJxaConnFailed. It never changes connectionState,
	 * so callers that need IDLE set it first.
	 */
	private void connectionFailed(String msg) {
		authenticated = false;
		if (writer != null)
			writer.close();
		if (reader != null)
			reader.close();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				Mylog.e("In Callback Close Socket Failed: " + e1.toString());
			}
		}

		listener.onJxaConnFailed(msg);
	}

	/**
	 * Maps the iq type attribute; null, empty or unrecognised text gives null.
	 */
	private IQType getIQType(String type) {
		IQType mType = null;

		if (!TextUtils.isEmpty(type)) {
			if (type.equals("error")) {
				mType = IQType.ERROR;
			} else if (type.equals("set")) {
				mType = IQType.SET;
			} else if (type.equals("get")) {
				mType = IQType.GET;
			} else if (type.equals("result")) {
				mType = IQType.RESULT;
			}
		} else {
			mType = null;
		}

		return mType;
	}

	/**
	 * Defaults to available, so null, empty or unknown types read as available.
	 */
	private Presence.PresenceType getPresenceType(String type) {
		Presence.PresenceType mType = Presence.PresenceType.available;

		if (!TextUtils.isEmpty(type)) {
			if (type.equals("available")) {
				mType = Presence.PresenceType.available;
			} else if (type.equals("error")) {
				mType = Presence.PresenceType.error;
			} else if (type.equals("subscribe")) {
				mType = Presence.PresenceType.subscribe;
			} else if (type.equals("subscribed")) {
				mType = Presence.PresenceType.subscribed;
			} else if (type.equals("unavailable")) {
				mType = Presence.PresenceType.unavailable;
			} else if (type.equals("unsubscribe")) {
				mType = Presence.PresenceType.unsubscribe;
			} else if (type.equals("unsubscribed")) {
				mType = Presence.PresenceType.unsubscribed;
			}
		}

		return mType;
	}

	/**
	 * Same teardown as connectionFailed(msg), but it reports through the two-argument callback
	 * with empty strings.
	 */
	private void connectionFailed() {
		authenticated = false;
		writer.close();
		reader.close();
		try {
			socket.close();
		} catch (IOException e1) {
			Mylog.e("In connectionFailed Close Socket Failed: " + e1.toString());
		}
		listener.onJxaConnFailed("", "");
	}

	/**
	 * True only between a successful login and the next teardown.
	 */
	public boolean isAuthenticated() {
		return authenticated;
	}

	/**
	 * Socket.isConnected stays true after close once a connection was made, so this reports
	 * whether this socket ever connected rather than whether it is open now.
	 */
	public boolean isConnected() {
		return socket != null ? socket.isConnected() : false;
	}

}
