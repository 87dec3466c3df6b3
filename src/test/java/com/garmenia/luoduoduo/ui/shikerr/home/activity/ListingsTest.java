/*
 * Drives the office and shop listing screens under Robolectric. Each test builds an activity from
 * an intent, works its filter tabs, search box or buttons, and then checks the screen's joined
 * text, the next started activity, or what the test server has stored. The offices, open and pick
 * helpers build the office list, open a tab's drop-down and tap a row, each followed by
 * settle(500). Tests that use the filter panels call loadOptions before they build a screen; the
 * sale-list test does not.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.shikerr.home.EstateTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Office and shop listings: the lists and their filter panels, search, counts, detail, my listings. */
public class ListingsTest extends EstateTestCase {

	/**
	 * Builds the office list, rented when rent is true and for sale otherwise, through the
	 * "isZuLin" extra. It waits for a listing known to each mode, "科技园大厦" or "福田中心大厦", so callers
	 * get a screen whose first rows have arrived.
	 */
	private XieZiLou_Activity offices(boolean rent) throws Exception {
		Intent intent = new Intent(context(), XieZiLou_Activity.class).putExtra("isZuLin", rent);
		XieZiLou_Activity screen = Robolectric.buildActivity(XieZiLou_Activity.class, intent).setup().get();
		waitForText(screen, rent ? "科技园大厦" : "福田中心大厦");
		return screen;
	}

	/** Opens the drop-down panel under the tab that shows the value. */
	private static void open(Activity screen, int tabValueId) {
		((View) screen.findViewById(tabValueId).getParent()).performClick();
		settle(500);
	}

	/**
	 * Taps the row whose text matches in the given panel column (lv_one, lv_two, lv_three, lv_area
	 * and so on), then settles.
	 */
	private static void pick(Activity screen, int listId, String text) throws Exception {
		tapRow((ListView) screen.findViewById(listId), text);
		settle(500);
	}

	@Test
	public void officesToRentFilteredByAreaFromTheServersOptions() throws Exception {
		loadOptions();
		XieZiLou_Activity screen = offices(true);
		assertTrue(screenText(screen).contains("国贸商业大厦"));
		// Area filter, with district "南山" in the second column and sub-area "科技园" in the third;
		// the first column is left on its default.
		open(screen, R.id.tv_quyu_value);
		pick(screen, R.id.lv_two, "南山");
		pick(screen, R.id.lv_three, "科技园");
		waitForGone(screen, "国贸商业大厦");
		// One row's fields are joined by newlines in screen order: name, district-subarea, size,
		// rent, then the tags.
		assertTrue(screenText(screen).contains("科技园大厦\n南山-科技园\n120㎡\n150元/㎡.月\n近地铁\n精装修"));
		// After a pick, the tab label shows the last level chosen, not the whole path.
		assertEquals("科技园", ((TextView) screen.findViewById(R.id.tv_quyu_value)).getText().toString());
	}

	@Test
	public void metroAcreageFeatureAndOrderNarrowAndSortTheList() throws Exception {
		loadOptions();
		XieZiLou_Activity screen = offices(true);
		open(screen, R.id.tv_quyu_value);
		pick(screen, R.id.lv_one, "地铁");
		pick(screen, R.id.lv_two, "1号线");
		pick(screen, R.id.lv_three, "国贸");
		waitForGone(screen, "科技园大厦");

		// Choosing "区域" then "不限" must clear the metro filter, which is why "科技园大厦" returns.
		open(screen, R.id.tv_quyu_value);
		pick(screen, R.id.lv_one, "区域");
		pick(screen, R.id.lv_two, "不限");
		waitForText(screen, "科技园大厦");
		open(screen, R.id.tv_area_value);
		pick(screen, R.id.lv_area, "50-100㎡");
		waitForGone(screen, "科技园大厦");
		open(screen, R.id.tv_area_value);
		pick(screen, R.id.lv_area, "不限");
		waitForText(screen, "科技园大厦");

		// A feature is sent as the label, an order as orderby.
		open(screen, R.id.tv_more_value);
		pick(screen, R.id.lv_one, "特点");
		pick(screen, R.id.lv_two, "随时看房");
		// In the "more" panel the choice only applies on btn_confirm; picking a row alone does not
		// reload the list.
		screen.findViewById(R.id.btn_confirm).performClick();
		settle(500);
		waitForGone(screen, "科技园大厦");
		open(screen, R.id.tv_more_value);
		pick(screen, R.id.lv_one, "排序");
		pick(screen, R.id.lv_two, "价格从低到高");
		screen.findViewById(R.id.btn_confirm).performClick();
		settle(500);
		waitForText(screen, "科技园大厦");
		String text = screenText(screen);
		// Order is checked by the position of each name in the screen text, so with 价格从低到高 the
		// cheaper listing comes first.
		assertTrue(text.indexOf("国贸商业大厦") < text.indexOf("科技园大厦"));
	}

	@Test
	public void nearMeListsTheOfficesAroundTheLocation() throws Exception {
		loadOptions();
		// Fixes the location the screen reads for "附近"; the finally block clears it so later tests
		// do not inherit it.
		System.setProperty("amap.location", "22.5410,113.9540");
		try {
			XieZiLou_Activity screen = offices(true);
			open(screen, R.id.tv_quyu_value);
			pick(screen, R.id.lv_two, "附近");
			waitForGone(screen, "国贸商业大厦");
			assertTrue(screenText(screen).contains("科技园大厦"));
		} finally {
			System.clearProperty("amap.location");
		}
	}

	@Test
	public void officesForSaleAndTheirKeywordSearch() throws Exception {
		// The sale list needs no loadOptions, because it uses no filter panel.
		XieZiLou_Activity screen = offices(false);
		assertTrue(screenText(screen).contains("福田中心大厦\n福田-福田中心区\n300㎡\n45000元/㎡"));
		assertTrue(screenText(screen).contains("蛇口商务中心"));
		tap(screen, "搜索");
		XieZiLou_KeySearch_Activity search = next(XieZiLou_KeySearch_Activity.class);
		waitForText(search, "蛇口商务中心");
		type(search, R.id.et_search, "蛇口");
		tap(search, "搜索");
		waitForGone(search, "福田中心大厦");
		assertTrue(screenText(search).contains("蛇口商务中心\n南山-蛇口\n150㎡\n38000元/㎡"));
	}

	@Test
	public void countsOfAKeyOpenItsRentals() throws Exception {
		// Opened with "isHome" true, the count screen searches a key and shows one count for
		// rentals (tv_zu) and one for sales (tv_shou).
		Intent intent = new Intent(context(), LouPanCountSearchActivity.class).putExtra("isHome", true);
		LouPanCountSearchActivity screen = Robolectric.buildActivity(LouPanCountSearchActivity.class, intent).setup().get();
		type(screen, R.id.et_search, "南山");
		tap(screen, "搜索");
		waitForText(screen, "共2个结果请选择类别查看");
		assertEquals("共1条", ((TextView) screen.findViewById(R.id.tv_zu)).getText().toString());
		assertEquals("共1条", ((TextView) screen.findViewById(R.id.tv_shou)).getText().toString());
		tap(screen, "出租");
		XieZiLou_KeySearch_Activity list = next(XieZiLou_KeySearch_Activity.class);
		waitForText(list, "科技园大厦");
		assertFalse(screenText(list).contains("国贸商业大厦"));
		// A rental list opened from the counts hides its own search bar.
		assertEquals(View.GONE, list.findViewById(R.id.layout_search).getVisibility());
	}

	@Test
	public void aListingsDetailItsPicturesAndCollecting() throws Exception {
		signIn("10002", "", "李四");
		XieZiLou_Activity list = offices(true);
		tap(list, "科技园大厦");
		LouPanDetailActivity detail = next(LouPanDetailActivity.class);
		waitForText(detail, "整层精装，拎包入驻");
		assertTrue(screenText(detail).contains("1/2\n科技园大厦\n近地铁\n精装修\n150元/㎡.月\n面积：120㎡\n区域：南山-科技园"));
		detail.findViewById(R.id.iv_collect).performClick();
		waitForToast("收藏成功");
		// The first click on iv_collect adds listing 101 to user 10002's collects on the server;
		// the second click removes it, leaving the array empty.
		assertTrue(server.data().getJSONObject("collects").getJSONArray("10002").toJSONString().contains("101"));
		detail.findViewById(R.id.iv_collect).performClick();
		waitForToast("取消收藏成功");
		assertTrue(server.data().getJSONObject("collects").getJSONArray("10002").isEmpty());
		detail.findViewById(R.id.tv_share).performClick();
		// Sharing starts a chooser, and the server records the share separately, so the test polls
		// for it before checking the stored value.
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
		waitFor("the share counted", new Callable<Boolean>() {
			public Boolean call() {
				return server.data().getJSONObject("shares").containsKey("10002");
			}
		});
		assertEquals("[{\"type\":\"house\",\"id\":\"101\"}]", server.data().getJSONObject("shares").getString("10002"));

		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) detail.findViewById(R.id.pic_pager);
		// Clicking the first pager page opens the picture viewer, which keeps the "1/2" position
		// counter.
		pager.getChildAt(0).performClick();
		LouSeePicActivity pictures = next(LouSeePicActivity.class);
		assertTrue(screenText(pictures).contains("1/2"));
	}

	@Test
	public void anAgentsShopListsTheirListingsByKindAndPrice() throws Exception {
		// "searchperson" selects the agent whose shop is shown; only that agent's listings appear,
		// so "国贸商业大厦" is absent.
		Intent intent = new Intent(context(), DianPu_XieZiLou_Activity.class).putExtra("searchperson", "10003");
		DianPu_XieZiLou_Activity shop = Robolectric.buildActivity(DianPu_XieZiLou_Activity.class, intent).setup().get();
		waitForText(shop, "王五的店铺");
		waitForText(shop, "科技园大厦");
		assertTrue(screenText(shop).contains("中原地产"));
		assertFalse(screenText(shop).contains("国贸商业大厦"));
		open(shop, R.id.tv_zujin_value);
		pick(shop, R.id.lv_one, "买卖");
		// The price tab's first column switches between rent and sale, so this pick shows sale
		// listings in that price band.
		pick(shop, R.id.lv_two, "30000-50000元/平米");
		waitForText(shop, "蛇口商务中心");
		assertTrue(screenText(shop).contains("38000元/㎡"));
		assertFalse(screenText(shop).contains("科技园大厦"));
	}

	@Test
	public void aSubmittedListingShowsAmongMyListings() throws Exception {
		signIn("10001", "t10001", "张三");
		FangPanActivity form = Robolectric.buildActivity(FangPanActivity.class).setup().get();
		// Submitting the empty form is refused with the title prompt, and nothing is stored.
		form.findViewById(R.id.btn_submit).performClick();
		waitForToast("请填写楼盘名称");
		type(form, R.id.et_title, "后海中心");
		form.findViewById(R.id.rb_sale).performClick();
		form.findViewById(R.id.tv_pianqu).performClick();
		SelePianQuActivity picker = next(SelePianQuActivity.class);
		pick(picker, R.id.lv_a, "南山");
		pick(picker, R.id.lv_b, "后海");
		// Robolectric does not hand results between activities, so the picker's result intent is
		// fed back to the form through the request it started.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(picker).getResultIntent());
		type(form, R.id.et_acreage, "260");
		type(form, R.id.et_price, "52000");
		form.findViewById(R.id.btn_submit).performClick();
		waitForToast("提交成功");
		JSONArray houses = server.data().getJSONArray("houses");
		// The new listing is taken to be the last entry of the server's houses array.
		JSONObject added = houses.getJSONObject(houses.size() - 1);
		assertEquals("后海中心 sale 南山-后海 10001", added.getString("title") + " " + added.getString("type") + " "
				+ added.getString("area") + " " + added.getString("owner"));

		MyFangYuanActivity mine = Robolectric.buildActivity(MyFangYuanActivity.class).setup().get();
		waitForText(mine, "科技园大厦");
		// rb_sale switches My Listings from rentals to sales: the new sale and the existing sale
		// appear, and the rental does not.
		mine.findViewById(R.id.rb_sale).performClick();
		waitForText(mine, "后海中心");
		assertTrue(screenText(mine).contains("蛇口商务中心"));
		assertFalse(screenText(mine).contains("科技园大厦"));
	}
}
