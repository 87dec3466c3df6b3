/*
 * Parses the "search" array of a user search response into UserBean items with position, id, name
 * and small avatar. A failure response becomes a code/msg map.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeSelectUser extends BaseActionParse{

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				//请求到的用户数据
				JSONObject jdata=(JSONObject) data;
				ArrayList<UserBean> lt=new ArrayList<UserBean>();
				try {
					JSONArray array=jdata.getJSONArray("search");
					for(int i=0;i<array.length();i++){
						JSONObject jsonObject=array.getJSONObject(i);
						UserBean user=new UserBean();
						user.setPosition(jsonObject.getString("position"));
						user.setUserId(jsonObject.getString("uid"));
						user.setName(jsonObject.getString("name"));
						// The response key "avatar" fills the bean's small avatar.
						user.setSmallAvatar(jsonObject.getString("avatar"));
						lt.add(user);
					}
					return lt;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return lt;
			}

			@Override
			public Object onFail(Object data) {
				//请求用户数据失败
				HashMap<String, Object> map=null;
				try {
					map=new HashMap<String, Object>();
					JSONObject jdata=(JSONObject) data;
					String code=jdata.getString("code");
					String msg=jdata.getString("msg");
					map.put("code", code);
					map.put("msg", msg);
				} catch (JSONException e) {
					e.printStackTrace();
					map=null;
				}
				return map;
			}
		};
	}

}
