/*
 * Exercises the per-user local store through ISQLiteDBService, reaching it with
 * SQLiteDBService.initLoginUserId followed by getInstence, so the calls that follow work on that
 * user's data. The first test saves seventeen chat messages and checks paging, unread counts,
 * marking read and deleting. The second covers groups, group messages and notifications. The third
 * checks that an updated profile is what the user and group member getters return.
 */
package com.garmenia.luoduoduo.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.Notify;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.NotifyType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The signed-in user's local store: chats, groups and notifications. */
public class SQLiteDBServiceTest extends AppTestCase {

	@Test
	public void chatsComeBackNewestFirstFifteenAPageWithTheirUnreadCount() {
		SQLiteDBService.initLoginUserId("10001");
		ISQLiteDBService db = SQLiteDBService.getInstence();
		UserBean lisi = new UserBean("10002", "李四");
		for (int i = 1; i <= 17; i++) {
			ChatMessage message = new ChatMessage("10002@ai", "10001@ai", "消息" + i, new Date(1000L * i),
					MessageType.TEXT_MSG, "", null, false, true);
			message.setMessageId("m" + i);
			// Messages 1 to 10 are read and 11 to 17 unread, which gives the unread count of 7
			// checked below.
			message.setReaded(i <= 10);
			// Only the newest message, 17, is marked delivered.
			message.setDelivered(i == 17);
			db.saveChatMessage(message, lisi);
		}
		// An id of -1 asks for the newest page: with 17 stored it holds 15 messages, 消息17 down to
		// 消息3.
		List<ChatMessage> page = db.getChatMessageByUserjId("10002@ai", -1);
		assertEquals(15, page.size());
		assertEquals("消息17", page.get(0).getMessage());
		assertTrue(page.get(0).isDelivered());
		assertFalse(page.get(0).isReaded());
		assertEquals("消息3", page.get(14).getMessage());
		assertTrue(page.get(14).isReaded());
		// Passing the id of the oldest message shown, 消息3, gives the older ones, 消息2 then 消息1,
		// still newest first.
		List<ChatMessage> older = db.getChatMessageByUserjId("10002@ai", page.get(14).getId());
		assertEquals(2, older.size());
		assertEquals("消息1", older.get(1).getMessage());

		assertEquals(7, db.getChatMessageNotDisplayedNumble("10002@ai"));
		// The conversation list's entry carries the same unread count as the direct query.
		assertEquals(7, db.getSMessageList().get(0).getNotReadNumble());
		db.setChatMessageALLDisplayed("10002@ai");
		assertEquals(0, db.getChatMessageNotDisplayedNumble("10002@ai"));
		// After deleting by the message id set above, 消息16 becomes the newest.
		db.deleteChatMessageByMessageId("m17");
		assertEquals("消息16", db.getChatMessageByUserjId("10002@ai", -1).get(0).getMessage());

		// Another login id gets a store with none of 10001's messages.
		SQLiteDBService.initLoginUserId("10003");
		assertTrue(SQLiteDBService.getInstence().getChatMessageByUserjId("10002@ai", -1).isEmpty());
	}

	@Test
	public void groupsTheirMessagesAndNotificationsAreKept() {
		SQLiteDBService.initLoginUserId("10001");
		ISQLiteDBService db = SQLiteDBService.getInstence();
		Group group = new Group();
		group.setGroupId("g1");
		group.setName("福田租房群");
		group.setState(1);
		group.setHarmast(new UserBean("10002", "李四"));
		db.saveMyGroup(group);
		group.setName("福田写字楼群");
		// Saving the same group id a second time replaces the row instead of adding one, and keeps
		// the new name.
		db.saveMyGroup(group);
		assertEquals(1, db.getMyGroupList().size());
		assertEquals("福田写字楼群", db.getMyGroupBygroupId("g1").getName());

		for (int i = 1; i <= 2; i++) {
			GroupMessage message = new GroupMessage();
			message.setGroupId("g1");
			message.setGMessageId("gm" + i);
			message.setMsg_text("第" + i + "条");
			message.setMsg_Date(1000L * i);
			message.setMsgType(MessageType.TEXT_MSG);
			message.setFromUserBean(new UserBean("10003", "王五"));
			// Two messages from 王五 at 1 and 2 seconds; the later one, 第2条, becomes the
			// conversation's last message.
			db.saveGroupMessageByMsg(message, group);
		}
		assertEquals(2, db.getGroupMessageNotReadNumble("g1"));
		assertEquals(2, db.getSMessageByGroupId("g1").getNotReadNumble());
		assertEquals("第2条", db.getSMessageByGroupId("g1").getLastMessage().getMessage());
		assertEquals("王五", db.getGroupMessageByGroupId("g1", 0).get(0).getFromUserBean().getName());
		db.setAllGroupMessageReaded("g1");
		assertEquals(0, db.getGroupMessageNotReadNumble("g1"));

		db.saveNotify(notify("n1", NotifyType.NOTIFY_invite, true));
		db.saveNotify(notify("n2", NotifyType.NOTIFY_personalrequest, false));
		// Notifications are split by their group flag: n1 is the group one and n2 the personal
		// one.
		assertEquals("n1", db.getNotifyAllGroupType().get(0).getId());
		assertTrue(db.getNotifyAllGroupType().get(0).isGroupNotify());
		assertFalse(db.getNotifyAllPersonalType().get(0).isGroupNotify());
		db.updateNotifyState("n1", "已同意");
		assertEquals("已同意", db.getNotifyByNotifyId("n1").getState());
		// Updating the state leaves the stored type as it was.
		assertEquals(NotifyType.NOTIFY_invite, db.getNotifyByNotifyId("n1").getType());
	}

	@Test
	public void anUpdatedProfileIsReadBackByTheUserGetters() {
		SQLiteDBService.initLoginUserId("10001");
		ISQLiteDBService db = SQLiteDBService.getInstence();
		UserBean lisi = new UserBean("10002", "李四");
		db.saveUserBean(lisi);
		lisi.setName("李小四");
		lisi.setSmallAvatar("small.png");
		lisi.setLargeAvatar("large.png");
		// updateUserBean writes the new name and both avatars over the row saved just before.
		db.updateUserBean(lisi);
		UserBean read = db.getUserBeanByUseruId("10002");
		assertEquals("李小四", read.getName());
		assertEquals("small.png", read.getSmallAvatar());
		assertEquals("large.png", read.getLargeAvatar());
		// Group members saved after the update come back with the new name and small avatar.
		db.saveGroupMemberList("g1", new ArrayList<UserBean>(Arrays.asList(lisi)));
		assertEquals("李小四", db.getGroupMemberList("g1").get(0).getName());
		assertEquals("small.png", db.getGroupMemberList("g1").get(0).getSmallAvatar());
	}

	/**
	 * Builds a notification for group g1 from user 10002, in the 未处理 state, with the given id,
	 * type and group flag.
	 */
	private static Notify notify(String id, NotifyType type, boolean group) {
		Notify notify = new Notify();
		notify.setId(id);
		notify.setGid("g1");
		notify.setUid("10002");
		notify.setType(type);
		notify.setGroupNotify(group);
		notify.setState("未处理");
		return notify;
	}
}
