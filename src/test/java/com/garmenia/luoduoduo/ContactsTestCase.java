package com.garmenia.luoduoduo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the contacts tests. The server holds the run data with more people and a session per
 * user (uid 1000N has token "t1000N"): 张三 (10001, who signs in) has the friends 李四 (10002),
 * 王五 (10003) and Amy (10004); 刘备 (10005) is a friend of 李四's, 李雷 (10006, a nanny) of
 * 王五's.
 */
public abstract class ContactsTestCase extends AppTestCase {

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
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
				StandardCharsets.UTF_8), Feature.OrderedField);
		JSONArray users = data.getJSONArray("users");
		// Only 客服小美, 张三 and 李四 of the run data, then the people of these tests; no requests.
		while (users.size() > 3) {
			users.remove(3);
		}
		users.addAll(JSON.parseArray(MORE));
		data.put("friendrequests", new JSONArray());
		JSONObject friends = JSON.parseObject("{10001:['10002','10003','10004'],10002:['10001','10005'],"
				+ "10003:['10001','10006'],10004:['10001'],10005:['10002'],10006:['10003']}");
		for (int i = 0; i < users.size(); i++) {
			JSONObject user = users.getJSONObject(i);
			user.put("token", "t" + user.getString("uid"));
			if (friends.containsKey(user.getString("uid"))) {
				user.put("friends", friends.getJSONArray(user.getString("uid")));
			}
		}
		return data.toJSONString();
	}

	/** The user of the server's data with the uid. */
	protected JSONObject user(String uid) {
		for (Object o : server.data().getJSONArray("users")) {
			if (((JSONObject) o).getString("uid").equals(uid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Signs 张三 in as the login screens leave it: the session kept and the user's card set. */
	protected static void signIn() {
		signIn("10001", "t10001", "张三");
		UserBean me = new UserBean();
		me.setUserId("10001");
		me.setName("张三");
		MyApplication.getInstance_2().setUserBean(me);
		// The screens before (ActHost) read the session, which leaves its token with the
		// application (MyApplication.getToken).
		MyApplication.getInstance_2().getPerferceMap();
	}

	/** Signs in and logs in to the chat server, as BackgroundService does after a login. */
	protected static void signInToChat() throws Exception {
		signIn();
		MyApplication.getInstance_2().loginXmpp();
		await("the chat login", new Callable<Boolean>() {
			public Boolean call() {
				return XmppMSGManager.getInstence().isLogined();
			}
		});
	}

	/** Shows the fragment in an activity of its own. */
	protected static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout container = new FrameLayout(host);
		container.setId(android.R.id.custom);
		host.setContentView(container);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commit();
		settle();
		return host;
	}

	/** The names in a contacts list, by group: "Amy / 李四 刘备 / 王五". */
	protected static String contacts(Activity activity) {
		ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.elist))
				.getExpandableListAdapter();
		StringBuilder names = new StringBuilder();
		for (int group = 0; adapter != null && group < adapter.getGroupCount(); group++) {
			names.append(group == 0 ? "" : " / ");
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				names.append(child == 0 ? "" : " ").append(adapter.getChild(group, child));
			}
		}
		return names.toString();
	}

	/** Settles until the contacts list shows the names. */
	protected static void awaitContacts(final Activity activity, final String names) throws Exception {
		final String[] shown = new String[1];
		try {
			await("the contacts " + names, new Callable<Boolean>() {
				public Boolean call() {
					shown[0] = contacts(activity);
					return shown[0].equals(names);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", shown: " + shown[0]);
		}
	}

	/** Runs the main looper's due tasks and lets 50 ms of its clock pass, so views lay out. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Settles until the condition holds, for at most ten seconds. */
	protected static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			settle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Settles until the activity's screen shows the text. */
	protected static void awaitText(final Activity activity, final String text) throws Exception {
		try {
			await("\"" + text + "\" on the screen", new Callable<Boolean>() {
				public Boolean call() {
					return screenText(activity).contains(text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", shown:\n" + screenText(activity));
		}
	}

	/** Taps the text as a user does: the check box or nearest view around it that has a click listener. */
	protected static void tap(View root, String text) {
		View view = shown(root, text);
		while (!view.hasOnClickListeners() && !(view instanceof CompoundButton)) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	/** Long-presses the text: the nearest view around it that takes long presses. */
	protected static void press(View root, String text) {
		View view = shown(root, text);
		while (!view.isLongClickable()) {
			view = (View) view.getParent();
		}
		view.performLongClick();
		settle();
	}

	private static View shown(View root, String text) {
		View view = root == null ? null : find(root, text);
		if (view == null) {
			fail("no \"" + text + "\" on the screen");
		}
		return view;
	}

	/** The visible text view that shows exactly the text, or null. */
	protected static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The dialog shown last, or null. */
	protected static View dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
	}

	/** The activity that the app started last, left on the list; null when none. */
	protected static Intent peekStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** The activity that the app started last (null when none), taken off the list. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
