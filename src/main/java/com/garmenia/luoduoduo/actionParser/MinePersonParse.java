/*
 * Fills one MinePerson with sixteen profile fields from a success reply, all read as strings, and
 * turns failure replies into a code/msg map.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.MinePerson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MinePersonParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object jobject) {
				JSONObject obj;
				MinePerson md = null;
				// The object exists before parsing starts, so a missing key still returns a
				// MinePerson. For example, without "city", uid through isfriend are filled and
				// city onward stay unset.
				try {
					md = new MinePerson();
					obj = (JSONObject) jobject;
					md.setUserId(obj.getString("uid"));
					md.setPhone(obj.getString("phone"));
					// getString coerces non-string values, so a numeric age such as 25 is stored
					// as "25".
					md.setSex(obj.getString("sex"));
					md.setInterests(obj.getString("interests"));
					md.setSmallavatar(obj.getString("smallavatar"));
					md.setIsfriend(obj.getString("isfriend"));
					md.setCity(obj.getString("city"));
					md.setEmail(obj.getString("email"));
					md.setName(obj.getString("name"));
					md.setLargeavatar(obj.getString("largeavatar"));
					md.setJob(obj.getString("job"));
					md.setHeight(obj.getString("height"));
					md.setBirthday(obj.getString("birthday"));
					md.setConstellation(obj.getString("constellation"));
					md.setIsmarried(obj.getString("ismarried"));
					md.setAge(obj.getString("age"));		
				} catch (JSONException e) {
					e.printStackTrace();
				}
					return md;
			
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
