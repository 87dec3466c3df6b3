/*
 * Tests the people-finding screens against the test server: by industry, by keyword, by name,
 * nearby, the nanny home and people one may know. Each test signs a user in and builds the screen.
 * It then waits for rows and checks the names listed, the user the next started activity is given,
 * or what the server stored. Location reaches the server in two ways here: phoneAt sets the
 * LocationManager shadow's providers and last known fix, and the nearby test instead sets the
 * amap.location property while ActHost is built. awaitLocationOf polls the server's user record
 * for a gps object. pick and find serve the filter test by finding the ListView in the last dialog
 * and clicking an item whose text matches.
 */
package com.garmenia.luoduoduo.ui.seek_person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.ContactsTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.find.ActFindPersonAndGroup;
import com.garmenia.luoduoduo.ui.findbaomu.SeleDateActivity;
import com.garmenia.luoduoduo.ui.personal.ByNearPersonActivity;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;
import com.garmenia.luoduoduo.ui.yuesao.YueSisterListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Finding people: by industry, by keyword, by name, nearby with its filter and the nanny home
 * (ActByNearPersonFragment in ActJinMuZhi), people one may know.
 */
public class FindPeopleTest extends ContactsTestCase {

	/** The phone knows where it is from the provider alone; GPS is on only when it is that one. */
	private static void phoneAt(String provider, double lat, double lng) {
		LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// Worked case: for NETWORK_PROVIDER this line turns GPS off and the next one turns the
		// network provider on. For GPS_PROVIDER both lines turn GPS on.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER,
				provider.equals(LocationManager.GPS_PROVIDER));
		shadowOf(locations).setProviderEnabled(provider, true);
		Location here = new Location(provider);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// Only a last known fix is set and no updates are pushed, so the screen under test gets
		// just this one value.
		shadowOf(locations).setLastKnownLocation(provider, here);
	}

	private void awaitLocationOf(final String uid) throws Exception {
		waitFor("the location of " + uid, new Callable<Boolean>() {
			public Boolean call() {
				// The gps object appears on the user's server record only after the screen's
				// location upload has been handled; a missing one keeps the wait going.
				return user(uid).getJSONObject("gps") != null;
			}
		});
	}

	@Test
	public void byIndustryListsThePeopleOfTheIndustryInTheCityAndSendsTheLocation() throws Exception {
		signInAs("10001", "张三");
		phoneAt(LocationManager.NETWORK_PROVIDER, 22.54, 114.05);
		Intent intent = new Intent(context(), ActByIndustry.class).putExtra("industry", "房地产")
				.putExtra("city", "深圳");
		Activity screen = Robolectric.buildActivity(ActByIndustry.class, intent).setup().get();
		waitForText(screen, "李四\n高级经纪人\n");
		assertTrue(screenText(screen).contains("王五\n经纪人\n"));
		assertFalse(screenText(screen).contains("刘备"));
		awaitLocationOf("10001");
		// The upload carries the coordinates as strings plus an empty wifi field, matching the
		// network fix set above.
		assertEquals("{\"lng\":\"114.05\",\"lat\":\"22.54\",\"wifi\":\"\"}",
				user("10001").getJSONObject("gps").toJSONString());
		tap(screen, "王五");
		// Tapping 王五 must open PersonInfoActivity for user 10003.
		assertEquals(PersonInfoActivity.class.getName() + " 10003", opened(nextStarted()));
	}

	@Test
	public void byIndustrySendsTheGpsFixWhenGpsIsOn() throws Exception {
		signInAs("10001", "张三");
		// With GPS as the provider, the fix sent must be the GPS one (22.55, 114.06).
		phoneAt(LocationManager.GPS_PROVIDER, 22.55, 114.06);
		Robolectric.buildActivity(ActByIndustry.class, new Intent(context(), ActByIndustry.class)
				.putExtra("industry", "房地产").putExtra("city", "深圳")).setup();
		awaitLocationOf("10001");
		assertEquals("{\"lng\":\"114.06\",\"lat\":\"22.55\",\"wifi\":\"\"}",
				user("10001").getJSONObject("gps").toJSONString());
	}

	@Test
	public void byIndustryShowsTheListThatARefreshBrings() throws Exception {
		signInAs("10001", "张三");
		Intent intent = new Intent(context(), ActByIndustry.class).putExtra("industry", "房地产")
				.putExtra("city", "深圳");
		ActByIndustry screen = Robolectric.buildActivity(ActByIndustry.class, intent).setup().get();
		waitForText(screen, "王五\n经纪人\n");
		// Moving 10003 to another industry on the server must make 王五 drop off the list once it is
		// fetched again.
		user("10003").getJSONObject("card").put("atbusiness", "互联网");
		// A kept reply serves for a second; then the pull asks the server again.
		Thread.sleep(1100);
		// onRefresh is called directly instead of simulating a pull gesture.
		screen.onRefresh();
		waitForGone(screen, "王五");
		assertTrue(screenText(screen).contains("李四\n高级经纪人\n"));
	}

	@Test
	public void byKeywordSearchesOnlyWithAKeyword() throws Exception {
		signInAs("10001", "张三");
		Activity screen = Robolectric.buildActivity(ActByKeywordSelectPerson.class).setup().get();
		View root = screen.getWindow().getDecorView();
		EditText key = (EditText) screen.findViewById(R.id.et_search);
		// A keyword followed by 确定 runs the search; 李 must list 李四 and then 李雷.
		key.setText("李");
		tap(root, "确定");
		waitForText(screen, "李四\n李雷\n");
		tap(root, "李四");
		// The person screen receives a UserBean in the "user" extra, 10002 for 李四.
		assertEquals("10002", ((UserBean) nextStarted().getSerializableExtra("user")).getUserId());
		key.setText("赵云");
		tap(root, "确定");
		// A keyword with no match must empty the list.
		waitForGone(screen, "李四");

		// Setting blank text without tapping anything must already hide the list as INVISIBLE.
		key.setText(" ");
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.xListView).getVisibility());
		tap(root, "取消");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void findPeopleListsThoseWhoseNameHasTheKeyword() throws Exception {
		signInAs("10001", "张三");
		// The "type" extra carries the name keyword, and "flag" is set to "ren".
		Intent intent = new Intent(context(), ActFindPersonAndGroup.class).putExtra("type", "李")
				.putExtra("flag", "ren");
		Activity screen = Robolectric.buildActivity(ActFindPersonAndGroup.class, intent).setup().get();
		waitForText(screen, "李四\n李雷\n");
		tap(screen, "李雷");
		assertEquals("10006", ((UserBean) nextStarted().getSerializableExtra("user")).getUserId());
	}

	@Test
	public void nearbyListsPeopleNearestFirstOnceTheHomeScreenSentTheLocation() throws Exception {
		// Where the others were when their app last sent it.
		JSONObject places = JSON.parseObject("{10002:{lat:'22.541',lng:'114.06'},10003:{lat:'22.54',"
				+ "lng:'113.93'},10005:{lat:'23.13',lng:'113.26'}}");
		// Each entry becomes that user's gps object on the server, with string lat and lng.
		for (String uid : places.keySet()) {
			user(uid).put("gps", places.getJSONObject(uid));
		}
		signInAs("10001", "张三");
		// The property is set only while ActHost is built. It is cleared in finally, so later
		// tests never see it, even if setup throws.
		System.setProperty("amap.location", "22.54,114.05");
		try {
			Robolectric.buildActivity(ActHost.class).setup();
		} finally {
			System.clearProperty("amap.location");
		}
		awaitLocationOf("10001");

		Activity screen = Robolectric.buildActivity(ActByNearPerson.class).setup().get();
		// Rows must be ordered by distance from 22.54,114.05. 10002 is 0.001° north and 0.01°
		// east, about 111 m and 1028 m, so about 1.0km. 10003 is 0.12° west, about 12.3km. 10005
		// at 23.13,113.26 is farther still.
		waitForText(screen, "李四\n高级经纪人\n1.0km\n王五\n经纪人\n12.3km\n刘备\n店长\n");
		assertFalse(screenText(screen).contains("Amy"));
		tap(screen, "刘备");
		assertEquals(PersonInfoActivity.class.getName() + " 10005", opened(nextStarted()));
	}

	/** Picks the item of the list in the dialog shown last. */
	private static void pick(String item) {
		// Clicks every item whose text equals the argument, passing the position as the id too.
		// The child at index i matches position i only while the list is unscrolled. settle runs
		// afterwards so the click's effects are handled.
		ListView list = (ListView) find(dialog(), ListView.class);
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i))) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		settle();
	}

	/**
	 * Depth-first walk that returns the first view, root included, that is an instance of type, or
	 * null if there is none; views that are not ViewGroups have no children to walk.
	 */
	private static View find(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theNearbyFilterHandsBackTheChoicesAndKeepsThem() throws Exception {
		signInAs("10001", "张三");
		Activity filter = Robolectric.buildActivity(ByNearPersonActivity.class).setup().get();
		View root = filter.getWindow().getDecorView();
		// Before any choice, both age and height read 全部 (all).
		assertTrue(screenText(filter).contains("年龄\n全部\n身高\n全部\n"));
		tap(root, "男");
		tap(root, "年龄");
		pick("23-26");
		tap(root, "身高");
		pick("全部");
		// The name is typed with spaces around it, and the result must carry it trimmed to 李.
		type(filter, R.id.nameText, " 李 ");
		tap(root, "搜索");
		// Searching finishes with result code 12. The height choice 全部 comes back as an empty
		// string, hence the two spaces in the expected text.
		assertEquals(12, shadowOf(filter).getResultCode());
		Intent chosen = shadowOf(filter).getResultIntent();
		assertEquals("男 23-26  李", chosen.getStringExtra("sex") + " " + chosen.getStringExtra("age") + " "
				+ chosen.getStringExtra("shengao") + " " + chosen.getStringExtra("name"));
		assertTrue(filter.isFinishing());

		// A fresh filter screen must show the last choices again, with radio2 checked.
		Activity again = Robolectric.buildActivity(ByNearPersonActivity.class).setup().get();
		assertTrue(screenText(again).contains("年龄\n23-26\n身高\n全部\n"));
		assertTrue(((RadioButton) again.findViewById(R.id.radio2)).isChecked());
	}

	@Test
	public void theNannyHomeShowsTheAdvertsAndItsTilesOpenTheirLists() throws Exception {
		signInAs("10001", "张三");
		final FragmentActivity home = Robolectric.buildActivity(ActJinMuZhi.class).setup().get();
		final ViewPager adverts = (ViewPager) home.findViewById(R.id.ad_pager);
		waitFor("the adverts", new Callable<Boolean>() {
			public Boolean call() {
				// The wait treats a non-null adapter as the adverts having arrived.
				return adverts.getAdapter() != null;
			}
		});
		// The server data holds two adverts, so there are two pages.
		assertEquals(2, adverts.getAdapter().getCount());
		// The 催乳师 tile must open YueSisterListActivity with its type in meizi_type, while 育儿嫂
		// opens SeleDateActivity.
		tap(home, "催乳师");
		Intent list = nextStarted();
		assertEquals(YueSisterListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("催乳师", list.getStringExtra("meizi_type"));
		tap(home, "育儿嫂");
		assertEquals(SeleDateActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aTapOnTheNannyHomesPlaceholderWhileTheAdvertsComeLeavesOnePageEach() throws Exception {
		signInAs("10001", "张三");
		FragmentActivity home;
		// The placeholder is clicked inside the synchronized block, right after setup. After the
		// adverts arrive and a sleep and settle, the pager must still show one page and one dot
		// per advert.
		synchronized (server) {
			home = Robolectric.buildActivity(ActJinMuZhi.class).setup().get();
			home.findViewById(R.id.iv_default).performClick();
		}
		final ViewPager adverts = (ViewPager) home.findViewById(R.id.ad_pager);
		waitFor("the adverts", new Callable<Boolean>() {
			public Boolean call() {
				return adverts.getAdapter() != null;
			}
		});
		Thread.sleep(1000);
		settle();
		assertEquals(2, adverts.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.layout_dots)).getChildCount());
	}

	@Test
	public void advertsWithoutPicturesLeaveTheNannyHomeWithoutPages() throws Exception {
		signInAs("10001", "张三");
		// Every 首页 advert loses its picture, so the pager's adapter must end with zero pages.
		for (Object advert : server.data().getJSONObject("advertise").getJSONArray("首页")) {
			((JSONObject) advert).remove("picture");
		}
		final FragmentActivity home = Robolectric.buildActivity(ActJinMuZhi.class).setup().get();
		waitFor("the adverts' reply", new Callable<Boolean>() {
			public Boolean call() {
				// The placeholder leaving view is taken as the sign that the advert reply was
				// handled.
				return home.findViewById(R.id.iv_default).getVisibility() != View.VISIBLE;
			}
		});
		settle();
		assertEquals(0, ((ViewPager) home.findViewById(R.id.ad_pager)).getAdapter().getCount());
	}

	@Test
	public void peopleOneMayKnowAreTheFriendsOfFriends() throws Exception {
		signInAs("10001", "张三");
		Activity screen = Robolectric.buildActivity(MyKnowActivity.class).setup().get();
		// 刘备 and 李雷 must be listed, while 李四 must not.
		waitForText(screen, "刘备\n店长\n");
		assertTrue(screenText(screen).contains("李雷\n月嫂\n"));
		assertFalse(screenText(screen).contains("李四"));
	}
}
