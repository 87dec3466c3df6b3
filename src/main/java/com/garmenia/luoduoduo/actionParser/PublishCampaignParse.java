/*
 * Extracts the id of the newly published activity from a success response, and turns a failure
 * response into a code/msg map.
 */
package com.garmenia.luoduoduo.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCampaignParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
				String activityId = null;
				JSONObject jdata = (JSONObject) data;
				try {
					activityId = jdata.getString("activityid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return activityId;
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
