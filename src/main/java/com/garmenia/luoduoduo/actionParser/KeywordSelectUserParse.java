/*
 * Returns a plain list of UserBean (position, uid, name, avatar) from the "search" array of a
 * success reply, and turns failures into a code/msg map.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordSelectUserParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			
			@Override
			public Object onSuccess(Object jobject) {
				JSONObject jdata = (JSONObject) jobject;
				UserBean user;
				List<UserBean> lt = new ArrayList<UserBean>();
				// No "more" value is read. On a JSONException the entries parsed so far are
				// returned, and a missing "search" array gives an empty list, never null.
				try {
					JSONArray array=jdata.getJSONArray("search");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						user = new UserBean();
						user.setPosition(jsonObject.getString("position"));
						user.setUserId(jsonObject.getString("uid"));
						user.setName(jsonObject.getString("name"));
						user.setSmallAvatar(jsonObject.getString("avatar"));
						lt.add(user);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return lt;
			}
			
			@Override
			public Object onFail(Object jobject) {
				// Gives a two-entry map, or null if "code" or "msg" is absent.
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
