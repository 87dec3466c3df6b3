/*
 * Stand-in for the app's back end, which cannot be had: its agent calls.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The agents (users with isagent "1"; their card's "area", else "city", is where they work), with
 * the calls areaagent (up to three an area, marked "begin", "inter" and "end"), searchagent,
 * houseagent, searchvcardbyphone and submitreview (an agent request, after setvcard has stored
 * its papers; or, with a content, a review of a nanny kept under "reviews").
 */
class Agents {

	private static final int PER_AREA = 3;

	Agents(final StubServer server, final Accounts accounts, final Houses houses) {

		server.register("areaagent.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				Map<String, List<JSONObject>> byArea = new LinkedHashMap<String, List<JSONObject>>();
				for (JSONObject agent : agents(server)) {
					String area = area(agent);
					if (!byArea.containsKey(area)) {
						byArea.put(area, new ArrayList<JSONObject>());
					}
					if (byArea.get(area).size() < PER_AREA) {
						byArea.get(area).add(agent);
					}
				}
				JSONArray list = new JSONArray();
				for (List<JSONObject> group : byArea.values()) {
					for (int i = 0; i < group.size(); i++) {
						list.add(row(group.get(i), i == 0 ? "begin" : i == group.size() - 1 ? "end" : "inter"));
					}
				}
				return StubServer.list(list);
			}
		});

		// key is a word of the name, company, area or phone; none lists all agents.
		server.register("searchagent.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String key = Accounts.text(p, "key");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject agent : agents(server)) {
					JSONObject card = agent.getJSONObject("card");
					if (Accounts.text(card, "name").contains(key) || Accounts.text(card, "companyname").contains(key)
							|| area(agent).contains(key) || Accounts.text(agent, "phone").contains(key)) {
						found.add(agent);
					}
				}
				return rows(StubServer.page(found, p));
			}
		});

		// The listing's agents; agentuid narrows them to one shop's.
		server.register("houseagent.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONArray uids = houses.house(p.get("id")).getJSONArray("agents");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (int i = 0; uids != null && i < uids.size(); i++) {
					JSONObject agent = accounts.user(uids.getString(i));
					if (agent != null && (Accounts.empty(p.get("agentuid")) || uids.getString(i).equals(p.get("agentuid")))) {
						found.add(agent);
					}
				}
				return rows(StubServer.page(found, p));
			}
		});

		server.register("searchvcardbyphone.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject user = accounts.userByPhone(p.get("phone"));
				if (user == null) {
					throw new Failure("103", "用户不存在");
				}
				JSONObject data = new JSONObject(true);
				data.put("uid", user.getString("uid"));
				data.put("name", Accounts.text(user.getJSONObject("card"), "name"));
				data.put("smallavatar", Accounts.text(user.getJSONObject("card"), "smallavatar"));
				return data;
			}
		});

		server.register("submitreview.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject user = accounts.user(p.get("uid"));
				if (user == null) {
					throw new Failure("102", "请先登录");
				}
				if (p.containsKey("content")) {
					if (Accounts.empty(p.get("content"))) {
						throw new Failure("101", "请输入评价内容");
					}
					JSONObject review = new JSONObject(true);
					review.put("id", Accounts.text(p, "id"));
					review.put("orderno", Accounts.text(p, "orderno"));
					review.put("type", Accounts.text(p, "type"));
					review.put("sender", Accounts.text(user.getJSONObject("card"), "name"));
					review.put("content", p.get("content"));
					review.put("datetime", String.valueOf(System.currentTimeMillis()));
					review.put("media", new JSONArray());
					server.array("reviews").add(0, review);
					return new JSONObject();
				}
				JSONObject card = user.getJSONObject("card");
				if (card == null || Accounts.empty(card.getString("companyname"))
						|| Accounts.empty(card.getString("idcardurl"))) {
					throw new Failure("101", "请先填写经纪人资料");
				}
				user.put("agentstate", "ing");
				return new JSONObject();
			}
		});
	}

	private static List<JSONObject> agents(StubServer server) {
		List<JSONObject> agents = new ArrayList<JSONObject>();
		for (Object o : server.array("users")) {
			if ("1".equals(((JSONObject) o).getString("isagent"))) {
				agents.add((JSONObject) o);
			}
		}
		return agents;
	}

	private static String area(JSONObject user) {
		JSONObject card = user.getJSONObject("card");
		return Accounts.text(card, "area", Accounts.text(card, "city"));
	}

	/** A person's row as the agent and contact lists read it; a hidden phone is left out. */
	static JSONObject row(JSONObject user, String index) {
		JSONObject card = user.getJSONObject("card");
		JSONObject row = new JSONObject(true);
		row.put("uid", user.getString("uid"));
		row.put("name", Accounts.text(card, "name"));
		row.put("avatar", Accounts.text(card, "smallavatar"));
		row.put("companyname", Accounts.text(card, "companyname"));
		row.put("phone", "0".equals(Accounts.text(card, "displayphone")) ? "" : Accounts.text(user, "phone"));
		row.put("area", area(user));
		row.put("index", index);
		return row;
	}

	private static JSONObject rows(List<JSONObject> users) {
		JSONArray list = new JSONArray();
		for (JSONObject user : users) {
			list.add(row(user, ""));
		}
		return StubServer.list(list);
	}
}
