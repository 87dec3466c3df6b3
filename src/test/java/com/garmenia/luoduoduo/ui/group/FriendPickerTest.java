/*
 * Opens ActFriendList as a group's settings would, for group "1" whose only member is 李四. It
 * checks that the friends are listed, that the member gets the fixed member mark and the others
 * the empty mark, and that tapping a friend toggles the selected mark. mark reads which drawable
 * resource a row's selection picture was made from.
 */
package com.garmenia.luoduoduo.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.garmenia.luoduoduo.ContactsTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The friend picker (ActFriendList with FriendsAdapter), as a group's settings open it. */
public class FriendPickerTest extends ContactsTestCase {

	/** The picture of the selection mark in the friend's row. */
	private static int mark(Activity picker, String name) {
		// find gives the view with the name; its parent is the row that holds the selection
		// picture.
		View row = (View) find(picker.getWindow().getDecorView(), name).getParent();
		ImageView mark = (ImageView) row.findViewById(R.id.iv_select);
		// Robolectric's shadow tells the resource id the drawable was created from.
		return shadowOf(mark.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void thePickerListsTheFriendsMarksTheMembersAndSelectsByTap() throws Exception {
		signInAs("10001", "张三");
		UserBean member = new UserBean();
		member.setUserId("10002");
		ArrayList<UserBean> members = new ArrayList<UserBean>();
		members.add(member);
		Group group = new Group();
		group.setGroupId("1");
		group.setMemberList(members);
		Intent intent = new Intent(context(), ActFriendList.class).putExtra("fromActivity", "Act_groupSet")
				.putExtra("group", group);
		Activity picker = Robolectric.buildActivity(ActFriendList.class, intent).setup().get();
		awaitContacts(picker, "Amy / 李四 / 王五");
		assertTrue(screenText(picker).contains("邀请好友\n确定\n"));
		// 李四, already a member, carries contacts_iselect, while Amy starts unselected.
		assertEquals(R.drawable.contacts_iselect, mark(picker, "李四"));
		assertEquals(R.drawable.contacts_unselect, mark(picker, "Amy"));

		tap(picker, "Amy");
		assertEquals(R.drawable.contacts_select, mark(picker, "Amy"));
		// A second tap on the same friend takes the selection back.
		tap(picker, "Amy");
		assertEquals(R.drawable.contacts_unselect, mark(picker, "Amy"));
	}
}
