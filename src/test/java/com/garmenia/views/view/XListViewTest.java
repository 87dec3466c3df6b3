/*
 * Checks XListView's refresh and load-more triggers with synthetic touches and clicks on a
 * three-row list in a bare activity. The listener only counts: calls[0] counts refreshes and
 * calls[1] counts load-mores. Each test also pins that no second request fires until stopRefresh
 * or stopLoadMore resets the list.
 */
package com.garmenia.views.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.garmenia.luoduoduo.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The lists' pull-down header asks for a refresh, their footer for more (XListView). */
public class XListViewTest extends AppTestCase {

	private Activity activity;
	private XListView list;
	/**
	 * Index 0 counts onRefresh and index 1 counts onLoadMore.
	 */
	private final int[] calls = new int[2];

	@Before
	public void showList() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "一", "二", "三" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onLoadMore() {
				calls[1]++;
			}
		});
		activity.setContentView(list);
		settle();
	}

	/** A finger pulling the list down by the given pixels, in steps, then lifting. */
	private void pull(int pixels) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, 100);
		// Moves go in 20 px steps from y = 100. For example, pull(60) moves to 120, 140 and 160
		// and lifts at 160, while pull(400) sends 20 moves.
		for (int y = 100 + 20; y <= 100 + pixels; y += 20) {
			touch(down, MotionEvent.ACTION_MOVE, y);
		}
		touch(down, MotionEvent.ACTION_UP, 100 + pixels);
		settle();
	}

	private void touch(long down, int action, int y) {
		// Every event of one gesture shares the down time and x = 50; only y changes.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 50, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The shown view with the given text. */
	private View viewWithText(String text) {
		ArrayList<View> found = new ArrayList<View>();
		list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view must match, so a missing or duplicated text fails with that text as the
		// message.
		assertEquals(text, 1, found.size());
		return found.get(0);
	}

	/** The footer row that shows the given hint. */
	private View footer(String hint) {
		// The hint's parent is the footer row that takes the click.
		return (View) viewWithText(hint).getParent();
	}

	@Test
	public void pullingTheHeaderFarEnoughRefreshesOnce() {
		pull(60);
		assertEquals("a short pull does not refresh", 0, calls[0]);

		pull(400);
		assertEquals(1, calls[0]);
		viewWithText("正在刷新...");
		pull(400);
		assertEquals("no second refresh while one runs", 1, calls[0]);

		list.stopRefresh();
		pull(400);
		assertEquals(2, calls[0]);
	}

	@Test
	public void clickingTheFooterLoadsMoreOnceAtATime() {
		// The footer stays hidden until setPullLoadEnable(true).
		assertFalse("the footer shows only once loading more is on", screenText(activity).contains("查看更多"));
		list.setPullLoadEnable(true);
		footer("查看更多").performClick();
		assertEquals(1, calls[1]);
		footer("正在加载...").performClick();
		assertEquals("no second load while one runs", 1, calls[1]);

		list.stopLoadMore();
		footer("查看更多").performClick();
		assertEquals(2, calls[1]);
	}
}
