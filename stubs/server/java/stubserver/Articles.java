/*
 * Stand-in for the app's back end, which cannot be had: its article, collection and share calls.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The articles of the data ("papertabs": screen title to its tabs; "papers": id, tab, city, title,
 * secondtitle, picture, url, time, scan; "papercomments": id, uid, content, datetime), the users'
 * collections and shares ("collects" and "shares": uid to a list of {type, id}, newest first,
 * type "webview" for an article and "house" for a listing) and the nannies' reviews ("reviews"), with
 * the calls papertab, paperlist, papercomment, papercommentlist, deleteactivitycomment, collect,
 * share, collectlist, sharelist and newlist. An article may name its writer ("uid") and the users
 * who joined or praised it ("joiners", "praisers"); a comment has a "commentid". The comment calls
 * take the id of a plaza post too (the plaza's rows open their comment screen with it) and then
 * answer the post's own comments.
 */
class Articles {

	private static final String[] REVIEW_TYPES = { "total", "picture", "good", "soso", "bad" };

	private final StubServer server;
	private final Accounts accounts;
	private final Houses houses;

	Articles(final StubServer server, final Accounts accounts, Houses houses) {
		this.server = server;
		this.accounts = accounts;
		this.houses = houses;

		// type is the screen's title.
		server.register("papertab.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONArray list = new JSONArray();
				JSONArray tabs = server.object("papertabs").getJSONArray(Accounts.text(p, "type"));
				for (int i = 0; tabs != null && i < tabs.size(); i++) {
					JSONObject tab = new JSONObject();
					tab.put("tab", tabs.getString(i));
					list.add(tab);
				}
				return StubServer.list(list);
			}
		});

		// type is the tab, or "create", "join" or "praise" for the articles that the user of uid
		// wrote, joined or praised (MyPlazaActivity); uid, when sent, is the viewer; a city (none:
		// all) keeps those of that city.
		server.register("paperlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Object o : server.array("papers")) {
					if (in((JSONObject) o, Accounts.text(p, "type"), p.get("uid")) && (Accounts.empty(p.get("city"))
							|| p.get("city").equals(((JSONObject) o).getString("city")))) {
						found.add((JSONObject) o);
					}
				}
				JSONArray list = new JSONArray();
				for (JSONObject paper : StubServer.page(found, p)) {
					list.add(paperItem(paper, accounts.user(p.get("uid"))));
				}
				return StubServer.list(list);
			}
		});

		server.register("papercomment.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject user = signedUp(p);
				JSONArray kept = kept(p.get("id"));
				if (Accounts.empty(p.get("content")) || p.get("content").trim().isEmpty()) {
					throw new Failure("101", "请输入评论内容");
				}
				JSONObject comment = new JSONObject(true);
				comment.put("id", p.get("id"));
				comment.put("uid", user.getString("uid"));
				comment.put("content", p.get("content"));
				comment.put("datetime", String.valueOf(System.currentTimeMillis()));
				comment.put("commentid", Plaza.nextId(kept, null, "commentid"));
				kept.add(0, comment);
				return new JSONObject();
			}
		});

		server.register("papercommentlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				kept(p.get("id"));
				JSONArray list = new JSONArray();
				for (JSONObject comment : StubServer.page(comments(p.get("id")), p)) {
					JSONObject user = accounts.user(comment.getString("uid"));
					JSONObject card = user == null ? null : user.getJSONObject("card");
					JSONObject item = new JSONObject(true);
					item.put("commentid", Accounts.text(comment, "commentid"));
					item.put("uid", comment.getString("uid"));
					item.put("name", Accounts.text(card, "name"));
					item.put("avatar", Accounts.text(card, "smallavatar"));
					item.put("content", comment.getString("content"));
					item.put("datetime", comment.getString("datetime"));
					list.add(item);
				}
				JSONObject data = new JSONObject();
				data.put("comment", list);
				return data;
			}
		});

		// The comment screen deletes an article's comment (activityid names the article); only
		// the comment's writer may.
		server.register("deleteactivitycomment.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONArray kept = kept(p.get("activityid"));
				for (JSONObject comment : comments(p.get("activityid"))) {
					if (comment.getString("commentid").equals(p.get("commentid"))) {
						if (!uid.equals(comment.getString("uid"))) {
							throw new Failure("111", "只能删除自己的评论");
						}
						kept.remove(comment);
						return new JSONObject();
					}
				}
				throw new Failure("109", "评论不存在");
			}
		});

		// delete "1" takes the item out of the user's collection.
		server.register("collect.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONArray collects = saved(server, signedUp(p), "collects");
				JSONObject entry = entry(p);
				collects.remove(entry);
				if (!"1".equals(p.get("delete"))) {
					collects.add(0, entry);
				}
				return new JSONObject();
			}
		});

		// Shares of people not signed in (uid "") are not kept.
		server.register("share.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject entry = entry(p);
				if (!Accounts.empty(p.get("uid"))) {
					JSONArray shares = saved(server, signedUp(p), "shares");
					shares.remove(entry);
					shares.add(0, entry);
				}
				return new JSONObject();
			}
		});

		// With a nanny's id and a review type, the nanny's reviews of that kind instead.
		server.register("collectlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				for (String type : REVIEW_TYPES) {
					if (type.equals(p.get("type"))) {
						return reviews(p);
					}
				}
				return savedList(signedUp(p), "collects", p);
			}
		});

		server.register("sharelist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				return savedList(signedUp(p), "shares", p);
			}
		});

		// The newest articles or listings.
		server.register("newlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject user = signedUp(p);
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (Object o : server.array("webview".equals(p.get("type")) ? "papers" : "houses")) {
					all.add((JSONObject) o);
				}
				Collections.reverse(all);
				JSONArray list = new JSONArray();
				for (JSONObject item : StubServer.page(all, p)) {
					list.add("webview".equals(p.get("type")) ? paperItem(item, user) : houseItem(item, user));
				}
				return StubServer.list(list);
			}
		});
	}

	/** Whether the item is in the user's (null: nobody's) collection. */
	static boolean collected(StubServer server, JSONObject user, String type, JSONObject item) {
		JSONObject entry = new JSONObject(true);
		entry.put("type", type);
		entry.put("id", item.getString("id"));
		return user != null && saved(server, user, "collects").contains(entry);
	}

	/** The user that the request's uid names; the calls here send no token. */
	private JSONObject signedUp(Map<String, String> p) throws Failure {
		JSONObject user = accounts.user(p.get("uid"));
		if (user == null) {
			throw new Failure("102", "请先登录");
		}
		return user;
	}

	private JSONObject entry(Map<String, String> p) throws Failure {
		String type = Accounts.text(p, "type");
		if ("webview".equals(type)) {
			paper(p.get("id"));
		} else if ("house".equals(type)) {
			houses.house(p.get("id"));
		} else {
			throw new Failure("101", "类型错误");
		}
		JSONObject entry = new JSONObject(true);
		entry.put("type", type);
		entry.put("id", p.get("id"));
		return entry;
	}

	private JSONObject savedList(JSONObject user, String key, Map<String, String> p) throws Failure {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : saved(server, user, key)) {
			JSONObject entry = (JSONObject) o;
			if (entry.getString("type").equals(p.get("type"))) {
				found.add(entry);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject entry : StubServer.page(found, p)) {
			list.add("webview".equals(entry.getString("type")) ? paperItem(paper(entry.getString("id")), user)
					: houseItem(houses.house(entry.getString("id")), user));
		}
		return StubServer.list(list);
	}

	private JSONObject reviews(Map<String, String> p) throws Failure {
		String type = p.get("type");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : server.array("reviews")) {
			JSONObject review = (JSONObject) o;
			JSONArray media = review.getJSONArray("media");
			if (Accounts.text(p, "id").equals(review.getString("id")) && ("total".equals(type)
					|| ("picture".equals(type) ? media != null && !media.isEmpty() : type.equals(review.getString("type"))))) {
				found.add(review);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject review : StubServer.page(found, p)) {
			JSONObject item = new JSONObject(true);
			for (String key : new String[] { "sender", "content", "datetime", "media" }) {
				item.put(key, review.get(key));
			}
			list.add(item);
		}
		return StubServer.list(list);
	}

	private JSONObject paperItem(JSONObject paper, JSONObject viewer) {
		JSONObject item = new JSONObject(true);
		for (String key : new String[] { "id", "picture", "title", "secondtitle", "url" }) {
			item.put(key, Accounts.text(paper, key));
		}
		item.put("label", Accounts.text(paper, "secondtitle"));
		item.put("scan", Accounts.text(paper, "scan", "0"));
		item.put("type", "webview");
		item.put("collected", collected(server, viewer, "webview", paper) ? "1" : "0");
		item.put("commentcount", String.valueOf(comments(paper.getString("id")).size()));
		return item;
	}

	private JSONObject houseItem(JSONObject house, JSONObject viewer) {
		JSONObject item = new JSONObject(true);
		for (String key : new String[] { "id", "picture", "title", "label", "acreage", "area", "url" }) {
			item.put(key, Accounts.text(house, key));
		}
		item.put("collected", collected(server, viewer, "house", house) ? "1" : "0");
		item.put("commentcount", "0");
		return item;
	}

	private static boolean in(JSONObject paper, String type, String uid) {
		if ("create".equals(type)) {
			return paper.getString("uid") != null && paper.getString("uid").equals(uid);
		}
		if ("join".equals(type) || "praise".equals(type)) {
			JSONArray uids = paper.getJSONArray("join".equals(type) ? "joiners" : "praisers");
			return uids != null && uids.contains(uid);
		}
		return type.equals(paper.getString("tab"));
	}

	/** The plaza post of the id when no article has it, or null. */
	private JSONObject post(String id) {
		return server.find("papers", "id", id) == null ? server.find("plaza", "id", id) : null;
	}

	/** Where the comments of the plaza post or else of the article (which must exist) are kept. */
	private JSONArray kept(String id) throws Failure {
		if (post(id) != null) {
			return Plaza.array(post(id), "comments");
		}
		paper(id);
		return server.array("papercomments");
	}

	private List<JSONObject> comments(String id) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONObject post = post(id);
		for (Object o : post == null ? server.array("papercomments") : Plaza.array(post, "comments")) {
			if (post != null || ((JSONObject) o).getString("id").equals(id)) {
				found.add((JSONObject) o);
			}
		}
		return found;
	}

	private JSONObject paper(String id) throws Failure {
		return server.existing("papers", "id", id, "103", "文章不存在");
	}

	/** The user's list under the key ("collects" or "shares"), created empty. */
	private static JSONArray saved(StubServer server, JSONObject user, String key) {
		JSONObject lists = server.object(key);
		JSONArray list = lists.getJSONArray(user.getString("uid"));
		if (list == null) {
			list = new JSONArray();
			lists.put(user.getString("uid"), list);
		}
		return list;
	}
}
