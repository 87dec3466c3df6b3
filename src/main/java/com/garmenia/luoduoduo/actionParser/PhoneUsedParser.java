/*
 * Reads whether a phone number is already registered from a JSONObject response and returns the
 * "isRegisted" value as a string. Failure responses become a map of code and msg.
 */
package com.garmenia.luoduoduo.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneUsedParser extends BaseActionParse{
	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
//				获取手机号是否已存在
				String isRegisted = ((JSONObject) data).optString("isRegisted");
				return isRegisted;
			}

			@Override
			public Object onFail(Object data) {
//				获取手机号是否已存在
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
