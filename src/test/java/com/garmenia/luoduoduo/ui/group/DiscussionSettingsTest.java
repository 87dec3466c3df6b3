/*
 * Drives a discussion's settings screen, Act_discussSet, as its creator 张三. The first test reaches
 * it from the group list and the discussion chat. It removes 李四 through the delete mode of the
 * member grid and then upgrades the discussion 20003 to a circle. The second opens the screen
 * directly with a Group and adds the friend 王五 through the picker. Each change is checked first in
 * the server's data and then on screen; cell finds grid cells by their shown name.
 */
package com.garmenia.luoduoduo.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.groupchat.ActDiscussChat;
import com.garmenia.views.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** A discussion's settings: its member grid, removing a member, turning it into a circle. */
public class DiscussionSettingsTest extends GroupTestCase {

	/** The grid cell that shows the name, or null. */
	private static View cell(ViewGroup grid, String name) {
		// Every child of the grid must have a tv_name view; the first cell whose text equals the
		// name wins.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (name.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
				return cell;
			}
		}
		return null;
	}

	@Test
	public void theCreatorRemovesAMemberAndTurnsTheDiscussionIntoACircle() throws Exception {
		loginChat(ZHANG, "张三");
		ActGroup groups = Robolectric.buildActivity(ActGroup.class).setup().get();
		((RadioButton) groups.findViewById(R.id.screensb_group_tab_discuss)).performClick();
		waitForText(groups, "张三、李四");
		// A discussion is listed under its members' names joined by 、.
		tapRow((ListView) groups.findViewById(R.id.lv_List), "张三、李四");
		Activity chat = next(ActDiscussChat.class);
		((TitleBarView) chat.findViewById(R.id.header)).getRightBtn().performClick();
		Activity settings = next(Act_discussSet.class);
		// The name "张三、李四" shows at once; the member grid comes from the server.
		waitForText(settings, "张三\n李四\n添加\n删除");
		final ViewGroup grid = (ViewGroup) settings.findViewById(R.id.gv_member);

		pastTheReplyCache();
		// Tapping the 删除 cell puts the grid in delete mode, which shows a delete badge on each
		// removable member.
		cell(grid, "删除").findViewById(R.id.iv_headimage).performClick();
		settle();
		View badge = cell(grid, "李四").findViewById(R.id.iv_delete);
		assertEquals(View.VISIBLE, badge.getVisibility());
		badge.performClick();
		// The server's member list changes first; the grid is checked separately because it only
		// loses the cell once it reloads.
		waitFor("the member to be removed", new Callable<Boolean>() {
			public Boolean call() {
				return !members("20003").contains(LI);
			}
		});
		waitFor("the grid to lose the member", new Callable<Boolean>() {
			public Boolean call() {
				return cell(grid, "李四") == null;
			}
		});

		// The upgrade row asks for confirmation in a dialog whose tv_sure button carries it out.
		settings.findViewById(R.id.rl_upleve).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		waitFor("the discussion to become a circle", new Callable<Boolean>() {
			public Boolean call() {
				// The stored group's status turns to "1" when it becomes a circle.
				return "1".equals(stored("groups", "gid", "20003").getString("status"));
			}
		});
		waitForToast("您的讨论组成功升级圈子，圈子名称=张三、李四圈子id=20003");
	}

	@Test
	public void theCreatorAddsAFriendFromThePickerAndTheGridShowsThem() throws Exception {
		// 王五 becomes 张三's friend, the one not yet in the discussion.
		stored("users", "uid", ZHANG).getJSONArray("friends").add("10003");
		loginChat(ZHANG, "张三");
		// The group carries only id, name and creator; with 张三 as creator the grid offers 添加.
		Group group = new Group();
		group.setGroupId("20003");
		group.setName("张三、李四");
		UserBean creator = new UserBean();
		creator.setUserId(ZHANG);
		group.setHarmast(creator);
		Activity settings = Robolectric.buildActivity(Act_discussSet.class,
				new Intent().putExtra("group", group)).setup().get();
		waitForText(settings, "李四\n添加");
		// The 添加 cell's picture opens the friend picker.
		cell((ViewGroup) settings.findViewById(R.id.gv_member), "添加").findViewById(R.id.iv_headimage)
				.performClick();
		Activity picker = next(ActFriendList.class);
		tap(picker, "王五");
		tap(picker, "确定");
		waitForToast("添加讨论组成员成功");
		// The server's member list already holds 王五 once the success toast shows.
		assertTrue(members("20003").contains("10003"));
		pastTheReplyCache();
		// Returning from the picker makes the settings screen show the new member.
		returnTo(settings, picker);
		waitForText(settings, "王五");
	}
}
