/*
 * Handles quit responses: success passes the data through untouched, and failure yields a map of
 * the server's code and msg.
 */
package com.garmenia.luoduoduo.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuitCampaignParse extends BaseActionParse{
	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
//				请求成功  没有数据返回
				return data;
			}

			@Override
			public Object onFail(Object data) {
//				请求失败，服务器返回错误信息
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) data;
//					获取服务器的错误信息
					String code = jdata.getString("code");
					String msg = jdata.getString("msg");
//					存入数据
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
