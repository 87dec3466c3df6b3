/*
 * Stand-in for the app's back end, which cannot be had: the group activities (huodong).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The activities of the data ("activities": id, gid, title, type, address, begintime, endtime,
 * joinendtime as "yyyy-MM-dd HH:mm", limit, smallpicture, largepicture, content, creater (uid),
 * datetime, recommend, joins, viewers, joinBusers and praisers as lists of uids, pictures
 * [{small, large}]) with the calls activitylist, activitydetail, publishactivity (a name of this
 * project's), joinactivity, exitactivity, joinbusiness, exitbusactivity, deleteactivity,
 * activityjoiners, activitypraisers, activitypicturelist and uploadactivitypicture.
 */
class Activities {

	private final StubServer server;
	private final Accounts accounts;
	private final Plaza plaza;

	Activities(final StubServer server, final Accounts accounts, final Plaza plaza) {
		this.server = server;
		this.accounts = accounts;
		this.plaza = plaza;

		// Newest first; datetime, when given, asks for the ones older than it.
		server.register("activitylist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.caller(p);
				String before = p.get("datetime");
				JSONArray list = new JSONArray();
				JSONArray all = server.array("activities");
				for (int i = all.size() - 1; i >= 0 && list.size() < StubServer.PAGE_SIZE; i--) {
					JSONObject activity = all.getJSONObject(i);
					if (Accounts.empty(before) || activity.getString("datetime").compareTo(before) < 0) {
						list.add(summary(activity));
					}
				}
				JSONObject data = new JSONObject();
				data.put("activities", list);
				return data;
			}
		});

		server.register("activitydetail.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.caller(p);
				JSONObject activity = existing(p.get("activityid"));
				JSONObject data = new JSONObject(true);
				for (String key : new String[] { "title", "gid", "address", "begintime", "endtime",
						"joinendtime", "type", "limit", "largepicture", "content", "creater" }) {
					data.put(key, Accounts.text(activity, key));
				}
				data.put("creatername", plaza.person(activity.getString("creater")).getString("name"));
				data.put("joined", uids(activity, "joins").contains(uid) ? "1" : "0");
				data.put("joinedBus", uids(activity, "joinBusers").contains(uid) ? 1 : 0);
				data.put("joins", people(uids(activity, "joins")));
				data.put("viewers", people(uids(activity, "viewers")));
				data.put("joinBusers", people(uids(activity, "joinBusers")));
				return data;
			}
		});

		// A new activity of the caller in the group that gid names, from what the form sends.
		server.register("publishactivity.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				if (server.find("groups", "gid", Accounts.text(p, "gid")) == null) {
					throw new Failure("201", "请选择活动所属的圈子");
				}
				JSONObject activity = new JSONObject(true);
				activity.put("id", Plaza.nextId(server.array("activities"), null, "id"));
				for (String key : new String[] { "gid", "title", "content", "address", "type" }) {
					activity.put(key, Accounts.text(p, key));
				}
				activity.put("creater", uid);
				activity.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				server.array("activities").add(activity);
				JSONObject data = new JSONObject();
				data.put("activityid", activity.getString("id"));
				return data;
			}
		});

		// Sign-ups: as a joiner (with the activity's limit) or as a merchant, and their ends.
		server.register("joinactivity.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				return join(p, "joins", "已经报名了", "报名已结束");
			}
		});

		server.register("exitactivity.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				return leave(p, "joins", "没有报名这个活动");
			}
		});

		server.register("joinbusiness.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				return join(p, "joinBusers", "已经报名招商了", "招商报名已结束");
			}
		});

		server.register("exitbusactivity.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				return leave(p, "joinBusers", "没有报名招商");
			}
		});

		server.register("deleteactivity.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONObject activity = existing(p.get("activityid"));
				if (!uid.equals(activity.getString("creater"))) {
					throw new Failure("111", "只有发起人能删除活动");
				}
				server.array("activities").remove(activity);
				return new JSONObject();
			}
		});

		// The people who joined an activity, and who praised it.
		for (final String[] call : new String[][] { { "activityjoiners.action", "joins" },
				{ "activitypraisers.action", "praisers" } }) {
			server.register(call[0], new StubServer.Action() {
				@Override
				public Object answer(Map<String, String> p) throws Failure {
					accounts.caller(p);
					return StubServer.list(StubServer.page(people(uids(item(p.get("activityid")), call[1])), p));
				}
			});
		}

		server.register("activitypicturelist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.caller(p);
				return StubServer.list(Plaza.array(item(p.get("activityid")), "pictures"));
			}
		});

		// picture is a JSON array of {small, large}: added, or with delete "1" taken away. Only
		// the activity's creator may change its pictures.
		server.register("uploadactivitypicture.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONObject activity = existing(p.get("activityid"));
				if (!uid.equals(activity.getString("creater"))) {
					throw new Failure("111", "只有发起人能上传活动照片");
				}
				JSONArray sent;
				try {
					sent = JSON.parseArray(p.get("picture"));
				} catch (JSONException e) {
					throw new Failure("101", "图片格式错误");
				}
				if (sent == null || sent.isEmpty()) {
					throw new Failure("101", "没有图片");
				}
				JSONArray pictures = Plaza.array(activity, "pictures");
				for (int i = 0; i < sent.size(); i++) {
					JSONObject picture = new JSONObject(true);
					picture.put("small", sent.getJSONObject(i).getString("small"));
					picture.put("large", sent.getJSONObject(i).getString("large"));
					if ("1".equals(p.get("delete"))) {
						pictures.remove(picture);
					} else {
						pictures.add(picture);
					}
				}
				return new JSONObject();
			}
		});
	}

	/** An activity as GroupActivityParser reads it. */
	private JSONObject summary(JSONObject activity) {
		JSONObject out = new JSONObject(true);
		for (String key : new String[] { "id", "title", "smallpicture", "address", "begintime",
				"endtime", "type", "datetime" }) {
			out.put(key, Accounts.text(activity, key));
		}
		JSONObject creater = plaza.person(activity.getString("creater"));
		out.put("creater", Integer.parseInt(activity.getString("creater")));
		out.put("creatername", creater.getString("name"));
		out.put("createravatar", creater.getString("avatar"));
		out.put("joincount", uids(activity, "joins").size());
		out.put("viewercount", uids(activity, "viewers").size());
		out.put("joinBusCount", uids(activity, "joinBusers").size());
		out.put("joining", open(activity) ? 1 : 0);
		out.put("recommend", activity.getIntValue("recommend"));
		return out;
	}

	/**
	 * Adds the caller to the activity's list under the key while its sign-up is open; joiners
	 * only up to the activity's limit.
	 */
	private Object join(Map<String, String> p, String key, String already, String closed) throws Failure {
		String uid = accounts.signedIn(p);
		JSONObject activity = existing(p.get("activityid"));
		JSONArray list = uids(activity, key);
		if (list.contains(uid)) {
			throw new Failure("112", already);
		}
		if (!open(activity)) {
			throw new Failure("113", closed);
		}
		String limit = Accounts.text(activity, "limit");
		if ("joins".equals(key) && limit.matches("\\d+") && list.size() >= Integer.parseInt(limit)) {
			throw new Failure("114", "报名人数已满");
		}
		list.add(uid);
		return new JSONObject();
	}

	/** Takes the caller off the activity's list under the key. */
	private Object leave(Map<String, String> p, String key, String notThere) throws Failure {
		String uid = accounts.signedIn(p);
		if (!uids(existing(p.get("activityid")), key).remove(uid)) {
			throw new Failure("115", notThere);
		}
		return new JSONObject();
	}

	/** Whether the activity's sign-up time has not passed. */
	private static boolean open(JSONObject activity) {
		try {
			Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(activity.getString("joinendtime"));
			return !new Date().after(end);
		} catch (ParseException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}

	private JSONArray people(JSONArray uids) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < uids.size(); i++) {
			out.add(plaza.person(uids.getString(i)));
		}
		return out;
	}

	private static JSONArray uids(JSONObject activity, String key) {
		return Plaza.array(activity, key);
	}

	/** The activity, or the plaza post of that id, whose detail screen lists the same people and pictures. */
	private JSONObject item(String id) throws Failure {
		JSONObject post = server.find("plaza", "id", id);
		return post != null ? post : existing(id);
	}

	private JSONObject existing(String id) throws Failure {
		return server.existing("activities", "id", id, "108", "活动不存在");
	}
}
