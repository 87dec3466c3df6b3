/*
 * Stand-in for the app's back end, which cannot be had: the plaza's posts (dynamics), their
 * comments and praises, and the notifications they make.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The plaza posts of the data ("plaza": id, uid, title, content, datetime, location, city, trade,
 * type, money, brand, pictures [{small, large}], praisers [uid], comments [{commentid, uid,
 * content, datetime, replyuid}]) and the notifications ("attentions": touid, fromuid, type 0 for
 * a comment and 1 for a praise, content, plazaId, datetime), with the calls plazalist,
 * plazadetail, plazapraise, plazadelete, plazacomment, plazacommentlist, deleteplazacomment,
 * getattention and delattention. The app has no call that publishes a post: its send screens
 * post to plazacomment without a pid, which makes a new post (and, with a "tab", an article of
 * that tab, which the plaza's list of that type shows). A comment or praise by someone else makes
 * a notification for the post's sender.
 */
class Plaza {

	private final StubServer server;
	private final Accounts accounts;

	Plaza(final StubServer server, final Accounts accounts) {
		this.server = server;
		this.accounts = accounts;

		// searchperson names whose posts are listed, newest first.
		server.register("plazalist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String viewer = accounts.caller(p);
				String person = p.get("searchperson");
				JSONArray mine = new JSONArray();
				JSONArray posts = server.array("plaza");
				for (int i = posts.size() - 1; i >= 0; i--) {
					JSONObject post = posts.getJSONObject(i);
					if (Accounts.empty(person) || person.equals(post.getString("uid"))) {
						mine.add(post(post, viewer));
					}
				}
				return StubServer.list(StubServer.page(mine, p));
			}
		});

		server.register("plazadetail.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				return post(existing(p.get("pid")), accounts.caller(p));
			}
		});

		// praise 1 adds the caller's praise, 0 takes it back.
		server.register("plazapraise.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONObject post = existing(p.get("pid"));
				JSONArray praisers = array(post, "praisers");
				if ("1".equals(p.get("praise"))) {
					if (praisers.contains(uid)) {
						throw new Failure("110", "已经赞过了");
					}
					praisers.add(uid);
					addAttention(post, uid, 1, "");
				} else {
					praisers.remove(uid);
				}
				return new JSONObject();
			}
		});

		server.register("plazadelete.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONObject post = existing(p.get("pid"));
				if (!uid.equals(post.getString("uid"))) {
					throw new Failure("111", "只能删除自己的动态");
				}
				server.array("plaza").remove(post);
				return new JSONObject();
			}
		});

		// With a pid it comments on that post (replyuid names whom it answers); without one it
		// publishes a new post with the fields of the send screens.
		server.register("plazacomment.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				if (Accounts.empty(p.get("content")) || p.get("content").trim().isEmpty()) {
					throw new Failure("101", "请输入内容");
				}
				if (Accounts.empty(p.get("pid"))) {
					return publish(uid, p);
				}
				JSONObject post = existing(p.get("pid"));
				JSONObject comment = new JSONObject(true);
				comment.put("commentid", nextId(server.array("plaza"), "comments", "commentid"));
				comment.put("uid", uid);
				comment.put("content", p.get("content"));
				comment.put("datetime", System.currentTimeMillis());
				comment.put("replyuid", Accounts.text(p, "replyuid"));
				array(post, "comments").add(comment);
				addAttention(post, uid, 0, p.get("content"));
				JSONObject data = new JSONObject();
				data.put("commentid", comment.getString("commentid"));
				return data;
			}
		});

		server.register("plazacommentlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.caller(p);
				return StubServer.list(StubServer.page(comments(array(existing(p.get("pid")), "comments")), p));
			}
		});

		server.register("deleteplazacomment.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONArray comments = array(existing(p.get("pid")), "comments");
				removeComment(comments, p.get("commentid"), uid);
				return new JSONObject();
			}
		});

		// The caller's notifications, newest first.
		server.register("getattention.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONArray mine = new JSONArray();
				JSONArray all = server.array("attentions");
				for (int i = all.size() - 1; i >= 0; i--) {
					JSONObject attention = all.getJSONObject(i);
					if (uid.equals(attention.getString("touid"))) {
						mine.add(notifyMsg(attention));
					}
				}
				return StubServer.list(StubServer.page(mine, p));
			}
		});

		server.register("delattention.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONArray all = server.array("attentions");
				for (int i = all.size() - 1; i >= 0; i--) {
					if (uid.equals(all.getJSONObject(i).getString("touid"))) {
						all.remove(i);
					}
				}
				return new JSONObject();
			}
		});
	}

	private JSONObject publish(String uid, Map<String, String> p) throws Failure {
		JSONArray pictures;
		try {
			pictures = Accounts.empty(p.get("picture")) ? new JSONArray() : JSON.parseArray(p.get("picture"));
		} catch (JSONException e) {
			throw new Failure("101", "图片格式错误");
		}
		JSONObject post = new JSONObject(true);
		post.put("id", nextId(server.array("plaza"), null, "id"));
		post.put("uid", uid);
		for (String key : new String[] { "title", "content", "city", "trade", "type", "money", "brand",
				"location" }) {
			post.put(key, Accounts.text(p, key));
		}
		post.put("datetime", System.currentTimeMillis());
		post.put("pictures", pictures);
		post.put("praisers", new JSONArray());
		post.put("comments", new JSONArray());
		server.array("plaza").add(post);
		// Sent from a plaza list's screen (tab: that list's type), the post heads that list too.
		if (!Accounts.empty(p.get("tab"))) {
			JSONObject paper = new JSONObject(true);
			paper.put("id", nextId(server.array("papers"), null, "id"));
			for (String key : new String[] { "tab", "uid", "title" }) {
				paper.put(key, Accounts.text(p, key));
			}
			// The send screen's region is "<province> <city>"; the lists name the bare city.
			paper.put("city", Accounts.text(p, "city").substring(Accounts.text(p, "city").lastIndexOf(' ') + 1));
			paper.put("secondtitle", Accounts.text(p, "city"));
			paper.put("picture", pictures.isEmpty() ? "" : pictures.getJSONObject(0).getString("small"));
			server.array("papers").add(0, paper);
		}
		JSONObject data = new JSONObject();
		data.put("id", post.getString("id"));
		return data;
	}

	/** A notification for the post's sender, unless the sender acted on the own post. */
	private void addAttention(JSONObject post, String from, int type, String content) {
		if (from.equals(post.getString("uid"))) {
			return;
		}
		JSONObject attention = new JSONObject(true);
		attention.put("touid", post.getString("uid"));
		attention.put("fromuid", from);
		attention.put("type", type);
		attention.put("content", content);
		attention.put("plazaId", post.getString("id"));
		attention.put("datetime", System.currentTimeMillis());
		server.array("attentions").add(attention);
	}

	/** A notification as NotifyMsgBean reads it. */
	private JSONObject notifyMsg(JSONObject attention) {
		JSONObject post = server.find("plaza", "id", attention.getString("plazaId"));
		JSONObject msg = new JSONObject(true);
		msg.put("uid", attention.getString("touid"));
		msg.put("type", attention.getIntValue("type"));
		msg.put("content", Accounts.text(attention, "content"));
		msg.put("fUser", person(attention.getString("fromuid")));
		msg.put("dateTime", attention.getLongValue("datetime"));
		msg.put("plazaId", attention.getString("plazaId"));
		msg.put("plazaContent", post == null ? "" : Accounts.text(post, "content"));
		JSONArray pictures = post == null ? null : post.getJSONArray("pictures");
		msg.put("url", pictures == null || pictures.isEmpty() ? ""
				: pictures.getJSONObject(0).getString("small"));
		return msg;
	}

	/**
	 * A post as the lists read it: DynamicBean's fields (sender, pictrue, counts and whether the
	 * viewer praised it) and ActivityBean's (title, picture, secondtitle).
	 */
	private JSONObject post(JSONObject post, String viewer) {
		JSONArray pictures = post.getJSONArray("pictures");
		JSONArray praisers = array(post, "praisers");
		JSONObject out = new JSONObject(true);
		out.put("id", post.getString("id"));
		out.put("title", Accounts.text(post, "title"));
		out.put("content", Accounts.text(post, "content"));
		out.put("datetime", post.getLongValue("datetime"));
		out.put("location", Accounts.text(post, "location"));
		out.put("commentcount", array(post, "comments").size());
		out.put("praisecount", praisers.size());
		out.put("praised", viewer != null && praisers.contains(viewer) ? 1 : 0);
		out.put("sender", person(post.getString("uid")));
		out.put("pictrue", pictures == null ? new JSONArray() : pictures);
		out.put("picture", pictures == null || pictures.isEmpty() ? ""
				: pictures.getJSONObject(0).getString("small"));
		out.put("secondtitle", Accounts.text(post, "city"));
		return out;
	}

	/** Comments as the Comment bean reads them, with each author's name. */
	JSONArray comments(JSONArray stored) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < stored.size(); i++) {
			JSONObject comment = (JSONObject) stored.getJSONObject(i).clone();
			comment.put("name", person(comment.getString("uid")).getString("name"));
			out.add(comment);
		}
		return out;
	}

	/** Removes the comment, which must be the caller's own. */
	static void removeComment(JSONArray comments, String commentid, String uid) throws Failure {
		for (int i = 0; i < comments.size(); i++) {
			JSONObject comment = comments.getJSONObject(i);
			if (comment.getString("commentid").equals(commentid)) {
				if (!uid.equals(comment.getString("uid"))) {
					throw new Failure("111", "只能删除自己的评论");
				}
				comments.remove(i);
				return;
			}
		}
		throw new Failure("109", "评论不存在");
	}

	/** A user as the lists' Person and UserBean read them. */
	JSONObject person(String uid) {
		JSONObject user = accounts.user(uid);
		JSONObject card = user == null ? null : user.getJSONObject("card");
		JSONObject person = new JSONObject(true);
		person.put("uid", uid);
		person.put("name", Accounts.text(card, "name"));
		person.put("avatar", Accounts.text(card, "smallavatar"));
		person.put("sex", Accounts.text(card, "sex"));
		person.put("age", Accounts.text(card, "age"));
		person.put("signature", Accounts.text(card, "signature"));
		return person;
	}

	private JSONObject existing(String pid) throws Failure {
		return server.existing("plaza", "id", pid, "108", "动态不存在");
	}

	/** The array under the key of the object, created empty when it has none. */
	static JSONArray array(JSONObject object, String key) {
		JSONArray array = object.getJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			object.put(key, array);
		}
		return array;
	}

	/**
	 * One more than the largest id under the key in the items (or in their "inner" arrays), so
	 * that ids stay unique after deletions.
	 */
	static String nextId(JSONArray items, String inner, String key) {
		long max = 0;
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONArray values = inner == null ? null : item.getJSONArray(inner);
			if (inner == null) {
				max = Math.max(max, item.getLongValue(key));
			} else if (values != null) {
				for (int j = 0; j < values.size(); j++) {
					max = Math.max(max, values.getJSONObject(j).getLongValue(key));
				}
			}
		}
		return String.valueOf(max + 1);
	}
}
