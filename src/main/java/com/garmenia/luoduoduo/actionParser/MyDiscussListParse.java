/*
 * Converts the "group" array of a success reply into Group objects marked as the user's own with
 * state 0. Each gets as harmast the UserBean held by MyApplication.getInstance_2(). Failures
 * become a code/msg map.
 */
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

public class MyDiscussListParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object jobject) {
				List<Group> groupList;
				try {
					groupList=new ArrayList<Group>();
					JSONObject jdata;
					jdata = (JSONObject) jobject;
					// Any missing key turns the whole result into null, discarding the groups
					// already built.
					JSONArray groups=jdata.getJSONArray("group");
					for(int i=0;i<groups.length();i++){					
						Group group=new Group();
						JSONObject groupJson=groups.getJSONObject(i);
						group.setGroupId(groupJson.getString("gid"));
						group.setName(groupJson.getString("name"));
						group.setHeadsmallImageUrl(groupJson.getString("avatar"));
						group.setGroupType(groupJson.getString("type"));//属于讨论组
						group.setState( 0);//就是讨论组
						// The harmast here is the UserBean the application object holds, while the
						// group list parser gives each group a new empty UserBean.
						UserBean harmast=MyApplication.getInstance_2().getUserBean();
						group.setHarmast(harmast);
						group.setMyGroup(true);                    //表示是我加入的圈子
						groupList.add(group);
					}
									
				} catch (JSONException e) {
					e.printStackTrace();
					groupList = null;
				}
				return groupList;
			}

			@Override
			public Object onFail(Object jobject) {
				// Null when "code" or "msg" is missing.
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
