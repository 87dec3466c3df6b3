/*
 * Parses responses to a profile edit request: success passes the data through unchanged, because
 * nothing is read from it, and failure becomes a code/msg map.
 */
package com.garmenia.luoduoduo.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonageRedactParse extends BaseActionParse{

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
//				没有返回数据
				return data;
			}

			@Override
			public Object onFail(Object data) {
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) data;
//					解析的失败信息
					String code  = jdata.getString("code");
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
