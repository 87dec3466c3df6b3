/*
 * Tests the conversation list of the message tab and the local message search, using conversations
 * that storeTwoConversations writes into the local database. Every test signs in as user 10001 and
 * stores three messages. Two are from user 10002, about two hours old. One is with user 10000, one
 * hour old. So the 10000 conversation is the newest, and the 10002 conversation has an unread
 * count of 2. Rows are compared as text: rowText and collect flatten a row's visible text views
 * into newline-separated lines.
 */
package com.garmenia.luoduoduo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.chat.ChatTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The conversations of the 消息 tab (FraChatList) and their local search (ActNativeMessage). */
public class ChatListTest extends ChatTestCase {

	private final UserBean lisi = user("10002", "李四");
	private final UserBean mei = user("10000", "客服小美");

	/**
	 * Offsets are milliseconds before now, where 7200000 is two hours and 3600000 is one hour. The
	 * 10002 conversation ends 7100000 ms ago, earlier than the 10000 one, and this fixes the row
	 * order the tests expect.
	 */
	private void storeTwoConversations() {
		signIn("10001", "t10001", "张三");
		long now = System.currentTimeMillis();
		store(lisi, false, "明天看房", now - 7200000);
		store(lisi, false, "带上合同", now - 7100000);
		store(mei, true, "谢谢", now - 3600000);
	}

	@Test
	public void theListShowsTheNewestFirstOpensAChatAndDeletesARow() throws Exception {
		storeTwoConversations();
		ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
		host.findViewById(R.id.view_navbottom_msg_rl).performClick();
		settle();
		ListView list = (ListView) host.findViewById(R.id.lv_sMessageList);
		// The regex removes any HH:MM time line and the 取消 line so the check does not depend on
		// the clock. After that, the 10000 row has no count line, and the 10002 row ends with its
		// unread count 2.
		assertEquals("客服小美\n谢谢\n", rowText(list, 0).replaceAll("\\d\\d:\\d\\d\n|取消\n", ""));
		assertEquals("李四\n带上合同\n2\n", rowText(list, 1).replaceAll("\\d\\d:\\d\\d\n|取消\n", ""));

		// Position 1 is the older 10002 conversation. Clicking it must start ChartActivity with
		// that user as the toChatUser extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chat = nextStarted();
		assertEquals(ChartActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("李四", ((UserBean) chat.getSerializableExtra("toChatUser")).getName());

		// Row 0 is the 10000 conversation, and its second child holds buttons. Clicking the second
		// button must remove the conversation from both the list and the stored message list,
		// leaving one of each.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		buttons.getChildAt(1).performClick();
		settle();
		assertEquals(1, list.getCount());
		assertEquals(1, SQLiteDBService.getInstence().getSMessageList().size());
	}

	@Test
	public void unreadMessagesShowTheMarkOnTheMessageTabAtStart() throws Exception {
		storeTwoConversations();
		ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
		// The unread messages must make the tab's mark visible right after setup, without opening
		// the tab.
		assertEquals(View.VISIBLE, host.findViewById(R.id.view_navbottom_item_message).getVisibility());
	}

	@Test
	public void theSearchListsTheConversationsWhoseNameHoldsTheWord() throws Exception {
		storeTwoConversations();
		ActNativeMessage search = Robolectric.buildActivity(ActNativeMessage.class).setup().get();
		EditText word = (EditText) search.findViewById(R.id.et_search);
		ListView list = (ListView) search.findViewById(R.id.listview);
		// "李" matches only the 10002 conversation's name, so one row shows, starting with that
		// name and its latest message.
		word.setText("李");
		settle();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getCount());
		assertTrue(rowText(list, 0).startsWith("李四\n带上合同\n"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("李四", ((UserBean) nextStarted().getSerializableExtra("toChatUser")).getName());

		// A word made only of blanks must hide the result list again.
		word.setText("  ");
		assertFalse(list.isShown());
	}

	@Test
	public void aRowShownBeforeASearchWithNoMatchStillOpensItsChat() throws Exception {
		storeTwoConversations();
		ActNativeMessage search = Robolectric.buildActivity(ActNativeMessage.class).setup().get();
		EditText word = (EditText) search.findViewById(R.id.et_search);
		ListView list = (ListView) search.findViewById(R.id.listview);
		// The second word matches nothing, yet the row left in the list from the first word must
		// still open the 10002 chat when clicked.
		word.setText("李");
		word.setText("李五");
		settle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("李四", ((UserBean) nextStarted().getSerializableExtra("toChatUser")).getName());
	}

	private static String rowText(ListView list, int position) {
		StringBuilder out = new StringBuilder();
		// getChildAt counts only on-screen children, so the adapter position is shifted by the
		// first visible position. A row scrolled off screen gives null, and collect would then
		// throw.
		collect(list.getChildAt(position - list.getFirstVisiblePosition()), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Hidden or gone views add nothing, and neither do their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof android.widget.TextView) {
			CharSequence text = ((android.widget.TextView) view).getText();
			// Empty text views are skipped so each row yields exactly one line per shown text.
			if (text.length() > 0) {
				out.append(text).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
