/*
 * Drives the sign-in, registration and password-reset screens with Robolectric against the test
 * server that AppTestCase holds as server. Each test types into fields, clicks, and then waits for
 * a toast or for the screen to finish. It then checks either the server's data or what the app
 * saved in its "LoginPref" preferences. After registration and after each reset, the login helper
 * is run again to prove that the server's state changed: the old password now gets "密码错误", and the
 * new one stores the user's uid.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.reset_password.ActResetPassword;
import com.garmenia.luoduoduo.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import wst.webview.NoticDetailAcitvity;

/** Signing in, registering and resetting the password, as the user does on the start screens. */
public class AccountTest extends AppTestCase {

	/**
	 * Reads what the app saved under the key. The default is "", so a missing session compares
	 * equal to "".
	 */
	private static String stored(String key) {
		return PreferenceUtils.getInstance(context(), "LoginPref").getString(key, "");
	}

	/** Signs in on LoginActivity and waits for its answer: the server's message or the session. */
	private LoginActivity login(String phone, String password) throws Exception {
		// Cleared first so that a toast left over from an earlier step cannot end the wait below.
		ShadowToast.reset();
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(screen, R.id.et_phonenum, phone);
		type(screen, R.id.et_psd, password);
		screen.findViewById(R.id.btn_login).performClick();
		// The wait ends on either outcome: a toast after a refused login, or the screen finishing
		// after a successful one. The caller then reads the latest toast or the stored session.
		waitFor("the login answer", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null || screen.isFinishing();
			}
		});
		return screen;
	}

	@Test
	public void loginChecksItsFieldsThenSignsInAndReachesXmpp() throws Exception {
		// No fields are filled yet. The empty-name toast is checked at once with no wait, so this
		// check happens on the click itself.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		screen.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_phonenum, "13800000001");
		// A password of only spaces counts as missing, as the next assertion shows.
		type(screen, R.id.et_psd, "  ");
		screen.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		// A wrong password must leave no session behind.
		login("13800000001", "000000");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", stored("uid"));

		screen = login("13800000001", "123456");
		// The test relies on entry 1 of the server's users being this account. Its token must be
		// what the app stored.
		JSONObject user = server.data().getJSONArray("users").getJSONObject(1);
		assertEquals("10001", stored("uid"));
		assertEquals(user.getString("token"), stored("token"));
		assertEquals("张三", stored("Login_nickname"));
		waitForChatLogin();
		assertEquals(ActHost.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aSavedLoginSignsInAgainWhenTheLoginScreenOpens() throws Exception {
		// A successful login leaves the session in the preferences, and a freshly opened login
		// screen uses it to sign in by itself.
		login("13800000001", "123456");
		ShadowToast.reset();
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor("the login answer", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null || screen.isFinishing();
			}
		});
		// The new screen finished without any field being typed. The stored user name is the phone
		// from the earlier login.
		assertTrue(screen.isFinishing());
		assertEquals("13800000001", stored("Login_uname"));
	}

	@Test
	public void registrationSendsTheCodeRegistersAndTheNewUserSignsIn() throws Exception {
		RegistActivity screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
		View sendCode = screen.findViewById(R.id.btn_register_get_code);
		// Seven digits are refused as a phone number at once, with no wait.
		type(screen, R.id.et_phone, "1380000");
		sendCode.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_phone, "13800000009");
		sendCode.performClick();
		waitForToast("验证码发送成功，收到后请填入");
		// The send button stays disabled once the code has gone out.
		assertFalse(sendCode.isEnabled());

		// The toasts show the order of the checks: nickname first, then password length (5
		// characters fail, 6 pass), then the code.
		screen.onSubmitClick(null);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_nickname, "王五");
		type(screen, R.id.et_psd, "abc12");
		screen.onSubmitClick(null);
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_psd, "abc123");
		screen.onSubmitClick(null);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		String code = server.verifyCode("13800000009");
		// Any six-digit code other than the real one will do. If the server's code happens to be
		// 000000, 000001 is typed instead, so the wrong-code path is always taken.
		type(screen, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		screen.onSubmitClick(null);
		waitForToast("验证码错误");
		type(screen, R.id.et_code, code);
		// This time submit is reached through the button found by its text, so the click wiring is
		// covered too.
		find(screen.getWindow().getDecorView(), "提交").performClick();
		waitForToast("注册成功");
		assertTrue(screen.isFinishing());
		// The new user is the last entry of the server's users and holds the phone and nickname
		// just entered.
		JSONArray users = server.data().getJSONArray("users");
		JSONObject user = users.getJSONObject(users.size() - 1);
		assertEquals("13800000009", user.getString("phone"));
		assertEquals("王五", user.getJSONObject("card").getString("name"));

		// The agreement link starts a web page screen. Its intent is fed to a built
		// NoticDetailAcitvity to check the page text.
		find(screen.getWindow().getDecorView(), "注册即表示同意《楼来了协议》").performClick();
		Intent agreement = nextStarted();
		NoticDetailAcitvity page = Robolectric.buildActivity(NoticDetailAcitvity.class, agreement).setup().get();
		assertTrue(screenText(page).contains("楼来了协议"));

		// The new password signs in, and the stored uid is the one the server gave at
		// registration.
		login("13800000009", "abc123");
		assertEquals(user.getString("uid"), stored("uid"));
	}

	@Test
	public void passwordResetByCodeReplacesTheOldPassword() throws Exception {
		// Reset from the start screens. The code is read back from the server with verifyCode
		// rather than received.
		ReSetPsdActivity screen = Robolectric.buildActivity(ReSetPsdActivity.class).setup().get();
		type(screen, R.id.et_phone, "13800000002");
		screen.findViewById(R.id.btn_register_get_code).performClick();
		waitForToast("验证码发送成功，收到后请填入");
		type(screen, R.id.et_psd, "newpass");
		type(screen, R.id.et_code, server.verifyCode("13800000002"));
		screen.onSubmitClick(null);
		waitForToast("密码修改成功");
		assertTrue(screen.isFinishing());

		// 654321 is expected to be this account's old password. It must now fail, and the new
		// password must store uid 10002.
		login("13800000002", "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		login("13800000002", "newpass");
		assertEquals("10002", stored("uid"));
	}

	@Test
	public void passwordResetFromSettingsReplacesTheOldPassword() throws Exception {
		ActResetPassword screen = Robolectric.buildActivity(ActResetPassword.class).setup().get();
		// Settled before use, unlike the other screens here.
		settle();
		View getCode = screen.findViewById(R.id.but_chongzhimima_huoqiyanzhengma);
		View submit = screen.findViewById(R.id.but_chongzhimima_tijiao);
		// Five digits fail the phone check at once.
		type(screen, R.id.edit_chongzhimima_shoujihaoma, "12345");
		getCode.performClick();
		assertEquals("您输入的手机号码有误请重新输入！", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.edit_chongzhimima_shoujihaoma, "13800000001");
		getCode.performClick();
		// No toast is awaited here. The test polls the server until a code exists for the phone.
		waitFor("the code", new Callable<Boolean>() {
			public Boolean call() {
				return server.verifyCode("13800000001") != null;
			}
		});
		type(screen, R.id.edit_chongzhimima_yanzhengma, server.verifyCode("13800000001"));
		// A 5-character password gets the message naming the 6 to 16 range, and the 7-character
		// "secret1" passes.
		type(screen, R.id.edit_chongzhimima_mima, "12345");
		submit.performClick();
		assertEquals("手机号或验证码以及密码请勿为空，密码请在6-16位数以内！", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.edit_chongzhimima_mima, "secret1");
		submit.performClick();
		waitForToast("修改成功");

		// Account 10001 signed in with 123456 in the first test. After the reset that password
		// fails and secret1 signs in.
		login("13800000001", "123456");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		login("13800000001", "secret1");
		assertEquals("10001", stored("uid"));
	}
}
