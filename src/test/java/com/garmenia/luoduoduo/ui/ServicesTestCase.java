package com.garmenia.luoduoduo.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the nanny, order and coupon tests: signs 张三 (10001) in, and waits for, taps, types
 * into and pulls what the screens show, with the main looper's clock moving so that lists lay
 * their rows out; starts the screens that a screen opens and hands their results back.
 */
public abstract class ServicesTestCase extends AppTestCase {

	@Before
	public void signInZhangSan() {
		signIn("10001", "t10001", "张三");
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

	protected static void waitForText(final Activity activity, final String text) throws Exception {
		until("\"" + text + "\" on screen", new Callable<Boolean>() {
			public Boolean call() {
				return screenText(activity).contains(text);
			}
		});
	}

	protected static void waitForToast(final String text) throws Exception {
		until("toast \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Taps the shown view under root that shows exactly the text, once it shows. */
	protected static void tap(View root, String text) throws Exception {
		// As a finger would: the deepest clickable view under it takes the tap, or the list row.
		View view = shown(root, text);
		while (!view.isClickable() && view.getParent() instanceof View) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
	}

	protected static void tap(Activity activity, String text) throws Exception {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Pulls the list down from its top, or up from its end, as a finger does, and lets go. */
	protected static void pull(PullToRefreshListView pullList, final boolean up) throws Exception {
		final ListView list = pullList.getRefreshableView();
		until("the list at its " + (up ? "end" : "top"), new Callable<Boolean>() {
			public Boolean call() {
				boolean there = up ? list.getLastVisiblePosition() == list.getCount() - 1
						: list.getFirstVisiblePosition() == 0;
				list.scrollListBy(up ? list.getHeight() : -list.getHeight());
				return there;
			}
		});
		long time = SystemClock.uptimeMillis();
		float x = pullList.getWidth() / 2f;
		float y = pullList.getHeight() * (up ? 0.8f : 0.2f);
		float step = pullList.getHeight() * (up ? -0.06f : 0.06f);
		pullList.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pullList.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x,
					y + i * step, 0));
		}
		pullList.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x,
				y + 10 * step, 0));
	}

	/** The number of items that the list shows, its pull-to-refresh header and footer left out. */
	protected static int items(PullToRefreshListView pullList) {
		return ((HeaderViewListAdapter) pullList.getRefreshableView().getAdapter()).getWrappedAdapter()
				.getCount();
	}

	/** Starts the screen that the activity last opened, as the system would. */
	@SuppressWarnings("unchecked")
	protected static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
		return Robolectric.buildActivity(
				(Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Hands what the opened screen finished with back to the screen that opened it. */
	protected static void returnTo(Activity from, Activity opened) {
		shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
				shadowOf(opened).getResultIntent());
	}

	/** The texts that the view and its shown children show, one per line. */
	protected static String textOf(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(textOf(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** Types the text into the field that shows the hint. */
	protected static void type(Activity activity, String hint, String text) {
		EditText field = field(activity.getWindow().getDecorView(), hint);
		assertNotNull("no field \"" + hint + "\"", field);
		field.setText(text);
	}

	private static EditText field(View view, String hint) {
		if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = field(((ViewGroup) view).getChildAt(i), hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The page of a tab of the screen's pager (R.id.vp): its fragment's view. */
	protected static View page(Activity activity, int tab) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
	}

	/** The row of a list on the screen that shows the text, once it shows. */
	protected static View row(Activity activity, String text) throws Exception {
		View view = shown(activity.getWindow().getDecorView(), text);
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The stored item of the data's list whose key has the value, or null. */
	protected JSONObject stored(String list, String key, String value) {
		JSONArray items = server.data().getJSONArray(list);
		for (int i = 0; i < items.size(); i++) {
			if (value.equals(items.getJSONObject(i).getString(key))) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** The shown view under root that shows exactly the text, once there is one. */
	private static View shown(final View root, final String text) throws Exception {
		final View[] found = new View[1];
		until("\"" + text + "\" on screen", new Callable<Boolean>() {
			public Boolean call() {
				found[0] = find(root, text);
				return found[0] != null;
			}
		});
		return found[0];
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
