/*
 * Tests of the article and listing screens. They cover today's building-news tabs, the news
 * screen, special recommendations, and the collected and shared lists chosen by the "fkyourmom"
 * extra. They also cover the agreement page and the calculator pages, whose web views load pages
 * from the local test server. served() fetches whatever URL a web view loaded, so the page content
 * itself can be asserted.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.ui.shikerr.home.EstateTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import wst.webview.BookDetailAcitvity;
import wst.webview.NoticDetailAcitvity;

/** Today's buildings, consulting, special recommendations, my collections and shares, the tools. */
public class ArticlesTest extends EstateTestCase {

	@Test
	@Config(qualifiers = "h1600dp")
	public void todaysBuildingsTabsListTheirArticles() throws Exception {
		JinRiLouShiActivity screen = Robolectric.buildActivity(JinRiLouShiActivity.class).setup().get();
		waitForText(screen, "南山科技园写字楼租金走势");
		// Screen text joins the shown texts with newlines in layout order, so these substrings
		// check tab order and the fields of each row.
		assertTrue(screenText(screen).contains("今日楼市\n楼市动态\n政策解读\n"));
		assertTrue(screenText(screen).contains("南山科技园写字楼租金走势\n三季度租金小幅上涨\n0\n2评"));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
		tapRow(list, "福田中心区新盘推介");
		// A row starts the detail page with its ActivityBean under "group"; the bean's id names
		// the article.
		Intent opened = nextStarted();
		assertEquals(BookDetailAcitvity.class.getName(), opened.getComponent().getClassName());
		assertEquals("202", ((ActivityBean) opened.getSerializableExtra("group")).getId());

		ZiXunActivity news = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
		waitForText(news, "深圳写字楼空置率回落");
		assertTrue(screenText(news).contains("新闻资讯\n行业新闻\n"));
	}

	@Test
	public void specialRecommendationsOpenTheirListing() throws Exception {
		TeBieTuiJianActivity screen = Robolectric.buildActivity(TeBieTuiJianActivity.class).setup().get();
		waitForText(screen, "福田中心大厦");
		assertTrue(screenText(screen).contains("租\n科技园大厦\n南山 科技园\n120\n150\n售\n福田中心大厦"));
		tap(screen, "福田中心大厦");
		LouPanDetailActivity detail = next(LouPanDetailActivity.class);
		waitForText(detail, "福田中心大厦");
	}

	@Test
	public void myCollectedSharedAndNewestArticlesAndListings() throws Exception {
		// Signs in as user 10001 with an empty token, since these lists belong to that user.
		signIn("10001", "", "张三");
		Intent intent = new Intent(context(), ShareAndCollectedActivity.class).putExtra("fkyourmom", "shoucang");
		ShareAndCollectedActivity saved = Robolectric.buildActivity(ShareAndCollectedActivity.class, intent).setup().get();
		waitForText(saved, "科技园大厦");
		assertTrue(screenText(saved).contains("资讯\n楼盘\n福田中心区新盘推介\n甲级写字楼集中入市\n福田中心大厦\n福田-福田中心区\n300㎡\n可注册\n科技园大厦"));
		tap(saved, "福田中心区新盘推介");
		// An article opened from the collections carries collected "1".
		assertEquals("1", ((ActivityBean) nextStarted().getSerializableExtra("group")).getCollected());
		tap(saved, "福田中心大厦");
		// A listing row starts its detail with the listing id under "id_loupan".
		assertEquals("102", nextStarted().getStringExtra("id_loupan"));

		// The same intent is reused, with the extra replaced before each new build.
		intent.putExtra("fkyourmom", "share");
		saved = Robolectric.buildActivity(ShareAndCollectedActivity.class, intent).setup().get();
		waitForText(saved, "国贸商业大厦");
		assertTrue(screenText(saved).contains("南山科技园写字楼租金走势"));

		intent.putExtra("fkyourmom", "msg");
		saved = Robolectric.buildActivity(ShareAndCollectedActivity.class, intent).setup().get();
		waitForText(saved, "蛇口商务中心");
		// startsWith pins the first article of the list, not just its presence.
		assertTrue(screenText(saved).startsWith("返回\n分享与收藏\n资讯\n楼盘\n深圳写字楼空置率回落\n"));
	}

	@Test
	public void theAgreementAndEachCalculatorLoadAServedPage() throws Exception {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// Tapping the agreement line opens the notice page with the agreement loaded.
		tap(regist, "注册即表示同意《楼来了协议》");
		NoticDetailAcitvity agreement = next(NoticDetailAcitvity.class);
		assertTrue(screenText(agreement).contains("楼来了协议"));
		assertTrue(served(agreement).contains("<h1>楼来了用户注册协议</h1>"));

		ToolsListActivity tools = Robolectric.buildActivity(ToolsListActivity.class).setup().get();
		tap(tools, "房贷计算器");
		ToolsActivity tool = next(ToolsActivity.class);
		assertTrue(screenText(tool).contains("房贷计算器"));
		assertTrue(served(tool).contains("<h1>房贷计算器</h1>"));
		tap(tools, "税费计算器");
		tool = next(ToolsActivity.class);
		assertTrue(screenText(tool).contains("税费计算器"));
		assertTrue(served(tool).contains("<h1>税费计算器</h1>"));
	}

	/** The page that the screen's web view loaded, as the server at its address serves it. */
	private static String served(Activity screen) throws Exception {
		String url = loaded(screen);
		// The URL must be a loopback http address, so the content comes from the local test
		// server. The URL itself is the failure message.
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		InputStream in = new URL(url).openStream();
		// Reads the whole body and decodes it as UTF-8 before closing the stream.
		String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return page;
	}
}
