package com.garmenia.luoduoduo.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wst.webview.ShowChatPic;

/** Pictures, voice and video in the private chat. */
public class ChatMediaTest extends ChatTestCase {

	private static final Pattern LINK = Pattern.compile("<link>([^<]*)</link>");

	/** The address of the last link that the peer has received. */
	private static String lastLink(String received) {
		Matcher m = LINK.matcher(received);
		String link = null;
		while (m.find()) {
			link = m.group(1);
		}
		return link;
	}

	private static int sizeOf(String address) throws Exception {
		InputStream in = new URL(address).openStream();
		int size = 0;
		while (in.read() != -1) {
			size++;
		}
		in.close();
		return size;
	}

	@Test
	public void picturesFromTheCameraAndTheAlbumAreUploadedSentAndOpenFullSize() throws Exception {
		MediaStoreStandIn.install();
		loginChat();
		XmppPeer lisi = new XmppPeer("10002", "t2");
		ChartActivity chat = openChat(user("10002", "李四"));
		chat.findViewById(R.id.btn_add).performClick();
		chat.findViewById(R.id.tv_camero).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		writePicture(new File(SharePreferenceManager.getInstence().getStringValue(
				ChartActivity.CAMERO_TEMP, null)));
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		String photo = lastLink(lisi.waitFor("media='image' type='chat'><link>"));
		assertTrue(lisi.waitFor("</data></message>").contains("<data xmlns='rn:xmpp:bob'>/9j/"));
		assertTrue(sizeOf(photo) > 0);

		chat.findViewById(R.id.tv_take_pic).performClick();
		ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		File picked = new File(context().getFilesDir(), "DCIM/red.jpg");
		writePicture(picked);
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		waitForMessages(chat, 2);
		String second = lastLink(lisi.waitFor("</data></message><message"));
		assertTrue(!second.equals(photo) && sizeOf(second) > 0);

		messageList(chat).performItemClick(null, 1, 0);
		assertEquals(photo, shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
		lisi.close();
	}

	@Test
	public void aPictureFromTheOtherUserShowsAndOpensFullSize() throws Exception {
		loginChat();
		XmppPeer lisi = new XmppPeer("10002", "t2");
		ChartActivity chat = openChat(user("10002", "李四"));
		String red = "http://127.0.0.1:18080/MediaServer/files/picture-red.png";
		lisi.send("<message type='chat' to='10001@ai' id='p1' media='image'><link>" + red
				+ "</link><data>" + server.data().getJSONObject("files").getString(
						"/MediaServer/files/picture-red.png") + "</data></message>");
		waitForMessages(chat, 1);
		ImageView thumbnail = (ImageView) messageList(chat).getChildAt(1).findViewById(R.id.iv_pic_left);
		assertTrue(thumbnail.isShown());
		assertNotNull(thumbnail.getDrawable());

		thumbnail.performClick();
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(red, open.getStringExtra("url"));
		final ShowChatPic full = Robolectric.buildActivity(ShowChatPic.class, open).setup().get();
		waitFor("the full picture", new Callable<Boolean>() {
			public Boolean call() {
				return fullPicture(full).getDrawable() != null;
			}
		});
		lisi.close();
	}

	private static ImageView fullPicture(ShowChatPic screen) {
		android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) screen
				.findViewById(android.R.id.content)).getChildAt(0);
		return (ImageView) root.getChildAt(0);
	}
}
