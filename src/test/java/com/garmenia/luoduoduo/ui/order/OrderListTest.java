/*
 * Tests the order list, which is reached from the nanny list and has three pages for unpaid,
 * serving and finished orders. Each page is checked as the joined text of its rows. A row's
 * buttons lead to paying, failing an interview, cancelling and reviewing, and each outcome is
 * checked both on screen and in the server's orders and reviews. The payment answer is a static
 * switch on OnlinePayment, so it is set back to false after every test and the next test starts
 * with an unpaid answer. gone gives waitFor a condition on the unpaid page's text.
 */
package com.garmenia.luoduoduo.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.ServicesTestCase;
import com.garmenia.luoduoduo.ui.yuesao.YueSisterListActivity;
import com.garmenia.luoduoduo.ui.comment.ToCommentActivity;
import com.garmenia.luoduoduo.ui.activity.ATPayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import payment.OnlinePayment;

/** The order list's tabs, an order's detail, paying, ending, cancelling and reviewing orders. */
public class OrderListTest extends ServicesTestCase {

	@After
	public void paymentsUnpaidAgain() {
		OnlinePayment.setAnswer(false);
	}

	@Test
	public void theTabsListUnpaidServingAndFinishedOrdersAndARowOpensItsDetail() throws Exception {
		Activity nannies = Robolectric.buildActivity(YueSisterListActivity.class,
				new Intent().putExtra("meizi_type", "催乳师")).setup().get();
		tap(nannies, "订单");
		Activity list = next(OrderListActivity.class);
		// Order 9007 sits on the third page, and the pages are read only once it shows.
		waitForText(list, "订单 : 9007");
		// Page 0 holds the unpaid orders. The interview order carries three buttons, while the
		// plain order has only cancel and pay.
		assertEquals("李春梅\n订单 : 9004\n7600元\n视频面试\n取消订单\n面试不通过\n支付（面试通过）\n"
				+ "陈丽\n订单 : 9005\n990元\n取消订单\n支付\n", textOf(page(list, 0)));
		assertEquals("陈丽\n订单 : 9006\n共有10次服务，剩余6次服务\n1800元\n", textOf(page(list, 1)));
		assertEquals("王秀兰\n订单 : 9001\n8800元\n评价\n李春梅\n订单 : 9007\n7600元\n评价\n", textOf(page(list, 2)));

		tap(list, "订单 : 9006");
		Activity detail = next(OrderDetail.class);
		waitForText(detail, "13900000303");
		// The detail shows labels and values on alternating lines. The message argument prints the
		// whole screen if the check fails.
		assertTrue(screenText(detail), screenText(detail).contains("订单号\n9006\n订单状态\n服务中\n订单金额\n1800\n"
				+ "优惠金额\n200\n阿姨姓名\n陈丽\n联系电话\n13900000303\n服务类型\n催乳师\n上门时间\n20260105\n套餐\n10次\n"
				+ "宝宝数量\n1\n服务地址\n深圳市南山区科技园\n"));
	}

	@Test
	public void aPaymentThatTheServiceLeavesUnpaidKeepsTheOrderUnpaid() throws Exception {
		Activity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		tap(row(list, "订单 : 9005"), "支付");
		Activity pay = next(ATPayActivity.class);
		assertTrue(screenText(pay).contains("阿姨：陈丽\n订单号：9005\n订单金额：990元\n使用优惠券 >\n应付金额：990元\n"));
		tap(pay, "立即支付");
		// With the service answering unpaid, the screen says so, sets RESULT_CANCELED, and the
		// stored order keeps status pay.
		assertTrue(screenText(pay).contains("支付未完成，订单仍为待支付"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals("pay", stored("orders", "orderno", "9005").getString("status"));

		// Only a payment that the service answers as done goes back to the list.
		OnlinePayment.setAnswer(true);
		// The same screen is tapped again with the answer switched, and this time it ends with
		// RESULT_OK.
		tap(pay, "立即支付");
		assertTrue(screenText(pay).contains("支付成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	@Test
	public void aFailedInterviewOrACancelledOrderLeavesTheUnpaidTab() throws Exception {
		final Activity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		tap(row(list, "订单 : 9004"), "面试不通过");
		// A failed interview keeps the order in the store with status failed, whereas cancelling
		// removes the order from the store entirely.
		waitFor("9004 gone", gone(list, "订单 : 9004"));
		assertEquals("failed", stored("orders", "orderno", "9004").getString("status"));

		tap(row(list, "订单 : 9005"), "取消订单");
		waitForToast("成功取消订单");
		waitFor("9005 gone", gone(list, "订单 : 9005"));
		assertNull(stored("orders", "orderno", "9005"));
	}

	@Test
	public void aFinishedOrderIsReviewedOnce() throws Exception {
		Activity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		tap(row(list, "订单 : 9007"), "评价");
		Activity review = next(ToCommentActivity.class);
		// Submitting before any content is typed is refused first.
		tap(review, "提交评价");
		waitForToast("请输入评价内容");
		type(review, "请输入评价内容", "带娃很耐心");
		tap(review, "中评");
		tap(review, "提交评价");
		waitForToast("评价成功");
		JSONObject stored = server.data().getJSONArray("reviews").getJSONObject(0);
		// The middle rating is stored as type soso. The four fields are joined so that one
		// assertion checks them all.
		assertEquals("302 9007 soso 带娃很耐心", stored.getString("id") + " " + stored.getString("orderno") + " "
				+ stored.getString("type") + " " + stored.getString("content"));
		// After returning, the row's review button stops being clickable, so an order can take
		// only one review.
		returnTo(list, review);
		final View row = row(list, "订单 : 9007");
		waitFor("the review button greyed", new Callable<Boolean>() {
			public Boolean call() {
				return !row.findViewById(R.id.btn_comment).isClickable();
			}
		});
	}

	/**
	 * Only page 0 is searched, because both orders removed in these tests start on the unpaid
	 * page.
	 */
	private static Callable<Boolean> gone(final Activity list, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !textOf(page(list, 0)).contains(text);
			}
		};
	}
}
