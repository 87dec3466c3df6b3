package com.garmenia.luoduoduo;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.garmenia.luoduoduo.bean.UserBean;

import java.util.concurrent.Callable;

/**
 * Base of the contacts tests. The server holds the run data with more people and a session per
 * user (uid 1000N has token "t1000N"): 张三 (10001, who signs in) has the friends 李四 (10002),
 * 王五 (10003) and Amy (10004); 刘备 (10005) is a friend of 李四's, 李雷 (10006, a nanny) of
 * 王五's.
 */
public abstract class ContactsTestCase extends AppTestCase {

	/** The screen that the intent opens and the uid of the person that it hands over. */
	protected static String opened(Intent intent) {
		// Needs an explicit intent carrying a UserBean under "user"; with no component or no such
		// extra this throws instead of returning.
		return intent.getComponent().getClassName() + " "
				+ ((UserBean) intent.getSerializableExtra("user")).getUserId();
	}

	private static final String MORE = "["
			+ "{uid:'10003',phone:'13800000003',card:{name:'王五',position:'经纪人',atbusiness:'房地产',"
			+ "city:'深圳',sex:'男',age:'30',signature:'专做南山',smallavatar:''}},"
			+ "{uid:'10004',phone:'13800000004',card:{name:'Amy',position:'设计师',atbusiness:'互联网',"
			+ "city:'深圳',smallavatar:''}},"
			+ "{uid:'10005',phone:'13800000005',card:{name:'刘备',position:'店长',atbusiness:'房地产',"
			+ "city:'广州',smallavatar:''}},"
			+ "{uid:'10006',phone:'13800000006',card:{name:'李雷',position:'月嫂',nurse:'1',"
			+ "city:'深圳',smallavatar:''}}]";

	@Override
	protected String serverData() throws Exception {
		// OrderedField keeps the key order of the run data, so the data written back lists
		// everything in the order it came.
		JSONObject data = JSON.parseObject(super.serverData(), Feature.OrderedField);
		JSONArray users = data.getJSONArray("users");
		// Only 客服小美, 张三 and 李四 of the run data, then the people of these tests; no requests.
		while (users.size() > 3) {
			// Removing at index 3 until three are left drops the whole tail, however long; with
			// three or fewer users nothing is removed.
			users.remove(3);
		}
		users.addAll(JSON.parseArray(MORE));
		data.put("friendrequests", new JSONArray());
		// Each friendship is listed from both sides (10001 has 10002, and 10002 has 10001), so
		// either user's list shows it.
		JSONObject friends = JSON.parseObject("{10001:['10002','10003','10004'],10002:['10001','10005'],"
				+ "10003:['10001','10006'],10004:['10001'],10005:['10002'],10006:['10003']}");
		for (int i = 0; i < users.size(); i++) {
			JSONObject user = users.getJSONObject(i);
			// The session is "t" plus the uid, e.g. 10004 gets "t10004", which is what XmppPeer
			// sends when it logs in.
			user.put("token", "t" + user.getString("uid"));
			// Users with no entry here keep whatever friends the run data gave them.
			if (friends.containsKey(user.getString("uid"))) {
				user.put("friends", friends.getJSONArray(user.getString("uid")));
			}
		}
		return data.toJSONString();
	}

	/** The user of the server's data with the uid. */
	protected JSONObject user(String uid) {
		return stored("users", "uid", uid);
	}

	/** The names in a contacts list, by group: "Amy / 李四 刘备 / 王五". */
	protected static String contacts(Activity activity) {
		ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.elist))
				.getExpandableListAdapter();
		StringBuilder names = new StringBuilder();
		// With no adapter set yet this returns "", so awaitContacts keeps polling rather than
		// throwing.
		for (int group = 0; adapter != null && group < adapter.getGroupCount(); group++) {
			names.append(group == 0 ? "" : " / ");
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				names.append(child == 0 ? "" : " ").append(adapter.getChild(group, child));
			}
		}
		return names.toString();
	}

	/** Waits until the contacts list shows the names. */
	protected static void awaitContacts(final Activity activity, final String names) throws Exception {
		// A one-element array, because the anonymous Callable can only capture final locals; it
		// holds the last text seen, for the failure message.
		final String[] shown = new String[1];
		try {
			waitFor("the contacts " + names, new Callable<Boolean>() {
				public Boolean call() {
					shown[0] = contacts(activity);
					return shown[0].equals(names);
				}
			});
		} catch (AssertionError e) {
			// The new error keeps only the old message, adding the list as it last looked.
			throw new AssertionError(e.getMessage() + ", shown: " + shown[0]);
		}
	}
}
