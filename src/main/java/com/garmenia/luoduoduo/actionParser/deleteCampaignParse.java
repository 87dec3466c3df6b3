/*
 * Handles responses for dissolving an activity: success hands back the data unchanged, and failure
 * becomes a map of the server's code and msg.
 */
package com.garmenia.luoduoduo.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解散活动
 */
public class deleteCampaignParse extends BaseActionParse{
	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
				// 解散成功
				return data;
			}

			@Override
			public Object onFail(Object data) {
				// 解散失败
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
