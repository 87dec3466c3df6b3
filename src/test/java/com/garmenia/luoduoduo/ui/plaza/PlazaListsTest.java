/*
 * Drives the plaza screens through Robolectric against the test server's data. Each test builds an
 * activity with setup(), waits for rows, taps rows or title-bar buttons, and checks the text shown
 * or the result the screen hands back. A city is picked by tapping the left title button, choosing
 * a province and then a city on SelectCityActivity's two lists, and passing the result back to the
 * opener with returnTo; pickCity wraps that path for Guangdong cities. Two tests build the screen
 * inside a block synchronized on the server object, so no other code synchronized on it can run
 * while they do.
 */
package com.garmenia.luoduoduo.ui.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.personal.son_page.ActMyRelease;
import com.garmenia.luoduoduo.ui.personal.son_page.MyReleaseFragment;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.ZiXunActivity;
import com.garmenia.luoduoduo.ui.visitor.VisitorMainActivity;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The plaza's lists: my activities in three tabs, the activity types, the city filter, a post sent
 * from a plaza screen.
 */
public class PlazaListsTest extends PlazaTestCase {

	@Test
	public void myActivitiesListWhatICreatedJoinedAndPraised() throws Exception {
		Activity mine = Robolectric.buildActivity(MyPlazaActivity.class).setup().get();
		// Created and joined activities both show on the opening tab, while the praised one must
		// stay absent until the 我赞过 (praised by me) tab is picked.
		waitForText(mine, "南山写字楼开放日");
		waitForText(mine, "福田商圈招商会");
		assertTrue(!screenText(mine).contains("亲子绘画课"));
		tap(mine, "我赞过");
		waitForText(mine, "亲子绘画课");
	}

	@Test
	public void aTapOnTheSlideshowAboveMyActivitiesOpensNothing() throws Exception {
		Activity mine = Robolectric.buildActivity(MyPlazaActivity.class).setup().get();
		ListView list = listWith(mine, "南山写字楼开放日");
		// Clicking list position 1, which the test name calls the slideshow, must start no
		// activity, so the next started activity stays null.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertNull(shadowOf(mine).getNextStartedActivity());
	}

	@Test
	public void myReleasesListMyPosts() throws Exception {
		// The TYPE extra "mine" asks for the user's own posts; 福田新盘 must not be among them.
		Activity host = Robolectric.buildActivity(ActMyRelease.class,
				new Intent(context(), ActMyRelease.class).putExtra(MyReleaseFragment.TYPE, "mine")).setup().get();
		waitForText(host, "求租南山办公室");
		waitForText(host, "前海看楼");
		assertTrue(!screenText(host).contains("福田新盘"));
	}

	@Test
	public void theTypeScreenListsTheTypesAndHandsThePickedOneBack() throws Exception {
		Activity types = Robolectric.buildActivity(PlazaTypeActivity.class).setup().get();
		waitForText(types, "亲子活动");
		// The rows live in the PullToRefreshListView's inner ListView, so the tap goes to
		// getRefreshableView(). Picking a row must finish the screen with RESULT_OK and the type's
		// name in the "type" extra.
		tapRow(((PullToRefreshListView) types.findViewById(R.id.listView)).getRefreshableView(), "商务沙龙");
		assertTrue(types.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
		assertEquals("商务沙龙", shadowOf(types).getResultIntent().getStringExtra("type"));
	}

	@Test
	public void aPickedCityShowsInThePlazaTitleAndListsItsArticles() throws Exception {
		// Moves the "papers" record with id 212 to 石家庄, the city picked below, so that city's list
		// has an entry; the test expects 福田商圈招商会 to show and 南山写字楼开放日 to go.
		stored("papers", "id", "212").put("city", "石家庄");
		Activity plaza = Robolectric.buildActivity(VisitorMainActivity.class).setup().get();
		waitForText(plaza, "南山写字楼开放日");
		TitleBarView bar = (TitleBarView) plaza.findViewById(R.id.titleBar);
		bar.getLeftBtn().performClick();
		Activity cities = next(SelectCityActivity.class);
		tapRow((ListView) cities.findViewById(R.id.listView1), "河北省");
		tapRow((ListView) cities.findViewById(R.id.listView2), "石家庄");
		// The province comes back in the "province" extra, and returnTo hands the result to the
		// plaza, whose left button must then read the city.
		assertEquals("河北省", shadowOf(cities).getResultIntent().getStringExtra("province"));

		returnTo(plaza, cities);
		assertEquals("石家庄", bar.getLeftBtn().getText().toString());
		waitForGone(plaza, "南山写字楼开放日");
		assertTrue(screenText(plaza).contains("福田商圈招商会"));
	}

	@Test
	public void aPostSentFromACityListHeadsThatCitysList() throws Exception {
		// Sending a post needs a signed-in user.
		logIn("13800000001", "123456");
		Activity news = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
		waitForText(news, "深圳写字楼空置率回落");
		pickCity(news, "深圳");
		((TitleBarView) news.findViewById(R.id.titleBar)).getRightBtn().performClick();
		PlazaSendActivity send = next(PlazaSendActivity.class);
		type(send, R.id.screensb_send_title, "福田招咖啡店合伙人");
		type(send, R.id.screensb_send_content, "福田招一家咖啡店合作");
		// The send screen's city list is inside the same activity, so only its city column,
		// listView2, is tapped here.
		send.findViewById(R.id.screensb_send_city).performClick();
		tapRow((ListView) send.findViewById(R.id.listView2), "深圳");
		((TitleBarView) send.findViewById(R.id.screensb_send_title_bar)).getRightBtn().performClick();
		returnTo(news, send);
		// The trailing newline makes the title match only as a whole line of the screen text.
		waitForText(news, "福田招咖啡店合伙人\n");
		// The new post must head the list: title, province and city, then 0 and 0评 (zero
		// comments).
		assertTrue(screenText(news).contains("查看我的消息\n福田招咖啡店合伙人\n广东 深圳\n0\n0评"));
		// Switching to another Guangdong city must drop the post, because it was sent for 深圳.
		pickCity(news, "广州");
		waitForGone(news, "福田招咖啡店合伙人");
	}

	@Test
	public void aCityPickedWhileThePlazaHasNoTabsShowsInItsTitle() throws Exception {
		// Removing the 新闻资讯 entry leaves the plaza without tabs. The city is picked only after
		// settle(500), so the empty tab reply has had time to arrive.
		server.data().getJSONObject("papertabs").remove("新闻资讯");
		Activity news = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
		settle(500);
		pickCity(news, "深圳");
		assertEquals("深圳", ((TitleBarView) news.findViewById(R.id.titleBar)).getLeftBtn().getText().toString());
	}

	@Test
	public void thePlazaLeftBeforeItsTabsCameStaysClosed() throws Exception {
		ActivityController<ZiXunActivity> news;
		// Setup and teardown both happen inside the block. The sleep and settle that follow give
		// late replies a chance to run, and the activity must still be destroyed afterwards.
		synchronized (server) {
			news = Robolectric.buildActivity(ZiXunActivity.class).setup();
			news.pause().stop().destroy();
		}
		Thread.sleep(1000);
		settle();
		assertTrue(news.get().isDestroyed());
	}

	/**
	 * Opens the city screen from the left title button, picks 广东省 and then the given city, and
	 * returns the result to the plaza; the city must be listed under that province.
	 */
	private void pickCity(Activity plaza, String city) throws Exception {
		((TitleBarView) plaza.findViewById(R.id.titleBar)).getLeftBtn().performClick();
		Activity cities = next(SelectCityActivity.class);
		tapRow((ListView) cities.findViewById(R.id.listView1), "广东省");
		tapRow((ListView) cities.findViewById(R.id.listView2), city);
		returnTo(plaza, cities);
	}
}
