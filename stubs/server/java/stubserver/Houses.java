/*
 * Stand-in for the app's back end, which cannot be had: its office and shop listing calls.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The listings of the data ("houses": id, type "rent" or "sale", title, picture, pictures, label
 * "a,b", acreage, price, area "district-place", metro "line-station", category, address,
 * description, lat, lng, owner uid, agents and contacts as uids, time), with the calls rent and
 * sale (filtered lists, ten a page), propertycount, housedetail, submithouse and contact. It
 * also starts the calls that read the listings: {@link Agents} and {@link Articles}.
 */
class Houses {

	/** How far "附近" (near me) reaches, in metres. */
	private static final double NEAR_METRES = 5000;
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	private final StubServer server;

	Houses(final StubServer server, final Accounts accounts) {
		this.server = server;

		server.register("rent.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				return listOf("rent", p);
			}
		});

		server.register("sale.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				return listOf("sale", p);
			}
		});

		server.register("propertycount.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				int rent = 0;
				int sale = 0;
				for (Object o : server.array("houses")) {
					JSONObject house = (JSONObject) o;
					if (hasKey(house, p.get("key"))) {
						if ("rent".equals(house.getString("type"))) {
							rent++;
						} else {
							sale++;
						}
					}
				}
				JSONObject data = new JSONObject(true);
				data.put("rent", String.valueOf(rent));
				data.put("sale", String.valueOf(sale));
				return data;
			}
		});

		// uid is the viewer, for the collected flag.
		server.register("housedetail.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject house = house(p.get("id"));
				JSONObject data = new JSONObject(true);
				for (String key : new String[] { "id", "type", "title", "picture", "pictures", "label",
						"acreage", "price", "area", "metro", "category", "address", "description", "url" }) {
					if (house.containsKey(key)) {
						data.put(key, house.get(key));
					}
				}
				data.put("collected", Articles.collected(server, accounts.user(p.get("uid")), "house", house) ? "1" : "0");
				JSONObject owner = accounts.user(house.getString("owner"));
				if (owner != null) {
					JSONObject vcard = new JSONObject(true);
					vcard.put("uid", owner.getString("uid"));
					vcard.put("name", Accounts.text(owner.getJSONObject("card"), "name"));
					vcard.put("avatar", Accounts.text(owner.getJSONObject("card"), "smallavatar"));
					data.put("vcard", vcard);
				}
				return data;
			}
		});

		server.register("submithouse.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				if (!"rent".equals(p.get("type")) && !"sale".equals(p.get("type"))) {
					throw new Failure("101", "请选择出租或出售");
				}
				for (String key : new String[] { "title", "area", "acreage", "price" }) {
					if (Accounts.empty(p.get(key))) {
						throw new Failure("101", "请填写完整的房源信息");
					}
				}
				JSONArray houses = server.array("houses");
				int max = 100;
				for (Object o : houses) {
					max = Math.max(max, Integer.parseInt(((JSONObject) o).getString("id")));
				}
				JSONObject house = new JSONObject(true);
				house.put("id", String.valueOf(max + 1));
				for (String key : new String[] { "type", "title", "label", "acreage", "price", "area", "metro",
						"category", "address", "description" }) {
					house.put(key, Accounts.text(p, key));
				}
				JSONArray pictures = new JSONArray();
				for (String picture : Accounts.text(p, "pictures").split(",")) {
					if (!picture.isEmpty()) {
						pictures.add(picture);
					}
				}
				house.put("picture", pictures.isEmpty() ? "" : pictures.getString(0));
				house.put("pictures", pictures);
				house.put("owner", uid);
				house.put("agents", new JSONArray());
				house.put("contacts", new JSONArray());
				house.put("time", String.valueOf(System.currentTimeMillis() / 1000));
				houses.add(house);
				JSONObject data = new JSONObject();
				data.put("id", house.getString("id"));
				return data;
			}
		});

		// The listing's contact people, as agent rows, ten a page.
		server.register("contact.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONArray list = new JSONArray();
				JSONArray contacts = house(p.get("id")).getJSONArray("contacts");
				for (int i = 0; contacts != null && i < contacts.size(); i++) {
					JSONObject user = accounts.user(contacts.getString(i));
					if (user != null) {
						list.add(Agents.row(user, ""));
					}
				}
				return StubServer.list(StubServer.page(list, p));
			}
		});

		new Agents(server, accounts, this);
		new Articles(server, accounts, this);
	}

	JSONObject house(String id) throws Failure {
		return server.existing("houses", "id", id, "103", "房源不存在");
	}

	/**
	 * One page of the listings of the type that pass the request's filters: area (a district,
	 * place, metro line or station; "附近" for those within reach of lat/lng, nearest first),
	 * acreage and price ranges ("20-50㎡", "50元/平米.月以下", "1000㎡以上"), category, label, key
	 * (a word of the title, address or area) and uid (the owner's or an agent's listings), in the
	 * orderby order.
	 */
	private JSONObject listOf(String type, Map<String, String> p) throws Failure {
		final boolean near = "附近".equals(p.get("area"));
		final double lat = near ? number(p.get("lat")) : 0;
		final double lng = near ? number(p.get("lng")) : 0;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : server.array("houses")) {
			JSONObject house = (JSONObject) o;
			if (!type.equals(house.getString("type")) || !inRange(house.getString("acreage"), p.get("acreage"))
					|| !inRange(house.getString("price"), p.get("price")) || !hasKey(house, p.get("key"))
					|| !chosen(p.get("category"), house.getString("category"))
					|| !chosen(p.get("label"), house.getString("label"))) {
				continue;
			}
			String uid = p.get("uid");
			if (!Accounts.empty(uid) && !uid.equals(house.getString("owner"))
					&& (house.getJSONArray("agents") == null || !house.getJSONArray("agents").contains(uid))) {
				continue;
			}
			if (near ? metres(house, lat, lng) <= NEAR_METRES : inArea(house, p.get("area"))) {
				found.add(house);
			}
		}
		String order = Accounts.text(p, "orderby");
		Comparator<JSONObject> comparator = null;
		if (near) {
			comparator = new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(metres(a, lat, lng), metres(b, lat, lng));
				}
			};
		} else if (order.contains("低到高") || order.contains("高到低")) {
			comparator = by("price", order.contains("高到低"));
		} else if (order.contains("小到大") || order.contains("大到小")) {
			comparator = by("acreage", order.contains("大到小"));
		} else if (order.contains("发布时间")) {
			comparator = by("time", true);
		}
		if (comparator != null) {
			Collections.sort(found, comparator);
		}
		JSONArray list = new JSONArray();
		for (JSONObject house : StubServer.page(found, p)) {
			JSONObject item = new JSONObject(true);
			for (String key : new String[] { "id", "picture", "title", "label", "acreage", "price", "area" }) {
				item.put(key, Accounts.text(house, key));
			}
			list.add(item);
		}
		return StubServer.list(list);
	}

	/**
	 * Whether a filter value chooses the item, whose values are "a,b": no choice ("不限", "更多",
	 * "") takes all.
	 */
	private static boolean chosen(String choice, String values) {
		return Accounts.empty(choice) || "不限".equals(choice) || "更多".equals(choice)
				|| ("," + values + ",").contains("," + choice + ",");
	}

	private static boolean inArea(JSONObject house, String area) {
		if (Accounts.empty(area) || "不限".equals(area)) {
			return true;
		}
		String places = "-" + Accounts.text(house, "area") + "-" + Accounts.text(house, "metro") + "-";
		return places.contains("-" + area + "-");
	}

	static boolean hasKey(JSONObject house, String key) {
		if (Accounts.empty(key)) {
			return true;
		}
		for (String field : new String[] { "title", "address", "area", "metro" }) {
			if (Accounts.text(house, field).contains(key)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the number is in the range the text names; a text without a number takes all. */
	private static boolean inRange(String value, String range) {
		List<Double> bounds = new ArrayList<Double>();
		Matcher m = NUMBER.matcher(range == null ? "" : range);
		while (m.find()) {
			bounds.add(Double.parseDouble(m.group()));
		}
		if (bounds.isEmpty()) {
			return true;
		}
		double v = number(value);
		if (bounds.size() >= 2) {
			return v >= bounds.get(0) && v <= bounds.get(1);
		}
		return range.contains("以下") ? v <= bounds.get(0) : range.contains("以上") ? v >= bounds.get(0)
				: v == bounds.get(0);
	}

	private static Comparator<JSONObject> by(final String key, final boolean descending) {
		return new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Double.compare(number(a.getString(key)), number(b.getString(key)));
				return descending ? -c : c;
			}
		};
	}

	private static double metres(JSONObject house, double lat, double lng) {
		if (Accounts.empty(house.getString("lat")) || Accounts.empty(house.getString("lng"))) {
			return Double.MAX_VALUE;
		}
		double dLat = Math.toRadians(number(house.getString("lat")) - lat);
		double dLng = Math.toRadians(number(house.getString("lng")) - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(number(house.getString("lat")))) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
