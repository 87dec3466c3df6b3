/*
 * Exercises group and discussion chat between the app, logged into chat as ZHANG, and an XMPP peer
 * for LI. The peer writes raw IQ stanzas and records what it receives. A chat is opened by tapping
 * its row on the group list, and the tab chosen decides which chat activity starts. The tests
 * cover messages both ways, a blank-message refusal, the chat's tab pager, and group messages the
 * server keeps while ZHANG is offline and hands over after login. Each test closes its peer at the
 * end.
 */
package com.garmenia.luoduoduo.ui.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.group.ActGroup;
import com.garmenia.luoduoduo.XmppPeer;
import com.garmenia.luoduoduo.ui.group.GroupTestCase;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Group and discussion chat: messages between the app and another member, and kept ones. */
public class GroupChatTest extends GroupTestCase {

	/**
	 * Builds the groupchat send IQ by concatenation. The text goes in as is, so these tests only
	 * pass plain text.
	 */
	private static String send(String id, String gid, String text) {
		return "<iq type='set' to='groupchat.ai' id='" + id + "'><query xmlns='jabber:groupchat:send'>"
				+ "<gid>" + gid + "</gid><body>" + text + "</body></query></iq>";
	}

	/** Opens the chat of a group from the user's list, as a finger does. */
	private Activity openChat(int tab, String name) throws Exception {
		ActGroup groups = Robolectric.buildActivity(ActGroup.class).setup().get();
		((RadioButton) groups.findViewById(tab)).performClick();
		waitForText(groups, name);
		tapRow((ListView) groups.findViewById(R.id.lv_List), name);
		// The mine tab leads to the group chat screen and any other tab to the discussion chat
		// screen, so next is asked for the matching class.
		Class<? extends Activity> type = tab == R.id.screensb_group_tab_mine ? ActGroupChat.class
				: ActDiscussChat.class;
		Activity chat = next(type);
		waitForText(chat, name);
		return chat;
	}

	private void sendFromScreen(Activity chat, String text) {
		type(chat, R.id.et_content, text);
		chat.findViewById(R.id.btn_send).performClick();
		settle();
	}

	@Test
	public void groupMessagesPassBetweenTheMembers() throws Exception {
		XmppPeer li = new XmppPeer(LI);
		loginChat(ZHANG, "张三");
		Activity chat = openChat(R.id.screensb_group_tab_mine, "福田写字楼交流群");

		li.send(send("m1", "20001", "下午三点看房"));
		waitForText(chat, "下午三点看房");
		// An incoming message is shown together with its sender's display name.
		assertTrue(screenText(chat).contains("李四"));

		sendFromScreen(chat, "收到，准时到");
		li.waitFor("<body>收到，准时到</body>");
		// The server stamps the message sent from the screen with ZHANG's uid and name as its
		// sender.
		assertTrue(li.received().contains("<sender uid='10001' name='张三'"));
		assertTrue(screenText(chat).contains("收到，准时到"));

		// Whitespace-only text is refused with a toast. The server still holds only the two
		// messages sent so far, so nothing went out.
		sendFromScreen(chat, "   ");
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.data().getJSONArray("groupmessages").size());

		// The activity and dynamics tabs turn the pager to their pages.
		ViewPager pages = (ViewPager) chat.findViewById(R.id.download_jazzyvp);
		((RadioButton) chat.findViewById(R.id.rb_dynamic)).performClick();
		settle();
		// The dynamics tab is pager page 2 and the activities tab is page 1.
		assertEquals(2, pages.getCurrentItem());
		((RadioButton) chat.findViewById(R.id.rb_act)).performClick();
		settle();
		assertEquals(1, pages.getCurrentItem());
		li.close();
	}

	@Test
	public void messagesSentWhileAMemberIsAwayReachItAfterItsLogin() throws Exception {
		// Clearing the static map means the wait below can only be satisfied by a count fetched in
		// this test.
		MyApplication.offlineGroup_map.clear();
		XmppPeer li = new XmppPeer(LI);
		li.send(send("m1", "20001", "明天上午开会"));
		li.send(send("m2", "20001", "记得带合同"));
		// Waiting for the second IQ's id makes sure both messages reached the server before ZHANG
		// logs in.
		li.waitFor("id='m2'");

		loginChat(ZHANG, "张三");
		// ActHost asks for the counts once the user's card has come.
		XmppMSGManager.getInstence().getGroupMessageOfflineNumble(new IQ());
		// The count arrives asynchronously into the map, keyed by gid.
		waitFor("the count of kept messages", new Callable<Boolean>() {
			public Boolean call() {
				return MyApplication.offlineGroup_map.containsKey("20001");
			}
		});
		Activity chat = openChat(R.id.screensb_group_tab_mine, "福田写字楼交流群");
		waitForText(chat, "记得带合同");
		assertTrue(screenText(chat).contains("明天上午开会"));
		JSONArray messages = server.data().getJSONArray("groupmessages");
		// Each stored message's pending list empties once it is delivered, so zero for both
		// messages shows that both reached ZHANG.
		assertEquals(0, messages.getJSONObject(0).getJSONArray("pending").size());
		assertEquals(0, messages.getJSONObject(1).getJSONArray("pending").size());
		li.close();
	}

	@Test
	public void discussionMessagesPassBetweenTheMembers() throws Exception {
		XmppPeer li = new XmppPeer(LI);
		loginChat(ZHANG, "张三");
		// Discussions are listed under the discuss tab, and their row opens the discussion chat
		// screen.
		Activity chat = openChat(R.id.screensb_group_tab_discuss, "看房小组");

		sendFromScreen(chat, "周六去看科技园那套");
		li.waitFor("<body>周六去看科技园那套</body>");
		li.send(send("d1", "20004", "好的"));
		waitForText(chat, "好的");
		li.close();
	}
}
