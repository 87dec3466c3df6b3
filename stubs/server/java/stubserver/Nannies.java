/*
 * Stand-in for the app's back end, which cannot be had: its nanny (yuesao) calls.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The nannies of the data ("nurses": id, name, avatar, professions, goodat, lat, lng, score,
 * official, full, phone, basic facts, servingarea, auth and servingstandard pages, video,
 * packages, towbabyprice) with the calls nurselist, nursedetail and goodat. A nanny's list price
 * is her cheapest package; she shows as booked up ("full") when her data says so or, for a list
 * asked for a date, when one of her open orders is on that date. Her review counts come from the
 * data's "reviews" (id: the nanny, type: good, soso or bad, media).
 */
class Nannies {

	private final StubServer server;

	Nannies(final StubServer server) {
		this.server = server;

		// profession is the service; goodat (comma-separated) and date (yyyyMMdd) filter it; type
		// 距离, 价格 (with orderby asc or desc) or 星级 sorts it from the caller's lat and lng.
		server.register("nurselist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				final double lat = number(p.get("lat"));
				final double lng = number(p.get("lng"));
				List<String> wanted = Accounts.empty(p.get("goodat")) ? Collections.<String>emptyList()
						: Arrays.asList(p.get("goodat").split(","));
				final List<JSONObject> found = new ArrayList<JSONObject>();
				for (Object o : server.array("nurses")) {
					JSONObject nurse = (JSONObject) o;
					if (nurse.getJSONArray("professions").contains(p.get("profession"))
							&& skills(nurse).containsAll(wanted)) {
						found.add(nurse);
					}
				}
				final String type = Accounts.text(p, "type");
				final boolean down = "desc".equals(p.get("orderby"));
				Collections.sort(found, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						if ("价格".equals(type)) {
							int c = price(a).compareTo(price(b));
							return down ? -c : c;
						}
						if ("星级".equals(type)) {
							return b.getIntValue("score") - a.getIntValue("score");
						}
						return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
					}
				});
				JSONArray list = new JSONArray();
				for (JSONObject nurse : StubServer.page(found, p)) {
					JSONObject item = new JSONObject(true);
					item.put("id", nurse.getString("id"));
					item.put("avatar", nurse.getString("avatar"));
					item.put("name", nurse.getString("name"));
					item.put("distance", String.format(Locale.ROOT, "%.1fkm", distance(nurse, lat, lng)));
					item.put("goodat", nurse.getString("goodat"));
					item.put("price", price(nurse).toPlainString());
					item.put("full", full(nurse, p.get("date")) ? "1" : "0");
					item.put("official", nurse.getString("official"));
					item.put("score", nurse.getString("score"));
					list.add(item);
				}
				return StubServer.list(list);
			}
		});

		server.register("nursedetail.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject nurse = nurse(p.get("id"));
				JSONObject data = new JSONObject(true);
				for (String key : new String[] { "id", "servingarea", "servingstandard", "towbabyprice",
						"video", "auth", "goodat", "packages" }) {
					data.put(key, nurse.get(key));
				}
				JSONObject basic = new JSONObject(true);
				for (String key : new String[] { "name", "age", "education", "census", "address" }) {
					basic.put(key, nurse.getString(key));
				}
				data.put("basic", basic);
				int total = 0, picture = 0, good = 0, soso = 0, bad = 0;
				for (Object o : server.array("reviews")) {
					JSONObject review = (JSONObject) o;
					if (nurse.getString("id").equals(review.getString("id"))) {
						total++;
						JSONArray media = review.getJSONArray("media");
						picture += media != null && !media.isEmpty() ? 1 : 0;
						good += "good".equals(review.getString("type")) ? 1 : 0;
						soso += "soso".equals(review.getString("type")) ? 1 : 0;
						bad += "bad".equals(review.getString("type")) ? 1 : 0;
					}
				}
				JSONObject counts = new JSONObject(true);
				counts.put("total", String.valueOf(total));
				counts.put("picture", String.valueOf(picture));
				counts.put("good", String.valueOf(good));
				counts.put("soso", String.valueOf(soso));
				counts.put("bad", String.valueOf(bad));
				data.put("commentcount", counts);
				return data;
			}
		});

		// The skills that the profession's nannies have, as one comma-separated text.
		server.register("goodat.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				Set<String> all = new LinkedHashSet<String>();
				for (Object o : server.array("nurses")) {
					JSONObject nurse = (JSONObject) o;
					if (nurse.getJSONArray("professions").contains(p.get("profession"))) {
						all.addAll(skills(nurse));
					}
				}
				StringBuilder goodat = new StringBuilder();
				for (String skill : all) {
					goodat.append(goodat.length() == 0 ? "" : ",").append(skill);
				}
				JSONObject data = new JSONObject();
				data.put("goodat", goodat.toString());
				return data;
			}
		});
	}

	/** The nanny with the id. */
	JSONObject nurse(String id) throws Failure {
		return server.existing("nurses", "id", id, "101", "没有这位阿姨");
	}

	/** Whether the nanny is booked up, on the date (yyyyMMdd) when one is given. */
	boolean full(JSONObject nurse, String date) {
		if ("1".equals(nurse.getString("full"))) {
			return true;
		}
		for (Object o : server.array("orders")) {
			JSONObject order = (JSONObject) o;
			if (!Accounts.empty(date) && date.equals(order.getString("datetime"))
					&& nurse.getString("id").equals(order.getString("nurseid"))
					&& Orders.OPEN.contains(order.getString("status"))) {
				return true;
			}
		}
		return false;
	}

	private static List<String> skills(JSONObject nurse) {
		return Arrays.asList(Accounts.text(nurse, "goodat").split(","));
	}

	private static BigDecimal price(JSONObject nurse) {
		BigDecimal least = null;
		for (Object o : nurse.getJSONArray("packages")) {
			BigDecimal price = new BigDecimal(((JSONObject) o).getString("price"));
			least = least == null || price.compareTo(least) < 0 ? price : least;
		}
		return least == null ? BigDecimal.ZERO : least;
	}

	/** Kilometres between the nanny and the point, on a sphere of the earth's mean radius. */
	private static double distance(JSONObject nurse, double lat, double lng) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(nurse.getDoubleValue("lat"));
		double dp = p2 - p1, dl = Math.toRadians(nurse.getDoubleValue("lng") - lng);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	private static double number(String text) throws Failure {
		try {
			return Accounts.empty(text) ? 0 : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new Failure("101", "位置错误");
		}
	}
}
