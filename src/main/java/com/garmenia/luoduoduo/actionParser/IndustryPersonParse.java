/*
 * Parses a person search reply into a map holding the "more" string and, under "UserBeanList", a
 * list of UserBean, and turns failure replies into a code/msg map.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryPersonParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object jobject) {
				HashMap<String,Object> map=new HashMap<String, Object>();
				ArrayList<UserBean> alt=new ArrayList<UserBean>();
				JSONObject jdata=(JSONObject) jobject; 
				try {
					// The map is still returned after a JSONException. It is empty if "search" or
					// "more" is missing, and it holds only "more" if an element lacks a field,
					// because the list is stored only after the loop ends.
					JSONArray array=jdata.getJSONArray("search");
					String more = jdata.getString("more");
					map.put("more", more);
					for(int i=0;i<array.length();i++){
						JSONObject obj=array.getJSONObject(i);
						UserBean ub=new UserBean();
						ub.setPosition(obj.getString("position"));
						ub.setUserId(obj.getString("uid"));
						ub.setName(obj.getString("name"));
						ub.setSmallAvatar(obj.getString("avatar"));
						ub.setVip(obj.getString("vip"));
						alt.add(ub);
					}
					
					map.put("UserBeanList", alt);
					return map;
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				return map;
			}

			@Override
			public Object onFail(Object jobject) {
				// Null when "code" or "msg" is missing.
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
