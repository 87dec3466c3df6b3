/*
 * Turns a circle member reply into a list of UserBean objects on success, or into a map of "code"
 * and "msg" on failure. The anonymous IParseResult keeps no state, so each call builds its result
 * only from the JSON object passed in.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCircleMemberListParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object jobject) {
				List<UserBean> ubList;
				try {
					ubList=new ArrayList<UserBean>();
					JSONObject jdata;
					jdata = (JSONObject) jobject;
					// Each element of "member" must have uid, name and avatar. One missing key
					// ends the loop, and the whole result becomes null rather than a partial list.
					JSONArray members=jdata.getJSONArray("member");
					for(int i=0;i<members.length();i++){					
						
						JSONObject memberJson=members.getJSONObject(i);
						UserBean ub=new UserBean();
						ub.setUserId(memberJson.getString("uid"));
						ub.setName(memberJson.getString("name"));
						ub.setSmallAvatar(memberJson.getString("avatar"));
						ubList.add(ub);
					}
									
				} catch (JSONException e) {
					e.printStackTrace();
					ubList = null;
				}
				return ubList;
			}

			@Override
			public Object onFail(Object jobject) {
				// A failure reply needs both "code" and "msg". If either is absent, the map is
				// dropped and null is returned.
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
