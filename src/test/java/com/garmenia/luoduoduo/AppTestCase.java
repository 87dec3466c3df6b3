package com.garmenia.luoduoduo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: runs each test under Robolectric with the stand-in server started on
 * 127.0.0.1 from {@link #serverData()}, resets the app's singletons that outlive a test, and gives
 * the helpers the tests share (signing a user in as the login screens do, waiting for replies
 * that arrive on the main looper, reading what a screen shows).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServer server;

	/** The server's data for the test; by default the run data of stubs/server/data.json. */
	protected String serverData() throws Exception {
		return new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
	}

	@Before
	public void startServer() throws Exception {
		resetSingletons();
		server = StubServer.start(serverData());
	}

	@After
	public void stopServer() throws Exception {
		// The chat connection is closed and its thread let end here, so that what it reports on
		// closing (a reconnect a second later) cannot reach the next test.
		Field field = XmppMSGManager.class.getDeclaredField("mProtocol");
		field.setAccessible(true);
		XmppProtocol protocol = (XmppProtocol) field.get(XmppMSGManager.getInstence());
		if (protocol != null) {
			protocol.logoff();
			protocol.join(5000);
		}
		server.stop();
		resetSingletons();
	}

	private static void resetSingletons() throws Exception {
		SQLiteDBService.clear();
		setStatic(XmppMSGManager.class, "instence", null);
		setStatic(XmppEventNotifyManager.class, "instence", null);
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a session as the login screens do, so screens start signed in. */
	protected static void signIn(String uid, String token, String name) {
		PreferenceUtils preferences = PreferenceUtils.getInstance(context(), "LoginPref");
		preferences.put("uid", uid);
		preferences.put("token", token);
		preferences.put("Login_nickname", name);
		preferences.put("username", name);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The texts that the activity's visible views show, one per line. */
	protected static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collectText(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collectText(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), out);
			}
		}
	}
}
