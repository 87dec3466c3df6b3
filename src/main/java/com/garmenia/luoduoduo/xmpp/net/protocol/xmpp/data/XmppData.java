package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data;

/**
 * Settings of one XMPP session: server host and port, XMPP domain (jids are uid@domain), the
 * account (uid and login token), the device, and the jid the server grants. The presence
 * priority that callers give is not kept: XmppMSGManager sends presence with its own. The
 * session is always opened in login mode.
 */
public class XmppData {

	/** Connection mode in which XmppProtocol opens the stream and logs in. */
	private static final int MODE_LOGIN = 1000;

	private final String host;
	private final String port;
	private final String domain;
	private String username;
	private String token;
	private String jid;
	private DeviceInfo devInfo;

	/**
	 * Host, port and domain stay fixed for the session. Account, device and jid are set afterwards
	 * and are null until then.
	 */
	public XmppData(String host, String port, String domain, int priority) {
		this.host = host;
		this.port = port;
		this.domain = domain;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * Always MODE_LOGIN; no setter changes it.
	 */
	public int getConnectionMode() {
		return MODE_LOGIN;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** The session's credential: the login token. */
	public String getPassword() {
		return token;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public DeviceInfo getDevInfo() {
		return devInfo;
	}

	public void setDevInfo(DeviceInfo devInfo) {
		this.devInfo = devInfo;
	}
}
