package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses circles from "group" in the same shape as MyDiscussListParse, but with state 1.
 */
public class MyGroupListParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object jobject) {
				List<Group> ubList;
				try {
					ubList=new ArrayList<Group>();
					JSONObject jdata;
					jdata = (JSONObject) jobject;
					JSONArray friends=jdata.getJSONArray("group");
					for(int i=0;i<friends.length();i++){					
						Group ub=new Group();
						JSONObject aFriend=friends.getJSONObject(i);
						ub.setGroupId(aFriend.getString("gid"));
						ub.setName(aFriend.getString("name"));
						ub.setHeadsmallImageUrl(aFriend.getString("avatar"));
						ub.setGroupType(aFriend.getString("type"));
						ub.setState(1);
						// Each circle gets a new empty UserBean as harmast, unlike discussion
						// groups.
						UserBean harmast = new UserBean();
						ub.setHarmast(harmast);
						ub.setMyGroup(true);                    //表示是我加入的圈子
						ubList.add(ub);
					}
									
				} catch (JSONException e) {
					e.printStackTrace();
					// Any entry error discards the whole list and returns null.
					ubList = null;
				}
				return ubList;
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
