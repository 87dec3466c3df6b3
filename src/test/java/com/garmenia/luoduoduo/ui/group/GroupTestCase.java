package com.garmenia.luoduoduo.ui.group;

import com.alibaba.fastjson.JSONArray;
import com.garmenia.luoduoduo.AppTestCase;

/** Base of the group tests: the users' uids, and reading the members of the server's groups. */
public abstract class GroupTestCase extends AppTestCase {

	/**
	 * Uids of the server's users: 客服小美, 张三 and 李四.
	 */
	protected static final String SERVICE = "10000";
	protected static final String ZHANG = "10001";
	protected static final String LI = "10002";

	/** Lets a second pass: lists asked for again within a second come from the app's reply cache. */
	protected static void pastTheReplyCache() throws InterruptedException {
		// Just over the one-second window of the reply cache.
		Thread.sleep(1100);
	}

	/**
	 * The gid must exist on the server: stored returns null for an unknown one, and this call
	 * would then fail.
	 */
	protected JSONArray members(String gid) {
		return stored("groups", "gid", gid).getJSONArray("members");
	}
}
