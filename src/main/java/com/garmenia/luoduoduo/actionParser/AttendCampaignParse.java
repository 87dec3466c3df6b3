/*
 * Passes a successful campaign-join response through unparsed and maps a failure to its code and
 * message.
 */
package com.garmenia.luoduoduo.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendCampaignParse extends BaseActionParse{

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
				
				// This is whatever the base handler passed in: the data object, the data array, or
				// its fixed success string when data is neither.
				return data;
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
