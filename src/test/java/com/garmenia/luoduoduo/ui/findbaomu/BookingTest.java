/*
 * Books nannies from their detail screen through the booking forms and reads back the order the
 * server stores. Each test opens YueSisterDetailActivity, taps 立即预约 and fills the form that opens,
 * which is FindBaoMuActivity or FindTempBaoMuActivity. Dates come from SeleDateActivity and
 * special requirements from SpecRequireActivity, each handed back with returnTo. newOrder relies
 * on the server holding five orders beforehand: it waits for a sixth and then for the success
 * toast that names its number.
 */
package com.garmenia.luoduoduo.ui.findbaomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.ServicesTestCase;
import com.garmenia.luoduoduo.ui.order.OrderListActivity;
import com.garmenia.luoduoduo.ui.yuesao.YueSisterDetailActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Booking a nanny from her details: the form, its checks, and the order that the server keeps. */
public class BookingTest extends ServicesTestCase {

	@Test
	public void bookingALiveInNannyMakesAnOrderThatWaitsForHerInterview() throws Exception {
		// The order list is opened first so it is already on screen when the order is created; the
		// last step checks that it picks the order up.
		Activity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		Activity book = bookingForm("302", "育婴师", FindBaoMuActivity.class);
		pickDate(book, 2027, 5, 20);
		type(book, "请输入服务地址", "深圳市南山区海岸城");
		tap(book, "X26天    7600元");
		tap(book, "双胞胎（另加2500元）");
		// The total is the 26-day package plus the twins surcharge: 7600 + 2500 = 10100.
		assertTrue(screenText(book).contains("合计：10100元"));
		tap(book, "特殊要求：无 >");
		Activity spec = next(SpecRequireActivity.class);
		type(spec, R.id.et_spe_require, "会做辅食");
		tap(spec, "完成");
		returnTo(book, spec);
		tap(book, "提交订单");
		JSONObject order = newOrder();
		// The picked date becomes "20270520", twins become babycount "2", and the 26 days also
		// fill lastcount; a live-in booking starts in the interview state.
		assertEquals("{\"orderno\":\"" + order.getString("orderno") + "\",\"uid\":\"10001\",\"nurseid\":\"302\","
				+ "\"profession\":\"育婴师\",\"datetime\":\"20270520\",\"address\":\"深圳市南山区海岸城\","
				+ "\"babycount\":\"2\",\"times\":\"0\",\"days\":\"26\",\"money\":\"10100\",\"desc\":\"会做辅食\","
				+ "\"status\":\"interview\",\"lastcount\":\"26\",\"couponid\":\"\"}", order.toJSONString());
		// The open order list hears of the new order and shows it.
		waitForText(orders, "订单 : " + order.getString("orderno"));
	}

	@Test
	public void aVisitServiceIsBookedWithoutTheBabyQuestionAndWaitsForPayment() throws Exception {
		Activity book = bookingForm("303", "产后康复", FindTempBaoMuActivity.class);
		// This form has no baby-count question, and its order goes straight to the pay state with
		// babycount "1".
		assertFalse(screenText(book).contains("宝宝数量"));
		pickDate(book, 2027, 6, 1);
		type(book, "请输入服务地址", "深圳市福田区");
		tap(book, "X10次    1800元");
		tap(book, "提交订单");
		JSONObject order = newOrder();
		assertEquals("pay 1800 1", order.getString("status") + " " + order.getString("money") + " "
				+ order.getString("babycount"));
	}

	@Test
	public void theFormSaysWhatIsMissing() throws Exception {
		// Each submit reports only the first missing field, in the order date, address, package.
		Activity book = bookingForm("301", "母婴保健师", FindBaoMuActivity.class);
		tap(book, "提交订单");
		waitForToast("请选择服务日期");
		pickDate(book, 2027, 7, 1);
		tap(book, "提交订单");
		waitForToast("请输入服务地址");
		type(book, "请输入服务地址", "深圳市福田区");
		tap(book, "提交订单");
		waitForToast("请选择套餐");
		// No order is created by the refused submits; the server still holds its five.
		assertEquals(5, server.data().getJSONArray("orders").size());
	}

	/** The order that the form sent, once the form has told its number. */
	private JSONObject newOrder() throws Exception {
		waitFor("the new order", new Callable<Boolean>() {
			public Boolean call() {
				// Six means one order was added to the five the server starts with; the new one is
				// read from index 0.
				return server.data().getJSONArray("orders").size() == 6;
			}
		});
		JSONObject order = server.data().getJSONArray("orders").getJSONObject(0);
		// Waiting for the toast with this number makes sure the form has handled the server's
		// reply before the test goes on.
		waitForToast("预约成功，订单号：" + order.getString("orderno"));
		return order;
	}

	/** The booking form (of the type) that the nanny's 立即预约 opens. */
	private Activity bookingForm(String id, String service, Class<? extends Activity> form) throws Exception {
		// The detail screen takes the nurse id, the service type and full = "0" as extras.
		Activity detail = Robolectric.buildActivity(YueSisterDetailActivity.class, new Intent()
				.putExtra("ayi_id", id).putExtra("meizi_type", service).putExtra("full", "0")).setup().get();
		tap(detail, "立即预约");
		return next(form);
	}

	/** Picks the day on the date screen that the form's date line opens. */
	private static void pickDate(Activity book, int year, int month, int day) throws Exception {
		tap(book, "服务日期：请选择 >");
		Activity date = next(SeleDateActivity.class);
		((WheelView) date.findViewById(R.id.mWheelView_year)).setCurrentItem(year - 1900);
		((WheelView) date.findViewById(R.id.mWheelView_month)).setCurrentItem(month - 1);
		((WheelView) date.findViewById(R.id.mWheelView_day)).setCurrentItem(day - 1);
		// The wheels were set by index: the year counted from 1900, the month and day from zero,
		// so 2027-05-20 is items 127, 4 and 19.
		tap(date, "确定");
		// Hands the date screen's result back to the form, which then shows the picked date.
		returnTo(book, date);
	}
}
