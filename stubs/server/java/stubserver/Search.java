/*
 * Stand-in for the app's back end, which cannot be had: its two searches, of the plaza's posts
 * and of company cards.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The calls plazasearch and companysearch, ten results a page ("page" from 1).
 * plazasearch looks through the plaza posts ("plaza": id, uid, title, content, datetime, city,
 * trade, type, money, brand, pictures [{small, large}], comments) newest first: with type "" all
 * of them, with "city", "trade", "brand" or "type" those whose field of that name is the key, with
 * "product" those whose title or content holds it; each as ActivityBean reads it. companysearch
 * answers the company cards ("companies": logo, name, desc, tel, type, address, url) whose name,
 * type, address or description holds the key (all of them for no key).
 */
class Search {

	Search(final StubServer server, final Accounts accounts) {

		server.register("plazasearch.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.caller(p);
				String type = Accounts.text(p, "type");
				String key = Accounts.text(p, "key");
				JSONArray found = new JSONArray();
				JSONArray posts = server.array("plaza");
				for (int i = posts.size() - 1; i >= 0; i--) {
					JSONObject post = posts.getJSONObject(i);
					boolean match;
					if (type.isEmpty()) {
						match = true;
					} else if (type.equals("product")) {
						match = !key.isEmpty() && (Accounts.text(post, "title").contains(key)
								|| Accounts.text(post, "content").contains(key));
					} else {
						match = key.equals(post.getString(type));
					}
					if (match) {
						found.add(activity(post));
					}
				}
				return StubServer.list(StubServer.page(found, p));
			}
		});

		server.register("companysearch.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.caller(p);
				String key = Accounts.text(p, "key").trim();
				JSONArray found = new JSONArray();
				for (Object o : server.array("companies")) {
					JSONObject company = (JSONObject) o;
					for (String field : new String[] { "name", "type", "address", "desc" }) {
						if (Accounts.text(company, field).contains(key)) {
							found.add(company);
							break;
						}
					}
				}
				return StubServer.list(StubServer.page(found, p));
			}
		});
	}

	/** A post as ActivityBean reads it: the first picture, the city under the title. */
	private static JSONObject activity(JSONObject post) {
		JSONArray pictures = post.getJSONArray("pictures");
		JSONArray comments = post.getJSONArray("comments");
		JSONObject out = new JSONObject(true);
		out.put("id", post.getString("id"));
		out.put("title", Accounts.text(post, "title"));
		out.put("secondtitle", Accounts.text(post, "city"));
		out.put("picture", pictures == null || pictures.isEmpty() ? ""
				: pictures.getJSONObject(0).getString("small"));
		out.put("commentcount", String.valueOf(comments == null ? 0 : comments.size()));
		return out;
	}
}
