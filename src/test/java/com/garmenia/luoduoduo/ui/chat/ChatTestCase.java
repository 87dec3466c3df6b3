package com.garmenia.luoduoduo.ui.chat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.AppTestCase;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the chat tests: 张三 (10001) is the phone's user, 李四 (10002) and 客服小美 (10000) the
 * other users; helpers to store and open chats, and a stand-in for the phone's media store.
 */
public abstract class ChatTestCase extends AppTestCase {

	@Override
	protected String serverData() throws Exception {
		// The base server data must already hold a "files" object. The two media files are added
		// to it, and everything else in the base data is kept.
		JSONObject data = JSON.parseObject(super.serverData());
		data.getJSONObject("files").put("/MediaServer/files/hello.amr", "IyFBTVIK");
		data.getJSONObject("files").put("/MediaServer/files/clip.mp4", "AAAAGGZ0eXA=");
		return data.toJSONString();
	}

	/**
	 * The phone's media store for the tests: it lists the pictures given to {@link #install} and
	 * answers the scan of a camera file with a content address.
	 */
	public static class MediaStoreStandIn extends ContentProvider {

		/**
		 * This list is static, so every provider instance serves the same pictures. install clears
		 * it first, so a test never sees the pictures of an earlier test.
		 */
		static final List<String> pictures = new ArrayList<String>();

		/** Puts the stand-in in place with the pictures on the phone. */
		public static void install(String... paths) {
			pictures.clear();
			pictures.addAll(Arrays.asList(paths));
			// Registering under MediaStore.AUTHORITY makes the app's media store queries land on
			// this class.
			Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			// The projection, selection and order are ignored. There is one row per path, in the
			// order given to install, and an empty install gives an empty cursor.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : pictures) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle found = new Bundle();
			// Every call returns this same address, whatever the method or file.
			found.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return found;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes a small red JPEG picture to the file. */
	protected static void writePicture(File file) throws Exception {
		// The folder may not exist yet, so it is created first.
		file.getParentFile().mkdirs();
		// The picture is 30 by 30 pixels, all red, saved as a JPEG at quality 90.
		Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	protected static UserBean user(String uid, String name) {
		UserBean user = new UserBean();
		user.setUserId(uid);
		user.setName(name);
		return user;
	}

	/**
	 * Stores a text message of the chat between 张三 and the user, as the app stores the ones it
	 * sends and receives; incoming ones count as unread.
	 */
	protected static void store(UserBean with, boolean sent, String text, long time) {
		// Saves go under the login user, so that user is set to 10001 before each message.
		SQLiteDBService.initLoginUserId("10001");
		// The sender and receiver swap with sent: a sent message goes from 10001@ai to the user's
		// jid, and a received one the other way.
		ChatMessage msg = new ChatMessage(sent ? "10001@ai" : with.getJid(), sent ? with.getJid()
				: "10001@ai", text, new Date(time), MessageType.TEXT_MSG, "", null, sent, true);
		// The id is built from the time, so two messages stored with the same time share an id.
		msg.setMessageId("m" + time);
		// Sent messages are stored as read and received ones as unread.
		msg.setReaded(sent);
		SQLiteDBService.getInstence().saveChatMessage(msg, with);
	}

	/** Opens the chat with the user as the app's screens do (extra "toChatUser"). */
	protected static ChartActivity openChat(UserBean with) {
		Intent intent = new Intent(context(), ChartActivity.class);
		intent.putExtra("toChatUser", with);
		return Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
	}

	/** Types the text and taps 发送. */
	protected static void send(ChartActivity chat, String text) {
		type(chat, R.id.et_content, text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** Waits until the chat's message list holds the count of messages. */
	protected static void waitForMessages(final ChartActivity chat, final int count) throws Exception {
		waitFor(count + " messages", new Callable<Boolean>() {
			public Boolean call() {
				return messageCount(chat) == count;
			}
		});
		// Once the count matches, settle lets the remaining list work finish before the caller
		// reads the screen.
		settle();
	}

	/** The number of messages in the chat's list (its header and footer rows left out). */
	protected static int messageCount(ChartActivity chat) {
		// The list has header and footer rows, so its adapter is a HeaderViewListAdapter. Only the
		// wrapped adapter's count is the number of messages.
		return ((HeaderViewListAdapter) messageList(chat).getAdapter()).getWrappedAdapter().getCount();
	}

	protected static ListView messageList(ChartActivity chat) {
		return (ListView) chat.findViewById(R.id.chartListView);
	}
}
