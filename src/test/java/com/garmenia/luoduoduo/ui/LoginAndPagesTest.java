/*
 * Signs a phone in through ActLogin and through LoginActivity using verification codes from the
 * test server. It then checks the web page screen and two screens that show no content of their
 * own. sendCode and waitForSession are shared by the sign-in tests. sendCode types a phone, asks
 * for a code, waits for the sent toast, and reads back the code the server issued. waitForSession
 * waits for the chat login, then compares the stored uid and token with the server's user record.
 * A sign-in is complete only when ActHost is started next.
 */
package com.garmenia.luoduoduo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.aes.AesDemo;
import com.garmenia.luoduoduo.ui.activity.LoginActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.EstateTestCase;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.wxapi.WXEntryActivity;
import com.garmenia.views.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The two screens that sign a registered phone in with a code sent to it, the web page screen,
 * and the screens that show nothing of their own (the AES demo, the WeChat callback).
 */
public class LoginAndPagesTest extends EstateTestCase {

	/** Asks for a code for the phone and waits until the screen says it was sent. */
	private String sendCode(Activity screen, String phone) throws Exception {
		type(screen, R.id.et_phonenum, phone);
		screen.findViewById(R.id.btn_send).performClick();
		waitForToast("验证码发送成功，收到后请填入");
		assertFalse(screen.findViewById(R.id.btn_send).isEnabled());
		// The send button must be disabled once the request went out. The code is read from the
		// server's record, so no test has to guess it.
		return server.verifyCode(phone);
	}

	/** Waits for the chat server's login, then checks the session that the login stored. */
	private void waitForSession(String uid, int user) throws Exception {
		final PreferenceUtils preferences = PreferenceUtils.getInstance(context(), "LoginPref");
		waitForChatLogin();
		assertEquals(uid, preferences.getString("uid", ""));
		// The index points into the server's users array, so callers pass the position that
		// matches the uid: 2 for 10002 and 1 for 10001.
		assertEquals(server.data().getJSONArray("users").getJSONObject(user).getString("token"),
				preferences.getString("token", ""));
	}

	@Test
	public void actLoginChecksThePhoneAndCodeThenSignsIn() throws Exception {
		ActLogin screen = Robolectric.buildActivity(ActLogin.class).setup().get();
		// A seven-digit number must be refused with a toast before any code is requested.
		type(screen, R.id.et_phonenum, "1380000");
		screen.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		String code = sendCode(screen, "13800000002");
		screen.findViewById(R.id.btn_login).performClick();
		waitForToast("请输入验证码");
		// Types a code that surely differs from the issued one: 000001 when the issued code is
		// 000000, otherwise 000000. This guarantees the mismatch toast is reached.
		type(screen, R.id.et_yanzheng, code.equals("000000") ? "000001" : "000000");
		screen.findViewById(R.id.btn_login).performClick();
		waitForToast("验证不正确");

		type(screen, R.id.et_yanzheng, code);
		screen.findViewById(R.id.btn_login).performClick();
		waitForSession("10002", 2);
		assertEquals("李四", PreferenceUtils.getInstance(context(), "LoginPref").getString("Login_nickname", ""));
		waitForSearchWords();
		// After the session is stored, the login screen must start ActHost and finish itself.
		next(ActHost.class);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void actLoginSignsInAgainWithTheKeptPhoneAndPassword() throws Exception {
		PreferenceUtils preferences = PreferenceUtils.getInstance(context(), "LoginPref");
		// A phone and password kept in LoginPref make the screen sign in by itself during setup,
		// with no taps.
		preferences.put("Login_uname", "13800000001");
		preferences.put("Login_upwd", "123456");
		Robolectric.buildActivity(ActLogin.class).setup();
		waitForSession("10001", 1);
	}

	@Test
	public void loginActivitySignsInWithTheCode() throws Exception {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String code = sendCode(screen, "13800000001");
		// With the code field still empty, LoginActivity answers with the phone-number toast,
		// where ActLogin asks for the code instead.
		screen.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_yanzheng, code);
		screen.findViewById(R.id.btn_login).performClick();
		waitForSession("10001", 1);
		next(ActHost.class);
	}

	@Test
	public void theWebPageAndTheEmptyScreens() throws Exception {
		String link = "http://127.0.0.1:18080/MediaServer/files/news-1.html";
		ActWebView page = Robolectric.buildActivity(ActWebView.class,
				new Intent(context(), ActWebView.class).putExtra("link", link)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The link extra must be the page loaded, with JavaScript enabled. The title bar's left
		// button must then close the screen.
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		((TitleBarView) page.findViewById(R.id.header)).getLeftBtn().performClick();
		assertTrue(page.isFinishing());

		AesDemo demo = Robolectric.buildActivity(AesDemo.class).setup().get();
		// AesDemo's click handler must leave its screen open, while WXEntryActivity finishes
		// during setup.
		demo.onClick(new View(demo));
		assertFalse(demo.isFinishing());
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
