/*
 * Parses a friend-list payload into haoyouliebiao entries carrying position, uid, name and avatar,
 * and saves the payload's version under one key shared by all users. Unlike the parsers that
 * return null on error, its success path always returns a list, which may be empty or partial.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.haoyouliebiao;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcquireFriendPase extends BaseActionParse {

    @Override
    public IParseResult setParseResult() {
        return new IParseResult() {
            @Override
            public Object onSuccess(Object data) {
                List<haoyouliebiao> lt = null;
                try {
                    lt = new ArrayList<haoyouliebiao>();
                    JSONObject jdata = (JSONObject) data;
                    // Empty payloads skip both the version save and the loop and return an empty
                    // list; for example a data object that prints as {} gives an empty result and
                    // writes no preference.
                    if (data != null && !data.toString().equals("{}") && !data.toString().equals("[]")
                            && !data.toString().equals("")) {
                        // The version is stored before any friend is read, so it is saved even if
                        // a later entry fails to parse.
                        SharePreferenceManager.getInstence().saveStringValue("version", jdata.getString("version"));
                        JSONArray friends = jdata.getJSONArray("friend");
                        for (int i = 0; i < friends.length(); i++) {
                            haoyouliebiao haoyou = new haoyouliebiao();
                            JSONObject aFriend = friends.getJSONObject(i);
                            haoyou.setPosition(aFriend.getString("position"));
                            haoyou.setUid(aFriend.getString("uid"));
                            haoyou.setName(aFriend.getString("name"));
                            haoyou.setAvatar(aFriend.getString("avatar"));
                            lt.add(haoyou);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return lt;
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
