/*
 * Every test starts with the singletons reset and a fresh server built from serverData. It ends
 * with chat logged off, the server stopped and the singletons reset again, so no state crosses
 * tests. The helpers build on each other: settle advances the main looper's clock, waitFor polls a
 * condition between settles up to a wall-clock limit, and shown, tap, press and row wait for a
 * text before walking up the view tree to whatever takes the touch. The sign-in helpers write the
 * same LoginPref keys the screens read.
 */
package com.garmenia.luoduoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.search.db.AreaDBHelper;
import com.garmenia.luoduoduo.ui.search.db.SearchDBHelper;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: runs each test under Robolectric with the stand-in server started on
 * 127.0.0.1 from {@link #serverData()}, resets the app's singletons that outlive a test, and gives
 * the helpers the tests share: signing a user in as the login screens do, running the main looper
 * with its clock moving (so that replies arrive and lists lay out) until the screen shows what is
 * awaited, acting on views by their text, and starting the screens that a screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Server for the current test, started in startServer. stored() reads its data.
	 */
	protected StubServer server;

	/**
	 * The server's data for the test; by default the run data of stubs/server/data.json, each user
	 * with a live session whose token is "t" + uid.
	 */
	protected String serverData() throws Exception {
		// OrderedField keeps the file's key order when the data is written back out.
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
				StandardCharsets.UTF_8), Feature.OrderedField);
		// Tokens are derived rather than stored: uid 10001 gets "t10001", the same rule signInAs
		// follows.
		for (Object user : data.getJSONArray("users")) {
			((JSONObject) user).put("token", "t" + ((JSONObject) user).getString("uid"));
		}
		return data.toJSONString();
	}

	@Before
	public void startServer() throws Exception {
		// Also reset before starting, so a test never begins with singletons left by an earlier
		// one.
		resetSingletons();
		server = StubServer.start(serverData());
	}

	@After
	public void stopServer() throws Exception {
		// The chat connection is closed and its thread let end here, so that what it reports on
		// closing (a reconnect a second later) cannot reach the next test. The state watcher logs
		// in again a second after each idle state unless it saw a kick, so it is marked kicked
		// first: a retry still waiting then cannot log in during the next test.
		Field manager = XmppEventNotifyManager.class.getDeclaredField("instence");
		manager.setAccessible(true);
		// Without a notify manager there is no watcher whose retry needs stopping.
		if (manager.get(null) != null) {
			Field watcherField = XmppEventNotifyManager.class.getDeclaredField("notifymethod");
			watcherField.setAccessible(true);
			Object watcher = watcherField.get(manager.get(null));
			Field kicked = watcher.getClass().getDeclaredField("isbeiti");
			kicked.setAccessible(true);
			kicked.setBoolean(watcher, true);
		}
		Field field = XmppMSGManager.class.getDeclaredField("mProtocol");
		field.setAccessible(true);
		XmppProtocol protocol = (XmppProtocol) field.get(XmppMSGManager.getInstence());
		// protocol is null when the test never logged chat in. join waits at most five seconds for
		// the protocol's thread to end.
		if (protocol != null) {
			protocol.logoff();
			protocol.join(5000);
		}
		server.stop();
		// The second reset drops the singletons this test created.
		resetSingletons();
	}

	/**
	 * Clears the database service and nulls both chat singletons, so that nothing passes from one
	 * test to the next through them.
	 */
	private static void resetSingletons() throws Exception {
		SQLiteDBService.clear();
		setStatic(XmppMSGManager.class, "instence", null);
		setStatic(XmppEventNotifyManager.class, "instence", null);
	}

	/**
	 * Writes a static field by name, private or not. A wrong name throws NoSuchFieldException.
	 */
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
		// Same store name and keys the app reads. For example, MyFangYuanActivity takes uid from
		// this store.
		PreferenceUtils preferences = PreferenceUtils.getInstance(context(), "LoginPref");
		preferences.put("uid", uid);
		preferences.put("token", token);
		preferences.put("Login_nickname", name);
		preferences.put("username", name);
	}

	/**
	 * Signs the user in with the session that serverData gives, as the login screens and ActHost
	 * leave it: the user's card set, their chats' store open and the token read.
	 */
	protected static void signInAs(String uid, String name) {
		// The token follows the "t" + uid rule of serverData.
		signIn(uid, "t" + uid, name);
		UserBean user = new UserBean();
		user.setUserId(uid);
		user.setName(name);
		MyApplication.getInstance_2().setUserBean(user);
		SQLiteDBService.initLoginUserId(uid);
		MyApplication.getInstance_2().getPerferceMap();
	}

	/** Signs the user in and logs the app's chat client in, as ActHost's service does. */
	protected static void loginChat(String uid, String name) throws Exception {
		signInAs(uid, name);
		// The wait that follows polls until the manager reports a completed login.
		MyApplication.getInstance_2().loginXmpp();
		waitForChatLogin();
	}

	protected static void waitForChatLogin() throws Exception {
		waitFor("the chat login", new Callable<Boolean>() {
			public Boolean call() {
				return XmppMSGManager.getInstence().isLogined();
			}
		});
	}

	/** Runs the main looper with its clock moving on by the milliseconds. */
	protected static void settle(long ms) {
		// idleFor runs every task that falls due within the span and moves the looper clock, so
		// posted delays shorter than ms fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper a tenth of a second on, so that layouts and delayed posts run. */
	protected static void settle() {
		settle(100);
	}

	/** Runs the main looper, its clock moving, until the condition holds (ten seconds at most). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The limit is wall-clock time, not looper time. Each round advances the looper by 16 ms,
		// then sleeps 10 ms so that background threads such as HTTP replies can post to the main
		// looper.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			settle(16);
			// The condition is checked only after a settle, so even a condition that already holds
			// costs one 16 ms step.
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		// fail throws AssertionError, and its message names what was awaited.
		fail("timed out waiting for " + what);
	}

	protected static void waitForText(final Activity activity, final String text) throws Exception {
		waitFor("\"" + text + "\" on screen", new Callable<Boolean>() {
			public Boolean call() {
				return screenText(activity).contains(text);
			}
		});
	}

	protected static void waitForGone(final Activity activity, final String text) throws Exception {
		waitFor("\"" + text + "\" gone", new Callable<Boolean>() {
			public Boolean call() {
				return !screenText(activity).contains(text);
			}
		});
	}

	protected static void waitForFinish(final Activity activity) throws Exception {
		waitFor(activity.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Waits until the latest toast says the text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor("toast \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts. A toast with the text that is followed by another
				// toast does not end the wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The texts that the activity's visible views show, one per line. */
	protected static String screenText(Activity activity) {
		return textOf(activity.getWindow().getDecorView());
	}

	/** The texts that the view and its shown children show, one per line. */
	protected static String textOf(View view) {
		// Hidden views contribute nothing, and neither does anything under them. Both INVISIBLE
		// and GONE count as hidden.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		// TextView also covers Button and EditText, so typed field text shows too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(textOf(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** The shown text view under root that shows exactly the text, or null. */
	protected static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches the whole text exactly, unlike the contains check used with screenText. The
		// first match in depth-first order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown view under root that shows exactly the text, once there is one. */
	private static View shown(final View root, final String text) throws Exception {
		// One-element array so that the anonymous Callable can hand the match out.
		final View[] found = new View[1];
		waitFor("\"" + text + "\" on screen", new Callable<Boolean>() {
			public Boolean call() {
				found[0] = find(root, text);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Taps the text once it shows, as a finger does: the nearest clickable view around it takes
	 * the tap, or the row of the list it stands in.
	 */
	protected static void tap(View root, String text) throws Exception {
		View view = shown(root, text);
		// Climbs until it reaches a clickable view or a list row, which is a direct child of an
		// AdapterView.
		while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.isClickable()) {
			view.performClick();
		} else {
			// A row that is not clickable itself is tapped through the list's item click, with its
			// position and id.
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		// Lets the click's posted work and any screen change run.
		settle();
	}

	protected static void tap(Activity activity, String text) throws Exception {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Presses the text long: the nearest view around it that takes long presses, or its list row. */
	protected static void press(View root, String text) throws Exception {
		View view = shown(root, text);
		while (!view.isLongClickable() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.isLongClickable()) {
			view.performLongClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			// Calls the list's item long-click listener directly, with the row's position and id.
			list.getOnItemLongClickListener().onItemLongClick(list, view, position,
					list.getItemIdAtPosition(position));
		}
		settle();
	}

	/** The row of a list under root that shows the text, once it shows. */
	protected static View row(View root, String text) throws Exception {
		View view = shown(root, text);
		// Rows are the direct children of the AdapterView.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	protected static View row(Activity activity, String text) throws Exception {
		return row(activity.getWindow().getDecorView(), text);
	}

	/** Taps the row of the list that shows the text, as a finger on the row would. */
	protected static void tapRow(AdapterView<?> list, String text) throws Exception {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		// A row with its own click listener takes the click itself. Otherwise the list's item
		// click runs.
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		settle();
	}

	/** Types the text into the field with the id. */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The window of the dialog shown last, or null. */
	protected static View dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A latest dialog that has been dismissed counts as none.
		return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
	}

	/** The address that the screen's web view loaded last. */
	protected static String loaded(Activity screen) {
		// Uses the first WebView found depth-first on the screen. The shadow records the last
		// address it loaded.
		return shadowOf(webView(screen.getWindow().getDecorView())).getLastLoadedUrl();
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The activity that the app started last (null when none), taken off the list. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The activity that the app started last, left on the list; null when none. */
	protected static Intent peekStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Starts the screen of the type that the app started last, as the system would. */
	protected static <T extends Activity> T next(Class<T> type) {
		// Taking the intent off the list means the next call sees the activity started after this
		// one.
		Intent intent = nextStarted();
		assertNotNull("nothing was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs the full create, start and resume cycle with the started intent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the opened screen to close and hands its result to the screen that opened it. */
	protected static void returnTo(Activity from, Activity opened) throws Exception {
		waitForFinish(opened);
		// receiveResult matches the opened screen's intent to the request recorded when from
		// started it. It then calls from's onActivityResult with that request's code.
		shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
				shadowOf(opened).getResultIntent());
	}

	/** Loads the server's option lists as the app does (MyApplication.getOptions). */
	protected static void loadOptions() throws Exception {
		MyApplication.getInstance_2().getOptions();
		waitFor("the option lists", new Callable<Boolean>() {
			public Boolean call() {
				// A non-null mQuyuList marks the option lists as loaded.
				return MyApplication.getInstance_2().mQuyuList != null;
			}
		});
	}

	/**
	 * Signs the user in on the login screen as a user does, and waits until the login has kept
	 * the server's search words, trades and areas on the phone.
	 */
	protected static void logIn(String phone, String password) throws Exception {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(screen, R.id.et_phonenum, phone);
		type(screen, R.id.et_psd, password);
		screen.findViewById(R.id.btn_login).performClick();
		waitForSearchWords();
	}

	/** Waits until a login has kept the search words and the trades and areas on the phone. */
	protected static void waitForSearchWords() throws Exception {
		final SearchDBHelper words = new SearchDBHelper(context());
		final AreaDBHelper areas = new AreaDBHelper(context());
		waitFor("the search words of the login", new Callable<Boolean>() {
			public Boolean call() {
				// Both tables must hold rows, and either one empty means the login has not
				// finished. The cursors are closed on every poll.
				Cursor word = words.querySQL("SELECT name FROM search_words_no_city");
				Cursor area = areas.querySQL("SELECT name FROM area_search");
				boolean kept = word.getCount() > 0 && area.getCount() > 0;
				word.close();
				area.close();
				return kept;
			}
		});
	}

	/** The stored item of the server data's list whose key has the value, or null. */
	protected JSONObject stored(String list, String key, String value) {
		JSONArray items = server.data().getJSONArray(list);
		for (int i = 0; i < items.size(); i++) {
			// Linear search, first match wins. An item without the key gives null from getString,
			// so it never matches.
			if (value.equals(items.getJSONObject(i).getString(key))) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}
}
