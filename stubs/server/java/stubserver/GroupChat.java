/*
 * Stand-in for the app's chat server, which cannot be had: the group chat at groupchat.ai.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import stubserver.xmpp.XmppServer;

/**
 * Group messages: jabber:groupchat:send passes a member's message to every other member of the
 * group as a "gchat" message, and keeps it for the members who are not connected (the data's
 * "groupmessages", each with the uids still "pending"); jabber:groupchat:offline:message:count
 * answers how many are kept for the caller in each group, and jabber:groupchat:offline:message
 * sends those of one group and forgets them.
 */
class GroupChat {

	private final StubServer server;
	private final Groups groups;
	private final XmppServer xmpp;

	GroupChat(StubServer server, Groups groups, XmppServer xmpp) {
		this.server = server;
		this.groups = groups;
		this.xmpp = xmpp;

		// body for text; media (image, audio or video) with link, len and data otherwise.
		groups.handle("jabber:groupchat:send", new Groups.Handler() {
			@Override
			String answer(String uid, Element query) {
				JSONObject g = GroupChat.this.groups.group(Groups.text(query, "gid"));
				if (g == null || !GroupChat.this.groups.isMember(g, uid)) {
					return "<erro code='204' msg='" + Groups.esc("您不是该群成员") + "'/>";
				}
				JSONObject message = new JSONObject(true);
				message.put("id", ((Element) query.getParentNode()).getAttribute("id"));
				message.put("gid", g.getString("gid"));
				message.put("sender", uid);
				for (String key : new String[] { "body", "media", "link", "len", "data" }) {
					message.put(key, Groups.text(query, key));
				}
				message.put("stamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				JSONArray pending = new JSONArray();
				for (Object member : GroupChat.this.groups.members(g)) {
					if (member.equals(uid)) {
						continue;
					}
					if (GroupChat.this.xmpp.isOnline((String) member)) {
						GroupChat.this.xmpp.deliver((String) member, stanza(message, (String) member,
								false), null);
					} else {
						pending.add(member);
					}
				}
				message.put("pending", pending);
				GroupChat.this.server.array("groupmessages").add(message);
				return "<gid>" + g.getString("gid") + "</gid>";
			}
		});

		groups.handle("jabber:groupchat:offline:message:count", new Groups.Handler() {
			@Override
			String answer(String uid, Element query) {
				Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				for (JSONObject message : kept(uid, null)) {
					String gid = message.getString("gid");
					counts.put(gid, counts.containsKey(gid) ? counts.get(gid) + 1 : 1);
				}
				StringBuilder answer = new StringBuilder();
				for (Map.Entry<String, Integer> count : counts.entrySet()) {
					answer.append("<group gid='").append(count.getKey()).append("' count='")
							.append(count.getValue()).append("'/>");
				}
				return answer.toString();
			}
		});

		// The kept messages go out before the answer, which says that none are left.
		groups.handle("jabber:groupchat:offline:message", new Groups.Handler() {
			@Override
			String answer(String uid, Element query) {
				String gid = Groups.text(query, "gid");
				for (JSONObject message : kept(uid, gid)) {
					GroupChat.this.xmpp.deliver(uid, stanza(message, uid, true), null);
					message.getJSONArray("pending").remove(uid);
				}
				return "<gid>" + Groups.esc(gid) + "</gid><more>false</more>";
			}
		});
	}

	/** The messages kept for the user, of one group or (gid null) of all, oldest first. */
	private List<JSONObject> kept(String uid, String gid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : server.array("groupmessages")) {
			JSONObject message = (JSONObject) o;
			if (message.getJSONArray("pending").contains(uid)
					&& (gid == null || gid.equals(message.getString("gid")))) {
				list.add(message);
			}
		}
		return list;
	}

	/** The "gchat" message that carries a group message to a member, with its sending time when kept. */
	private String stanza(JSONObject message, String to, boolean delayed) {
		String sender = message.getString("sender");
		String media = message.getString("media");
		StringBuilder xml = new StringBuilder("<message type='gchat' from='groupchat.ai' to='")
				.append(to).append("@ai' id='").append(Groups.esc(message.getString("id"))).append('\'');
		if (!media.isEmpty()) {
			xml.append(" media='").append(Groups.esc(media)).append('\'');
		}
		xml.append("><gid>").append(message.getString("gid")).append("</gid>");
		for (String key : new String[] { "body", "link", "len", "data" }) {
			if (!message.getString(key).isEmpty()) {
				xml.append('<').append(key).append('>').append(Groups.esc(message.getString(key)))
						.append("</").append(key).append('>');
			}
		}
		xml.append("<sender uid='").append(sender).append("' name='")
				.append(Groups.esc(groups.name(sender))).append("' avatar='")
				.append(Groups.esc(groups.avatar(sender))).append("'/>");
		if (delayed) {
			xml.append("<delay stamp='").append(message.getString("stamp")).append("'/>");
		}
		return xml.append("</message>").toString();
	}
}
