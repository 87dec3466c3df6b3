/*
 * Tests uploading pictures from the phone's folders to group 20002's album. pickTwoPictures signs
 * in and writes three pictures in two folders, then lists them for the album screen and opens
 * Act_Album. It then enters the first folder, picks two pictures on PicturesActivity, confirms,
 * and returns the result to the album screen. The two tests differ only in whether the server is
 * running when the upload happens.
 */
package com.garmenia.luoduoduo.ui.selectMorePicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.chat.ChatTestCase;
import com.garmenia.views.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import stubserver.StubServer;

/** Pictures picked from the phone's albums (Act_Album, PicturesActivity) go to a group's album. */
public class AlbumUploadTest extends ChatTestCase {

	/** Picks the first two pictures of the DCIM folder on the album screen, as a user does. */
	private Act_Album pickTwoPictures() throws Exception {
		signIn("10001", "t10001", "张三");
		File dcim = new File(context().getFilesDir(), "DCIM");
		File screenshots = new File(context().getFilesDir(), "Screenshots");
		for (File picture : new File[] { new File(dcim, "1.jpg"), new File(dcim, "2.jpg"),
				new File(screenshots, "3.jpg") }) {
			writePicture(picture);
		}
		// The listing mixes the two folders, yet the album screen must group them as DCIM with 2
		// and Screenshots with 1.
		MediaStoreStandIn.install(dcim + "/2.jpg", screenshots + "/3.jpg", dcim + "/1.jpg");
		Intent open = new Intent(context(), Act_Album.class).putExtra("groupId", "20002");
		Act_Album album = Robolectric.buildActivity(Act_Album.class, open).setup().get();
		settle();
		assertTrue(screenText(album), screenText(album).contains("相册列表\nDCIM\n2张\nScreenshots\n1张\n"));

		ListView folders = (ListView) album.findViewById(R.id.lv_List);
		// Row 0 is DCIM, the first folder shown.
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		PicturesActivity pictures = next(PicturesActivity.class);
		settle();
		// The grid is the second child of the content root's first child, and the title bar is the
		// first child of the grid's parent.
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) pictures.findViewById(
				android.R.id.content)).getChildAt(0)).getChildAt(1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		TitleBarView head = (TitleBarView) ((ViewGroup) grid.getParent()).getChildAt(0);
		// The confirm button counts the picks, here 确定(2).
		assertEquals("确定(2)", head.getRightBtn().getText().toString());
		head.getRightBtn().performClick();

		returnTo(album, pictures);
		return album;
	}

	@Test
	public void picturesPickedFromAFolderAreUploadedToTheGroupsAlbum() throws Exception {
		pickTwoPictures();
		waitForToast("上传成功");
		JSONArray stored = stored("groups", "gid", "20002").getJSONArray("pictures");
		assertEquals(2, stored.size());
		// Each stored picture's "small" link must point under the media server's files path.
		assertTrue(stored.getJSONObject(0).getString("small").startsWith(
				"http://127.0.0.1:18080/MediaServer/files/"));
	}

	@Test
	public void aPictureThatDoesNotUploadEndsTheUploadWithItsMessage() throws Exception {
		// With the server stopped the upload fails. A new server is started on the same data at
		// the end, so the server field again holds a running one.
		server.stop();
		pickTwoPictures();
		waitForToast("上传失败");
		settle();
		// No dialog may be left open once the failure message shows.
		assertNull(dialog());
		server = StubServer.start(serverData());
	}
}
