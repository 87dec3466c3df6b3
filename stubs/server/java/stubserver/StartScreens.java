/*
 * Stand-in for the app's back end, which cannot be had: the calls of the app's start screens.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The lists that the start and home screens load, answered from the data: newversion (the
 * "version" object), options (the "options" object), advertise ("advertise" by type),
 * recommend ("recommend", ten a page), vcardadvertise (the "vcardadvertise" object) and
 * paperadvertise ("paperadvertise" by type).
 */
class StartScreens {

	StartScreens(final StubServer server, final Accounts accounts) {

		server.register("newversion.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.caller(p);
				return server.object("version");
			}
		});

		server.register("options.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.caller(p);
				return server.object("options");
			}
		});

		// type is "首页" for the home pager, a plaza tab's name for the plaza's.
		server.register("advertise.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject data = new JSONObject();
				data.put("advertise", byType(server.object("advertise"), p.get("type")));
				return data;
			}
		});

		// page counts from 1.
		server.register("recommend.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				return StubServer.list(StubServer.page(server.array("recommend"), p));
			}
		});

		server.register("vcardadvertise.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				return server.object("vcardadvertise");
			}
		});

		server.register("paperadvertise.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				accounts.caller(p);
				return StubServer.list(byType(server.object("paperadvertise"), p.get("type")));
			}
		});
	}

	/** The list kept under the type, empty for a type without one. */
	private static JSONArray byType(JSONObject lists, String type) {
		JSONArray list = type == null ? null : lists.getJSONArray(type);
		return list == null ? new JSONArray() : list;
	}
}
