/*
 * Stand-in for the app's back end, which cannot be had: its invitation calls.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;

/**
 * The users' invitation codes ("invitecode", made on first asking and kept) and the people they
 * brought in (users whose "inviter" is their uid), with the calls getinvitecode and invitelist.
 */
class Invites {

	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private final Random random = new Random();

	Invites(final StubServer server, final Accounts accounts) {

		server.register("getinvitecode.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				JSONObject user = accounts.user(accounts.signedIn(p));
				if (Accounts.empty(user.getString("invitecode"))) {
					user.put("invitecode", newCode(server));
				}
				JSONObject data = new JSONObject();
				data.put("invitecode", user.getString("invitecode"));
				return data;
			}
		});

		server.register("invitelist.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.signedIn(p);
				JSONArray list = new JSONArray();
				for (Object o : server.array("users")) {
					JSONObject user = (JSONObject) o;
					if (uid.equals(user.getString("inviter"))) {
						list.add(Follows.row(user));
					}
				}
				return list;
			}
		});
	}

	/** Six characters that no user's code has yet. */
	private String newCode(StubServer server) {
		while (true) {
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
			}
			boolean taken = false;
			for (Object o : server.array("users")) {
				taken |= code.toString().equals(((JSONObject) o).getString("invitecode"));
			}
			if (!taken) {
				return code.toString();
			}
		}
	}
}
