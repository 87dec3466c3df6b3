/*
 * Turns a JSON response about a user into a full UserBean profile when the request succeeded, or
 * into a map of the server's "code" and "msg" when it failed. setParseResult returns an
 * IParseResult, and the caller picks onSuccess or onFail. Both methods expect the data argument to
 * be a JSONObject. The success path reads every profile field by its key, so one missing key ends
 * the parse early.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.UserBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonageDataParse extends BaseActionParse{

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
				UserBean person = null;
				try {
					// The bean is created before the cast, so a wrong-typed argument returns an
					// empty bean rather than null.
					person = new UserBean();
					JSONObject jdata = (JSONObject) data;
//						数据解析
						person.setUserId(jdata.getString("uid"));
						person.setCity(jdata.getString("city"));
						person.setPosition(jdata.getString("position"));
						person.setSex(jdata.getString("sex"));
						person.setFocusBusiness(jdata.getString("focusbusiness"));
						person.setCompanyName(jdata.getString("companyname"));
						person.setSmallAvatar(jdata.getString("smallavatar"));
						person.setCompanyUrl(jdata.getString("companyurl"));
						person.setName(jdata.getString("name"));
						person.setLargeAvatar(jdata.getString("largeavatar"));
						person.setCompanytel(jdata.getString("companytel"));
						person.setCompanyAddress(jdata.getString("companyaddress"));
						person.setEmail(jdata.getString("email").toString());
						person.setPhone(jdata.getString("phone").toString());
						person.setEducation(jdata.getString("education").toString());
						person.setInterests(jdata.getString("interests").toString());
						person.setProfession(jdata.getString("profession").toString());
						person.setAtBusiness(jdata.getString("atbusiness").toString());
						person.setCompanyDesc(jdata.getString("companydesc").toString());
						person.setGoodat(jdata.getString("goodat").toString());
						person.setSelfIntroduce(jdata.getString("selfintroduce").toString());
						person.setVip(jdata.getString("vip").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return person;
			}
			@Override
			public Object onFail(Object data) {
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String, Object>();
					JSONObject jdata = (JSONObject) data;
//						解析服务器失败数据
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
