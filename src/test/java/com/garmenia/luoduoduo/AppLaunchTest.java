/*
 * Drives the app's launch path in one test, each stage feeding the next. It waits for
 * MyApplication to load its option lists from the server and checks them. It checks the offline
 * toast once connectivity drops. It then walks WelcomeActivity's guide pager to its last page and
 * presses its start button. Finally it builds ActHost from the intent that button started, since
 * Robolectric only records started activities. The text that each screen shows is printed along
 * the way.
 */
package com.garmenia.luoduoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.WelcomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The app as the launcher starts it: MyApplication's start, the guide pages of WelcomeActivity
 * and the way on to ActHost. Run alone (see the README) it prints what each screen shows. The
 * application starts after the stand-in server does, as its start calls the server.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLaunchTest extends AppTestCase {

	@Test
	public void launchFromTheGuidePagesToTheHost() throws Exception {
		final MyApplication app = (MyApplication) context();
		// The lists arrive asynchronously after the application starts, and a non-null
		// mDealQuYuList is taken as the sign that they are all there; the other lists are asserted
		// right after without a wait of their own.
		waitFor("the option lists", new Callable<Boolean>() {
			public Boolean call() {
				return app.mDealQuYuList != null;
			}
		});
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals(Arrays.asList("不限", "附近", "福田", "南山", "罗湖"), app.mDealQuYuList);
		// The lists are checked by position, so these lines pin down the server's order as well as
		// the content, for example item 1 of the second area group.
		assertEquals("1号线", app.mQuyuList.get(1).getItemList().get(1).getName());
		assertEquals("50-80元/平米.月", app.mZujinList.get(2));
		assertEquals("20-50㎡", app.mAreaList.get(2));
		assertEquals("类别", app.mMoreList.get(1).getContent());
		// With no active network, the CONNECTIVITY_ACTION broadcast reaches the app's connectivity
		// receiver, and the toast is read only after settle so that the receiver has run.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertEquals("网络连接不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		System.out.println("== WelcomeActivity, page 1\n" + screenText(welcome));
		// There is one dot per guide page, and the first page starts with the focused drawable.
		ViewGroup dots = (ViewGroup) welcome.findViewById(R.id.layout_dots);
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp);
		// Jumping to index 2, the third page, must move the focused drawable from dot 0 to dot 2.
		pager.setCurrentItem(2);
		settle();
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		System.out.println("== WelcomeActivity, page 3\n" + screenText(welcome));

		// The pager keeps several pages as children, each with its own btn_start, and the loop
		// keeps the one that is visible.
		View start = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.btn_start);
			if (button.getVisibility() == View.VISIBLE) {
				start = button;
			}
		}
		start.performClick();
		// Pressing start both opens ActHost and finishes the welcome screen, and the recorded
		// intent is reused to build ActHost below.
		Intent next = nextStarted();
		assertEquals(ActHost.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		final ActHost host = Robolectric.buildActivity(ActHost.class, next).setup().get();
		// The frame turning visible is taken as the adverts having loaded.
		waitFor("the adverts", new Callable<Boolean>() {
			public Boolean call() {
				return host.findViewById(R.id.frame).getVisibility() == View.VISIBLE;
			}
		});
		System.out.println("== ActHost\n" + screenText(host));
	}
}
