/*
 * Tests the one-to-one chat screen against the chat server, with XmppPeer clients acting as the
 * other users. It checks raw XMPP stanzas in both directions, what the local database keeps,
 * paging back through stored messages, and the unread count and notification raised while the app
 * is in the background. Tests that need live traffic log in with loginChat. Tests that only read
 * local history just sign in and store messages directly. Message counts and screen text come from
 * the base class helpers.
 */
package com.garmenia.luoduoduo.ui.chat;

import com.garmenia.luoduoduo.XmppPeer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.ActHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The private chat: text and emoji over XMPP both ways, stored, earlier pages, unread and notice. */
public class PrivateChatTest extends ChatTestCase {

	@Test
	public void aTextWithAnEmojiGoesToTheOtherUserAndTheAnswerComesBack() throws Exception {
		loginChat("10001", "张三");
		XmppPeer lisi = new XmppPeer("10002");
		ChartActivity chat = openChat(user("10002", "李四"));
		assertTrue(screenText(chat).startsWith("返回\n李四\n聊天设置\n"));

		// Blank input must not be sent: a toast appears and the list stays empty.
		send(chat, "   ");
		settle();
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, messageCount(chat));

		EditText input = (EditText) chat.findViewById(R.id.et_content);
		input.setText("你好");
		// The cursor sits after the two typed characters, so the first face of the grid is
		// inserted at the end and the body becomes 你好[微笑].
		input.setSelection(2);
		chat.findViewById(R.id.btn_addface).performClick();
		GridView faces = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.facerelative)).getChildAt(0);
		faces.performItemClick(null, 0, 0);
		chat.findViewById(R.id.btn_send).performClick();
		// The peer sees the raw message body. Its answer carries a fromnick and is addressed to
		// 10001@ai, and afterwards both messages must be in the open chat.
		lisi.waitFor("<body>你好[微笑]</body></message>");
		lisi.send("<message type='chat' to='10001@ai' id='m1'><fromnick>李四</fromnick>"
				+ "<body>明天见</body></message>");
		waitForMessages(chat, 2);
		// A message from user 10000 belongs to another conversation. It must be stored under
		// 10000@ai but must not enter the open chat, which keeps 2 messages.
		XmppPeer mei = new XmppPeer("10000");
		mei.send("<message type='chat' to='10001@ai' id='a1'><body>新盘推介</body></message>");
		waitFor("客服小美's message to be stored", new Callable<Boolean>() {
			public Boolean call() {
				return SQLiteDBService.getInstence().getChatMessageByUserjId("10000@ai", -1).size() == 1;
			}
		});
		settle();
		assertEquals(2, messageCount(chat));
		String screen = screenText(chat);
		assertTrue(screen, screen.indexOf("你好[微笑]") < screen.indexOf("明天见"));

		// The stored list holds the received answer first and the sent message second, so it runs
		// newest first. Only the sent one is marked as sent.
		List<ChatMessage> stored = SQLiteDBService.getInstence().getChatMessageByUserjId("10002@ai", -1);
		assertEquals("明天见", stored.get(0).getMessage());
		assertEquals("你好[微笑]", stored.get(1).getMessage());
		assertTrue(stored.get(1).isSendMessage());
		lisi.close();
		mei.close();
	}

	@Test
	public void pullingTheListLoadsEarlierMessages() throws Exception {
		signIn("10001", "t10001", "张三");
		long start = System.currentTimeMillis() - 3600000;
		// Twenty messages one second apart, starting an hour ago, with the flag alternating by
		// parity.
		for (int i = 1; i <= 20; i++) {
			store(user("10002", "李四"), i % 2 == 0, "第" + i + "条", start + i * 1000);
		}
		ChartActivity chat = openChat(user("10002", "李四"));
		// The chat opens with only the newest 15 messages, so 第20条 is shown and 第1条 is not.
		assertEquals(15, messageCount(chat));
		assertTrue(screenText(chat).contains("第20条"));

		ListView list = messageList(chat);
		list.setSelection(0);
		settle();
		long t = SystemClock.uptimeMillis();
		// At the top of the list, a drag from y 10 down to y 400 pulls the list. settle(1200) then
		// waits for the earlier page, after which all 20 messages are shown.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		settle(1200);
		assertEquals(20, messageCount(chat));
		assertTrue(screenText(chat).contains("第1条"));
	}

	@Test
	public void theTitlesBackButtonOfAChatOpenedFromLoginOpensTheHost() throws Exception {
		signIn("10001", "t10001", "张三");
		// With fromActivity set to ActLogin, the title's back button must start ActHost rather
		// than only closing the chat.
		Intent intent = new Intent(context(), ChartActivity.class).putExtra("fromActivity", "ActLogin")
				.putExtra("toChatUser", user("10002", "李四"));
		ChartActivity chat = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
		tap(chat, "返回");
		assertEquals(ActHost.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void messagesWhileTheChatIsClosedOrThePhoneOffRaiseTheUnreadCountAndANotice() throws Exception {
		XmppPeer lisi = new XmppPeer("10002");
		// This message is sent before user 10001 logs in. The later one arrives while the app is
		// in the background, and both must count toward the row's unread count of 2.
		lisi.send("<message type='chat' to='10001@ai' id='m1'><body>在吗</body></message>");
		loginChat("10001", "张三");
		ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
		host.findViewById(R.id.view_navbottom_msg_rl).performClick();
		ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
				context().getPackageName(), android.os.Process.myPid(), null);
		app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// The shadowed ActivityManager reports this process with background importance, so the app
		// sees itself in the background when the second message arrives. That message must raise
		// exactly one notification carrying its text.
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(app));

		lisi.send("<message type='chat' to='10001@ai' id='m2'><body>看房吗</body></message>");
		final NotificationManager notices = (NotificationManager) context()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notice", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notices).size() == 1;
			}
		});
		assertEquals("看房吗", String.valueOf(shadowOf(shadowOf(notices).getAllNotifications().get(0))
				.getContentText()));
		settle();
		assertTrue(screenText(host), screenText(host).contains("李四\n看房吗\n"));
		assertTrue(screenText(host), screenText(host).contains("\n2\n"));
		lisi.close();
	}
}
