/*
 * Reads a circle's name and avatar from a success reply into a Group, and turns a failure reply's
 * code and msg into a map.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.Group;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCircleSimplenessDataParse extends BaseActionParse  {


	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object jobject) {
				Group group=new Group();
				JSONObject jdata = (JSONObject) jobject;
				// A missing key is only printed and the Group is still returned. If just "avatar"
				// is absent, the name is set and the avatar is not, so this method never returns
				// null.
				try {
					group.setName(jdata.getString("name"));
					group.setHeadsmallImageUrl(jdata.getString("avatar"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				return group;
			}

			@Override
			public Object onFail(Object jobject) {
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) jobject;
					String code=jdata.getString("code");
					String msg= jdata.getString("msg");
					map.put("code",code);
					map.put("msg",msg);
				} catch (JSONException e) {
					e.printStackTrace();
					map = null;
				}
				return map;
			}
		};
	}

}
