/*
 * Parses a circle's activity list from the "activities" array into CircleCampaign entries, or into
 * the failure code and message.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.CircleCampaign;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCircleActivityListParse extends BaseActionParse {
    @Override
    public IParseResult setParseResult() {
        return new IParseResult() {
            @Override
            public Object onSuccess(Object data) {
                ArrayList<CircleCampaign> alt = new ArrayList<CircleCampaign>();
                // The cast is outside the try, so a payload that is not an object escapes as an
                // exception; a missing "activities" array gives an empty list.
                JSONObject object = (JSONObject) data;
                try {
                    JSONArray array = object.getJSONArray("activities");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jdatas = array.getJSONObject(i);
                        CircleCampaign ca = new CircleCampaign();
                        ca.setPicture(jdatas.getString("picture"));
                        ca.setEndtime(jdatas.getString("endtime"));
                        // The id is the only integer field. getInt also accepts a numeric string
                        // such as "17", but text that is not a number ends the parse.
                        ca.setId(jdatas.getInt("id"));
                        ca.setTitle(jdatas.getString("title"));
                        ca.setJoincount(jdatas.getString("joincount"));
                        ca.setViewercount(jdatas.getString("viewercount"));
                        ca.setBegintime(jdatas.getString("begintime"));
                        ca.setCreater(jdatas.getString("creater"));
                        ca.setCreatername(jdatas.getString("creatername"));
                        ca.setCreateravatar(jdatas.getString("createravatar"));
                        ca.setType(jdatas.getString("type"));
                        ca.setDatetime(jdatas.getString("datetime"));
                        ca.setRecommend(jdatas.getString("recommend"));
                        // Each entry is added only after all thirteen of its fields are read.
                        alt.add(ca);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return alt;
            }

            @Override
            public Object onFail(Object data) {
                // A failure without code or msg gives null instead of a partial map.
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
