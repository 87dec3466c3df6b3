/*
 * Tests the three person-card screens as signed-in user 10001. card() builds a screen from a
 * UserBean that holds only a uid, so every field shown must come from the screen's own load. Taps
 * on a card are checked through the intents they start, by class name and by the serialized bean
 * they pass. Follows are checked in user 10001's follows array on the server. The tests rely on
 * 10002 being followed and a friend from the start, and on 10003 and 10006 being neither followed
 * nor friends.
 */
package com.garmenia.luoduoduo.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garmenia.luoduoduo.ContactsTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.activity.BaoMuPersonInfoActivity;
import com.garmenia.luoduoduo.ui.activity.ClientPersonActivity;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.dynamic.MyDynamicListActivity;
import com.garmenia.luoduoduo.ui.find.ActAddFriend;
import com.garmenia.luoduoduo.ui.personal.son_page.MineTuijianActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A person's card (PersonInfoActivity, ClientPersonActivity, BaoMuPersonInfoActivity), follows. */
public class PersonCardTest extends ContactsTestCase {

	private static Activity card(Class<? extends Activity> type, String uid) {
		UserBean user = new UserBean();
		user.setUserId(uid);
		return Robolectric.buildActivity(type, new Intent(context(), type).putExtra("user", user)).setup()
				.get();
	}

	@Test
	public void aCardShowsThePersonAndLeadsToTheChatAndTheDynamics() throws Exception {
		signInAs("10001", "张三");
		Activity screen = card(PersonInfoActivity.class, "10002");
		// 10002 is already followed and already a friend, so the card shows both the followed and
		// the added states.
		waitForText(screen, "李四\n已关注\n个人动态\n生日\n1985-09-03\n邮箱\nlisi@example.com\n");
		assertTrue(screenText(screen).contains("已添加\n发消息\n"));

		tap(screen, "发消息");
		Intent chat = nextStarted();
		assertEquals(ChartActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries a bean with the loaded name, not the bare uid bean the card was
		// built from.
		assertEquals("李四", ((UserBean) chat.getSerializableExtra("toChatUser")).getName());
		tap(screen, "个人动态");
		Intent dynamics = nextStarted();
		assertEquals(MyDynamicListActivity.class.getName(), dynamics.getComponent().getClassName());
		assertEquals("10002", ((MinePerson) dynamics.getSerializableExtra("person")).getUid());
	}

	@Test
	public void followingFromACardPutsThePersonInTheFollowedList() throws Exception {
		signInAs("10001", "张三");
		Activity wang = card(PersonInfoActivity.class, "10003");
		waitForText(wang, "王五\n关注\n");
		tap(wang, "关注");
		waitForText(wang, "王五\n已关注\n");
		// Following appends to the server array, so 10003 lands after the existing 10002.
		assertEquals("[\"10002\",\"10003\"]", user("10001").getJSONArray("follows").toJSONString());

		Activity followed = Robolectric.buildActivity(MineTuijianActivity.class,
				new Intent(context(), MineTuijianActivity.class).putExtra("type", "guanzhu")).setup().get();
		// The followed list shows each person's name, a number and a line of text, in the array's
		// order.
		waitForText(followed, "李四\n40\n专注福田写字楼租售十年\n王五\n30\n专做南山\n");
		// Tapping a row opens that person's card with a bean carrying their uid.
		tap(followed, "王五");
		Intent opened = nextStarted();
		assertEquals(PersonInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("10003", ((UserBean) opened.getSerializableExtra("user")).getUserId());

		Activity li = card(PersonInfoActivity.class, "10002");
		waitForText(li, "李四\n已关注\n");
		// Showing the loaded state re-sends "follow" (the box's listener fires); let it land first.
		Thread.sleep(500);
		// Tapping the followed box unfollows, which removes 10002 and leaves only 10003.
		tap(li, "已关注");
		waitForText(li, "李四\n关注\n");
		assertEquals("[\"10003\"]", user("10001").getJSONArray("follows").toJSONString());
	}

	@Test
	public void theClientCardOffersToAddOnlyStrangersAndTheNannyCardFollows() throws Exception {
		signInAs("10001", "张三");
		Activity stranger = card(ClientPersonActivity.class, "10005");
		waitForText(stranger, "刘备\n");
		tap(stranger, "加为好友");
		Intent add = nextStarted();
		assertEquals(ActAddFriend.class.getName(), add.getComponent().getClassName());
		assertEquals("10005", ((UserBean) add.getSerializableExtra("user")).getUserId());
		Activity friend = card(ClientPersonActivity.class, "10002");
		waitForText(friend, "李四\n男\n地址\n深圳市福田区福华路\n");
		// The add-friend button is hidden for 10002, who is already a friend, while stranger 10005
		// gets it.
		assertEquals(View.GONE, friend.findViewById(R.id.add_friend).getVisibility());

		Activity nanny = card(BaoMuPersonInfoActivity.class, "10006");
		waitForText(nanny, "李雷\n关注\n");
		// The nanny card follows the same way, adding 10006 to the follows array.
		tap(nanny, "关注");
		waitForText(nanny, "李雷\n已关注\n");
		assertTrue(user("10001").getJSONArray("follows").contains("10006"));
	}
}
