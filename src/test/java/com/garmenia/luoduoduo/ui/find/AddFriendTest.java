/*
 * Covers both steps of adding a friend. The first test searches AddFriendActivity by an empty key,
 * a name and a phone number, and checks which card activity each row opens. The second starts from
 * a person's card and goes to ActAddFriend. It checks the empty-message toast, the request record
 * the server keeps, and the chat stanza received by a peer connected as 10005.
 */
package com.garmenia.luoduoduo.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.ContactsTestCase;
import com.garmenia.luoduoduo.XmppPeer;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.activity.BaoMuPersonInfoActivity;
import com.garmenia.luoduoduo.ui.activity.ClientPersonActivity;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Adding a friend: finding the person (AddFriendActivity), then the request (ActAddFriend). */
public class AddFriendTest extends ContactsTestCase {

	@Test
	public void searchingByNameOrPhoneListsPeopleWhoseRowsOpenTheirCards() throws Exception {
		signInAs("10001", "张三");
		Activity screen = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		View root = screen.getWindow().getDecorView();
		EditText key = (EditText) screen.findViewById(R.id.filter_edit);
		tap(root, "搜索");
		// An empty key is refused before any search is made.
		assertEquals("输入为空", ShadowToast.getTextOfLatestToast());

		key.setText("李");
		tap(root, "搜索");
		waitForText(screen, "李四\n李雷\n");
		tap(root, "李雷");
		// Each person's row opens its own kind of card, named here as class and user id: 10006
		// gets the BaoMuPersonInfoActivity card, 10002 the client card.
		assertEquals(BaoMuPersonInfoActivity.class.getName() + " 10006", opened(nextStarted()));
		tap(root, "李四");
		assertEquals(ClientPersonActivity.class.getName() + " 10002", opened(nextStarted()));

		key.setText("13800000005");
		tap(root, "搜索");
		waitForText(screen, "刘备\n");
		// The phone search replaces the earlier name results rather than adding to them.
		assertTrue(!screenText(screen).contains("李四"));
	}

	@Test
	public void aRequestFromACardReachesThePersonWithItsMessage() throws Exception {
		loginChat("10001", "张三");
		// The peer for 10005 is connected before the request, so it is there to receive it.
		XmppPeer liubei = new XmppPeer("10005");
		// Only the id is given; the card fetches the rest, hence the wait for 加好友.
		UserBean user = new UserBean();
		user.setUserId("10005");
		Intent intent = new Intent(context(), PersonInfoActivity.class).putExtra("user", user);
		Activity card = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
		waitForText(card, "加好友");
		tap(card, "加好友");
		final Activity screen = next(ActAddFriend.class);
		assertTrue(screenText(screen).contains("刘备\n店长\n"));

		tap(screen, "确定");
		// The expected toast ends with a space.
		assertEquals("请输入验证消息 ", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_post, "我是张三");
		tap(screen, "确定");
		waitForFinish(screen);
		assertEquals("请求发送成功", ShadowToast.getTextOfLatestToast());
		JSONObject request = server.data().getJSONArray("friendrequests").getJSONObject(0);
		// Comparing the whole JSON pins the fields, their order and the pending state.
		assertEquals("{\"from\":\"10001\",\"to\":\"10005\",\"post\":\"我是张三\",\"state\":\"pending\"}",
				request.toJSONString());
		liubei.waitFor("<friend action='request' uid='10001' name='张三'");
		liubei.waitFor("<post>我是张三</post>");
		liubei.close();
	}
}
