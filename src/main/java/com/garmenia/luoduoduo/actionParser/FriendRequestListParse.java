/*
 * Parses pending friend requests into beans carrying position, uid, name, avatar, ask and post; a
 * failure yields the code and message map.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.FriendRequestListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestListParse extends BaseActionParse {
	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object jobject) {
				List<FriendRequestListBean> requestList = null;
				try {
					// Logs the raw payload to standard output before any parsing.
					System.out.println(">>>>>>>>>>>>>怎么造型异常的》》"+jobject.toString());
					requestList = new ArrayList<FriendRequestListBean>();
					// An object here carries no requests, so the list stays empty.
					if (!(jobject instanceof JSONArray)) {
						return requestList;
					}
					// The array comes from the base handler's fallback step, which runs when the
					// response's data is an array rather than an object.
					JSONArray  friends = (JSONArray) jobject;
					for (int i = 0; i < friends.length(); i++) {
						FriendRequestListBean request = new FriendRequestListBean();
						JSONObject aFriend = friends.getJSONObject(i);
						request.setPosition(aFriend.getString("position"));
						request.setUid(aFriend.getString("uid"));
						request.setName(aFriend.getString("name"));
						request.setAvatar(aFriend.getString("avatar"));
						request.setAsk(aFriend.getString("ask"));
						request.setPost(aFriend.getString("post"));
						requestList.add(request);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return requestList;
			}

			@Override
			public Object onFail(Object jobject) {
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) jobject;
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
