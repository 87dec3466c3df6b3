package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses discussion groups from "group"; each is marked as mine with the current user as harmast.
 */
public class MyDiscussListParse extends BaseActionParse {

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
						ub.setGroupType(aFriend.getString("type"));//属于讨论组
						// State 0 marks a discussion group; MyGroupListParse uses 1 for circles.
						ub.setState( 0);//就是讨论组
						// Every group shares the same UserBean taken from the application
						// instance.
						UserBean harmast=MyApplication.getInstance_2().getUserBean();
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
