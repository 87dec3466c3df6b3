/*
 * Handles responses for this request: success ignores the data and returns null, and failure
 * returns a map of the server's code and msg.
 */
package com.garmenia.luoduoduo.actionParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ZhaoHuiMiMaPase extends BaseActionParse{
	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
//				没有返回数据
				return null;
			}
			@Override
			public Object onFail(Object data) {
//				请求失败 存储服务器返回的错误数据
				HashMap<String,Object> map=null;
				try {
					map=new HashMap<String, Object>();
					JSONObject jdata=(JSONObject)data;
//					找回密码的错误信息
					String code=jdata.getString("code");
					String msg=jdata.getString("msg");
					map.put("code", code);
					map.put("msg", msg);
				} catch (JSONException e) {
					e.printStackTrace();
					map=null;
				}
				return map;
			}
		};
	}
}
