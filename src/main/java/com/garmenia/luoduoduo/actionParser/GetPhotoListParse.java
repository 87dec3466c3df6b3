/*
 * Maps each element of the "group" array in a success reply to a Group with small and large image
 * URLs and the "ymd" date, and turns failure replies into a code/msg map.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.Group;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPhotoListParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object jobject) {
				ArrayList<Group> alt=new ArrayList<Group>();
				Group group;
				JSONObject object = (JSONObject) jobject;
				JSONObject jdatas;
				JSONArray array;
				
				// Parsing stops at the first element missing a key, and the list built so far is
				// returned, so the result is never null. An absent "group" array yields an empty
				// list.
				try {
					array = object.getJSONArray("group");

				for (int i = 0; i < array.length(); i++) {
					jdatas = array.getJSONObject(i);
					group = new Group();
					group.setHeadsmallImageUrl(jdatas.getString("small"));
					group.setHeadlargerImageUrl(jdatas.getString("large"));
					group.setDate(jdatas.getString("ymd"));
					alt.add(group);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return alt;
			}

			@Override
			public Object onFail(Object jobject) {
				// Returns null instead of a partial map when "code" or "msg" is missing.
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) jobject;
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
