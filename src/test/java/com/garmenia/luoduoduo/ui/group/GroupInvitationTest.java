/*
 * Tests group join requests and invitations in both directions, between the app logged into the
 * chat server and an XmppPeer acting as the other member. Stanzas from the peer are built by iq.
 * The app's answers are checked as raw text the peer received. Each flow ends by checking the
 * server's member list through members, the group notifications stored on the phone, and the
 * notification and mine tabs of ActGroup, opened through openTab.
 */
package com.garmenia.luoduoduo.ui.group;

import com.garmenia.luoduoduo.XmppPeer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.groupchat.ActGroupChat;
import com.garmenia.luoduoduo.ui.personal.ActNotifyInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Join requests and invitations, and the group notifications that carry them. */
public class GroupInvitationTest extends GroupTestCase {

	/**
	 * Builds a set query addressed to group.ai. Single quotes avoid escaping inside the Java
	 * strings. id, namespace and content are inserted as they are, so content must already be
	 * valid XML.
	 */
	private static String iq(String id, String namespace, String content) {
		return "<iq type='set' to='group.ai' id='" + id + "'><query xmlns='" + namespace + "'>" + content
				+ "</query></iq>";
	}

	private ActGroup openTab(int tab, String text) throws Exception {
		// Builds a fresh ActGroup each time, clicks the radio button of the given tab, and waits
		// until the expected text shows.
		ActGroup groups = Robolectric.buildActivity(ActGroup.class).setup().get();
		((RadioButton) groups.findViewById(tab)).performClick();
		waitForText(groups, text);
		return groups;
	}

	@Test
	public void aJoinRequestSentFromTheGroupSettingsIsAnsweredByTheCreator() throws Exception {
		XmppPeer creator = new XmppPeer(SERVICE);
		loginChat(ZHANG, "张三");
		// The group as the search list hands it to the settings screen.
		Group found = new Group();
		found.setGid("20005");
		found.setGroupId("20005");
		found.setName("罗湖商铺群");
		// For a group the user is not in, the settings screen offers 申请加入. Its button must send a
		// join request with the requester's id and name, then show 已申请.
		final Activity settings = Robolectric.buildActivity(Act_groupSet.class,
				new Intent().putExtra("group", found)).setup().get();
		waitForText(settings, "申请加入");

		settings.findViewById(R.id.btn_loginout).performClick();
		creator.waitFor("action='joinrequest'");
		assertTrue(creator.received().contains("requestid='10001' requestname='张三'"));
		waitForText(settings, "已申请");

		// The creator's agree answer must both add 10001 to the members of 20005 and store a group
		// notification. Both come after the stanza, so they are polled together.
		creator.send(iq("p1", "jabber:group:join:process", "<gid>20005</gid><uid>10001</uid>"
				+ "<process>agree</process><post>欢迎</post>"));
		waitFor("the member to be added and told", new Callable<Boolean>() {
			public Boolean call() {
				return members("20005").contains(ZHANG) && SQLiteDBService.getInstence().getNotifyAllGroupType() != null;
			}
		});
		// The notification tab must show the group with the post text and 已同意. The group must then
		// appear in the mine tab as well.
		ActGroup groups = openTab(R.id.screensb_group_tab_notify, "已同意");
		assertTrue(screenText(groups).contains("罗湖商铺群\n欢迎\n"));
		pastTheReplyCache();
		((RadioButton) groups.findViewById(R.id.screensb_group_tab_mine)).performClick();
		waitForText(groups, "罗湖商铺群");
		creator.close();
	}

	@Test
	public void theCreatorLetsARequesterInFromTheNotifications() throws Exception {
		XmppPeer requester = new XmppPeer(SERVICE);
		loginChat(LI, "李四");
		// The peer logged in as SERVICE asks to join 20001. The request must be stored as a group
		// notification before the tab is opened.
		requester.send(iq("r1", "jabber:group:join:request", "<gid>20001</gid><post>想加入</post>"));
		waitFor("the request to arrive", new Callable<Boolean>() {
			public Boolean call() {
				return SQLiteDBService.getInstence().getNotifyAllGroupType() != null;
			}
		});

		ActGroup groups = openTab(R.id.screensb_group_tab_notify, "客服小美申请加入群-福田写字楼交流群");
		tapRow((ListView) groups.findViewById(R.id.lv_List), "客服小美申请加入群-福田写字楼交流群");
		Activity notice = next(ActNotifyInfo.class);
		// Consent on the notice screen must send requestprocess with the group name and agree, and
		// the server must add SERVICE to 20001.
		notice.findViewById(R.id.invite_rl_consent).performClick();
		requester.waitFor("action='requestprocess'");
		assertTrue(requester.received().contains("gname='福田写字楼交流群'"));
		assertTrue(requester.received().contains("process='agree'"));
		assertTrue(members("20001").contains(SERVICE));
		openTab(R.id.screensb_group_tab_notify, "已同意");
		requester.close();
	}

	@Test
	public void anInvitedUserAcceptsFromTheNotificationsAndGetsTheGroupsMessages() throws Exception {
		XmppPeer inviter = new XmppPeer(SERVICE);
		loginChat(ZHANG, "张三");
		// An invite of 10001 to 20005 shows in the notification tab. The first row's result view
		// reads 同意 and acts as the accept button.
		inviter.send(iq("i1", "jabber:group:invite", "<gid>20005</gid><member><uid>10001</uid></member>"));

		ActGroup groups = openTab(R.id.screensb_group_tab_notify, "客服小美邀请你加入群-罗湖商铺群");
		ListView notices = (ListView) groups.findViewById(R.id.lv_List);
		TextView agree = (TextView) notices.getChildAt(0).findViewById(R.id.tv_fromresult);
		assertEquals("同意", agree.getText().toString());
		agree.performClick();
		// Accepting must send inviteprocess naming 10001 with agree, and the server must add 10001
		// to the members of 20005.
		inviter.waitFor("action='inviteprocess'");
		assertTrue(inviter.received().contains("uid='10001' name='张三'"));
		assertTrue(inviter.received().contains("process='agree'"));
		assertTrue(members("20005").contains(ZHANG));

		// The group's messages now reach the new member, whose phone learns the group from them.
		inviter.send("<iq type='set' to='groupchat.ai' id='m1'><query xmlns='jabber:groupchat:send'>"
				+ "<gid>20005</gid><body>欢迎新成员</body></query></iq>");
		// The group message is polled in the local database by group id. The mine tab must then
		// list the group, and tapping it opens ActGroupChat with the message.
		waitFor("the message to be kept on the phone", new Callable<Boolean>() {
			public Boolean call() {
				return SQLiteDBService.getInstence().getGroupMessageByGroupId("20005", -1).size() == 1;
			}
		});
		pastTheReplyCache();
		((RadioButton) groups.findViewById(R.id.screensb_group_tab_mine)).performClick();
		waitForText(groups, "罗湖商铺群");
		tapRow((ListView) groups.findViewById(R.id.lv_List), "罗湖商铺群");
		Activity chat = next(ActGroupChat.class);
		waitForText(chat, "欢迎新成员");
		inviter.close();
	}

	@Test
	public void theCreatorInvitesAFriendFromTheGroupSettingsWhoAccepts() throws Exception {
		XmppPeer friend = new XmppPeer(LI);
		loginChat(ZHANG, "张三");
		Group group = new Group();
		group.setGroupId("20002");
		// Only GroupId is set. The settings screen loads the rest, showing the name 南山创业圈 before
		// the invite row is used.
		Activity settings = Robolectric.buildActivity(Act_groupSet.class,
				new Intent().putExtra("group", group)).setup().get();
		waitForText(settings, "南山创业圈");
		settings.findViewById(R.id.rl_invited).performClick();
		Activity picker = next(ActFriendList.class);
		// Picking a friend and confirming must send that friend an invite for group 20002, show a
		// toast, and close the picker.
		tap(picker, "李四");
		tap(picker, "确定");
		friend.waitFor("action='invite'");
		assertTrue(friend.received().contains("gid='20002'"));
		waitForToast("添加群成员成功发出");
		waitForFinish(picker);

		// The friend's agree answer must add LI to the server's members of 20002.
		friend.send(iq("a1", "jabber:group:invite:process", "<gid>20002</gid><process>agree</process>"));
		waitFor("the friend to join", new Callable<Boolean>() {
			public Boolean call() {
				return members("20002").contains(LI);
			}
		});
		friend.close();
	}
}
