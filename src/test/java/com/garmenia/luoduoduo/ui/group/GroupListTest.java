/*
 * Checks the group screens against the stub server for the signed-in ZHANG: ActGroup's three tabs,
 * the search over saved groups it opens, the public group search, and MyCircleActivity for the
 * user and for another user.
 */
package com.garmenia.luoduoduo.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.ui.SeachCicleActivity;
import com.garmenia.luoduoduo.ui.group.circle_redact.ActByGroupSelect;
import com.garmenia.luoduoduo.ui.groupchat.ActGroupChat;
import com.garmenia.luoduoduo.ui.personal.son_page.MyCircleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The group lists: ActGroup's tabs, the group search and the circles of a user. */
public class GroupListTest extends GroupTestCase {

	@Test
	public void groupScreenListsMyGroupsMyDiscussionsAndAllGroups() throws Exception {
		signInAs(ZHANG, "张三");
		ActGroup screen = Robolectric.buildActivity(ActGroup.class).setup().get();
		waitForText(screen, "南山创业圈");
		// My groups lists each group with its trade; 罗湖商铺群 is not among them and shows only on the
		// all tab.
		assertTrue(screenText(screen).contains("福田写字楼交流群\n房地产"));
		assertFalse(screenText(screen).contains("罗湖商铺群"));

		// The search bar searches the groups that the list saved on the phone.
		screen.findViewById(R.id.tv_search).performClick();
		ActByGroupSelect search = next(ActByGroupSelect.class);
		type(search, R.id.et_search, "南山");
		// The search narrows the saved groups to the names holding 南山.
		waitForText(search, "南山创业圈");
		assertFalse(screenText(search).contains("福田写字楼交流群"));
		tapRow((ListView) search.findViewById(R.id.listview), "南山创业圈");
		Intent chat = nextStarted();
		assertEquals(ActGroupChat.class.getName(), chat.getComponent().getClassName());
		// Tapping a found group opens its chat with the Group object as toGroup.
		assertEquals("20002", ((Group) chat.getSerializableExtra("toGroup")).getGroupId());

		((RadioButton) screen.findViewById(R.id.screensb_group_tab_discuss)).performClick();
		waitForText(screen, "看房小组");
		// A discussion shows its members' names joined with 、.
		assertTrue(screenText(screen).contains("张三、李四"));
		assertFalse(screenText(screen).contains("南山创业圈"));

		((RadioButton) screen.findViewById(R.id.screensb_group_tab_all)).performClick();
		waitForText(screen, "罗湖商铺群");
		assertTrue(screenText(screen).contains("福田写字楼交流群"));
		assertTrue(screenText(screen).contains("南山创业圈"));
		// The all tab lists the groups but not the discussion.
		assertFalse(screenText(screen).contains("看房小组"));
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void aFailedLoadOfMoreGroupsFreesTheFooter() throws Exception {
		signInAs(ZHANG, "张三");
		ActGroup screen = Robolectric.buildActivity(ActGroup.class).setup().get();
		((RadioButton) screen.findViewById(R.id.screensb_group_tab_all)).performClick();
		waitForText(screen, "罗湖商铺群");
		server.stop();
		tap(screen, "查看更多");
		waitForGone(screen, "正在加载...");
		// After the failure the footer shows 查看更多 again, so more can be asked for.
		assertTrue(screenText(screen).contains("查看更多"));
		server = StubServer.start(serverData());
	}

	@Test
	public void groupSearchListsThePublicGroupsWhoseNameHoldsTheKeyword() throws Exception {
		signInAs(ZHANG, "张三");
		SeachCicleActivity screen = Robolectric.buildActivity(SeachCicleActivity.class).setup().get();
		screen.findViewById(R.id.seach_cancle).performClick();
		assertEquals("输入为空", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.filter_edit, "群");
		screen.findViewById(R.id.seach_cancle).performClick();
		waitForText(screen, "罗湖商铺群");
		assertTrue(screenText(screen).contains("福田写字楼交流群"));
		// 南山创业圈 has no 群 in its name, so the search leaves it out.
		assertFalse(screenText(screen).contains("南山创业圈"));

		// A found group opens its settings, where the user can ask to join.
		tapRow((ListView) screen.findViewById(R.id.seach_card_listView), "罗湖商铺群");
		Intent settings = nextStarted();
		assertEquals(Act_groupSet.class.getName(), settings.getComponent().getClassName());
		// The settings screen gets the found group, 20005, as the group extra.
		assertEquals("20005", ((Group) settings.getSerializableExtra("group")).getGroupId());
	}

	@Test
	public void myCirclesListTheCirclesOfTheUserOrOfAnother() throws Exception {
		signInAs(ZHANG, "张三");
		MyCircleActivity mine = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
		waitForText(mine, "南山创业圈");
		assertTrue(screenText(mine).contains("福田写字楼交流群"));

		// isself 0 with a username asks for another user's circles, here SERVICE's.
		Intent intent = new Intent().putExtra("isself", 0).putExtra("username", SERVICE);
		MyCircleActivity his = Robolectric.buildActivity(MyCircleActivity.class, intent).setup().get();
		waitForText(his, "罗湖商铺群");
		assertTrue(screenText(his).contains("他的圈子"));
		// That user's circles hold 罗湖商铺群 but not ZHANG's 南山创业圈, under the 他的圈子 title.
		assertFalse(screenText(his).contains("南山创业圈"));
	}
}
