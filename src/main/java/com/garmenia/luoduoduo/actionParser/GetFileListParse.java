/*
 * Builds a list of FileList entries from the "files" array of a success reply, and turns failure
 * replies into a map holding "code" and "msg".
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.FileList;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFileListParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object jobject) {
				ArrayList<FileList> alt=new ArrayList<FileList>();
				FileList fileList;
				JSONObject object = (JSONObject) jobject;
				JSONObject jdatas;
				JSONArray array;
				
				// On a JSONException the entries already filled are kept. If the third element
				// lacks "size", the returned list holds the first two files, and a missing "files"
				// array gives an empty list.
				try {
					array = object.getJSONArray("files");
		
			

				for (int i = 0; i < array.length(); i++) {
					jdatas = array.getJSONObject(i);
					fileList = new FileList();
					// The id is the array position, so ids run 0, 1, 2 in reply order and are not
					// read from the reply.
					fileList.setId(i);
					fileList.setURL(jdatas.getString("filepath"));
					fileList.setName(jdatas.getString("filename"));
					fileList.setDate(jdatas.getString("date"));
					fileList.setSize(jdatas.getString("size"));
					alt.add(fileList);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return alt;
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
					e.printStackTrace();
					map = null;
				}
				return map;
			}

		};
	}

}
