/*
 * Stand-in for the app's back end, which cannot be had: the list of the people a user follows.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The call followlist: the users that the user's "follows" list names, one row each with the
 * card fields that the list shows. The app sends only uid with it.
 */
class Follows {

	Follows(final StubServer server, final Accounts accounts) {

		server.register("followlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject user = accounts.user(p.get("uid"));
				if (user == null) {
					throw new Failure("103", "用户不存在");
				}
				JSONArray list = new JSONArray();
				JSONArray follows = user.getJSONArray("follows");
				for (int i = 0; follows != null && i < follows.size(); i++) {
					JSONObject followed = accounts.user(follows.getString(i));
					if (followed != null) {
						list.add(row(followed));
					}
				}
				return list;
			}
		});
	}

	/** A user as the people lists show one: uid, avatar, name, sex, age and signature. */
	static JSONObject row(JSONObject user) {
		JSONObject card = user.getJSONObject("card");
		JSONObject row = new JSONObject(true);
		row.put("uid", user.getString("uid"));
		row.put("avatar", Accounts.text(card, "smallavatar"));
		for (String key : new String[] { "name", "sex", "age", "signature" }) {
			row.put(key, Accounts.text(card, key));
		}
		return row;
	}
}
