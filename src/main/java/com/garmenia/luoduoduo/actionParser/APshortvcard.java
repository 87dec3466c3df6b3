/*
 * Parses a short user card into a UserBean with id, small avatar and name, or into the error code
 * and message on failure.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.UserBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APshortvcard extends BaseActionParse {
	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object jobject) {
				UserBean user = new UserBean();
				// The cast sits outside the try, so only missing keys become a null result;
				// otherwise the bean comes back with all three fields set.
				JSONObject json = (JSONObject) jobject;
				try {
					user.setUserId(json.getString("uid"));
					user.setSmallAvatar(json.getString("smallavatar"));
					user.setName(json.getString("name"));
				} catch (JSONException e) {
					user=null;
					e.printStackTrace();
				}
				return user;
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
