package com.garmenia.luoduoduo.ui.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Base of the group tests: the run data with a session token for every user, signing in as the
 * login screens and ActHost do (with the chat client connected when asked), and reading the
 * server's groups.
 */
public abstract class GroupTestCase extends AppTestCase {

	protected static final String SERVICE = "10000";
	protected static final String ZHANG = "10001";
	protected static final String LI = "10002";

	@Override
	protected String serverData() throws Exception {
		JSONObject data = JSON.parseObject(super.serverData(), Feature.OrderedField);
		for (Object user : data.getJSONArray("users")) {
			((JSONObject) user).put("token", token(((JSONObject) user).getString("uid")));
		}
		return data.toJSONString();
	}

	protected static String token(String uid) {
		return "token-" + uid;
	}

	/** Signs the user in; connects the app's chat client too when asked. */
	protected void signInAs(String uid, String name, boolean connect) throws Exception {
		signIn(uid, token(uid), name);
		UserBean user = new UserBean();
		user.setUserId(uid);
		user.setName(name);
		MyApplication.getInstance_2().setUserBean(user);
		SQLiteDBService.initLoginUserId(uid);
		if (connect) {
			MyApplication.getInstance_2().loginXmpp();
			waitFor("the chat login", new Callable<Boolean>() {
				public Boolean call() {
					return XmppMSGManager.getInstence().isLogined();
				}
			});
		}
	}

	/** Connects another user outside the app and waits for the login. */
	protected GroupPeer peer(String uid) throws Exception {
		final GroupPeer peer = new GroupPeer(uid, token(uid));
		waitForReceived(peer, "<success");
		return peer;
	}

	protected static void waitForReceived(final GroupPeer peer, final String text) throws Exception {
		waitFor("the peer to receive " + text, new Callable<Boolean>() {
			public Boolean call() {
				return peer.received().contains(text);
			}
		});
	}

	protected static void waitForText(final Activity activity, final String text) throws Exception {
		waitFor("the screen to show " + text, new Callable<Boolean>() {
			public Boolean call() {
				return screenText(activity).contains(text);
			}
		});
	}

	/** Runs what the main looper has queued (posted toasts, fragment changes). */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets a second pass: lists asked for again within a second come from the app's reply cache. */
	protected static void pastTheReplyCache() throws InterruptedException {
		Thread.sleep(1100);
	}

	protected JSONObject group(String gid) {
		for (Object o : server.data().getJSONArray("groups")) {
			if (((JSONObject) o).getString("gid").equals(gid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	protected JSONArray members(String gid) {
		return group(gid).getJSONArray("members");
	}

	/** Clicks the row of a list that shows the text, as a finger does. */
	protected static void clickRow(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (rowText(row).contains(text)) {
				int position = list.getFirstVisiblePosition() + i;
				if (!row.performClick()) {
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Clicks the button of the latest dialog that shows the text. */
	protected static void clickDialogButton(String text) {
		View button = viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (button == null) {
			throw new AssertionError("the dialog has no " + text);
		}
		button.performClick();
		idle();
	}

	private static View viewWithText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String rowText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(rowText(((ViewGroup) view).getChildAt(i))).append('\n');
			}
		}
		return text.toString();
	}
}
