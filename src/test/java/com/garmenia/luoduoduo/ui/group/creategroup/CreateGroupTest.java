/*
 * Drives group creation end to end as the ZHANG user. The test logs in, waits for chat login, then
 * picks an industry from two linked lists. The name page and the head-picture page are each first
 * tried empty, to see their refusal toasts. The picture arrives by feeding the album result and
 * then the crop result back through the activity's shadow, and create is retried until it raises
 * no toast. The result is checked on screen, in the server's stored group record and in a fresh
 * group list.
 */
package com.garmenia.luoduoduo.ui.group.creategroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.group.ActGroup;
import com.garmenia.luoduoduo.ui.group.GroupTestCase;
import com.garmenia.views.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Creating a group: its industry, name and head picture, the create request over XMPP. */
public class CreateGroupTest extends GroupTestCase {

	@Test
	public void aNamedGroupWithAHeadPictureIsCreatedAndShowsInMyGroups() throws Exception {
		logIn("13800000001", "123456");
		waitForChatLogin();
		ActCreateGroup screen = Robolectric.buildActivity(ActCreateGroup.class).setup().get();
		// The first list must show the top-level industries in this order, one row per line of the
		// screen text.
		assertTrue(screenText(screen).contains("信息技术\n金融服务\n互联网\n软件"));
		tapRow((ListView) screen.findViewById(R.id.lv_menu_one), "金融服务");
		// Choosing a second-level row moves on to the name page, and the wait for that page's
		// title confirms it.
		tapRow((ListView) screen.findViewById(R.id.lv_menu_two), "保险");
		waitForText(screen, "填写群名称");
		TitleBarView nameBar = (TitleBarView) screen.findViewById(R.id.header);
		nameBar.getRightBtn().performClick();
		settle();
		// An empty name is refused with a toast, and the page does not move on.
		assertEquals("请填写群组名", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.et_name, "宝安办公室群");
		nameBar.getRightBtn().performClick();
		waitForText(screen, "设置群头像");
		final TitleBarView headBar = (TitleBarView) screen.findViewById(R.id.screensb_head_title_bar);
		headBar.getRightBtn().performClick();
		settle();
		assertEquals("请上传群头像", ShadowToast.getTextOfLatestToast());

		// The picture comes from the album and then the system's crop screen.
		screen.findViewById(R.id.screensb_head_image).performClick();
		// Item 1 of the source dialog starts the album request, which the shadow records instead
		// of launching.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ShadowActivity shadow = shadowOf(screen);
		Intent album = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The crop request is read only after the album result is given back, so the two results
		// must be fed in this order.
		shadow.receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
				Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		// Create asks to wait while the picture is still being uploaded.
		waitFor("the group to be asked for", new Callable<Boolean>() {
			// The toast is cleared before every click, so a null toast afterwards means this click
			// met no refusal, and the wait ends there.
			public Boolean call() {
				ShadowToast.reset();
				headBar.getRightBtn().performClick();
				settle();
				return ShadowToast.getTextOfLatestToast() == null;
			}
		});
		waitForText(screen, "创建成功");
		assertTrue(screenText(screen).contains("宝安办公室群"));
		assertTrue(screenText(screen).contains("保险"));

		// The server's store is read directly by gid. The group must carry the chosen name, the
		// second-level industry as its type and ZHANG as creator.
		JSONObject created = stored("groups", "gid", "20006");
		assertEquals("宝安办公室群", created.getString("name"));
		assertEquals("保险", created.getString("type"));
		assertEquals(ZHANG, created.getString("creater"));
		// The head picture must have been uploaded, so its address points into the local media
		// server's files path.
		assertTrue(created.getString("smallavatar").startsWith("http://127.0.0.1:18080/MediaServer/files/"));

		// A newly built group list must fetch the new group and show it.
		ActGroup groups = Robolectric.buildActivity(ActGroup.class).setup().get();
		waitForText(groups, "宝安办公室群");
	}
}
