/*
 * Stand-in for the app's back end, which cannot be had: its friend, follow and people-finding
 * calls, and the friend requests of its chat server (sns.ai).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubserver.xmpp.XmppServer;
import stubserver.xmpp.XmppSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The users' friends ("friends" uids and a "friendversion" count of their changes), follows
 * ("follows" uids, listed by Follows), locations ("gps", from uploadgps.action) and the friend
 * requests ("friendrequests": from, to, post, state pending/agree/refuse/ignore), with the calls
 * friendlist, friendrequest, searchperson, searchpersonbybusiness, nearby, mayknow and follow, and
 * the IQs jabber:sns:add:friend, :request:process and :delete:friend. Each friend change is told
 * to the other user as a message of type sns with a friend element (request, agree, refuse,
 * delete), kept until the user logs in.
 */
class Contacts {

	/** Rows per page of the searches. */
	private static final int PAGE = 10;

	private final StubServer server;
	private final Accounts accounts;
	private final XmppServer xmpp;
	private int messageId;

	Contacts(final StubServer server, final Accounts accounts, XmppServer xmpp) {
		this.server = server;
		this.accounts = accounts;
		this.xmpp = xmpp;

		server.register("friendlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject user = accounts.user(accounts.signedIn(p));
				JSONArray friends = new JSONArray();
				for (JSONObject friend : users(user.getJSONArray("friends"))) {
					JSONObject row = new JSONObject(true);
					row.put("uid", friend.getString("uid"));
					row.put("name", card(friend, "name"));
					row.put("avatar", card(friend, "smallavatar"));
					friends.add(row);
				}
				JSONObject data = new JSONObject(true);
				data.put("version", String.valueOf(user.getIntValue("friendversion")));
				data.put("friend", friends);
				return data;
			}
		});

		// Sends only uid: the requests made to that user that wait for an answer (ask "I") or
		// were agreed.
		server.register("friendrequest.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.existing(p.get("uid")).getString("uid");
				JSONArray list = new JSONArray();
				for (Object o : server.array("friendrequests")) {
					JSONObject request = (JSONObject) o;
					String state = request.getString("state");
					if (uid.equals(request.getString("to"))
							&& ("pending".equals(state) || "agree".equals(state))) {
						JSONObject from = accounts.user(request.getString("from"));
						JSONObject row = new JSONObject(true);
						row.put("position", card(from, "position"));
						row.put("uid", from.getString("uid"));
						row.put("name", card(from, "name"));
						row.put("avatar", card(from, "smallavatar"));
						row.put("ask", "pending".equals(state) ? "I" : "agree");
						row.put("post", Accounts.text(request, "post"));
						list.add(row);
					}
				}
				return list;
			}
		});

		// personkey is part of a name or a whole phone number.
		server.register("searchperson.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String caller = accounts.caller(p);
				String key = Accounts.text(p, "personkey").trim();
				if (key.isEmpty()) {
					throw new Failure("101", "请输入搜索内容");
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Object o : server.array("users")) {
					JSONObject user = (JSONObject) o;
					if (!user.getString("uid").equals(caller)
							&& (card(user, "name").contains(key) || key.equals(user.getString("phone")))) {
						found.add(user);
					}
				}
				return page(found, p, "search", new Row() {
					@Override
					public void fill(JSONObject user, JSONObject row) {
						row.put("smallavatar", card(user, "smallavatar"));
						row.put("nurse", card(user, "nurse").isEmpty() ? "0" : card(user, "nurse"));
					}
				});
			}
		});

		// personkey is the industry (the card's atbusiness or profession); city, when sent,
		// must be the card's.
		server.register("searchpersonbybusiness.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String caller = accounts.caller(p);
				String industry = Accounts.text(p, "personkey");
				String city = Accounts.text(p, "city");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Object o : server.array("users")) {
					JSONObject user = (JSONObject) o;
					if (!user.getString("uid").equals(caller)
							&& (industry.equals(card(user, "atbusiness"))
									|| industry.equals(card(user, "profession")))
							&& (city.isEmpty() || city.equals(card(user, "city")))) {
						found.add(user);
					}
				}
				return page(found, p, "search", PERSON);
			}
		});

		// The users with a location, nearest first, from the caller's last uploadgps.
		server.register("nearby.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				final JSONObject here = accounts.user(accounts.signedIn(p)).getJSONObject("gps");
				if (here == null || Accounts.empty(here.getString("lat"))) {
					throw new Failure("108", "请先上传您的位置");
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Object o : server.array("users")) {
					JSONObject user = (JSONObject) o;
					JSONObject gps = user.getJSONObject("gps");
					if (!user.getString("uid").equals(p.get("uid")) && gps != null
							&& !Accounts.empty(gps.getString("lat"))) {
						found.add(user);
					}
				}
				Collections.sort(found, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Double.compare(metres(here, a.getJSONObject("gps")),
								metres(here, b.getJSONObject("gps")));
					}
				});
				return page(found, p, "nearby", new Row() {
					@Override
					public void fill(JSONObject user, JSONObject row) {
						PERSON.fill(user, row);
						long m = Math.round(metres(here, user.getJSONObject("gps")));
						row.put("dis", m < 1000 ? m + "m" : String.format("%.1fkm", m / 1000.0));
					}
				});
			}
		});

		// The friends of the caller's friends who are not the caller's friends yet.
		server.register("mayknow.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject me = accounts.user(accounts.signedIn(p));
				JSONArray mine = friends(me);
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject friend : users(mine)) {
					for (JSONObject other : users(friends(friend))) {
						if (other != me && !mine.contains(other.getString("uid")) && !found.contains(other)) {
							found.add(other);
						}
					}
				}
				return page(found, p, "search", PERSON);
			}
		});

		// cancel "0" follows followuid, "1" stops following. No token is sent.
		server.register("follow.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject me = accounts.existing(p.get("uid"));
				String other = accounts.existing(p.get("followuid")).getString("uid");
				JSONArray follows = me.getJSONArray("follows");
				if (follows == null) {
					follows = new JSONArray();
					me.put("follows", follows);
				}
				follows.remove(other);
				if ("0".equals(p.get("cancel"))) {
					follows.add(other);
				}
				return new JSONObject();
			}
		});

		xmpp.addIqHandler("jabber:sns:add:friend", new XmppServer.IqHandler() {
			@Override
			public void handle(XmppSession session, Element iq) {
				synchronized (server) {
					addFriend(session, iq);
				}
			}
		});
		xmpp.addIqHandler("jabber:sns:request:process", new XmppServer.IqHandler() {
			@Override
			public void handle(XmppSession session, Element iq) {
				synchronized (server) {
					processRequest(session, iq);
				}
			}
		});
		xmpp.addIqHandler("jabber:sns:delete:friend", new XmppServer.IqHandler() {
			@Override
			public void handle(XmppSession session, Element iq) {
				synchronized (server) {
					JSONObject me = accounts.user(session.getUid());
					JSONObject other = accounts.user(text(iq, "uid"));
					if (other != null && friends(me).remove(other.getString("uid"))) {
						friends(other).remove(me.getString("uid"));
						changed(me, other);
						tell(other, me, "delete", null);
					}
					answer(session, iq);
				}
			}
		});
	}

	/** A request from the session's user to the user of the IQ's uid, with its post. */
	private void addFriend(XmppSession session, Element iq) {
		JSONObject me = accounts.user(session.getUid());
		JSONObject other = accounts.user(text(iq, "uid"));
		if (other == null || other == me) {
			refuse(session, iq);
			return;
		}
		if (!friends(me).contains(other.getString("uid"))) {
			JSONObject request = request(me, other, null);
			if (request == null) {
				request = new JSONObject(true);
				request.put("from", me.getString("uid"));
				request.put("to", other.getString("uid"));
				server.array("friendrequests").add(request);
			}
			request.put("post", text(iq, "post"));
			request.put("state", "pending");
			tell(other, me, "request", text(iq, "post"));
		}
		answer(session, iq);
	}

	/** The session's user answers (agree, refuse or ignore) the waiting request of uid. */
	private void processRequest(XmppSession session, Element iq) {
		JSONObject me = accounts.user(session.getUid());
		JSONObject other = accounts.user(text(iq, "uid"));
		String process = text(iq, "process");
		JSONObject request = other == null ? null : request(other, me, "pending");
		if (request == null || !(process.equals("agree") || process.equals("refuse")
				|| process.equals("ignore"))) {
			refuse(session, iq);
			return;
		}
		request.put("state", process);
		if (process.equals("agree")) {
			if (!friends(me).contains(other.getString("uid"))) {
				friends(me).add(other.getString("uid"));
				friends(other).add(me.getString("uid"));
				changed(me, other);
			}
			tell(other, me, "agree", null);
		} else if (process.equals("refuse")) {
			tell(other, me, "refuse", null);
		}
		answer(session, iq);
	}

	/** The request from one user to the other (in the state, when not null), or null. */
	private JSONObject request(JSONObject from, JSONObject to, String state) {
		for (Object o : server.array("friendrequests")) {
			JSONObject request = (JSONObject) o;
			if (from.getString("uid").equals(request.getString("from"))
					&& to.getString("uid").equals(request.getString("to"))
					&& (state == null || state.equals(request.getString("state")))) {
				return request;
			}
		}
		return null;
	}

	/** Sends (or keeps) the sns message of the action, by the acting user, to the user. */
	private void tell(JSONObject to, JSONObject by, String action, String post) {
		String uid = to.getString("uid");
		String message = "<message type='sns' from='sns.ai' to='" + uid + "@ai' id='sns" + (++messageId)
				+ "'><friend action='" + action + "' uid='" + by.getString("uid") + "' name='"
				+ escape(card(by, "name")) + "' avatar='" + escape(card(by, "smallavatar")) + "'/>"
				+ (post == null ? "" : "<post>" + escape(post) + "</post>") + "</message>";
		xmpp.deliver(uid, message, message);
	}

	private static void answer(XmppSession session, Element iq) {
		session.send(session.result(iq, "<query xmlns='" + query(iq).getAttribute("xmlns") + "'/>"));
	}

	/** An error without a query, which the client leaves unanswered. */
	private static void refuse(XmppSession session, Element iq) {
		session.send("<iq type='error' id='" + escape(iq.getAttribute("id")) + "' to='"
				+ session.getUid() + "@ai'><error type='cancel'><item-not-found"
				+ " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
	}

	private static void changed(JSONObject... users) {
		for (JSONObject user : users) {
			user.put("friendversion", user.getIntValue("friendversion") + 1);
		}
	}

	private static JSONArray friends(JSONObject user) {
		JSONArray friends = user.getJSONArray("friends");
		if (friends == null) {
			friends = new JSONArray();
			user.put("friends", friends);
		}
		return friends;
	}

	/** Fills a row of a people list from a user. */
	private interface Row {
		void fill(JSONObject user, JSONObject row);
	}

	private static final Row PERSON = new Row() {
		@Override
		public void fill(JSONObject user, JSONObject row) {
			row.put("position", card(user, "position"));
			row.put("avatar", card(user, "smallavatar"));
			row.put("vip", card(user, "vip").isEmpty() ? "0" : card(user, "vip"));
		}
	};

	/** The page of the request's "page" (from 1) as {more, key: [uid, name, ...]}. */
	private static JSONObject page(List<JSONObject> users, Map<String, String> p, String key, Row fill) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(Accounts.text(p, "page", "1")));
		} catch (NumberFormatException e) {
			// the first page
		}
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(users.size(), page * PAGE); i++) {
			JSONObject row = new JSONObject(true);
			row.put("uid", users.get(i).getString("uid"));
			row.put("name", card(users.get(i), "name"));
			fill.fill(users.get(i), row);
			rows.add(row);
		}
		JSONObject data = new JSONObject(true);
		data.put("more", String.valueOf(users.size() > page * PAGE));
		data.put(key, rows);
		return data;
	}

	private List<JSONObject> users(JSONArray uids) {
		List<JSONObject> users = new ArrayList<JSONObject>();
		if (uids != null) {
			for (Object uid : uids) {
				JSONObject user = accounts.user(String.valueOf(uid));
				if (user != null) {
					users.add(user);
				}
			}
		}
		return users;
	}

	private static String card(JSONObject user, String key) {
		return Accounts.text(user.getJSONObject("card"), key);
	}

	/** Metres between two {lat, lng} points on the earth. */
	private static double metres(JSONObject a, JSONObject b) {
		double lat1 = Math.toRadians(a.getDoubleValue("lat"));
		double lat2 = Math.toRadians(b.getDoubleValue("lat"));
		double dLng = Math.toRadians(b.getDoubleValue("lng") - a.getDoubleValue("lng"));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static Element query(Element iq) {
		for (Node node = iq.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return iq;
	}

	/** The text of the query's child of that name, "" when it has none. */
	private static String text(Element iq, String name) {
		for (Node node = query(iq).getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(name)) {
				return node.getTextContent().trim();
			}
		}
		return "";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}
}
