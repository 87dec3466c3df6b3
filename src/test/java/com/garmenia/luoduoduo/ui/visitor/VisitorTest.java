/*
 * Runs the visitor screens with no signed-in user. The main screen's plaza and discover tabs are
 * checked, along with actions that send the visitor to log in, an activity's detail page, and the
 * course plan tab with its city picker and call button. Results from the city picker are fed back
 * by hand with code 1 and a "selectedCity" extra, because Robolectric does not deliver them
 * itself.
 */
package com.garmenia.luoduoduo.ui.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.CourseAreaActivity;
import com.garmenia.luoduoduo.ui.plaza.PlazaTestCase;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.views.TitleBarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Visitor mode: the plaza, the activities, an activity's details and the course plans. */
public class VisitorTest extends PlazaTestCase {

	@Before
	public void signOut() {
		// Signing in with empty id, token and name leaves no user, so each test starts as a
		// visitor.
		signIn("", "", "");
	}

	@Test
	public void theVisitorSeesThePlazaAndTheActivitiesAndIsSentToLogIn() throws Exception {
		final Activity main = Robolectric.buildActivity(VisitorMainActivity.class).setup().get();
		waitForText(main, "热门活动");
		waitForText(main, "南山写字楼开放日");
		waitForText(main, "福田商圈招商会");

		main.findViewById(R.id.bottom_layout_discover).performClick();
		waitForText(main, "科技园创业者午餐会");
		tapRow(listWith(main, "科技园创业者午餐会"), "科技园创业者午餐会");
		// A visitor tapping an activity row is sent to LoginActivity instead of the activity's
		// page; "发活动" does the same.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		tap(main, "发活动");
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The "offvisitor" broadcast closes the visitor main screen.
		main.sendBroadcast(new Intent("offvisitor"));
		waitForFinish(main);
	}

	@Test
	public void theVisitorSeesAnActivityButTheServerKeepsNoSignUp() throws Exception {
		final Activity details = Robolectric.buildActivity(VisitorActivityParticulars.class,
				new Intent(context(), VisitorActivityParticulars.class).putExtra("activityid", "301")).setup().get();
		waitForText(details, "和园区的创业者一起吃个午饭");
		tap(details, "报名");
		// "报名" closes the detail screen, yet activity 301 still has its 2 stored joins, so the
		// visitor's sign-up was not kept.
		waitForFinish(details);
		assertEquals(2, stored("activities", "id", "301").getJSONArray("joins").size());
	}

	@Test
	public void theCoursePlanOfTheChosenCityIsShownAndCalled() throws Exception {
		final Activity main = Robolectric.buildActivity(VisitorMainActivity.class).setup().get();
		main.findViewById(R.id.bottom_layout_msg).performClick();
		waitForText(main, "全国课程计划：每月一期写字楼租赁讲座");
		waitForText(main, "办公室装修讲座\n租赁合同讲座\n");
		main.findViewById(R.id.call_phone).performClick();
		Intent call = nextStarted();
		// Calling starts ACTION_CALL directly, with the plan's number as a tel: URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());

		Button city = ((TitleBarView) main.findViewById(R.id.course_list_title)).getRightBtn();
		city.performClick();
		ShadowActivity.IntentForResult area = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CourseAreaActivity.class.getName(), area.intent.getComponent().getClassName());
		shadowOf(main).receiveResult(area.intent, 1, new Intent().putExtra("selectedCity", "深圳"));
		waitForText(main, "深圳课程计划：南山、福田两个教室");
		waitForText(main, "南山教室");
		// After the city is switched to "深圳", the national plan's lectures are gone and the title
		// button shows the city.
		assertFalse(screenText(main).contains("租赁合同讲座"));
		assertEquals("深圳", city.getText().toString());

		city.performClick();
		area = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(area.intent, 1, new Intent().putExtra("selectedCity", "拉萨"));
		waitForGone(main, "深圳课程计划");
		main.findViewById(R.id.call_phone).performClick();
		// For a city whose plan has no phone number, the call button only shows a toast.
		waitForToast("未发现电话号码");
	}
}
