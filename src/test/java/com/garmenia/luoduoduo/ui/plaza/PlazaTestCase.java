package com.garmenia.luoduoduo.ui.plaza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the plaza, activity, dynamic and visitor tests: the run data with a live session for
 * each user (token "t" + uid), 张三 (10001) signed in, and helpers that let the main looper's
 * clock run (so that lists lay out their rows) and act on views by their text. The screen is a
 * tall one, so that the lists show their rows without scrolling.
 */
@Config(qualifiers = "h1600dp")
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

	/** A screen that shows the fragment, as the app's tab pages do. */
	protected static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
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
	protected static void tapRow(ListView list, String text) throws Exception {
		View row = rowOf(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Presses the row of the list that shows the text long. */
	protected static void pressRow(ListView list, String text) throws Exception {
		View row = rowOf(list, text);
		int position = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position,
				list.getItemIdAtPosition(position));
	}

	/** The list of the screen that shows a row with the text (a screen of pages has several). */
	protected static ListView listWith(final Activity activity, final String text) throws Exception {
		final ListView[] list = new ListView[1];
		until("a list showing \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				list[0] = listWith(activity.getWindow().getDecorView(), text);
				return list[0] != null;
			}
		});
		return list[0];
	}

	private static ListView listWith(View view, String text) {
		if (view instanceof ListView && find(view, text) != null) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = listWith(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown row of the list that holds the text, once the list has laid it out. */
	protected static View rowOf(final ListView list, final String text) throws Exception {
		final View[] row = new View[1];
		until("a row showing \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
					if (find(list.getChildAt(i), text) != null) {
						row[0] = list.getChildAt(i);
					}
				}
				return row[0] != null;
			}
		});
		return row[0];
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
