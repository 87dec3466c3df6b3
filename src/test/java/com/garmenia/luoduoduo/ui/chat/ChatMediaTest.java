/*
 * Tests picture, voice and video messages in the private chat between 张三, signed in on the phone,
 * and 李四, an XmppPeer on the socket. Outgoing media is checked from the peer's side: the stanza it
 * receives carries the link, and its inline data carries the thumbnail. sizeOf then downloads the
 * link to prove the upload. Incoming media is sent by the peer as raw stanzas and checked on the
 * chat list and on the screens that its taps open. Each test sets up the Robolectric shadows for
 * camera, media player, metadata and camcorder before the code that reads them runs.
 */
package com.garmenia.luoduoduo.ui.chat;

import com.garmenia.luoduoduo.XmppPeer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garmenia.fundation.download.FileCache;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.utils.video.VideoCameraActivity;
import com.garmenia.luoduoduo.utils.video.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wst.webview.ShowChatPic;

/** Pictures, voice and video in the private chat. */
public class ChatMediaTest extends ChatTestCase {

	/**
	 * Captures the text of each link element; excluding '<' stops a match at its own closing tag.
	 */
	private static final Pattern LINK = Pattern.compile("<link>([^<]*)</link>");

	/** The address of the last link that the peer has received. */
	private static String lastLink(String received) {
		// The peer's buffer holds every stanza so far, so looping over all matches yields the
		// latest link, or null when there is none.
		Matcher m = LINK.matcher(received);
		String link = null;
		while (m.find()) {
			link = m.group(1);
		}
		return link;
	}

	/**
	 * Counts the bytes at the address one read at a time, which proves that the upload exists and
	 * gives its size, for example 8 for the video bytes written below.
	 */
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
		loginChat("10001", "张三");
		XmppPeer lisi = new XmppPeer("10002");
		ChartActivity chat = openChat(user("10002", "李四"));
		chat.findViewById(R.id.btn_add).performClick();
		chat.findViewById(R.id.tv_camero).performClick();
		// The camera only exists as a recorded intent. The test writes a picture to the path that
		// the chat saved under CAMERO_TEMP and then feeds back RESULT_OK, as the camera would.
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		writePicture(new File(SharePreferenceManager.getInstence().getStringValue(
				ChartActivity.CAMERO_TEMP, null)));
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The peer first sees the image stanza's link and then its inline data; base64 of JPEG
		// bytes begins with "/9j/", so a JPEG went inline.
		String photo = lastLink(lisi.waitFor("media='image' type='chat'><link>"));
		assertTrue(lisi.waitFor("</data></message>").contains("<data xmlns='rn:xmpp:bob'>/9j/"));
		assertTrue(sizeOf(photo) > 0);

		chat.findViewById(R.id.tv_take_pic).performClick();
		ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// The album hands the picture back as a file Uri in the result data, while the camera
		// result carries none and relies on the saved path.
		File picked = new File(context().getFilesDir(), "DCIM/red.jpg");
		writePicture(picked);
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		waitForMessages(chat, 2);
		// Waiting for the boundary between two messages makes sure the second picture has arrived;
		// its link must differ from the first one and be downloadable.
		String second = lastLink(lisi.waitFor("</data></message><message"));
		assertTrue(!second.equals(photo) && sizeOf(second) > 0);

		// Position 0 is the list header, so position 1 is the first picture, and clicking it opens
		// the full view with that upload's link.
		messageList(chat).performItemClick(null, 1, 0);
		assertEquals(photo, nextStarted().getStringExtra("url"));
		lisi.close();
	}

	@Test
	public void theCameraPreviewShowsThePhotoShrunkAndHandsItBack() throws Exception {
		signIn("10001", "t10001", "张三");
		File photo = new File(context().getFilesDir(), "camero/1.jpg");
		writePicture(photo);
		SharePreferenceManager.getInstence().saveStringValue(ChartActivity.CAMERO_TEMP, photo.getPath());
		ActCameroTemp preview = Robolectric.buildActivity(ActCameroTemp.class).setup().get();
		settle();
		assertTrue(screenText(preview).startsWith("返回\n拍照\n选择原图\n"));
		ImageView image = (ImageView) preview.findViewById(R.id.iv_image);
		// The preview shows the photo shrunk, here to a 10-pixel-wide drawable.
		assertEquals(10, image.getDrawable().getIntrinsicWidth());

		preview.findViewById(R.id.btn_sure).performClick();
		// btn_sure ends the preview with result code 111, the photo's path and scaltype 3.
		assertEquals(111, shadowOf(preview).getResultCode());
		assertEquals(photo.getPath(), shadowOf(preview).getResultIntent().getStringExtra("imagepath"));
		assertEquals(3, shadowOf(preview).getResultIntent().getIntExtra("scaltype", 0));
	}

	@Test
	public void aPictureFromTheOtherUserShowsAndOpensFullSize() throws Exception {
		loginChat("10001", "张三");
		XmppPeer lisi = new XmppPeer("10002");
		ChartActivity chat = openChat(user("10002", "李四"));
		String red = "http://127.0.0.1:18080/MediaServer/files/picture-red.png";
		// The peer sends an image stanza whose link is the red picture's URL and whose data is
		// that file's stored content from the server.
		lisi.send("<message type='chat' to='10001@ai' id='p1' media='image'><link>" + red
				+ "</link><data>" + server.data().getJSONObject("files").getString(
						"/MediaServer/files/picture-red.png") + "</data></message>");
		waitForMessages(chat, 1);
		// Child 1 is the first message row, and an incoming picture shows in iv_pic_left.
		ImageView thumbnail = (ImageView) messageList(chat).getChildAt(1).findViewById(R.id.iv_pic_left);
		assertTrue(thumbnail.isShown());
		assertNotNull(thumbnail.getDrawable());

		thumbnail.performClick();
		Intent open = nextStarted();
		assertEquals(red, open.getStringExtra("url"));
		// The full screen fills its picture from the url extra after it has been built, so the
		// test waits for a drawable.
		final ShowChatPic full = Robolectric.buildActivity(ShowChatPic.class, open).setup().get();
		waitFor("the full picture", new Callable<Boolean>() {
			public Boolean call() {
				return fullPicture(full).getDrawable() != null;
			}
		});
		lisi.close();
	}

	/**
	 * The full picture is found by position, as the first child of the root layout under the
	 * content view.
	 */
	private static ImageView fullPicture(ShowChatPic screen) {
		android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) screen
				.findViewById(android.R.id.content)).getChildAt(0);
		return (ImageView) root.getChildAt(0);
	}

	@Test
	public void aHeldVoiceIsRecordedSentAndPlayedAndTheOtherUsersVoicePlays() throws Exception {
		// Every MediaPlayer created adds its shadow to players, and each data source that is set
		// is added to played with a 3000 ms duration, so the wait below can tell which file
		// started.
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		final List<DataSource> played = new ArrayList<DataSource>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				played.add(source);
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		loginChat("10001", "张三");
		XmppPeer lisi = new XmppPeer("10002");
		ChartActivity chat = openChat(user("10002", "李四"));
		chat.findViewById(R.id.btn_voice).performClick();
		View speak = chat.findViewById(R.id.btn_presstospeak);
		assertTrue(speak.isShown());

		// A 0 ms hold is refused as too short. A 1100 ms hold records a one-second voice, sent
		// with len 1 and shown as "1's".
		press(speak, 0);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		press(speak, 1100);
		String voice = lastLink(lisi.waitFor("<len>1</len></message>"));
		assertTrue(voice.endsWith(".amr"));
		waitForMessages(chat, 1);
		assertTrue(screenText(chat).contains("1's"));
		View row = messageList(chat).getChildAt(1);
		tap(row, "1's");
		// Tapping the user's own voice row plays it, which the button's drawable shows by becoming
		// an AnimationDrawable.
		assertTrue(((ImageView) row.findViewById(R.id.btn_voice_right)).getDrawable() instanceof AnimationDrawable);

		String hello = "http://127.0.0.1:18080/MediaServer/files/hello.amr";
		lisi.send("<message type='chat' to='10001@ai' id='v1' media='audio'><link>" + hello
				+ "</link><len>3</len></message>");
		waitForMessages(chat, 2);
		assertTrue(screenText(chat).contains("3's"));
		tap(chat, "3's");
		// An incoming voice is played from the FileCache file for its URL, so the wait looks for a
		// started player together with that local path among the recorded sources.
		final DataSource download = DataSource.toDataSource(new FileCache().getFile(hello).getAbsolutePath());
		waitFor("the other user's voice to play", new Callable<Boolean>() {
			public Boolean call() {
				for (ShadowMediaPlayer player : players) {
					if (player.getState() == ShadowMediaPlayer.State.STARTED && played.contains(download)) {
						return true;
					}
				}
				return false;
			}
		});
		lisi.close();
	}

	@Test
	public void aRecordedVideoIsSentAndBothSidesPlayIt() throws Exception {
		loginChat("10001", "张三");
		XmppPeer lisi = new XmppPeer("10002");
		ChartActivity chat = openChat(user("10002", "李四"));
		chat.findViewById(R.id.btn_add).performClick();
		// In this chat screen tv_location opens the video recorder, whose intent is reused below
		// to build VideoCameraActivity.
		chat.findViewById(R.id.tv_location).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		// The permissions, a back camera and a low-quality camcorder profile are registered before
		// the recorder activity is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
				ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_LOW, 2, 2, 300000,
						15, 320, 240, 3, 12200, 8000, 1));
		VideoCameraActivity recorder = Robolectric.buildActivity(VideoCameraActivity.class,
				camera.intent).setup().get();
		// The record button is reached by position: the content root's child 1, then that group's
		// child 1.
		Button record = (Button) ((ViewGroup) ((ViewGroup) ((ViewGroup) recorder.findViewById(
				android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(1);
		record.performClick();
		// Two clicks 1.1 s apart start and stop the recording, after which the recorder returns
		// RESULT_OK with video_path.
		Thread.sleep(1100);
		record.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		Intent result = shadowOf(recorder).getResultIntent();
		String video = result.getStringExtra("video_path");
		// What the camera recorded, and the frame the phone takes for the thumbnail.
		java.nio.file.Files.write(new File(video).toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// Metadata of 320 by 240 and 2000 ms, plus a frame at 1,000,000 µs (one second), give the
		// chat its thumbnail, which goes inline as PNG, whose base64 begins with "iVBOR".
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, result);
		String sent = lastLink(lisi.waitFor("media='video' type='chat'><link>"));
		assertTrue(lisi.waitFor("</data></message>").contains("<data xmlns='rn:xmpp:bob'>iVBOR"));
		// The eight bytes written above are what was uploaded, so the download is 8 bytes long.
		assertEquals(8, sizeOf(sent));
		waitForMessages(chat, 1);
		shownRow(chat, 1).findViewById(R.id.video_bt_right).performClick();
		// The user's own video plays from its local path, while the other user's video below plays
		// from its URL.
		assertEquals(video, play(nextStarted()).getVideoPath());

		String theirs = "http://127.0.0.1:18080/MediaServer/files/clip.mp4";
		lisi.send("<message type='chat' to='10001@ai' id='c1' media='video'><link>" + theirs
				+ "</link><data>" + server.data().getJSONObject("files").getString(
						"/MediaServer/files/picture-red.png") + "</data></message>");
		waitForMessages(chat, 2);
		shownRow(chat, 2).findViewById(R.id.video_bt_left).performClick();
		assertEquals(theirs, play(nextStarted()).getVideoURIString());
		lisi.close();
	}

	/** The row that the chat's list shows for the position (its header row is 0). */
	private static View shownRow(ChartActivity chat, int position) {
		// Children are only the rows on screen, so subtracting the first visible position maps a
		// list position to a child index: position 2 with row 1 first on screen is child 1.
		return messageList(chat).getChildAt(position - messageList(chat).getFirstVisiblePosition());
	}

	/** Opens the video screen of the intent and lets its video start; returns its video view. */
	private static ShadowVideoView play(Intent intent) {
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		ShadowVideoView video = shadowOf((VideoView) root.getChildAt(0));
		// The prepared listener is called by hand to mark the video as ready, after which the
		// screen must have started it.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		return video;
	}

	/** Holds the view down for the time, then lets it go. */
	private static void press(View view, long millis) throws Exception {
		// DOWN and UP share the down time t, and UP's event time is t plus the hold, after a real
		// sleep of the same length, so code that times the press by either clock sees the full
		// duration.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(millis);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
	}
}
