/*
 * Opens CommentActivity for nanny 301 with the tab counts passed as extras and checks the review
 * pages against the stub server. allReviews waits for the first page and finds its fragment by the
 * pager's tag; pullUp calls that page's pull-up handler directly, which the paging tests use to
 * ask for more.
 */
package com.garmenia.luoduoduo.ui.comment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.shikerr.home.EstateTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** A nanny's reviews, all and by kind, with their counts on the tabs. */
public class ReviewsTest extends EstateTestCase {

	/**
	 * The tabs show these extras as given, not counts taken from the reviews.
	 */
	private static Intent reviewsOf301() {
		return new Intent(context(), CommentActivity.class).putExtra("ayi_id", "301").putExtra("total", "3")
				.putExtra("picture", "1").putExtra("good", "5").putExtra("soso", "7").putExtra("bad", "1");
	}

	/** The page of all reviews, once its first page shows. */
	private static ContentFragment allReviews(CommentActivity screen) throws Exception {
		waitForText(screen, "迟到了两次");
		// android:switcher:<pager id>:0 is the tag FragmentPagerAdapter gives the fragment at
		// position 0.
		return (ContentFragment) screen.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.vp + ":0");
	}

	private static void pullUp(ContentFragment page) {
		page.onPullUpToRefresh((PullToRefreshListView) page.getView().findViewById(R.id.lv_order));
	}

	@Test
	public void reviewsByKindUnderTheirCounts() throws Exception {
		final CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, reviewsOf301()).setup().get();
		waitForText(screen, "迟到了两次");
		assertTrue(screenText(screen).contains("全部(3)\n有图(1)\n好评(5)\n中评(7)\n差评(1)"));
		assertTrue(screenText(screen).contains("张三\n阿姨做事细心，宝宝很喜欢"));
		tap(screen, "中评(7)");
		waitFor("the 中评 page", new Callable<Boolean>() {
			public Boolean call() {
				// The review date is shown as its raw millisecond value.
				return textsOf(screen, R.id.lv_order).contains("李四\n还可以，沟通稍慢\n1700005000000\n");
			}
		});
	}

	@Test
	public void theReviewsComeBackWhenTheScreenIsMadeAgain() throws Exception {
		ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class, reviewsOf301())
				.setup();
		allReviews(screen.get());
		// The recreated screen must load its first page again.
		screen.recreate();
		allReviews(screen.get());
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void aPullUpAfterTheLastPageAsksForThatPageAgain() throws Exception {
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, reviewsOf301()).setup().get();
		ContentFragment page = allReviews(screen);
		pullUp(page);
		// The three stored reviews are already shown, so the first pull-up finds none.
		waitForToast("已经没有更多评论了");
		// Eight copies of the third review, 第4条 to 第11条, then give the page that is asked for
		// again.
		for (int i = 4; i <= 11; i++) {
			JSONObject review = new JSONObject(server.data().getJSONArray("reviews").getJSONObject(2));
			review.put("content", "第" + i + "条评价");
			server.data().getJSONArray("reviews").add(review);
		}
		pullUp(page);
		waitForText(screen, "第11条评价");
	}

	@Test
	public void theReviewsLeftWhileAPageWasOnItsWayStayClosed() throws Exception {
		ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class, reviewsOf301())
				.setup();
		ContentFragment page = allReviews(screen.get());
		// The pull-up's request is sent and the screen destroyed while the test holds the server's
		// lock.
		synchronized (server) {
			pullUp(page);
			screen.pause().stop().destroy();
		}
		Thread.sleep(1000);
		settle();
		assertTrue(screen.get().isDestroyed());
	}
}
