package com.garmenia.luoduoduo.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;

import java.util.concurrent.Callable;

/**
 * Base of the nanny, order and coupon tests: signs 张三 (10001) in, types into fields by their
 * hint, pulls lists and reads the pages of a pager.
 */
public abstract class ServicesTestCase extends AppTestCase {

	@Before
	public void signInZhangSan() {
		// Every subclass test starts signed in as 10001 with token t10001.
		signIn("10001", "t10001", "张三");
	}

	/** Pulls the list down from its top, or up from its end, as a finger does, and lets go. */
	protected static void pull(PullToRefreshListView pullList, final boolean up) throws Exception {
		final ListView list = pullList.getRefreshableView();
		// Scrolls one list height per poll until the wanted end is visible; `there` is read before
		// the scroll, so true means the list was already there.
		waitFor("the list at its " + (up ? "end" : "top"), new Callable<Boolean>() {
			public Boolean call() {
				boolean there = up ? list.getLastVisiblePosition() == list.getCount() - 1
						: list.getFirstVisiblePosition() == 0;
				list.scrollListBy(up ? list.getHeight() : -list.getHeight());
				return there;
			}
		});
		long time = SystemClock.uptimeMillis();
		float x = pullList.getWidth() / 2f;
		// Pulling up starts at 80% of the height and moves 6% per step, so ten moves cover 60%. On
		// an 800 px list that runs from 640 to 160; pulling down runs from 160 to 640.
		float y = pullList.getHeight() * (up ? 0.8f : 0.2f);
		float step = pullList.getHeight() * (up ? -0.06f : 0.06f);
		pullList.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pullList.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x,
					y + i * step, 0));
		}
		// The release comes 10 ms after the last move and at the same place, so it adds no
		// distance.
		pullList.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x,
				y + 10 * step, 0));
	}

	/** The number of items that the list shows, its pull-to-refresh header and footer left out. */
	protected static int items(PullToRefreshListView pullList) {
		// The cast needs the list to have wrapped its adapter for header or footer rows; the
		// wrapped count leaves those rows out.
		return ((HeaderViewListAdapter) pullList.getRefreshableView().getAdapter()).getWrappedAdapter()
				.getCount();
	}

	/** Types the text into the field that shows the hint. */
	protected static void type(Activity activity, String hint, String text) {
		EditText field = field(activity.getWindow().getDecorView(), hint);
		assertNotNull("no field \"" + hint + "\"", field);
		field.setText(text);
	}

	private static EditText field(View view, String hint) {
		// String.valueOf turns a missing hint into "null", so a field without a hint never matches
		// a real hint.
		if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
			return (EditText) view;
		}
		// Depth first, so the first match in child order wins; null means no match, and type()
		// then fails naming the hint.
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
		// Returns whatever fragment getItem gives for the tab; its view is null if that fragment
		// has none.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
	}
}
