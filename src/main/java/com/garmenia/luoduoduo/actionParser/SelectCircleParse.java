/*
 * Turns the "group" array of a response into Group objects holding id, name and avatar URL, in
 * array order. Failure responses become a code/msg map.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我的圈子
public class SelectCircleParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
				JSONObject jdata = (JSONObject) data;
				List<Group> lt = null;
				try {
					lt = new ArrayList<Group>();
					JSONArray array = jdata.getJSONArray("group");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Group group = new Group();
						group.setGroupId(object.getString("gid")); // groupId
						group.setName(object.getString("name")); // groupName
						group.setHeadsmallImageUrl(object.getString("avatar")); // smallAvatar
						lt.add(group);
					}
					return lt;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return lt;
			}

			@Override
			public Object onFail(Object data) {
				//请求你的圈子失败
				HashMap<String,Object> map=null;
				try {
					map=new HashMap<String, Object>();
					JSONObject jdata=(JSONObject)data;
					String code=jdata.getString("code");
					String msg=jdata.getString("msg");
					map.put("code", code);
					map.put("msg", msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return map;
			}
		};
	}

}
