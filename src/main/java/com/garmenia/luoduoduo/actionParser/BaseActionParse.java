/*
 * Base class for the response parsers. handle reads the "result" field of a JSON reply and passes
 * "data" to the subclass's onSuccess when that field equals "1"; otherwise it passes "error" to
 * onFail. The callbacks come from setParseResult, which the constructor calls once.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.fundation.ParseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActionParse implements ParseHandler {
	private boolean isSuccessGetData;
	
	public abstract  IParseResult setParseResult();
	 IParseResult iParseResult=null;  

	BaseActionParse() {
		iParseResult=setParseResult();
	}

	@Override
	public Object handle(String value) {
		Object object = null;


		// 1.try parser data to JsonObject
		try {
			JSONObject jsonObject = new JSONObject(value);
			// The flag lives in a field because the fallback steps read it and isSuccessGetData
			// reports it after handle returns.
			isSuccessGetData = jsonObject.getString("result").equals("1") ? true : false;
			if (isSuccessGetData) {
				JSONObject data = jsonObject.getJSONObject("data");
				object = iParseResult.onSuccess(data);
			} else {
				JSONObject data = jsonObject.getJSONObject("error");
				object = iParseResult.onFail(data);
			}

		} catch (JSONException e) {

			// 2.if false,try parser data to JsonArray
			try {
				// Reached when "data" is not an object. For example, {"result":"1","data":[...]}
				// gives onSuccess the array, while a plain string in "data" falls through to the
				// last step.
				JSONObject jsonObject = new JSONObject(value);
				if (isSuccessGetData) {
					JSONArray data = jsonObject.getJSONArray("data");
					object = iParseResult.onSuccess(data);
				} else {
					JSONObject data = jsonObject.getJSONObject("error");
					object = iParseResult.onFail(data);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				e.printStackTrace();

				// 3. if false,try parser to String
				if (isSuccessGetData)
					object = iParseResult.onSuccess("返回成功");
				else
					object = null;
			}
		}
		return object;
	}

	@Override
	public boolean isSuccessGetData() {
		return isSuccessGetData;
	}
}
