/*
 * Exercises the chat settings screen that the chat's header button opens, under Robolectric. The
 * first test stores two messages with 李四 and opens the chat. It then follows the button to
 * ActPersonalChatSet, opens 李四's card from the top row and clears the history through a confirm
 * dialog. After that it checks both the open chat's list and the database. The second test stops
 * the server first and expects the top row to give a toast and start nothing.
 */
package com.garmenia.luoduoduo.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.activity.ClientPersonActivity;
import com.garmenia.views.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The chat settings (ActPersonalChatSet) that the chat's 聊天设置 button opens. */
public class ChatSettingsTest extends ChatTestCase {

	@Test
	public void theSettingsShowTheOtherUsersCardAndClearTheHistory() throws Exception {
		signIn("10001", "t10001", "张三");
		UserBean lisi = user("10002", "李四");
		long now = System.currentTimeMillis();
		// An incoming message from 李四 a minute ago, stored unread, then the reply half a minute
		// later, so the two have distinct times and message ids.
		store(lisi, false, "明天看房", now - 60000);
		store(lisi, true, "好的", now - 30000);
		ChartActivity chat = openChat(lisi);
		assertEquals(2, messageCount(chat));
		((TitleBarView) chat.findViewById(R.id.header)).getRightBtn().performClick();
		// The settings screen is built from the recorded intent, so it gets the same extras the
		// chat put on it.
		Intent open = nextStarted();
		final ActPersonalChatSet settings = Robolectric.buildActivity(ActPersonalChatSet.class, open)
				.setup().get();
		// The screen text starts with the back button, the title, then the other user's name.
		assertTrue(screenText(settings).startsWith("返回\n聊天设置\n李四\n"));

		// The tap is repeated until some start is recorded, because the card only opens once the
		// user's data has arrived; peeking leaves the intent for the nextStarted call below.
		waitFor("the card", new Callable<Boolean>() {
			public Boolean call() {
				settings.findViewById(R.id.rl_top).performClick();
				return peekStarted() != null;
			}
		});
		Intent card = nextStarted();
		assertEquals(ClientPersonActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("10002", ((UserBean) card.getSerializableExtra("user")).getUserId());

		settings.findViewById(R.id.rl_deleteChatRecord).performClick();
		// Clearing only happens after the dialog's 确定 is tapped.
		confirm();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(0, messageCount(chat));
		// The stored messages for the jid are gone, and the conversation list comes back null
		// rather than empty.
		assertTrue(SQLiteDBService.getInstence().getChatMessageByUserjId("10002@ai", -1).isEmpty());
		assertNull(SQLiteDBService.getInstence().getSMessageList());
	}

	@Test
	public void theCardIsNotShownWhenItCouldNotBeFetched() throws Exception {
		signIn("10001", "t10001", "张三");
		// With the server stopped before the screen opens, the fetch of the card data fails.
		server.stop();
		Intent open = new Intent(context(), ActPersonalChatSet.class).putExtra("user", user("10002", "李四"));
		ActPersonalChatSet settings = Robolectric.buildActivity(ActPersonalChatSet.class, open).setup().get();
		// Lets the failed fetch finish before the tap, so the tap meets the 网络差 case instead of a
		// pending load.
		settle();
		settings.findViewById(R.id.rl_top).performClick();
		assertEquals("网络差", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	/** Taps the last button (确定) of the dialog on screen. */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Relies on the dialog's layout: the content view's first child is the box, its last child
		// is the row of buttons, and the last button in that row is 确定.
		ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup buttons = (ViewGroup) box.getChildAt(box.getChildCount() - 1);
		View ok = buttons.getChildAt(buttons.getChildCount() - 1);
		ok.performClick();
	}
}
