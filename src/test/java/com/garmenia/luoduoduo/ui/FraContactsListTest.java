/*
 * Drives the contacts screen ActContactsList under Robolectric against a stub server and the local
 * store. openContacts builds the screen, has the application refresh the friend list and waits for
 * the friends Amy, 李四 and 王五. The tests then check the grouping by initial and the letter index,
 * the screens each row opens, that broadcasts from another package change nothing, and that
 * deleting a friend ends the friendship on the server, on the friend's chat connection and in the
 * local store.
 */
package com.garmenia.luoduoduo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.garmenia.luoduoduo.ContactsTestCase;
import com.garmenia.luoduoduo.XmppPeer;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.activity.ClientPersonActivity;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.group.ActGroup;
import com.garmenia.luoduoduo.ui.personal.ActNewFriend;
import com.garmenia.luoduoduo.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The contacts list (FraContactsList with ContactsAdapter), shown by its screen ActContactsList. */
public class FraContactsListTest extends ContactsTestCase {

	private FragmentActivity openContacts() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(ActContactsList.class).setup().get();
		// What the app does when the friends change: the list asks friendlist.action again.
		MyApplication.getInstance_2().upcontactslist();
		// Waits until the rows read Amy, 李四 and 王五, so each test starts from a loaded list.
		awaitContacts(host, "Amy / 李四 / 王五");
		return host;
	}

	@Test
	public void friendsFromTheServerAreGroupedByInitialAndTheIndexJumpsToAGroup() throws Exception {
		signInAs("10001", "张三");
		FragmentActivity host = openContacts();
		// The fixed rows come first, then each friend under the capital of their initial: Amy
		// under A, 李四 under L.
		assertTrue(screenText(host).contains("新的朋友\n客服\n专家团\nA\nAmy\nL\n李四\n"));
		// The three friends from the server are also saved to the local store.
		assertEquals(3, SQLiteDBService.getInstence().getUserBeanList().size());

		ExpandableListView list = (ExpandableListView) host.findViewById(R.id.elist);
		View index = host.findViewById(R.id.assort);
		// "W" is the 24th of the index's 27 letters ("#", A to Z).
		float y = index.getHeight() * 23.5f / 27;
		long now = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		// A down and up pair at the same point makes one tap on the index bar.
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		settle();
		// Group 2 is the W group, after A and L, so the selection must move to its header.
		assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)),
				list.getSelectedItemPosition());
	}

	@Test
	public void twoFriendsWithTheSameNameBothHaveARow() throws Exception {
		signInAs("10001", "张三");
		// Renames user 10003 on the server to 李四 so two friends share one name.
		user("10003").getJSONObject("card").put("name", "李四");
		final FragmentActivity host = Robolectric.buildActivity(ActContactsList.class).setup().get();
		MyApplication.getInstance_2().upcontactslist();
		waitFor("both 李四", new Callable<Boolean>() {
			public Boolean call() {
				// Both names must follow Amy under the same initial, so neither row replaces the
				// other.
				return contacts(host).startsWith("Amy / 李四 李四");
			}
		});
	}

	@Test
	public void theRowsOpenACardTheRequestsTheServiceChatAndTheGroups() throws Exception {
		signInAs("10001", "张三");
		// A friend request came while the screens were away.
		PreferenceUtils.getInstance(context(), "LoginPref").put("redfriend", "1");
		FragmentActivity host = openContacts();
		View badge = host.findViewById(R.id.new_firend_red);
		// The stored redfriend flag of 1 shows the badge on the new friends row.
		assertEquals(View.VISIBLE, badge.getVisibility());
		tap(host, "新的朋友");
		assertEquals(ActNewFriend.class.getName(), nextStarted().getComponent().getClassName());
		// Opening the requests hides the badge and writes 0 back to the flag.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("0", PreferenceUtils.getInstance(context(), "LoginPref").getString("redfriend", ""));

		tap(host, "Amy");
		Intent card = nextStarted();
		assertEquals(ClientPersonActivity.class.getName(), card.getComponent().getClassName());
		// User 10004 is Amy; her card gets the whole UserBean as the user extra.
		assertEquals("10004", ((UserBean) card.getSerializableExtra("user")).getUserId());

		tap(host, "客服");
		// The service chat starts some time after the tap, so the test waits for a started
		// activity.
		waitFor("the service's chat", new Callable<Boolean>() {
			public Boolean call() {
				return peekStarted() != null;
			}
		});
		Intent chat = nextStarted();
		assertEquals(ChartActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("客服小美", ((UserBean) chat.getSerializableExtra("toChatUser")).getName());

		// The code hides the circle row; its handler opens the groups.
		host.findViewById(R.id.rl_circle).performClick();
		assertEquals(ActGroup.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theListTakesNoBroadcastOfAnotherApp() throws Exception {
		signInAs("10001", "张三");
		FragmentActivity host = openContacts();
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.other";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		// Registers a second package so that createPackageContext can give a Context that sends as
		// that app.
		shadowOf(context().getPackageManager()).installPackage(app);
		Context other = context().createPackageContext(app.packageName, 0);
		other.sendBroadcast(new Intent("isnoread"));
		other.sendBroadcast(new Intent("upcontactslist"));
		settle();
		// Neither the isnoread nor the upcontactslist broadcast from the other app changes the
		// rows.
		assertTrue(screenText(host).contains("A\nAmy\nL\n李四\n"));
	}

	@Test
	public void deletingAFriendEndsTheFriendshipOnBothSides() throws Exception {
		// loginChat is used here, with a chat peer for Amy, who must receive the delete notice.
		loginChat("10001", "张三");
		XmppPeer amy = new XmppPeer("10004");
		final FragmentActivity host = openContacts();
		// The app keeps an answer for a second; the list asks again after the deletion.
		Thread.sleep(1100);
		// Pressing Amy's row brings the confirmation dialog.
		press(host.getWindow().getDecorView(), "Amy");
		tap(dialog(), "确定");
		awaitContacts(host, "李四 / 王五");
		// The server drops each user from the other's friends.
		assertFalse(user("10001").getJSONArray("friends").contains("10004"));
		assertFalse(user("10004").getJSONArray("friends").contains("10001"));
		// Amy's own connection is told who deleted her.
		amy.waitFor("<friend action='delete' uid='10001' name='张三'");
		// The local store keeps only the two remaining friends.
		assertEquals(2, SQLiteDBService.getInstence().getUserBeanList().size());
		amy.close();
	}
}
