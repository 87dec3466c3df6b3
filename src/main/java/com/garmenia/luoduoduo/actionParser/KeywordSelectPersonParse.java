/*
 * Turns a keyword search reply into a map with "more" and, under "ub", a list of UserBean with
 * uid, name, small avatar and "nurse", and turns failures into a code/msg map.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordSelectPersonParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		
		return new IParseResult() {
			
			@Override
			public Object onSuccess(Object jobject) {
				HashMap<String, Object> map=new HashMap<String, Object>();
				// Any JSONException makes onSuccess return null, even when "more" was already
				// stored, so callers must check for null.
				try {
					
					UserBean ub;
					List<UserBean> ubList=new ArrayList<UserBean>();
					JSONObject jdata = (JSONObject) jobject;	
					String more = jdata.getString("more");
					map.put("more", more);
			        JSONArray friends=jdata.getJSONArray("search");
					for(int i=0;i<friends.length();i++){					
						ub=new UserBean();
						JSONObject aFriend=friends.getJSONObject(i);
						ub.setUserId(aFriend.getString("uid"));
						ub.setName(aFriend.getString("name"));
						// Entries must use the "smallavatar" key. An entry with only "avatar"
						// fails here and makes the whole result null.
						ub.setSmallAvatar(aFriend.getString("smallavatar"));
						ub.setNurse(aFriend.getString("nurse"));
						ubList.add(ub);
					 }
					map.put("ub", ubList);
					return map;
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				return null;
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
