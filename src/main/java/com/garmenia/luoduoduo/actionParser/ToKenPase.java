/*
 * Reads a token pair from a success response into a map with "token" and "refresh_token". Failure
 * responses become a map with "code" and "msg".
 */
package com.garmenia.luoduoduo.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** token  解析类*/

public class ToKenPase extends BaseActionParse{

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
//				解析token
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) data;
					String token = jdata.getString("token");
					String refresh_token = jdata.getString("refresh_token");
					map.put("token", token);
					map.put("refresh_token", refresh_token);
				} catch (JSONException e) {
					e.printStackTrace();
					map = null;
				}
				return map;
			}

			@Override
			public Object onFail(Object data) {
//				token失效  解析 错误数据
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
