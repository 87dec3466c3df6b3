package com.garmenia.luoduoduo.ui.plaza;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garmenia.luoduoduo.AppTestCase;

import org.junit.Before;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Base of the plaza, activity, dynamic and visitor tests: 张三 (10001) signed in, and the list of a
 * screen found by a row's text. The screen is a tall one, so that the lists show their rows
 * without scrolling.
 */
@Config(qualifiers = "h1600dp")
public abstract class PlazaTestCase extends AppTestCase {

	@Before
	public void signInZhangSan() {
		signIn("10001", "t10001", "张三");
	}

	/** The list of the screen that shows a row with the text (a screen of pages has several). */
	protected static ListView listWith(final Activity activity, final String text) throws Exception {
		// A one-element array lets the anonymous Callable hand its result out, since captured
		// locals must be final.
		final ListView[] list = new ListView[1];
		waitFor("a list showing \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				list[0] = listWith(activity.getWindow().getDecorView(), text);
				return list[0] != null;
			}
		});
		return list[0];
	}

	private static ListView listWith(View view, String text) {
		// A matching ListView is returned before its children are searched, so the outermost
		// matching list wins.
		if (view instanceof ListView && find(view, text) != null) {
			return (ListView) view;
		}
		// Groups that are not visible are not searched, so pages that are off screen are passed
		// over.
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
}
