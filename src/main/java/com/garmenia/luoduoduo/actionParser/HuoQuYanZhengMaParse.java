/*
 * Takes the "verifyCode" string from a success reply and returns it, and turns a failure reply
 * into a code/msg map, or null if either key is missing.
 */
package com.garmenia.luoduoduo.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * @category 获取验证码的返回值解析
 ******************************************************************************/
public class HuoQuYanZhengMaParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {

		return new IParseResult() {

			// These fields live on the one IParseResult instance, so byVerifyCode survives between
			// calls. If a later reply lacks "verifyCode", onSuccess returns the previously parsed
			// code, or null if there was none.
			String byVerifyCode;
			JSONObject jdata;

			@Override
			public Object onSuccess(Object jobject) {
				jdata = (JSONObject) jobject;
				try {
					byVerifyCode = jdata.getString("verifyCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return byVerifyCode;

			}

			@Override
			public Object onFail(Object jobject) {
				HashMap<String, Object> map = null;
				try {
					map=new HashMap<String, Object>();
					JSONObject jdata=(JSONObject) jobject;
					String code=jdata.getString("code");
					String msg= jdata.getString("msg");
					map.put("code",code);
					map.put("msg",msg);
				} catch (JSONException e) {
					e.printStackTrace();
					map=null;
				}

				return map;
			}
		};
	}
}
