/*
 * Stand-in for the app's back end, which cannot be had: the plaza's articles (papers) in tabs,
 * and their comments.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The tabs of each plaza screen ("papertabs": screen title -> tab names; "" is the visitor's
 * plaza) and the articles ("papers": id, tab, title, secondtitle, picture, url, type, uid of the
 * creator, joiners and praisers as lists of uids, comments [{commentid, uid, content,
 * datetime}]), with the calls papertab, paperlist, papercomment, papercommentlist and
 * deleteactivitycomment (with which the comment screen deletes an article's comment).
 * paperlist's type is a tab name, or "create", "join" or "praise" for the caller's own.
 */
class Papers {

	private final StubServer server;

	Papers(final StubServer server, final Accounts accounts, final Plaza plaza) {
		this.server = server;

		server.register("papertab.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONArray names = server.object("papertabs").getJSONArray(Accounts.text(p, "type"));
				JSONArray tabs = new JSONArray();
				for (int i = 0; names != null && i < names.size(); i++) {
					JSONObject tab = new JSONObject();
					tab.put("tab", names.getString(i));
					tabs.add(tab);
				}
				return Plaza.list(tabs);
			}
		});

		server.register("paperlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				// The lists send uid without a token.
				accounts.caller(p);
				String uid = p.get("uid");
				String type = Accounts.text(p, "type");
				JSONArray list = new JSONArray();
				JSONArray all = server.array("papers");
				for (int i = all.size() - 1; i >= 0; i--) {
					JSONObject paper = all.getJSONObject(i);
					if (in(paper, type, uid)) {
						list.add(paper(paper, uid));
					}
				}
				return Plaza.list(Plaza.page(list, p));
			}
		});

		server.register("papercomment.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				// The comment screens send uid without a token.
				accounts.caller(p);
				String uid = p.get("uid");
				if (accounts.user(uid) == null) {
					throw new Failure("102", "请先登录");
				}
				if (Accounts.empty(p.get("content")) || p.get("content").trim().isEmpty()) {
					throw new Failure("101", "请输入评论");
				}
				JSONObject comment = new JSONObject(true);
				comment.put("commentid", Plaza.nextId(server.array("papers"), "comments", "commentid"));
				comment.put("uid", uid);
				comment.put("content", p.get("content"));
				comment.put("datetime", System.currentTimeMillis());
				Plaza.array(existing(p.get("id")), "comments").add(comment);
				return new JSONObject();
			}
		});

		server.register("papercommentlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.caller(p);
				JSONArray comments = plaza.comments(Plaza.array(existing(p.get("id")), "comments"));
				return Plaza.list(Plaza.page(comments, p));
			}
		});

		server.register("deleteactivitycomment.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				Plaza.removeComment(Plaza.array(existing(p.get("activityid")), "comments"),
						p.get("commentid"), uid);
				return new JSONObject();
			}
		});
	}

	private static boolean in(JSONObject paper, String type, String uid) {
		if ("create".equals(type)) {
			return uid != null && uid.equals(paper.getString("uid"));
		}
		if ("join".equals(type) || "praise".equals(type)) {
			return uid != null && Plaza.array(paper, "join".equals(type) ? "joiners" : "praisers").contains(uid);
		}
		return type.equals(paper.getString("tab"));
	}

	/** An article as ActivityBean reads it. */
	private static JSONObject paper(JSONObject paper, String uid) {
		JSONObject out = new JSONObject(true);
		for (String key : new String[] { "id", "title", "secondtitle", "picture", "url", "type" }) {
			out.put(key, Accounts.text(paper, key));
		}
		out.put("commentcount", String.valueOf(Plaza.array(paper, "comments").size()));
		out.put("praised", uid != null && Plaza.array(paper, "praisers").contains(uid) ? "1" : "0");
		out.put("collected", Accounts.text(paper, "collected", "0"));
		return out;
	}

	private JSONObject existing(String id) throws Failure {
		for (Object o : server.array("papers")) {
			JSONObject paper = (JSONObject) o;
			if (paper.getString("id").equals(id)) {
				return paper;
			}
		}
		throw new Failure("108", "文章不存在");
	}
}
