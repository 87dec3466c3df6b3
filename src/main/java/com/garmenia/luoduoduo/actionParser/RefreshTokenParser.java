/*
 * Reads a refreshed token set. onSuccess returns a map with "token", "expires" and
 * "refresh_token", all as strings, and onFail returns a map with "code" and "msg".
 */
package com.garmenia.luoduoduo.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenParser extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
//				解析新的token
				HashMap<String, Object> map = new HashMap<String, Object>();
				try {
					JSONObject job = (JSONObject) data;
					map.put("token", job.getString("token"));
					map.put("expires", job.getString("expires"));
					map.put("refresh_token", job.getString("refresh_token"));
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
					e.printStackTrace();
					map = null;
				}
				return map;
			}
		};
	}

}
