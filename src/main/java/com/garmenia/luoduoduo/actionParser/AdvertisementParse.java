/*
 * Parses an advertising response into Advertisement entries of image, type and value, or into the
 * failure code and message.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.Advertisement;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
				ArrayList<Advertisement> lt = null;
				try {
					lt = new ArrayList<Advertisement>();
					
					JSONObject jdata = ((JSONObject) data);
					// Without an "advertise" array the result is an empty list, not null.
					JSONArray arrat = jdata.getJSONArray("advertise");
					for (int i = 0; i < arrat.length(); i++) {
						JSONObject jdatas = arrat.getJSONObject(i);
						Advertisement ap = new Advertisement();
						ap.setImage(jdatas.getString("image"));
						ap.setType(jdatas.getString("type"));
						ap.setValue(jdatas.getString("value"));
						lt.add(ap);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return lt;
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
