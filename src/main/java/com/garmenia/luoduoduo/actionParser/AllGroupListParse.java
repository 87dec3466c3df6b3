/*
 * Parses one page of groups into a map holding the server's "more" flag, as a string, and a list
 * of Group entries. Any missing key turns the whole result into null. The failure path maps the
 * code and message.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllGroupListParse extends BaseActionParse{

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				try {
					List<Group> groupList=new ArrayList<Group>();
					JSONObject jdata = (JSONObject) data;
					//是否有更多
					map.put("more", jdata.getString("more"));
					JSONArray groups = jdata.getJSONArray("group");
					for (int i = 0; i < groups.length(); i++) {
						Group group=new Group();
						JSONObject groupJson = groups.getJSONObject(i);
						group.setGroupId(groupJson.getString("gid"));
						group.setName(groupJson.getString("name"));
						//头像
						group.setHeadsmallImageUrl(groupJson.getString("avatar"));
						group.setGroupType(groupJson.getString("type"));
						// Every group here gets state 1, an empty UserBean as its owner and the
						// my-group flag set, because the parser reads no owner or membership
						// fields.
						group.setState(1);
						UserBean harmast = new UserBean();
						group.setHarmast(harmast);
						group.setMyGroup(true);
						groupList.add(group);
					}
					// The list is stored only after the loop completes, and an error anywhere
					// nulls the map, so callers get both keys or nothing.
					map.put("grouplist", groupList);
				} catch (JSONException e) {
					map = null;
					e.printStackTrace();
				}
				return map;
			}
			@Override
			public Object onFail(Object data) {
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) data;
					String code = jdata.getString("code");
					String msg = jdata.getString("msg");
					map.put("code", code);
					map.put("msg", msg);
				} catch (JSONException e) {
					map = null;
					e.printStackTrace();
				}
				return map;
			}
		};
	}

}
