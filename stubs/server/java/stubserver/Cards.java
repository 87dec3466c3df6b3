/*
 * Stand-in for the app's back end, which cannot be had: its user-card calls.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The users' cards (each user's "card" object) with the calls shortvcard, searchvcard and
 * setvcard. A card answers every key that the app's card readers read, "" when unset; isfriend
 * and isfollowed are worked out for the viewer from the users' "friends" and "follows" lists, and
 * a card with displayphone "0" hides its phone from others.
 */
class Cards {

	private static final String[] KEYS = { "uid", "name", "sex", "birthday", "age", "constellation",
			"zodiac", "city", "address", "email", "job", "position", "profession", "education",
			"height", "weight", "interests", "signature", "goodat", "smallavatar", "largeavatar",
			"avatar", "isfriend", "isfollowed", "nurse", "displayphone", "companyname",
			"subcompanyname", "idcardurl", "businesscard", "workcard", "postscard", "phone",
			"ismarried", "atbusiness", "companyaddress", "cid", "focusbusiness", "companyurl",
			"companytel", "companydesc", "selfintroduce", "vip" };

	private final Accounts accounts;

	Cards(StubServer server, final Accounts accounts) {
		this.accounts = accounts;

		// uid names the card wanted (another user's too); token is the caller's session.
		server.register("shortvcard.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				if (!accounts.isSession(p.get("token"))) {
					throw new Failure("102", "登录已失效，请重新登录");
				}
				JSONObject card = card(accounts.existing(p.get("uid")), null);
				JSONObject data = new JSONObject(true);
				data.put("uid", card.getString("uid"));
				data.put("name", card.getString("name"));
				data.put("smallavatar", card.getString("smallavatar"));
				return data;
			}
		});

		// uid and token name the caller; searchperson the card wanted (the caller's own without
		// it). The shop screen sends only searchperson.
		server.register("searchvcard.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String viewer = accounts.caller(p);
				String wanted = Accounts.empty(p.get("searchperson")) ? viewer : p.get("searchperson");
				if (wanted == null) {
					throw new Failure("101", "缺少参数");
				}
				return card(accounts.existing(wanted), viewer);
			}
		});

		// data is a JSON object of card fields, often with unquoted or single-quoted keys. The
		// agent request and the phone switch send uid without token.
		server.register("setvcard.action", new StubServer.Action() {
			@Override
			public Object answer(Map<String, String> p) throws Failure {
				String uid = accounts.caller(p);
				JSONObject user = accounts.existing(uid != null ? uid : p.get("uid"));
				JSONObject fields;
				try {
					fields = JSON.parseObject(p.get("data"));
				} catch (JSONException e) {
					throw new Failure("101", "资料格式错误");
				}
				if (fields == null) {
					throw new Failure("101", "没有要修改的资料");
				}
				JSONObject card = user.getJSONObject("card");
				if (card == null) {
					card = new JSONObject(true);
					user.put("card", card);
				}
				for (Map.Entry<String, Object> field : fields.entrySet()) {
					if (!"uid".equals(field.getKey())) {
						card.put(field.getKey(), String.valueOf(field.getValue()));
					}
				}
				return new JSONObject();
			}
		});
	}

	/** The user's card as the viewer (a uid, or null for nobody signed in) sees it. */
	private JSONObject card(JSONObject user, String viewer) {
		JSONObject card = new JSONObject(true);
		for (String key : KEYS) {
			card.put(key, "");
		}
		card.put("nurse", "0");
		card.put("displayphone", "1");
		card.put("vip", "0");
		card.put("phone", Accounts.text(user, "phone"));
		JSONObject stored = user.getJSONObject("card");
		if (stored != null) {
			for (Map.Entry<String, Object> field : stored.entrySet()) {
				card.put(field.getKey(), String.valueOf(field.getValue()));
			}
		}
		String uid = user.getString("uid");
		card.put("uid", uid);
		card.put("isfriend", contains(user.getJSONArray("friends"), viewer) ? "1" : "0");
		JSONObject viewing = viewer == null ? null : accounts.user(viewer);
		card.put("isfollowed",
				viewing != null && contains(viewing.getJSONArray("follows"), uid) ? "1" : "0");
		if (!uid.equals(viewer) && "0".equals(card.getString("displayphone"))) {
			card.put("phone", "");
		}
		return card;
	}

	private static boolean contains(JSONArray uids, String uid) {
		return uids != null && uid != null && uids.contains(uid);
	}
}
