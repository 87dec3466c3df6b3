/*
 * Parses one circle's profile into a Group: picture and member counts, area, status, name,
 * introduction, type, creator, avatars, creation date and three yes/no flags. A failure maps to
 * the code and message.
 */
package com.garmenia.luoduoduo.actionParser;

import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCircleDataParser extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {	
			    JSONObject jdata = (JSONObject) data;
			    Group group=new Group();
		       	// A missing key stops parsing, but the Group is still returned with the fields set
		       	// so far; it is never null.
		       	try {
			     group.setPictureCount(jdata.getJSONObject("picture").getString("count"));
				 group.setArea(jdata.getString("area"));
				 group.setState(jdata.getInt("status"));
				 group.setGroupmemberCount(jdata.getString("groupmembercount"));
				 group.setName(jdata.getString("name"));
				 group.setIntroduction(jdata.getString("introduce"));
				 group.setGroupType(jdata.getString("type"));
				 UserBean ub= new UserBean();
				 // The creator is a nested object whose id and name become the Group's owner bean.
				 JSONObject JSONCreater = jdata.getJSONObject("creater");
				 ub.setUserId(JSONCreater.getString("id"));
				 ub.setName(JSONCreater.getString("name"));
				 
				 group.setHarmast(ub);
				 group.setHeadsmallImageUrl(jdata.getString("smallavatar"));
				 group.setHeadlargerImageUrl(jdata.getString("largeavatar"));
				 Long createTime = jdata.getLong("createtime");
				 // createtime is treated as milliseconds since the epoch and formatted in the
				 // device's default time zone; zero or a negative value leaves the date unset.
				 if(createTime>0){
					 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						group.setDate(formatter.format(createTime));
				 }
				 // Each flag is true only for the value 1; 0, 2 or any other integer gives false.
				 group.setPush(jdata.getInt("push")==1?true:false);
				 group.setPrivates(jdata.getInt("private")==1?true:false);
				 group.setMyGroup(jdata.getInt("ingroup")==1?true:false);
				 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return group;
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
