/*
 * Stand-in for the app's back end, which cannot be had: the places that have course plans.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The call courseoptions: the provinces of "courseareas" (name, cities) with their cities, each
 * counted by the courses that the city's plan in "courses" (city -> {list}) holds, a province
 * by its cities' courses, and "sum" the courses of all plans.
 */
class CourseAreas {

	CourseAreas(final StubServer server, final Accounts accounts) {
		server.register("courseoptions.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.caller(p);
				JSONObject courses = server.object("courses");
				JSONArray provinces = new JSONArray();
				int sum = 0;
				for (String name : courses.keySet()) {
					sum += count(courses.getJSONObject(name));
				}
				for (Object o : server.array("courseareas")) {
					JSONObject area = (JSONObject) o;
					JSONArray cities = new JSONArray();
					int count = 0;
					for (Object name : area.getJSONArray("cities")) {
						int n = count(courses.getJSONObject(String.valueOf(name)));
						JSONObject city = new JSONObject(true);
						city.put("count", String.valueOf(n));
						city.put("name", name);
						cities.add(city);
						count += n;
					}
					JSONObject province = new JSONObject(true);
					province.put("count", String.valueOf(count));
					province.put("name", area.getString("name"));
					province.put("city", cities);
					provinces.add(province);
				}
				JSONObject data = new JSONObject(true);
				data.put("sum", String.valueOf(sum));
				data.put("city", provinces);
				return data;
			}
		});
	}

	/** The number of courses of the plan, 0 for none. */
	private static int count(JSONObject plan) {
		JSONArray list = plan == null ? null : plan.getJSONArray("list");
		return list == null ? 0 : list.size();
	}
}
