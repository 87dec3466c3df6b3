/*
 * Tests friend requests as user 10001. The three paths are the requests list screen, the
 * accept/refuse screen, and a request arriving over XMPP as a stored notification. requests()
 * replaces the server's friendrequests array, and request(i) reads an entry back by its position.
 * Each answer is checked in three places: the request state on the server, both users' friend
 * lists, and the stanza received by an XMPP peer for 10005. The second test also answers a request
 * that is no longer pending and watches the screen time out.
 */
package com.garmenia.luoduoduo.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.ContactsTestCase;
import com.garmenia.luoduoduo.XmppPeer;
import com.garmenia.luoduoduo.bean.FriendRequestListBean;
import com.garmenia.luoduoduo.bean.Notify;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.ActContactsList;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.NotifyType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** Friend requests: the list (ActNewFriend), answering one (IsAgreeActivity), notifications. */
public class FriendRequestsTest extends ContactsTestCase {

	/** 刘备 asks 张三 to be friends; 王五's request was agreed. */
	private void requests() {
		// Entry 0 is pending and entry 1 is already agreed, so the list shows accept for the first
		// and added for the second.
		server.data().put("friendrequests", JSON.parseArray("[{from:'10005',to:'10001',post:'我是刘备',"
				+ "state:'pending'},{from:'10003',to:'10001',post:'老王',state:'agree'}]"));
	}

	private JSONObject request(int i) {
		return server.data().getJSONArray("friendrequests").getJSONObject(i);
	}

	@Test
	public void requestsAreListedAndAcceptingOneMakesBothFriends() throws Exception {
		requests();
		loginChat("10001", "张三");
		XmppPeer liubei = new XmppPeer("10005");
		FragmentActivity contacts = Robolectric.buildActivity(ActContactsList.class).setup().get();
		// The contacts activity is built before the answer so that awaitContacts can later see its
		// list refreshed with the new friend.
		final Activity screen = Robolectric.buildActivity(ActNewFriend.class).setup().get();
		waitForText(screen, "刘备 请求添加你为好友\n我是刘备\n接受\n"
				+ "王五 请求添加你为好友\n老王\n已添加\n");

		// The app keeps an answer for a second; the list asks again after the answer.
		Thread.sleep(1100);
		// Accepting adds each user to the other's friends, sets the request state to agree, and
		// turns the row's button to added.
		tap(screen, "接受");
		waitForText(screen, "刘备 请求添加你为好友\n我是刘备\n已添加\n");
		assertTrue(user("10001").getJSONArray("friends").contains("10005"));
		assertTrue(user("10005").getJSONArray("friends").contains("10001"));
		assertEquals("agree", request(0).getString("state"));
		// The contacts activity built earlier must now list the new friend in its grouped order.
		awaitContacts(contacts, "Amy / 李四 刘备 / 王五");
		// The asker's peer is told of the agreement, with the answering user's uid and name.
		liubei.waitFor("<friend action='agree' uid='10001' name='张三'");
		liubei.close();
	}

	@Test
	public void refusingARequestTellsTheAskerAndAnAnswerToNoRequestTimesOut() throws Exception {
		requests();
		loginChat("10001", "张三");
		XmppPeer liubei = new XmppPeer("10005");
		// The request reaches the screen as a bean in the notify extra, filled in here with uid,
		// name, post and an empty avatar.
		FriendRequestListBean asked = new FriendRequestListBean();
		asked.setUid("10005");
		asked.setName("刘备");
		asked.setPost("我是刘备");
		asked.setAvatar("");
		Intent intent = new Intent(context(), IsAgreeActivity.class).putExtra("notify", asked);
		final Activity screen = Robolectric.buildActivity(IsAgreeActivity.class, intent).setup().get();
		assertTrue(screenText(screen).contains("刘备请求加你为好友\n我是刘备\n"));
		tap(screen, "拒绝");
		// Refusing finishes the screen, sets the state to refuse without adding a friend, and
		// notifies the asker's peer.
		waitForFinish(screen);
		assertEquals("refuse", request(0).getString("state"));
		assertFalse(user("10001").getJSONArray("friends").contains("10005"));
		liubei.waitFor("<friend action='refuse' uid='10001' name='张三'");
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The most recent broadcast must be the contacts refresh action.
		assertEquals("upcontactslist", broadcasts.get(broadcasts.size() - 1).getAction());

		// The request has been answered: the server takes no second answer, and the screen
		// gives up after three seconds.
		Activity again = Robolectric.buildActivity(IsAgreeActivity.class, intent).setup().get();
		// Half a second lets the request reach the server. settle(3000) then runs the screen
		// through its three-second wait, after which it shows a network toast and stays open.
		tap(again, "同意");
		Thread.sleep(500);
		settle(3000);
		assertEquals("请查看网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		assertFalse(user("10001").getJSONArray("friends").contains("10005"));
		liubei.close();
	}

	@Test
	public void anIncomingRequestIsKeptAsANotificationThatCanBeRefused() throws Exception {
		loginChat("10001", "张三");
		XmppPeer liubei = new XmppPeer("10005");
		// The peer sends an add-friend SNS query carrying the target uid and the post text.
		liubei.sns("jabber:sns:add:friend", "<uid>10001</uid><post>我是刘备</post>");
		waitFor("the request's notification", new Callable<Boolean>() {
			public Boolean call() {
				// The query returns null until a personal notification has been stored.
				return SQLiteDBService.getInstence().getNotifyAllPersonalType() != null;
			}
		});
		Notify notify = SQLiteDBService.getInstence().getNotifyAllPersonalType().get(0);
		assertEquals(NotifyType.NOTIFY_personalrequest, notify.getType());
		assertEquals("10005", notify.getUid());
		assertEquals("刘备", notify.getName());
		// Receiving the request only stores it, so the server's entry is still pending.
		assertEquals("pending", request(0).getString("state"));

		Intent intent = new Intent(context(), ActNotifyInfo.class).putExtra("notify", notify);
		Activity screen = Robolectric.buildActivity(ActNotifyInfo.class, intent).setup().get();
		assertTrue(screenText(screen).contains("我是刘备"));
		tap(screen, "拒绝");
		// Refusing from the notification screen starts the requests list, and the wait holds until
		// some activity has been started.
		waitFor("the requests list", new Callable<Boolean>() {
			public Boolean call() {
				return peekStarted() != null;
			}
		});
		assertEquals(ActNewFriend.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("refuse", request(0).getString("state"));
		// The stored notification's state changes to the refused label.
		assertEquals("已拒绝", SQLiteDBService.getInstence().getNotifyAllPersonalType().get(0).getState());
		liubei.waitFor("<friend action='refuse' uid='10001'");
		liubei.close();
	}
}
