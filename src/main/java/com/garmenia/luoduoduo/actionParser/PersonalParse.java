/*
 * Parses a short user summary into a UserBean holding only id, small avatar, name, position, group
 * count, points and vip. The failure path returns the server's code and msg in a map.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.UserBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人简略信息  解析
 */
public class PersonalParse extends BaseActionParse{

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
//				解析成功后  请求到的数据
				UserBean simplenessPersonal = null;
				try {
					simplenessPersonal = new UserBean();
					JSONObject jdata = (JSONObject) data;
//					解析简略信息
					simplenessPersonal.setUserId(jdata.getString("uid"));
					simplenessPersonal.setSmallAvatar(jdata
							.getString("smallavatar"));
					simplenessPersonal.setName(jdata.getString("name"));
					simplenessPersonal.setPosition(jdata.getString("position"));
					simplenessPersonal.setGroupCount(jdata.getInt("groupcount"));
					simplenessPersonal.setPoints(jdata.getInt("points"));
					simplenessPersonal.setVip(jdata.getString("vip"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return simplenessPersonal;
			}

			@Override
			public Object onFail(Object data) {
//				解析失败后 请求到的数据
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) data;
//				服务器返回的解析错误
					String code = jdata.getString("code");
					String msg = jdata.getString("msg");
//			把错误的数据存入集合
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
