/*
 * Converts the "activities" array of a success reply into GroupActivity objects, copying sixteen
 * fields from each element, and turns failure replies into a map of "code" and "msg".
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.GroupActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivityParser extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object jobject) {
				ArrayList<GroupActivity> alt=new ArrayList<GroupActivity>();
				GroupActivity group;
				JSONObject object = (JSONObject) jobject;
				JSONObject jdatas;
				JSONArray array;
				
				// Every key read below is required. The first missing or mistyped one ends the
				// loop, and the activities parsed before it are returned.
				try {
					array = object.getJSONArray("activities");

				for (int i = 0; i < array.length(); i++) {
					jdatas = array.getJSONObject(i);
					group = new GroupActivity();					
					group.setSmallpicture(jdatas.getString("smallpicture"));
					group.setEndtime(jdatas.getString("endtime"));
					group.setId(jdatas.getString("id"));
					group.setTitle(jdatas.getString("title"));
					// getInt accepts a JSON number or a numeric string such as "12", but throws
					// JSONException for a value like "n/a", which stops parsing at this element.
					group.setJoincount(jdatas.getInt("joincount"));
					group.setAddress(jdatas.getString("address"));
					group.setBegintime(jdatas.getString("begintime"));
					// "creater" is read as an int, while "id" is read as a string.
					group.setCreater(jdatas.getInt("creater"));
					group.setCreatername(jdatas.getString("creatername"));
					group.setCreateravatar(jdatas.getString("createravatar"));
					group.setType(jdatas.getString("type"));
					group.setDatetime(jdatas.getString("datetime"));
					group.setJoining(jdatas.getInt("joining"));
					group.setRecommend(jdatas.getInt("recommend"));
					group.setViewercount(jdatas.getInt("viewercount"));
					group.setJoinBusCount(jdatas.getInt("joinBusCount"));
					alt.add(group);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return alt;
			}

			@Override
			public Object onFail(Object jobject) {
				// Null comes back when either "code" or "msg" is absent.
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
