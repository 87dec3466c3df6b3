/*
 * Parses one activity's details into a single CircleCampaign and returns it as a one-element list;
 * a failure maps to the code and message.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.CircleCampaign;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetActivityDetailsParse extends BaseActionParse {

    @Override
    public IParseResult setParseResult() {
        return new IParseResult() {
            @Override
            public Object onSuccess(Object data) {
                // The list is created before parsing and the campaign is added only after every
                // field is read, so any missing key yields an empty list rather than null.
                ArrayList<CircleCampaign> alt = new ArrayList<CircleCampaign>();
                // The cast sits outside the try, so a payload that is not a JSONObject throws out
                // of this method instead of giving an empty list.
                JSONObject jdata = (JSONObject) data;
                try {
                    CircleCampaign ca = new CircleCampaign();
                    // Every field is read with getString, so numeric values such as counts or
                    // times are kept as text in the campaign.
                    ca.setEndtime(jdata.getString("endtime"));
                    ca.setLimit(jdata.getString("limit"));
                    ca.setTitle(jdata.getString("title"));
                    JSONArray array = jdata.getJSONArray("joins");
                    for (int i = 0; i < array.length(); i++) {

                    }
                    ca.setJoincount(jdata.getString("joincount"));
                    ca.setViewercount(jdata.getString("viewercount"));
                    ca.setBegintime(jdata.getString("begintime"));
                    ca.setCreater(jdata.getString("creater"));
                    ca.setCreatername(jdata.getString("creatername"));
                    ca.setCreateravatar(jdata.getString("createravatar"));
                    ca.setType(jdata.getString("type"));
                    ca.setDatetime(jdata.getString("datetime"));
                    ca.setRecommend(jdata.getString("recommend"));
                    alt.add(ca);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return alt;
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
