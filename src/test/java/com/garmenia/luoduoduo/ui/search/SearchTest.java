/*
 * Tests of the search screens, run after logging in. The product search must trim its keyword,
 * list matching posts, keep typed searches in a history that shows after pause and resume, and
 * clear that history. The trade, area, brand and merchant-type pickers must each start the result
 * screen with a type and key that filter the posts. results() checks the started intent's extras
 * and waits for a known post to appear.
 */
package com.garmenia.luoduoduo.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.shikerr.home.EstateTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The plaza search: its word pickers, read from the words that the app keeps on the phone, and
 * the product search with its history, each opening the posts that plazasearch finds.
 */
public class SearchTest extends EstateTestCase {

	/** The result screen that the picker opened, once its first page is on screen. */
	private static SearchResultActivity results(Activity from, String type, String key, String shown)
			throws Exception {
		// Takes the next started activity as the result screen. If the picker started anything
		// else, this fails.
		SearchResultActivity screen = next(SearchResultActivity.class);
		assertEquals(type, screen.getIntent().getStringExtra("type"));
		assertEquals(key, screen.getIntent().getStringExtra("key"));
		// Passing null skips the wait, for searches that are expected to find nothing.
		if (shown != null) {
			waitForText(screen, shown);
		}
		return screen;
	}

	@Test
	public void theProductSearchKeepsItsHistoryAndShowsTheMatchingPosts() throws Exception {
		logIn("13800000001", "123456");
		ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class).setup();
		ProductActivity screen = controller.get();
		screen.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		// The surrounding spaces are dropped, so the key sent is "南山".
		type(screen, R.id.et_content, " 南山 ");
		screen.findViewById(R.id.btn_right).performClick();
		SearchResultActivity found = results(screen, "product", "南山", "求租南山办公室");
		assertTrue(screenText(found).contains("2评"));
		assertFalse(screenText(found).contains("福田新盘"));

		// Pausing and resuming makes the screen show its history again, now holding the typed
		// word.
		controller.pause().resume();
		assertTrue(screenText(screen).contains("南山\n清除历史记录"));
		// Tapping the shown word 福田 searches it just like a typed key.
		tap(screen, "福田");
		results(screen, "product", "福田", "福田新盘");
		type(screen, R.id.et_content, "上海");
		// The search icon starts a search just as btn_right does.
		screen.findViewById(R.id.iv_search).performClick();
		results(screen, "product", "上海", null);
		waitForToast("没有更多数据");

		controller.pause().resume();
		// Typed searches enter the history newest first, so 上海 comes before 南山.
		assertTrue(screenText(screen).contains("上海\n南山\n清除历史记录"));
		tap(screen, "清除历史记录");
		controller.pause().resume();
		assertFalse(screenText(screen).contains("清除历史记录"));
	}

	@Test
	public void eachPickerSearchesByItsWord() throws Exception {
		logIn("13800000001", "123456");

		TradeActivity trades = Robolectric.buildActivity(TradeActivity.class).setup().get();
		ListView right = (ListView) trades.findViewById(R.id.lv_menu_two);
		tapRow((ListView) trades.findViewById(R.id.lv_menu_one), "金融服务");
		// Choosing a top trade fills the right list with its two sub-trades.
		assertEquals(2, right.getAdapter().getCount());
		tapRow(right, "金融");
		SearchResultActivity found = results(trades, "trade", "金融", "前海看楼");
		assertFalse(screenText(found).contains("求租南山办公室"));

		AreaActivity cities = Robolectric.buildActivity(AreaActivity.class).setup().get();
		tapRow((ListView) cities.findViewById(R.id.lv_menu_two), "深圳");
		found = results(cities, "city", "深圳", "前海看楼");
		// Each result row shows its title, its city, a count and its comment count, in that order.
		assertTrue(screenText(found).contains("前海看楼\n深圳\n0\n0评\n福田新盘"));

		BrandActivity brands = Robolectric.buildActivity(BrandActivity.class).setup().get();
		tapRow((ListView) brands.findViewById(R.id.lv_invest_amount), "临街商铺");
		found = results(brands, "brand", "临街商铺", "福田新盘");
		assertFalse(screenText(found).contains("前海看楼"));

		MerchantTypeActivity types = Robolectric.buildActivity(MerchantTypeActivity.class).setup().get();
		tapRow((ListView) types.findViewById(R.id.lv_invest_amount), "写字楼");
		found = results(types, "type", "写字楼", "前海看楼");
		assertTrue(screenText(found).contains("求租南山办公室"));
		assertFalse(screenText(found).contains("福田新盘"));

		types.findViewById(R.id.layout_all).performClick();
		// layout_all starts the search with an empty type and key, and every post is listed.
		results(types, "", "", "福田新盘");
	}
}
