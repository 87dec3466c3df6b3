/*
 * Tests of the screen that sends a plaza post. A full post with text, area, trade, type and one
 * picture must reach the server with those fields. An album with no images asks for one. A
 * signed-out user is led to the login page and nothing is posted. Two static helpers write an
 * image file into the app's external files directory and answer the album's activity-for-result
 * with its path, so picking a picture needs no real gallery.
 */
package com.garmenia.luoduoduo.ui.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.luoduoduo.views.photopick.ui.PhotoWallActivity;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

/** Sending a plaza post with a picture and the trade and type picked in the sliding layer. */
public class PlazaSendTest extends PlazaTestCase {

	/** A picture in the phone's album. */
	static File albumPicture(String name) throws Exception {
		// The name sets the file extension, and the uploaded small picture is later checked
		// against it.
		File file = new File(context().getExternalFilesDir(null), name);
		FileOutputStream out = new FileOutputStream(file);
		// Writes the embedded Base64 bytes, so the file has real content to upload.
		out.write(Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YWODFTEMLQkAZZlQAVIPr1MAAAAASUVORK5CYII="));
		out.close();
		return file;
	}

	/** Picks the picture in the album screen that the activity opened for a result. */
	static void pickPicture(Activity activity, File picture) {
		// Takes the next activity started for a result. It must be the photo wall, or the
		// assertion fails before any result is delivered.
		ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PhotoWallActivity.class.getName(), album.intent.getComponent().getClassName());
		// Delivers RESULT_OK with a "paths" list holding one path, the shape the send page reads.
		// Passing the same intent lets the shadow match the pending request.
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("paths", new ArrayList<String>(Arrays.asList(picture.getPath()))));
	}

	@Test
	public void aPostGoesToTheServerWithItsPictureAndOptions() throws Exception {
		// The areas, trades and investment types that the login keeps on the phone.
		logIn("13800000001", "123456");

		final Activity send = Robolectric.buildActivity(PlazaSendActivity.class).setup().get();
		TitleBarView bar = (TitleBarView) send.findViewById(R.id.screensb_send_title_bar);
		// Sending with no content only shows a toast and leaves the page open.
		bar.getRightBtn().performClick();
		waitForToast("请输入内容");

		type(send, R.id.screensb_send_content, "福田招一家咖啡店合作");
		// Each option opens a sliding layer whose lists reuse the ids listView1 and listView2. The
		// area layer is driven through listView2 alone; the trade layer picks a trade in
		// listView1, then a sub-trade in listView2.
		send.findViewById(R.id.screensb_send_city).performClick();
		tapRow((ListView) send.findViewById(R.id.listView2), "广州");
		send.findViewById(R.id.screensb_send_trade).performClick();
		tapRow((ListView) send.findViewById(R.id.listView1), "金融服务");
		tapRow((ListView) send.findViewById(R.id.listView2), "保险");
		send.findViewById(R.id.screensb_send_type).performClick();
		tapRow(((PullToRefreshListView) send.findViewById(R.id.listView)).getRefreshableView(), "商铺");
		// The labels put a prefix before the picked parts, joined by a space. The server fields
		// hold the same parts without the prefix.
		assertEquals("地区：广东 广州", ((TextView) send.findViewById(R.id.screensb_send_city)).getText().toString());
		assertEquals("行业：金融服务 保险", ((TextView) send.findViewById(R.id.screensb_send_trade)).getText().toString());
		assertEquals("招商类型：商铺", ((TextView) send.findViewById(R.id.screensb_send_type)).getText().toString());
		send.findViewById(R.id.screensb_send_add_picture).performClick();
		pickPicture(send, albumPicture("shop.png"));

		bar.getRightBtn().performClick();
		waitForFinish(send);
		// The page ends with ActivityListFragment.REQUEST_CODE_SEND as its result code.
		assertEquals(ActivityListFragment.REQUEST_CODE_SEND, shadowOf(send).getResultCode());
		JSONArray posts = server.data().getJSONArray("plaza");
		// The new post is expected last in the server's plaza array.
		JSONObject post = posts.getJSONObject(posts.size() - 1);
		assertEquals("10001", post.getString("uid"));
		assertEquals("福田招一家咖啡店合作", post.getString("content"));
		assertEquals("广东 广州", post.getString("city"));
		assertEquals("金融服务 保险", post.getString("trade"));
		assertEquals("商铺", post.getString("type"));
		assertTrue(post.getJSONArray("pictures").getJSONObject(0).getString("small").endsWith(".png"));
	}

	@Test
	public void anAlbumWithoutPicturesAsksForOne() throws Exception {
		Activity album = Robolectric.buildActivity(PhotoWallActivity.class).setup().get();
		waitForText(album, "没有找到图片");
		tap(album, "确定");
		waitForToast("请选择图片");
		// With no images, confirming only shows a toast and the album stays open.
		assertTrue(!album.isFinishing());
	}

	@Test
	public void signedOutSendingLeadsToTheLogin() throws Exception {
		// An empty id, token and name leave the user signed out.
		signIn("", "", "");
		Activity send = Robolectric.buildActivity(PlazaSendActivity.class).setup().get();
		type(send, R.id.screensb_send_content, "福田招一家咖啡店合作");
		((TitleBarView) send.findViewById(R.id.screensb_send_title_bar)).getRightBtn().performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The plaza array stays at 3 entries, so the send was stopped before reaching the server.
		assertEquals(3, server.data().getJSONArray("plaza").size());
	}
}
