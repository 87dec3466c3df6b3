/*
 * Checks the news, company card, expert and course place screens against a stub server whose data
 * serverData builds. The news tests open ActIndesNews for the 楼市动态 type and check its list, its
 * advert, its paging and that leaving before the replies come ends with the screen destroyed. The
 * other tests search company cards, list the experts and open a chat, and pick a city from the
 * course places.
 */
package com.garmenia.luoduoduo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.activity.ZhuanJiaTuanActivity;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.EstateTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;
import wst.webview.CardDetailAcitvity;
import wst.webview.MainActivity;

/** News pages, company cards, the experts and the course places. */
public class GuidesTest extends EstateTestCase {

	/**
	 * Adds one advert to the 楼市动态 news type on top of the data the base class serves.
	 */
	@Override
	protected String serverData() throws Exception {
		// OrderedField and the ordered JSONObject keep keys in the order written, so the served
		// JSON lists them as the base data does.
		JSONObject data = JSON.parseObject(super.serverData(), Feature.OrderedField);
		JSONObject advert = new JSONObject(true);
		advert.put("picture", "http://127.0.0.1:18080/MediaServer/files/picture-red.png");
		advert.put("title", "楼市周报");
		advert.put("url", "http://127.0.0.1:18080/MediaServer/files/news-2.html");
		data.getJSONObject("paperadvertise").put("楼市动态", Arrays.asList(advert));
		return data.toJSONString();
	}

	@Test
	public void aNewsTabListsItsArticlesAndOpensThem() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(ActIndesNews.class,
				new Intent(context(), ActIndesNews.class).putExtra("type", "楼市动态")).setup().get();
		waitForText(host, "福田中心区新盘推介");
		// Rows show title, summary and view count; an article of another type is left out.
		assertTrue(screenText(host).contains("南山科技园写字楼租金走势\n三季度租金小幅上涨\n浏览量128"));
		assertFalse(screenText(host).contains("商事登记新规解读"));
		waitForText(host, "楼市周报");

		tap(host, "福田中心区新盘推介");
		MainActivity article = next(MainActivity.class);
		assertTrue(screenText(article).contains("福田中心区新盘推介"));
		// The article page loads the paper's URL with /app appended, as the expected value shows.
		assertEquals("http://127.0.0.1:18080/MediaServer/files/news-2.html/app", loaded(article));
	}

	@Test
	public void aNewsTabLeftBeforeItsRepliesCameStaysClosed() throws Exception {
		ActivityController<ActIndesNews> host;
		// The screen is built and destroyed while the test holds the server object's lock, so
		// that, as the test's name says, it is left before its replies come.
		synchronized (server) {
			host = Robolectric.buildActivity(ActIndesNews.class,
					new Intent(context(), ActIndesNews.class).putExtra("type", "楼市动态")).setup();
			host.pause().stop().destroy();
		}
		// The late replies get a second to arrive and be handled; the screen must stay destroyed.
		Thread.sleep(1000);
		settle();
		assertTrue(host.get().isDestroyed());
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void aFailedLoadOfMoreArticlesFreesTheFooterAndAsksThatPageAgain() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(ActIndesNews.class,
				new Intent(context(), ActIndesNews.class).putExtra("type", "楼市动态")).setup().get();
		waitForText(host, "福田中心区新盘推介");
		server.stop();
		tap(host, "查看更多");
		// With the server down, the footer's loading text must go away after the failure.
		waitForGone(host, "正在加载...");
		server = StubServer.start(serverData());
		// Nine copies of the first paper, titled 第3篇 to 第11篇, give the page that is asked for
		// again.
		for (int i = 3; i <= 11; i++) {
			JSONObject paper = new JSONObject(server.data().getJSONArray("papers").getJSONObject(0));
			paper.put("title", "第" + i + "篇");
			server.data().getJSONArray("papers").add(paper);
		}
		tap(host, "查看更多");
		waitForText(host, "第11篇");
	}

	@Test
	public void companyCardsAreSearchedByKeywordAndOpenTheirPage() throws Exception {
		SeachCardActivity screen = Robolectric.buildActivity(SeachCardActivity.class).setup().get();
		screen.findViewById(R.id.seach_cancle).performClick();
		// An empty keyword is refused with a toast and no search.
		assertEquals("输入为空", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.filter_edit, "深圳");
		screen.findViewById(R.id.seach_cancle).performClick();
		waitForText(screen, "深圳张三科技有限公司");
		assertTrue(screenText(screen).contains(
				"深圳安居置业有限公司\n房地产\n福田写字楼租售\n0755-88881111\n深圳市福田区福华路88号"));
		type(screen, R.id.filter_edit, "科技园");
		screen.findViewById(R.id.seach_cancle).performClick();
		// 科技园 matches only the second company, so the first row goes.
		waitForGone(screen, "深圳安居置业有限公司");
		tap(screen, "深圳张三科技有限公司");
		CardDetailAcitvity card = next(CardDetailAcitvity.class);
		assertTrue(screenText(card).contains("深圳张三科技有限公司"));
		// A card page loads the URL as given, with no /app suffix.
		assertEquals("http://127.0.0.1:18080/MediaServer/files/news-2.html", loaded(card));
	}

	@Test
	public void theExpertsAreListedAndOpenAChat() throws Exception {
		signIn("10001", "", "张三");
		ZhuanJiaTuanActivity screen = Robolectric.buildActivity(ZhuanJiaTuanActivity.class).setup().get();
		waitForText(screen, "李四");
		assertTrue(screenText(screen).contains("专家团\n客服小美\n李四"));
		// Listing the experts also saves them to the local store.
		assertEquals("李四", SQLiteDBService.getInstence().getUserBeanByUseruId("10002").getName());
		tapRow((ListView) screen.findViewById(R.id.kefu_listView), "李四");
		ChartActivity chat = next(ChartActivity.class);
		assertEquals("10002", ((UserBean) chat.getIntent().getSerializableExtra("toChatUser")).getUserId());
	}

	@Test
	public void theCoursePlacesAreCountedAndOneIsChosen() throws Exception {
		CourseAreaActivity screen = Robolectric.buildActivity(CourseAreaActivity.class).setup().get();
		waitForText(screen, "广东");
		assertTrue(screenText(screen).contains("全国\n3\n"));
		assertTrue(screenText(screen).contains("广东\n1\n北京\n0\n深圳\n1\n广州\n0"));
		ListView cities = (ListView) screen.findViewById(R.id.lv_menu_two);
		tapRow((ListView) screen.findViewById(R.id.lv_menu_one), "北京");
		// Choosing 北京 on the left leaves one city on the right.
		assertEquals(1, cities.getAdapter().getCount());
		tapRow(cities, "北京");
		assertTrue(screen.isFinishing());
		// Picking the city finishes the screen with result code 1 and the name in selectedCity.
		assertEquals(1, shadowOf(screen).getResultCode());
		assertEquals("北京", shadowOf(screen).getResultIntent().getStringExtra("selectedCity"));
	}
}
