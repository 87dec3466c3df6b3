/*
 * Tests the nanny list for a service type. The list is reached from the date wheels or the symptom
 * picker, sorted with the tabs, and paged by pulling. The @Before method fixes the user's
 * position, so the distances and the nearest-first order are predictable. count and firstOf return
 * Callables that waitFor polls, because the list fills in asynchronously; assertFirst checks the
 * order once.
 */
package com.garmenia.luoduoduo.ui.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.ServicesTestCase;
import com.garmenia.luoduoduo.ui.findbaomu.SeleDateActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** The nannies of a service: asked for by day or by symptoms, sorted by the tabs, a page at a time. */
public class NannyListTest extends ServicesTestCase {

	/** Where ActHost's location fix puts the user: Futian. */
	@Before
	public void locate() {
		// With this fixed point, 王秀兰 is at 0.0km and 李春梅 at 13.1km.
		MyApplication.getInstance_2().Lat = 22.5431;
		MyApplication.getInstance_2().Lng = 114.0579;
	}

	@Test
	public void aDayOnTheWheelsListsTheServiceNearestFirstWithWhoIsBookedThatDay() throws Exception {
		Activity date = Robolectric.buildActivity(SeleDateActivity.class,
				new Intent().putExtra("meizi_type", "母婴保健师")).setup().get();
		((WheelView) date.findViewById(R.id.mWheelView_year)).setCurrentItem(2027 - 1900);
		((WheelView) date.findViewById(R.id.mWheelView_month)).setCurrentItem(2);
		((WheelView) date.findViewById(R.id.mWheelView_day)).setCurrentItem(9);
		tap(date, "确定");
		Activity list = next(YueSisterListActivity.class);
		waitForText(list, "李春梅");
		// 李春梅 has an interview order on 2027-03-10.
		assertTrue(screenText(list), screenText(list).contains("母婴保健师\n订单\n按距离\n按星级\n按价格\n"
				+ "王秀兰\n认证\n新生儿护理  月子餐  母乳喂养指导\n0.0km\n8800元\n"
				+ "李春梅\n已约满\n早教启蒙  婴儿抚触  辅食制作\n13.1km\n7600元\n"));

		tap(list, "按价格");
		waitForText(list, "王秀兰");
		// The first tap on "按价格" puts the 8800元 nanny before the 7600元 one; a second tap reverses
		// this to cheaper first, which is awaited because the list reloads.
		assertFirst(list, "王秀兰", "李春梅");
		tap(list, "按价格");
		waitFor("the cheaper first", firstOf(list, "李春梅", "王秀兰"));
	}

	@Test
	public void aDayBeforeTodayIsRefused() throws Exception {
		Activity date = Robolectric.buildActivity(SeleDateActivity.class,
				new Intent().putExtra("meizi_type", "育婴师")).setup().get();
		WheelView year = (WheelView) date.findViewById(R.id.mWheelView_year);
		// Only the year is moved, to last year, which is enough to put the date before today.
		year.setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) - 1 - 1900);
		tap(date, "确定");
		assertEquals("请选择合适日期", ShadowToast.getTextOfLatestToast());
		// No list is opened for the refused date.
		assertNull(nextStarted());
	}

	@Test
	public void chosenSymptomsListTheNanniesGoodAtAllOfThem() throws Exception {
		Activity symptoms = Robolectric.buildActivity(SeleZhengZhuangActivity.class,
				new Intent().putExtra("meizi_type", "产后康复")).setup().get();
		// The choices are what the postnatal nannies are good at.
		waitForText(symptoms, "产后体质虚弱");
		assertTrue(screenText(symptoms).contains("产后宫寒\n产后便秘\n产后塑形\n开奶催乳\n产后体质虚弱\n小儿积食调理\n"));
		tap(symptoms, "产后宫寒");
		tap(symptoms, "产后塑形");
		tap(symptoms, "确定");
		Activity list = next(YueSisterListActivity.class);
		waitForText(list, "陈丽");
		// 赵敏 is left out although both symptoms were chosen, so a nanny must be good at each
		// chosen symptom to be listed.
		assertFalse(screenText(list).contains("赵敏"));
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilTheEndAndPullingDownStartsOver() throws Exception {
		// Ten more 育婴师 than the run data's one, the farther the later.
		JSONArray nurses = server.data().getJSONArray("nurses");
		for (int i = 0; i < 10; i++) {
			// Each copy is parsed from the JSON text of nurse 1, so changing its id and lat does
			// not change the original.
			JSONObject nurse = JSON.parseObject(nurses.getJSONObject(1).toJSONString());
			nurse.put("id", "40" + i);
			// Latitudes 22.6, 22.61 … 22.69 make each copy farther than the one before, so
			// distance ordering puts the copies in id order.
			nurse.put("lat", 22.6 + i * 0.01);
			nurses.add(nurse);
		}
		Activity list = Robolectric.buildActivity(YueSisterListActivity.class,
				new Intent().putExtra("meizi_type", "育婴师").putExtra("date_time", "20270101")).setup().get();
		final PullToRefreshListView nannies = (PullToRefreshListView) list.findViewById(R.id.lv_yue_sister_list);
		// Eleven 育婴师 in all: the first page holds 10, pulling up adds the eleventh, and a further
		// pull finds nothing more and shows "已经到底".
		waitFor("the first page", count(nannies, 10));
		pull(nannies, true);
		waitFor("the second page", count(nannies, 11));
		pull(nannies, true);
		waitForToast("已经到底");
		// Pulling down reloads from the first page, replacing the 11 rows with 10.
		pull(nannies, false);
		waitFor("the first page again", count(nannies, 10));
	}

	private static Callable<Boolean> count(final PullToRefreshListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return items(list) == n;
			}
		};
	}

	private static Callable<Boolean> firstOf(final Activity list, final String first, final String second) {
		return new Callable<Boolean>() {
			public Boolean call() {
				String text = screenText(list);
				// Holds once second is on screen and first appears earlier in the text.
				return text.contains(second) && text.indexOf(first) < text.indexOf(second);
			}
		};
	}

	private static void assertFirst(Activity list, String first, String second) throws Exception {
		assertTrue(screenText(list), firstOf(list, first, second).call());
	}
}
