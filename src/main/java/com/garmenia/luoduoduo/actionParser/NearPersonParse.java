/*
 * Parses a nearby-people reply into a map with the "more" string and, under "UserBeanList",
 * UserBeans carrying distance, uid, name, avatar, position and vip. Failures become a code/msg
 * map.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearPersonParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object jobject) {
				HashMap<String,Object> map=new HashMap<String, Object>();
				ArrayList<UserBean> alt=new ArrayList<UserBean>();

				JSONObject jdata=(JSONObject) jobject;  
				try {
					// The map is returned even after a JSONException. It is empty if "nearby" or
					// "more" is missing, and it holds just "more" if an entry fails, because the
					// list is stored only once the loop finishes.
					JSONArray array=jdata.getJSONArray("nearby");
					 String more = jdata.getString("more");
					map.put("more", more);
					for(int i=0;i<array.length();i++){
						JSONObject obj=array.getJSONObject(i);
						UserBean  ub=new UserBean();
						// "dis" is read with getString, so a numeric distance like 1.5 arrives as
						// "1.5".
						ub.setDis(obj.getString("dis"));
						ub.setUserId(obj.getString("uid"));
						ub.setName(obj.getString("name"));
						ub.setSmallAvatar(obj.getString("avatar"));
						ub.setPosition(obj.getString("position"));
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
