/*
 * Tests the coupon list tabs and using a coupon from the pay screen, against coupons kept in the
 * test server's data. The list screen has three pages, read as text through page: usable, expired
 * and used. The tests wait on the date 2020-12-31 because it appears only once the expired page
 * has loaded. Using a coupon goes from the order list to the pay screen to UseCouponActivity, and
 * returnTo passes the choice back so the sum can change.
 */
package com.garmenia.luoduoduo.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garmenia.luoduoduo.ui.ServicesTestCase;
import com.garmenia.luoduoduo.ui.order.OrderListActivity;
import com.garmenia.luoduoduo.ui.activity.ATPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The coupon tabs, and a coupon used on an order from its pay screen. */
public class CouponTest extends ServicesTestCase {

	@Test
	public void theTabsListUsableExpiredAndUsedCoupons() throws Exception {
		Activity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		waitForText(coupons, "2020-12-31");
		// Page 0 holds the two usable coupons, page 1 the expired one, and page 2 the used one.
		// Each coupon reads as sign, value, an optional condition, service, and end date.
		assertEquals("¥\n500\n满5000元可用\n母婴保健师\n2099-12-31\n¥\n9折\n产后康复\n2099-12-31\n", textOf(page(coupons, 0)));
		assertEquals("¥\n100\n满1000元可用\n催乳师\n2020-12-31\n", textOf(page(coupons, 1)));
		assertEquals("¥\n200\n满1500元可用\n催乳师\n2099-12-31\n", textOf(page(coupons, 2)));
	}

	@Test
	public void aCouponUsedOnAnOrderLowersItsSumAndShowsAsUsed() throws Exception {
		Activity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		tap(row(orders, "订单 : 9004"), "支付（面试通过）");
		Activity pay = next(ATPayActivity.class);
		tap(pay, "使用优惠券 >");
		Activity choice = next(UseCouponActivity.class);
		// Only the coupons for this order's service.
		waitForText(choice, "500");
		// The 9折 coupon is for another service and must not be offered for this order.
		assertFalse(screenText(choice).contains("9折"));
		tap(choice, "500");
		waitForFinish(choice);
		returnTo(pay, choice);
		// Order 9004's sum drops by 500 to 7100, and the server records coupon 501 against that
		// order. The coupon then moves from the usable page to the used page.
		assertTrue(screenText(pay).contains("已使用优惠券：500元\n应付金额：7100元\n"));
		assertEquals("9004", stored("coupons", "id", "501").getString("orderno"));

		Activity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		waitForText(coupons, "2020-12-31");
		assertEquals("¥\n9折\n产后康复\n2099-12-31\n", textOf(page(coupons, 0)));
		assertTrue(textOf(page(coupons, 2)).startsWith("¥\n500\n满5000元可用\n母婴保健师\n"));
	}

	@Test
	public void theUsedCouponStaysOnTheSumWhenThePayScreenIsRecreated() throws Exception {
		Activity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		tap(row(orders, "订单 : 9004"), "支付（面试通过）");
		ActivityController<ATPayActivity> pay = Robolectric.buildActivity(ATPayActivity.class, nextStarted())
				.setup();
		tap(pay.get(), "使用优惠券 >");
		Activity choice = next(UseCouponActivity.class);
		tap(choice, "500");
		returnTo(pay.get(), choice);
		// recreate rebuilds the pay screen, which must still show the chosen coupon and the
		// lowered sum afterwards.
		pay.recreate();
		assertTrue(screenText(pay.get()).contains("已使用优惠券：500元\n应付金额：7100元\n"));
	}

	@Test
	public void aCouponUsedElsewhereMeanwhileIsRefused() throws Exception {
		Activity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		tap(row(orders, "订单 : 9005"), "支付");
		Activity pay = next(ATPayActivity.class);
		tap(pay, "使用优惠券 >");
		Activity choice = next(UseCouponActivity.class);
		waitForText(choice, "9折");
		// Coupon 502 is tied to another order in the server data after the choice screen listed
		// it. Choosing it must fail with a toast and keep the choice screen open.
		stored("coupons", "id", "502").put("orderno", "9999");
		tap(choice, "9折");
		waitForToast("使用失败，请重试");
		assertFalse(choice.isFinishing());
	}
}
