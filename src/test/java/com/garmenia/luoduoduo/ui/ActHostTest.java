/*
 * Tests ActHost by building fresh hosts through startHost and driving them with clicks, broadcasts
 * and MyApplication calls. They check the screen text, the started services and activities, and
 * what the server stored. Most tests sign in as 10001 with token t10001 first. settle follows each
 * action before any assertion reads its effects.
 */
package com.garmenia.luoduoduo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.xmpp.service.BackgroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** ActHost: its tabs, what it starts for a signed-in user, the location it sends, its receivers. */
public class ActHostTest extends AppTestCase {

	/**
	 * Set by startHost; a test that starts a second host replaces it, so later clicks and checks
	 * reach only the newest one.
	 */
	private ActHost host;

	private void startHost() throws Exception {
		host = Robolectric.buildActivity(ActHost.class).setup().get();
	}

	private void click(int id) {
		host.findViewById(id).performClick();
		settle();
	}

	@Test
	public void theTabsSwitchBetweenHomeRecommendAndMine() throws Exception {
		startHost();
		assertTrue(screenText(host).contains("写字楼租赁"));
		// The recommend tab fills its list from the server, hence the wait for text. The home text
		// then has to be gone, which shows that the tabs replace each other instead of stacking.
		click(R.id.view_navbottom_discover_rl);
		waitForText(host, "科技园大厦");
		assertFalse(screenText(host).contains("写字楼租赁"));
		assertTrue(host.findViewById(R.id.view_navbottom_discover_tv).isSelected());
		click(R.id.view_navbottom_mine_rl);
		assertTrue(screenText(host).contains("我的分享"));
		assertFalse(screenText(host).contains("科技园大厦"));
		assertFalse(host.findViewById(R.id.view_navbottom_discover_tv).isSelected());
		click(R.id.view_navbottom_plaza_rl);
		assertTrue(screenText(host).contains("写字楼租赁"));
	}

	@Test
	public void signedInItStartsTheServiceThatLogsInToXmpp() throws Exception {
		signIn("10001", "t10001", "");
		startHost();
		settle();
		// ActHost only asks for BackgroundService, and Robolectric records the intent without
		// running it, so the test creates and starts the service by hand to get the XMPP login.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
		waitForChatLogin();
		// The short card that ActHost loads becomes the user the chat screens send as.
		waitFor("the short card", new Callable<Boolean>() {
			public Boolean call() {
				return !PreferenceUtils.getInstance(context(), "LoginPref").getString("username", "").isEmpty();
			}
		});
		UserBean user = MyApplication.getInstance_2().getUserbean();
		assertEquals("张三", user.getName());
		assertEquals("http://127.0.0.1:18080/MediaServer/files/avatar-orange.png", user.getSmallAvatar());
	}

	@Test
	public void theLocationFixIsSentToTheServer() throws Exception {
		signIn("10001", "t10001", "张三");
		// The location fix is set through the amap.location property before the host is built. It
		// is cleared in finally even if startHost throws, so other tests run without it.
		System.setProperty("amap.location", "22.54,113.95");
		try {
			startHost();
		} finally {
			System.clearProperty("amap.location");
		}
		waitFor("the uploaded position", new Callable<Boolean>() {
			public Boolean call() {
				// Index 1 of the server's users is 张三, so the wait ends once his record gains a
				// gps object.
				return server.data().getJSONArray("users").getJSONObject(1).containsKey("gps");
			}
		});
		JSONObject gps = server.data().getJSONArray("users").getJSONObject(1).getJSONObject("gps");
		assertEquals("22.54", gps.getString("lat"));
		assertEquals("113.95", gps.getString("lng"));
		// The same fix lands in MyApplication's Lng, compared with a small tolerance because it is
		// a double.
		assertEquals(113.95, MyApplication.getInstance_2().Lng, 0.0001);
	}

	@Test
	public void itsReceiversShowUnreadMarksAndCloseIt() throws Exception {
		signIn("10001", "t10001", "张三");
		startHost();
		View unread = host.findViewById(R.id.view_navbottom_item_message);
		// An "isnoread" broadcast with "1" shows the unread mark, and one with "0" hides it as
		// GONE.
		context().sendBroadcast(new Intent("isnoread").putExtra("isnoread", "1"));
		settle();
		assertEquals(View.VISIBLE, unread.getVisibility());
		context().sendBroadcast(new Intent("isnoread").putExtra("isnoread", "0"));
		settle();
		assertEquals(View.GONE, unread.getVisibility());
		// FinishHome closes the host, so the beiti part below needs a newly started host.
		MyApplication.getInstance_2().FinishHome();
		settle();
		assertTrue(host.isFinishing());

		// Signed in elsewhere ("beiti"): the session is dropped and the login screen says so.
		startHost();
		Robolectric.buildService(BackgroundService.class).create();
		MyApplication.getInstance_2().beiti();
		settle();
		// Reading with the default "x" tells a stored empty uid apart from a missing key: the uid
		// must have been stored as "", not removed.
		assertEquals("", PreferenceUtils.getInstance(context(), "LoginPref").getString("uid", "x"));
		assertTrue(host.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActLogin.class.getName(), next.getComponent().getClassName());
		assertEquals("beiti", next.getStringExtra("beiti"));
	}
}
