package com.garmenia.luoduoduo.ui.plaza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.garmenia.luoduoduo.AppTestCase;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the plaza, activity, dynamic and visitor tests: the run data with a live session for
 * each user (token "t" + uid), 张三 (10001) signed in, and helpers that let the main looper's
 * clock run (so that lists lay out their rows) and act on views by their text.
 */
public abstract class PlazaTestCase extends AppTestCase {

	@Override
	protected String serverData() throws Exception {
		JSONObject data = JSON.parseObject(super.serverData(), Feature.OrderedField);
		for (Object user : data.getJSONArray("users")) {
			((JSONObject) user).put("token", "t" + ((JSONObject) user).getString("uid"));
		}
		return data.toJSONString();
	}

	@Before
	public void signInZhangSan() {
		signIn("10001", "t10001", "张三");
	}

	/** Signs the user in by uid, with the session that serverData gives. */
	protected static void signInAs(String uid) {
		signIn(uid, "t" + uid, uid);
	}

	/** The stored item of the data's list whose "id" is the given one, or null. */
	protected JSONObject stored(String list, String id) {
		JSONArray items = server.data().getJSONArray(list);
		for (int i = 0; i < items.size(); i++) {
			if (id.equals(items.getJSONObject(i).getString("id"))) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** Runs the main looper, its clock moving, until the condition holds (ten seconds at most). */
	protected static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the screen shows the text. */
	protected static void waitForText(final Activity activity, final String text) throws Exception {
		until("\"" + text + "\" on screen", new Callable<Boolean>() {
			public Boolean call() {
				return screenText(activity).contains(text);
			}
		});
	}

	/** Waits until the latest toast says the text. */
	protected static void waitForToast(final String text) throws Exception {
		until("toast \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Taps the visible view under root that shows exactly the text. */
	protected static void tap(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			fail("nothing shows \"" + text + "\"");
		}
		view.performClick();
	}

	protected static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Taps the row of the list that shows the text, as a finger on it would. */
	protected static void tapRow(ListView list, String text) {
		View row = rowOf(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Presses the row of the list that shows the text long. */
	protected static void pressRow(ListView list, String text) {
		View row = rowOf(list, text);
		int position = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position,
				list.getItemIdAtPosition(position));
	}

	/** The shown row of the list that holds the text. */
	protected static View rowOf(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		fail("no row shows \"" + text + "\"");
		return null;
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
