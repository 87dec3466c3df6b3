/*
 * Parses a friend-list response into UserBean entries and records the list's version in shared
 * preferences under a per-user key. onSuccess yields the list, or null if any key is missing;
 * onFail yields the code and message map, or null.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APgetFriendListParse extends BaseActionParse {
    @Override
    public IParseResult setParseResult() {
        return new IParseResult() {
            @Override
            public Object onSuccess(Object jobject) {
                List<UserBean> ubList = null;
                try {
                    ubList = new ArrayList<UserBean>();
                    // The version key joins the current user's id with a fixed suffix; for example
                    // uid 42 gives the key 42version, so each account keeps its own version.
                    JSONObject jdata = (JSONObject) jobject;
                    JSONArray friends = jdata.getJSONArray("friend");
                    for (int i = 0; i < friends.length(); i++) {
                        UserBean ub = new UserBean();
                        JSONObject aFriend = friends.getJSONObject(i);
                        ub.setUserId(aFriend.getString("uid"));
                        ub.setName(aFriend.getString("name"));
                        ub.setSmallAvatar(aFriend.getString("avatar"));
                        // Every parsed entry is flagged as a friend with the value 1, whatever the
                        // payload contains.
                        ub.setIsfriend(1);
                        ubList.add(ub);
                    }
                    // This save runs after the list is read, so the version is stored only if every
                    // friend entry parses.
                    SharePreferenceManager.getInstence().saveStringValue(MyApplication.getInstance_2()
                                    .getPerferceMap().get("uid") + "version",
                            jdata.getString("version"));
                } catch (JSONException e) {
                    // A missing field in any entry, or a missing version, discards the whole list,
                    // so callers never get a partial one.
                    ubList = null;
                    e.printStackTrace();
                }
                return ubList;
            }

            @Override
            public Object onFail(Object jobject) {
                // The error object's code and msg are both required; if either is absent the
                // result is null rather than a half-filled map.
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
