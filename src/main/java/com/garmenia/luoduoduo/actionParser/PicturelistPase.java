/*
 * Builds a list of PictureBean, each with date, large and small image and id, from the "picture"
 * array of a success response. A failure response becomes a code/msg map instead.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.PictureBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicturelistPase extends BaseActionParse{

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object data) {
				List<PictureBean> pbList = null;
				try {
					pbList = new ArrayList<PictureBean>();
					JSONObject jdata = (JSONObject) data;
//					解析
					JSONArray pictures = jdata.getJSONArray("picture");
					for(int i = 0; i < pictures.length(); i++){
						JSONObject picture = pictures.getJSONObject(i);
						PictureBean pb = new PictureBean();
						pb.setDate(picture.getString("ymd"));
						pb.setLarge(picture.getString("large"));
						pb.setSmall(picture.getString("small"));
						pb.setId(picture.getString("id"));
						// Inserting at index 0 reverses the server's order: array items A, B, C
						// come back as C, B, A.
						pbList.add(0, pb);
					}
					return pbList;
				} catch (JSONException e) {
					e.printStackTrace();
					pbList = null;
				}
				return pbList;
			}

			@Override
			public Object onFail(Object data) {
//				请求失败  存储返回的错误
				HashMap<String, Object> map = null;
				try {
					map = new HashMap<String,Object>();
					JSONObject jdata = (JSONObject)data;
//					解析服务器错误信息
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
