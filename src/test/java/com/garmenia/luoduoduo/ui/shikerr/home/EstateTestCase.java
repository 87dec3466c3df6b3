package com.garmenia.luoduoduo.ui.shikerr.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers of the listing, agent and article tests: waiting for texts, tapping rows and lists. */
public abstract class EstateTestCase extends AppTestCase {

	/** Runs the main looper's clock on, for the screens' delayed panel messages. */
	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static void waitForText(final Activity activity, final String text) throws Exception {
		waitFor("\"" + text + "\" on screen", new Callable<Boolean>() {
			public Boolean call() {
				return screenText(activity).contains(text);
			}
		});
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Loads the server's option lists as the app does (MyApplication.getOptions). */
	protected static void loadOptions() throws Exception {
		MyApplication.getInstance_2().getOptions();
		waitFor("the option lists", new Callable<Boolean>() {
			public Boolean call() {
				return MyApplication.getInstance_2().mQuyuList != null;
			}
		});
	}

	protected static void waitForGone(final Activity activity, final String text) throws Exception {
		waitFor("\"" + text + "\" gone", new Callable<Boolean>() {
			public Boolean call() {
				return !screenText(activity).contains(text);
			}
		});
	}

	/** Taps the visible text, or the clickable view around it. */
	protected static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Taps the clickable view with the id around the visible text. */
	protected static void tapRow(Activity activity, String text, int rowId) {
		View view = find(activity.getWindow().getDecorView(), text);
		while (view.getId() != rowId) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Taps the row of the list that shows the text. */
	protected static void tapItem(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, text) != null) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The activity that the screen started last, built and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts shown in each view with the id (such as each page's list of a pager). */
	protected static List<String> textsOf(Activity activity, int id) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), id, texts);
		return texts;
	}

	private static void collect(View view, int id, List<String> texts) {
		if (view.getId() == id) {
			StringBuilder text = new StringBuilder();
			append(view, text);
			texts.add(text.toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, texts);
			}
		}
	}

	private static void append(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				append(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
