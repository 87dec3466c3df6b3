/*
 * Stand-in for the app's back end and chat server, which cannot be had: groups (circles, status
 * "1") and discussions (status "0"), their members, pictures, invitations and join requests.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import stubserver.xmpp.XmppServer;
import stubserver.xmpp.XmppSession;

/**
 * The data's "groups" (gid, name, type, status, smallavatar, largeavatar, introduce, area,
 * creater, createtime, private, push, members, pictures, and the pending "invited" and
 * "requests"), with the calls minegroup, allgroup, findgroup, groupinfo, updatesinglegroupinfo,
 * groupmember, picturelist, uploadpicture and deletegrouppicture, and the IQs that the app sends
 * to group.ai (jabber:group:create, :add:member, :delete:member, :quite, :levelup, :invite,
 * :invite:process, :join:request, :join:process). Invitations, join requests and their answers
 * reach the other user as "groupnotify" messages, kept for the next login when the user is away.
 */
class Groups {


	private final StubServer server;
	private final Accounts accounts;
	private final XmppServer xmpp;
	private int nextNotify = 1;

	Groups(final StubServer server, final Accounts accounts, XmppServer xmpp) {
		this.server = server;
		this.accounts = accounts;
		this.xmpp = xmpp;

		// status "1" lists circles, "0" discussions; username names another user whose circles
		// are shown (MyCircleActivity).
		server.register("minegroup.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String caller = accounts.signedIn(p);
				String who = caller;
				if (!Accounts.empty(p.get("username"))) {
					JSONObject user = accounts.user(p.get("username"));
					if (user == null) {
						user = accounts.userByPhone(p.get("username"));
					}
					if (user == null) {
						throw new Failure("103", "用户不存在");
					}
					who = user.getString("uid");
				}
				String status = Accounts.text(p, "status", "1");
				JSONArray list = new JSONArray();
				for (Object o : server.array("groups")) {
					JSONObject g = (JSONObject) o;
					if (isMember(g, who) && status.equals(g.getString("status"))
							&& (who.equals(caller) || !"1".equals(g.getString("private")))) {
						list.add(brief(g));
					}
				}
				JSONObject data = new JSONObject();
				data.put("group", list);
				return data;
			}
		});

		// The screen sends the token without the uid; begin counts from 0.
		server.register("allgroup.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				if (!accounts.isSession(p.get("token"))) {
					throw new Failure("102", "登录已失效，请重新登录");
				}
				return page(publicGroups(null), number(p.get("begin"), 0), number(p.get("limit"),
						StubServer.PAGE_SIZE));
			}
		});

		// personkey is matched against the names and types of public circles; page counts from 1.
		server.register("findgroup.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.signedIn(p);
				String key = Accounts.text(p, "personkey").trim();
				if (key.isEmpty()) {
					throw new Failure("101", "请输入关键字");
				}
				int page = Math.max(1, number(p.get("page"), 1));
				return page(publicGroups(key), (page - 1) * StubServer.PAGE_SIZE, StubServer.PAGE_SIZE);
			}
		});

		server.register("groupinfo.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONObject g = existing(p.get("gid"));
				JSONObject picture = new JSONObject();
				picture.put("count", String.valueOf(pictures(g).size()));
				JSONObject creater = new JSONObject(true);
				creater.put("id", g.getString("creater"));
				creater.put("name", name(g.getString("creater")));
				JSONObject data = new JSONObject(true);
				data.put("gid", g.getString("gid"));
				data.put("name", g.getString("name"));
				data.put("type", Accounts.text(g, "type"));
				data.put("status", Integer.parseInt(g.getString("status")));
				data.put("introduce", Accounts.text(g, "introduce"));
				data.put("area", Accounts.text(g, "area"));
				data.put("smallavatar", Accounts.text(g, "smallavatar"));
				data.put("largeavatar", Accounts.text(g, "largeavatar"));
				data.put("createtime", g.getLongValue("createtime"));
				data.put("groupmembercount", String.valueOf(members(g).size()));
				data.put("picture", picture);
				data.put("creater", creater);
				data.put("push", "0".equals(g.getString("push")) ? 0 : 1);
				data.put("private", "1".equals(g.getString("private")) ? 1 : 0);
				data.put("ingroup", isMember(g, uid) ? 1 : 0);
				return data;
			}
		});

		// CircleName sends one field as key and value; the group settings send a new
		// smallavatar and largeavatar. Only the creator may change the group.
		server.register("updatesinglegroupinfo.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONObject g = existing(p.get("gid"));
				if (!uid.equals(g.getString("creater"))) {
					throw new Failure("203", "只有群主可以修改群资料");
				}
				if (p.containsKey("key")) {
					String key = p.get("key");
					String value = Accounts.text(p, "value");
					if (!key.equals("name") && !key.equals("introduce") && !key.equals("area")
							&& !key.equals("type")) {
						throw new Failure("101", "不能修改该项");
					}
					if (key.equals("name") && value.trim().isEmpty()) {
						throw new Failure("101", "群名称不能为空");
					}
					g.put(key, value);
				} else if (!Accounts.empty(p.get("smallavatar"))) {
					g.put("smallavatar", p.get("smallavatar"));
					g.put("largeavatar", Accounts.text(p, "largeavatar", p.get("smallavatar")));
				} else {
					throw new Failure("101", "没有要修改的资料");
				}
				return new JSONObject();
			}
		});

		server.register("groupmember.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.signedIn(p);
				JSONArray list = new JSONArray();
				for (Object uid : members(existing(p.get("gid")))) {
					JSONObject member = new JSONObject(true);
					member.put("uid", uid);
					member.put("name", name((String) uid));
					member.put("avatar", avatar((String) uid));
					list.add(member);
				}
				JSONObject data = new JSONObject();
				data.put("member", list);
				return data;
			}
		});

		server.register("picturelist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.signedIn(p);
				JSONObject data = new JSONObject();
				data.put("picture", pictures(existing(p.get("gid"))));
				return data;
			}
		});

		// picture is a JSON array of the media server's answers, {small, large} each.
		server.register("uploadpicture.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONObject g = existing(p.get("gid"));
				if (!isMember(g, uid)) {
					throw new Failure("204", "您不是该群成员");
				}
				JSONArray uploaded;
				try {
					uploaded = JSON.parseArray(p.get("picture"));
				} catch (JSONException e) {
					throw new Failure("101", "图片格式错误");
				}
				if (uploaded == null || uploaded.isEmpty()) {
					throw new Failure("101", "没有图片");
				}
				JSONArray pictures = pictures(g);
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				for (Object o : uploaded) {
					JSONObject answer = (JSONObject) o;
					JSONObject picture = new JSONObject(true);
					picture.put("id", newPictureId());
					picture.put("ymd", today);
					picture.put("small", answer.getString("small"));
					picture.put("large", Accounts.text(answer, "large", answer.getString("small")));
					picture.put("uid", uid);
					pictures.add(picture);
				}
				return new JSONObject();
			}
		});

		// The screen sends the token without the uid.
		server.register("deletegrouppicture.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				if (!accounts.isSession(p.get("token"))) {
					throw new Failure("102", "登录已失效，请重新登录");
				}
				Iterator<Object> it = pictures(existing(p.get("gid"))).iterator();
				while (it.hasNext()) {
					if (((JSONObject) it.next()).getString("id").equals(p.get("id"))) {
						it.remove();
						return new JSONObject();
					}
				}
				throw new Failure("205", "图片不存在");
			}
		});

		handle("jabber:group:create", new Handler() {
			@Override
			String answer(String uid, Element query) {
				List<String> uids = memberUids(query);
				JSONObject g = new JSONObject(true);
				g.put("gid", newGid());
				boolean circle = "1".equals(text(query, "status"));
				if (circle) {
					if (text(query, "name").trim().isEmpty()) {
						return error("101", "请填写群组名");
					}
					g.put("name", text(query, "name"));
					g.put("type", text(query, "type"));
					g.put("status", "1");
					g.put("smallavatar", text(query, "smallavatar"));
					g.put("largeavatar", text(query, "largeavatar"));
				} else {
					// A discussion is named after its first members.
					StringBuilder name = new StringBuilder(name(uid));
					for (int i = 0; i < uids.size() && i < 2; i++) {
						name.append('、').append(name(uids.get(i)));
					}
					g.put("name", name.toString());
					g.put("type", "讨论组");
					g.put("status", "0");
					g.put("smallavatar", avatar(uid));
					g.put("largeavatar", avatar(uid));
				}
				JSONObject card = accounts.user(uid).getJSONObject("card");
				g.put("introduce", "");
				g.put("area", card == null ? "" : Accounts.text(card, "city"));
				g.put("creater", uid);
				g.put("createtime", System.currentTimeMillis());
				g.put("private", "0");
				g.put("push", "1");
				JSONArray members = new JSONArray();
				members.add(uid);
				for (String member : uids) {
					if (!members.contains(member) && accounts.user(member) != null) {
						members.add(member);
					}
				}
				g.put("members", members);
				g.put("pictures", new JSONArray());
				server.array("groups").add(g);
				return "<status>" + g.getString("status") + "</status><gid>" + g.getString("gid")
						+ "</gid><name>" + esc(g.getString("name")) + "</name><type>"
						+ esc(g.getString("type")) + "</type><avatar>" + esc(g.getString("smallavatar"))
						+ "</avatar><largeavatar>" + esc(g.getString("largeavatar")) + "</largeavatar>";
			}
		});

		// Adds friends to a discussion the caller is in.
		handle("jabber:group:add:member", new Handler() {
			@Override
			String answer(String uid, Element query) {
				JSONObject g = group(text(query, "gid"));
				if (g == null || !isMember(g, uid)) {
					return error("204", "您不是该群成员");
				}
				for (String member : memberUids(query)) {
					if (!isMember(g, member) && accounts.user(member) != null) {
						members(g).add(member);
					}
				}
				return "<gid>" + g.getString("gid") + "</gid>";
			}
		});

		handle("jabber:group:delete:member", new Handler() {
			@Override
			String answer(String uid, Element query) {
				JSONObject g = group(text(query, "gid"));
				String member = text(query, "uid");
				if (g == null || !uid.equals(g.getString("creater"))) {
					return error("203", "只有群主可以删除成员");
				}
				if (member.equals(uid) || !members(g).remove(member)) {
					return error("206", "该用户不在群中");
				}
				return "<gid>" + g.getString("gid") + "</gid><uid>" + esc(member) + "</uid>";
			}
		});

		// Leaving a group (the app's "quite").
		handle("jabber:group:quite", new Handler() {
			@Override
			String answer(String uid, Element query) {
				JSONObject g = group(text(query, "gid"));
				if (g == null || !members(g).remove(uid)) {
					return error("204", "您不是该群成员");
				}
				return "<gid>" + g.getString("gid") + "</gid>";
			}
		});

		// Turns a discussion into a circle.
		handle("jabber:group:levelup", new Handler() {
			@Override
			String answer(String uid, Element query) {
				JSONObject g = group(text(query, "gid"));
				if (g == null || !uid.equals(g.getString("creater"))) {
					return error("203", "讨论组创建者可以升级");
				}
				g.put("status", "1");
				return "<gid>" + g.getString("gid") + "</gid><name>" + esc(g.getString("name"))
						+ "</name><group id='" + g.getString("gid") + "' name='" + esc(g.getString("name"))
						+ "' avatar='" + esc(g.getString("smallavatar")) + "'/>";
			}
		});

		handle("jabber:group:invite", new Handler() {
			@Override
			String answer(String uid, Element query) {
				JSONObject g = group(text(query, "gid"));
				if (g == null || !isMember(g, uid)) {
					return error("204", "您不是该群成员");
				}
				for (String invitee : memberUids(query)) {
					if (isMember(g, invitee) || accounts.user(invitee) == null) {
						continue;
					}
					JSONObject invite = new JSONObject(true);
					invite.put("uid", invitee);
					invite.put("inviter", uid);
					pending(g, "invited").add(invite);
					notifyUser(invitee, "invite", "<invite gid='" + g.getString("gid") + "' gavatar='"
							+ esc(g.getString("smallavatar")) + "' gname='" + esc(g.getString("name"))
							+ "' inviterid='" + uid + "' invitername='" + esc(name(uid)) + "'/>");
				}
				return "<gid>" + g.getString("gid") + "</gid>";
			}
		});

		// The invitee's answer: process is "agree" or "refuse"; the inviter is told.
		handle("jabber:group:invite:process", new Handler() {
			@Override
			String answer(String uid, Element query) {
				JSONObject g = group(text(query, "gid"));
				JSONObject invite = g == null ? null : take(pending(g, "invited"), uid);
				if (invite == null) {
					return error("207", "没有该群的邀请");
				}
				String process = text(query, "process");
				if (process.equals("agree") && !isMember(g, uid)) {
					members(g).add(uid);
				}
				notifyUser(invite.getString("inviter"), "inviteprocess", "<invite gid='"
						+ g.getString("gid") + "' gavatar='" + esc(g.getString("smallavatar"))
						+ "' gname='" + esc(g.getString("name")) + "' uid='" + uid + "' name='"
						+ esc(name(uid)) + "' post='" + esc(text(query, "post")) + "' process='"
						+ esc(process) + "'/>");
				return "<gid>" + g.getString("gid") + "</gid>";
			}
		});

		// Asks the creator to let the caller in.
		handle("jabber:group:join:request", new Handler() {
			@Override
			String answer(String uid, Element query) {
				JSONObject g = group(text(query, "gid"));
				if (g == null) {
					return error("201", "群组不存在");
				}
				if (isMember(g, uid)) {
					return error("208", "您已是该群成员");
				}
				take(pending(g, "requests"), uid);
				JSONObject request = new JSONObject(true);
				request.put("uid", uid);
				request.put("post", text(query, "post"));
				pending(g, "requests").add(request);
				notifyUser(g.getString("creater"), "joinrequest", "<request gid='" + g.getString("gid")
						+ "' gavatar='" + esc(g.getString("smallavatar")) + "' gname='"
						+ esc(g.getString("name")) + "' avatar='" + esc(avatar(uid)) + "' requestid='"
						+ uid + "' requestname='" + esc(name(uid)) + "' post='"
						+ esc(text(query, "post")) + "'/>");
				return "<gid>" + g.getString("gid") + "</gid>";
			}
		});

		// The creator's answer to a join request; the requester is told.
		handle("jabber:group:join:process", new Handler() {
			@Override
			String answer(String uid, Element query) {
				JSONObject g = group(text(query, "gid"));
				if (g == null || !uid.equals(g.getString("creater"))) {
					return error("203", "只有群主可以处理入群申请");
				}
				String requester = text(query, "uid");
				if (take(pending(g, "requests"), requester) == null) {
					return error("209", "没有该用户的入群申请");
				}
				String process = text(query, "process");
				if (process.equals("agree") && !isMember(g, requester)) {
					members(g).add(requester);
				}
				notifyUser(requester, "requestprocess", "<request gid='" + g.getString("gid")
						+ "' gavatar='" + esc(g.getString("smallavatar")) + "' gname='"
						+ esc(g.getString("name")) + "' post='" + esc(text(query, "post"))
						+ "' process='" + esc(process) + "'/>");
				return "<gid>" + g.getString("gid") + "</gid><uid>" + esc(requester) + "</uid>";
			}
		});

		new GroupChat(server, this, xmpp);
	}

	/**
	 * Answers one IQ namespace under the server's lock: the answer is the content of the result's
	 * query, in the namespace that the app's IQ parser expects.
	 */
	abstract static class Handler {
		abstract String answer(String uid, Element query);
	}

	void handle(final String namespace, final Handler handler) {
		// The app reads the answer to jabber:group:join:process under this name.
		final String answered = namespace.equals("jabber:group:join:process")
				? "jabber:group:join:request:process" : namespace;
		xmpp.addIqHandler(namespace, new XmppServer.IqHandler() {
			@Override
			public void handle(XmppSession session, Element iq) {
				String content;
				synchronized (server) {
					content = handler.answer(session.getUid(), query(iq));
				}
				StubServer.log("xmpp " + session.getUid() + " " + namespace + " -> " + content);
				session.send(session.result(iq, "<query xmlns='" + answered + "'>" + content
						+ "</query>"));
			}
		});
	}

	/** The group with the gid, or null. */
	JSONObject group(String gid) {
		return server.find("groups", "gid", gid);
	}

	JSONArray members(JSONObject g) {
		JSONArray members = g.getJSONArray("members");
		if (members == null) {
			members = new JSONArray();
			g.put("members", members);
		}
		return members;
	}

	boolean isMember(JSONObject g, String uid) {
		return uid != null && members(g).contains(uid);
	}

	String name(String uid) {
		JSONObject user = accounts.user(uid);
		JSONObject card = user == null ? null : user.getJSONObject("card");
		return card == null ? "" : Accounts.text(card, "name");
	}

	String avatar(String uid) {
		JSONObject user = accounts.user(uid);
		JSONObject card = user == null ? null : user.getJSONObject("card");
		return card == null ? "" : Accounts.text(card, "smallavatar");
	}

	static String esc(String text) {
		return XmppSession.escape(text == null ? "" : text);
	}

	/** The query (first child element) of an IQ. */
	static Element query(Element iq) {
		for (Node node = iq.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return iq;
	}

	/** The text of the first element of the name inside the query, "" when there is none. */
	static String text(Element query, String name) {
		NodeList nodes = query.getElementsByTagName(name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static List<String> memberUids(Element query) {
		List<String> uids = new ArrayList<String>();
		NodeList members = query.getElementsByTagName("member");
		if (members.getLength() > 0) {
			NodeList list = ((Element) members.item(0)).getElementsByTagName("uid");
			for (int i = 0; i < list.getLength(); i++) {
				String uid = list.item(i).getTextContent().trim();
				if (!uid.isEmpty() && !uids.contains(uid)) {
					uids.add(uid);
				}
			}
		}
		return uids;
	}

	private static String error(String code, String msg) {
		return "<erro code='" + code + "' msg='" + esc(msg) + "'/>";
	}

	/** Sends a group notification to the user, kept for the next login when the user is away. */
	private void notifyUser(String uid, String action, String content) {
		String stanza = "<message type='groupnotify' action='" + action + "' from='group.ai' to='"
				+ uid + "@ai' id='groupnotify-" + (nextNotify++) + "'>" + content + "</message>";
		xmpp.deliver(uid, stanza, stanza);
	}

	private JSONObject existing(String gid) throws Failure {
		return server.existing("groups", "gid", gid, "201", "群组不存在");
	}

	private JSONObject brief(JSONObject g) {
		JSONObject brief = new JSONObject(true);
		brief.put("gid", g.getString("gid"));
		brief.put("name", g.getString("name"));
		brief.put("avatar", Accounts.text(g, "smallavatar"));
		brief.put("type", Accounts.text(g, "type"));
		return brief;
	}

	/** The circles that are not private, whose name or type holds the key (all when null). */
	private List<JSONObject> publicGroups(String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : server.array("groups")) {
			JSONObject g = (JSONObject) o;
			if ("1".equals(g.getString("status")) && !"1".equals(g.getString("private"))
					&& (key == null || g.getString("name").contains(key)
							|| Accounts.text(g, "type").contains(key))) {
				list.add(g);
			}
		}
		return list;
	}

	private JSONObject page(List<JSONObject> groups, int begin, int limit) {
		JSONArray list = new JSONArray();
		int end = Math.min(groups.size(), Math.max(0, begin) + Math.max(1, limit));
		for (int i = Math.max(0, begin); i < end; i++) {
			list.add(brief(groups.get(i)));
		}
		JSONObject data = new JSONObject(true);
		data.put("more", end < groups.size() ? "true" : "false");
		data.put("group", list);
		return data;
	}

	private JSONArray pictures(JSONObject g) {
		return pending(g, "pictures");
	}

	/** The group's array under the key, created empty when the group has none. */
	private static JSONArray pending(JSONObject g, String key) {
		JSONArray array = g.getJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			g.put(key, array);
		}
		return array;
	}

	/** Removes and returns the entry of the user from an array of {uid, ...}; null if none. */
	private static JSONObject take(JSONArray entries, String uid) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.getJSONObject(i).getString("uid").equals(uid)) {
				return (JSONObject) entries.remove(i);
			}
		}
		return null;
	}

	private String newGid() {
		int max = 20000;
		for (Object o : server.array("groups")) {
			max = Math.max(max, Integer.parseInt(((JSONObject) o).getString("gid")));
		}
		return String.valueOf(max + 1);
	}

	private String newPictureId() {
		int max = 0;
		for (Object o : server.array("groups")) {
			for (Object picture : pictures((JSONObject) o)) {
				max = Math.max(max, number(((JSONObject) picture).getString("id"), 0));
			}
		}
		return String.valueOf(max + 1);
	}

	private static int number(String text, int otherwise) {
		try {
			return text == null ? otherwise : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
