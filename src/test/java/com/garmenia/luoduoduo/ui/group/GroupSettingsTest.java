/*
 * Checks a group's settings screen Act_groupSet and the screens it opens against the stub server.
 * openSettings builds it with a Group holding only the id and name and waits for the name row;
 * open clicks a row and returns the activity that click started. The tests cover a member's view
 * and leaving, the owner renaming the group and adding and deleting album pictures, a second
 * upload and a failed one. picked builds the album screen's answer, and images finds the pictures
 * the album shows.
 */
package com.garmenia.luoduoduo.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.group.circle_redact.CircleName;
import com.garmenia.views.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** A group's settings screen and the screens it opens: members, pictures, name; leaving. */
public class GroupSettingsTest extends GroupTestCase {

	/** The group settings as the group chat's title button opens them. */
	private Act_groupSet openSettings(String gid, String name) throws Exception {
		Group group = new Group();
		group.setGroupId(gid);
		group.setName(name);
		Act_groupSet screen = Robolectric.buildActivity(Act_groupSet.class,
				new Intent().putExtra("group", group)).setup().get();
		// The other details come from the server; this waits for the name row to be drawn.
		waitForText(screen, "群名称\n" + name);
		return screen;
	}

	private <T extends Activity> T open(Activity from, int row, Class<T> type) {
		from.findViewById(row).performClick();
		return next(type);
	}

	@Test
	public void aMemberSeesTheGroupItsMembersAndPicturesAndCanLeave() throws Exception {
		loginChat(ZHANG, "张三");
		Act_groupSet screen = openSettings("20001", "福田写字楼交流群");
		String text = screenText(screen);
		assertTrue(text.contains("群名称\n福田写字楼交流群"));
		// Counts and owner come from the server's group 20001: two members, two pictures, owner
		// 李四.
		assertTrue(text.contains("群成员\n2人"));
		assertTrue(text.contains("群相册\n2张"));
		assertTrue(text.contains("群主\n李四"));
		assertTrue(text.contains("福田写字楼租售信息交流"));
		waitForText(screen, "张三");

		Activity members = open(screen, R.id.rl_group_member_count, ActMemberList.class);
		waitForText(members, "李四");
		assertTrue(screenText(members).contains("张三"));

		Activity pictures = open(screen, R.id.rl_group_picture_count, ActGroupPictureList.class);
		waitForText(pictures, "2024-05-01");

		screen.findViewById(R.id.btn_loginout).performClick();
		tap(dialog(), "确定");
		waitFor("the group to be left", new Callable<Boolean>() {
			public Boolean call() {
				// ZHANG must be gone from the server's members of 20001 before the toast is
				// checked.
				return !members("20001").contains(ZHANG);
			}
		});
		waitForToast("成功退出群组福田写字楼交流群");
		assertEquals(ActHost.class.getName(), nextStarted().getComponent().getClassName());
		// Leaving returns to ActHost and drops the group from the local store.
		assertNull(SQLiteDBService.getInstence().getMyGroupBygroupId("20001"));
	}

	@Test
	public void theOwnerRenamesTheGroupAndAddsAndDeletesPictures() throws Exception {
		// LI is the owner, so the name and pictures can be changed.
		signInAs(LI, "李四");
		Act_groupSet screen = openSettings("20001", "福田写字楼交流群");

		screen.findViewById(R.id.rl_groupname).performClick();
		CircleName name = next(CircleName.class);
		TitleBarView bar = (TitleBarView) name.findViewById(R.id.header);
		// The same name, or none, sends nothing.
		bar.getRightBtn().performClick();
		// A name of only spaces also counts as none.
		type(name, R.id.redact_enterprise_, "  ");
		bar.getRightBtn().performClick();
		assertFalse(name.isFinishing());
		type(name, R.id.redact_enterprise_, "福田写字楼租售群");
		bar.getRightBtn().performClick();
		waitFor("the name to be saved", new Callable<Boolean>() {
			public Boolean call() {
				// The new name must reach the server's stored group.
				return "福田写字楼租售群".equals(stored("groups", "gid", "20001").getString("name"));
			}
		});
		returnTo(screen, name);
		// Back on the settings, the name row shows the new name.
		assertTrue(screenText(screen).contains("群名称\n福田写字楼租售群"));

		Activity pictures = open(screen, R.id.rl_group_picture_count, ActGroupPictureList.class);
		waitForText(pictures, "2024-05-01");
		pastTheReplyCache();
		((TitleBarView) pictures.findViewById(R.id.head)).getRightBtn().performClick();
		ShadowActivity albumShadow = shadowOf(pictures);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_head_icon_album).performClick();
		Intent album = albumShadow.getNextStartedActivityForResult().intent;
		// Answers the album request with request code 22 and one picked JPEG, as the album screen
		// would.
		albumShadow.receiveResult(album, 22, new Intent().putParcelableArrayListExtra("pictures",
				picked(File.createTempFile("office", ".jpg"))));
		// The same array is polled below, so it follows the server's data as it changes.
		final JSONArray stored = stored("groups", "gid", "20001").getJSONArray("pictures");
		waitFor("the picture to be added", new Callable<Boolean>() {
			public Boolean call() {
				return stored.size() == 3;
			}
		});
		waitFor("the album to show the new picture", new Callable<Boolean>() {
			public Boolean call() {
				return images((ViewGroup) pictures.findViewById(R.id.ll_content)).size() == 3;
			}
		});

		// The newest picture comes first; the owner deletes it with a long press.
		images((ViewGroup) pictures.findViewById(R.id.ll_content)).get(0).performLongClick();
		// Item 0 of the long-press menu deletes the picture.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitFor("the picture to be deleted", new Callable<Boolean>() {
			public Boolean call() {
				return stored.size() == 2;
			}
		});
		// Pictures 1 and 2 remain, so the newest one, just added, was the one deleted.
		assertEquals("1", stored.getJSONObject(0).getString("id"));
		assertEquals("2", stored.getJSONObject(1).getString("id"));
	}

	@Test
	public void aSecondUploadSendsOnlyItsOwnPicture() throws Exception {
		Activity pictures = theOwnersPictures();
		final JSONArray stored = stored("groups", "gid", "20001").getJSONArray("pictures");
		// After each upload the server must hold one more picture: 3 after the first, 4 after the
		// second; sending the first picture again would give 5.
		for (final int count : new int[] { 3, 4 }) {
			uploadFromTheAlbum(pictures);
			waitFor("the picture to be added", new Callable<Boolean>() {
				public Boolean call() {
					return stored.size() >= count;
				}
			});
			// Waiting for at least the count and then asserting equality catches an upload that
			// adds too many.
			assertEquals(count, stored.size());
		}
	}

	@Test
	public void aPictureThatDoesNotUploadEndsTheUploadWithItsMessage() throws Exception {
		Activity pictures = theOwnersPictures();
		server.stop();
		uploadFromTheAlbum(pictures);
		// With the server stopped, the upload ends with the 上传失败 toast.
		waitForToast("上传失败");
		settle();
		// No dialog is left open after the failure.
		assertNull(dialog());
		// Restarts the server with the same data.
		server = StubServer.start(serverData());
	}

	/** The group's pictures as its owner opens them from the settings, once they show. */
	private Activity theOwnersPictures() throws Exception {
		signInAs(LI, "李四");
		Act_groupSet screen = openSettings("20001", "福田写字楼交流群");
		Activity pictures = open(screen, R.id.rl_group_picture_count, ActGroupPictureList.class);
		waitForText(pictures, "2024-05-01");
		return pictures;
	}

	/** Adds a picture picked from the album with the title's button, as the owner does. */
	private static void uploadFromTheAlbum(Activity pictures) throws Exception {
		((TitleBarView) pictures.findViewById(R.id.head)).getRightBtn().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_head_icon_album).performClick();
		shadowOf(pictures).receiveResult(shadowOf(pictures).getNextStartedActivityForResult().intent, 22,
				new Intent().putParcelableArrayListExtra("pictures", picked(File.createTempFile("office", ".jpg"))));
	}

	/** What the album screen answers for one checked picture, written to the file. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static ArrayList picked(File file) throws Exception {
		// Writes a real 60 by 40 JPEG at quality 90 so the file decodes as a picture.
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The map's checked and path keys are what the album screen puts in its pictures list.
		HashMap<String, Object> picture = new HashMap<String, Object>();
		picture.put("checked", true);
		picture.put("path", file.getPath());
		ArrayList list = new ArrayList();
		list.add(picture);
		return list;
	}

	private static ArrayList<ImageView> images(ViewGroup group) {
		ArrayList<ImageView> images = new ArrayList<ImageView>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ImageView) {
				images.add((ImageView) child);
			} else if (child instanceof ViewGroup) {
				// Descends into nested layouts, so images are collected depth first in child
				// order.
				images.addAll(images((ViewGroup) child));
			}
		}
		return images;
	}
}
