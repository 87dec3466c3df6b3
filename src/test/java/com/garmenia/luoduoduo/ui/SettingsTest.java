/*
 * Tests the settings screen through two helpers. openSettings builds a new SettingActivity and
 * settles; click presses a view, settles and returns the next started intent, so callers can build
 * the opened screen from it. Opening the screen a second time within a test shows what the
 * switches and the login state were saved as. MyApplication.voiceHand is called to see whether the
 * vibrate switch controls the notice. The version check runs three times: as it is, with the
 * server's version code raised, and with the server stopped.
 */
package com.garmenia.luoduoduo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.personal.son_page.AboutActivity;
import com.garmenia.luoduoduo.ui.personal.son_page.SettingActivity;
import com.garmenia.luoduoduo.ui.personal.son_page.SuggestActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.luoduoduo.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The settings screen: the notice switches, suggestions, the about page, versions, logout. */
public class SettingsTest extends AppTestCase {

	/**
	 * Each openSettings puts a new activity here, so checks made after reopening read the saved
	 * state rather than the earlier view's.
	 */
	private SettingActivity settings;

	private void openSettings() {
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settle();
	}

	/**
	 * Returns what nextStarted gives after the click, so a caller that opens a screen can pass the
	 * result straight to buildActivity.
	 */
	private Intent click(int id) {
		settings.findViewById(id).performClick();
		settle();
		return nextStarted();
	}

	/**
	 * Reads which drawable resource the ImageView was created from, which tells switch_on from
	 * switch_off.
	 */
	private static int picture(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theSwitchesAreKeptAndGovernTheNotices() throws Exception {
		signIn("10001", "t10001", "张三");
		openSettings();
		Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(R.drawable.switch_on, picture(settings.findViewById(R.id.iv_switch_vibrate)));
		// With vibrate turned off, voiceHand must not vibrate; reopening then shows vibrate off
		// while the voice switch is still on.
		click(R.id.iv_switch_vibrate);
		assertEquals(R.drawable.switch_off, picture(settings.findViewById(R.id.iv_switch_vibrate)));
		MyApplication.getInstance_2().voiceHand();
		assertFalse(shadowOf(vibrator).isVibrating());

		openSettings();
		assertEquals(R.drawable.switch_off, picture(settings.findViewById(R.id.iv_switch_vibrate)));
		assertEquals(R.drawable.switch_on, picture(settings.findViewById(R.id.iv_switch_voice)));
		// Turning vibrate back on in the reopened screen makes voiceHand vibrate again.
		click(R.id.iv_switch_vibrate);
		MyApplication.getInstance_2().voiceHand();
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void aSuggestionReachesTheServer() throws Exception {
		signIn("10001", "t10001", "张三");
		openSettings();
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, click(R.id.layout_feed_back))
				.setup().get();
		// Content of spaces only is refused with a toast. The suggestion found at index 0
		// afterwards is the real one, so nothing was stored for the blank.
		type(suggest, R.id.et_suggest_content, "  ");
		suggest.findViewById(R.id.tv_suggest_submit).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.et_suggest_content, "希望增加地图找房");
		suggest.findViewById(R.id.tv_suggest_submit).performClick();
		// The submit goes through the server, so the test waits for the success toast before it
		// checks that the screen closed and what was stored.
		waitForToast("提交成功");
		assertTrue(suggest.isFinishing());
		JSONObject sent = server.data().getJSONArray("suggestions").getJSONObject(0);
		assertEquals("10001", sent.getString("uid"));
		assertEquals("希望增加地图找房", sent.getString("content"));
	}

	@Test
	public void theAboutPageAndTheVersionCheck() throws Exception {
		// No sign-in here, so the about page and the version check are tested signed out.
		openSettings();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, click(R.id.layout_about_us)).setup().get();
		assertTrue(screenText(about).contains("写字楼、商铺租售与经纪人服务平台"));

		click(R.id.layout_check_version);
		waitForToast("你安装的已经是最新版本");
		// Raising the server's version_code to "2" makes the next check find a newer version,
		// which it asks about in a dialog instead of a toast.
		server.data().getJSONObject("version").put("version_code", "2");
		click(R.id.layout_check_version);
		waitFor("the update question", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Without a server the check says nothing (and does not fail on the missing reply).
		server.stop();
		// Toasts are reset so that any toast raised in the loop would be seen; 25 rounds of 20 ms
		// give the failed request about half a second before the test asserts that none came.
		ShadowToast.reset();
		click(R.id.layout_check_version);
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			settle();
		}
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutEndsTheSessionAndLeavesTheUserSignedOut() throws Exception {
		signIn("10001", "t10001", "张三");
		// A host is built first so the test can see that logout finishes it as well as the
		// settings screen.
		ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
		openSettings();
		// loginLayout is GONE while signed in; after logout it is VISIBLE and btn_log_out is GONE
		// instead.
		assertEquals(View.GONE, settings.findViewById(R.id.loginLayout).getVisibility());
		click(R.id.btn_log_out);
		waitFor("the cleared session", new Callable<Boolean>() {
			public Boolean call() {
				return PreferenceUtils.getInstance(context(), "LoginPref").getString("uid", "").isEmpty();
			}
		});
		assertTrue(settings.isFinishing());
		assertTrue(host.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		openSettings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.loginLayout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.btn_log_out).getVisibility());
		// On the signed-out screen, loginText opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), click(R.id.loginText).getComponent().getClassName());
	}
}
