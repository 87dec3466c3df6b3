/*
 * Stand-in for the app's back end, which cannot be had: the experts that users may chat with.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The call expertlist: the users that "experts" names by uid, each with uid, name and avatar
 * from the user's card.
 */
class Experts {

	Experts(final StubServer server, final Accounts accounts) {
		server.register("expertlist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONArray list = new JSONArray();
				for (Object uid : server.array("experts")) {
					JSONObject user = accounts.user(String.valueOf(uid));
					if (user != null) {
						JSONObject card = user.getJSONObject("card");
						JSONObject expert = new JSONObject(true);
						expert.put("uid", user.getString("uid"));
						expert.put("name", Accounts.text(card, "name"));
						expert.put("avatar", Accounts.text(card, "smallavatar"));
						list.add(expert);
					}
				}
				return StubServer.list(list);
			}
		});
	}
}
