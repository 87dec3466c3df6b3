/*
 * Stand-in for the app's back end, which cannot be had: the course plans that visitors see.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The course plans of each city ("courses": city -> {tel, desc, list}) with the call course,
 * which answers the city's plan, or an empty one without a phone number for a city that has
 * none.
 */
class Courses {

	Courses(final StubServer server, final Accounts accounts) {
		server.register("course.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.caller(p);
				JSONObject plan = server.object("courses").getJSONObject(Accounts.text(p, "city"));
				JSONObject detail = new JSONObject(true);
				detail.put("tel", Accounts.text(plan, "tel"));
				detail.put("desc", Accounts.text(plan, "desc"));
				JSONObject data = new JSONObject(true);
				data.put("detail", detail);
				data.put("list", plan == null || plan.getJSONArray("list") == null ? new JSONArray()
						: plan.getJSONArray("list"));
				return data;
			}
		});
	}
}
