/*
 * Turns a login response into a flat map of strings. On success it holds the user id, display
 * name, both tokens, the agent flag and the nested verify result; on failure it holds the error
 * code and message. Either map comes back whole or, if any key is absent, as null.
 */
package com.garmenia.luoduoduo.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APLoginParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) data;
					String uid = jdata.getString("uid");
					String nickname = jdata.getString("name");
					String token = jdata.getString("token");
					String refresh_token = jdata.getString("refresh_token");
					String isagent = jdata.getString("isagent");
					// The agent state comes from the nested "verify" object's "result" field, so a
					// missing "verify" object nulls the whole map.
					JSONObject jverify = jdata.getJSONObject("verify");
					String agent_state = jverify.getString("result");
					map.put("uid", uid);
					map.put("name", nickname);
					map.put("token", token);
					map.put("refresh_token", refresh_token);
					map.put("isagent", isagent);
					map.put("agent_state", agent_state);
				} catch (JSONException e) {
					map = null;
					e.printStackTrace();
				}
				return map;
			}
			@Override
			public Object onFail(Object data) {
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) data;
					String code = jdata.getString("code");
					String msg = jdata.getString("msg");
					map.put("code", code);
					map.put("msg", msg);
				} catch (JSONException e) {
					map = null;
					e.printStackTrace();
				}
				return map;
			}
		};
	}

}
