/*
 * Covers an activity's joiners and praisers lists and its photo album. album builds
 * PhotoListActivity from an ActivityBean that has only the id and the setCollected value set, and
 * shown reads the count of the grid's adapter. Loads, uploads and deletions finish later, so the
 * tests poll shown or the pictures array of the stored record. Deleting works by long pressing the
 * grid into selection, checking boxes and pressing deleteBtn.
 */
package com.garmenia.luoduoduo.ui.plaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** An activity's joiners and praisers, and its photo album. */
public class ActivityPeopleAndPhotosTest extends PlazaTestCase {

	@Test
	public void joinersAndPraisersAreListed() throws Exception {
		// Both screens take the activity id as a string "data" extra.
		Activity joiners = Robolectric.buildActivity(JoinersActivity.class,
				new Intent(context(), JoinersActivity.class).putExtra("data", "301")).setup().get();
		waitForText(joiners, "李四");
		waitForText(joiners, "客服小美");
		Activity praisers = Robolectric.buildActivity(PraisesActivity.class,
				new Intent(context(), PraisesActivity.class).putExtra("data", "301")).setup().get();
		waitForText(praisers, "张三");
		waitForText(praisers, "专注福田写字楼租售十年");
	}

	/**
	 * The value passed as creater goes in through setCollected; in the tests the upload button is
	 * gone for 10002 and shown for 10001.
	 */
	private Activity album(String activityId, String creater) {
		ActivityBean activity = new ActivityBean();
		activity.setId(activityId);
		activity.setCollected(creater);
		return Robolectric.buildActivity(PhotoListActivity.class,
				new Intent(context(), PhotoListActivity.class).putExtra("data", activity)).setup().get();
	}

	private static int shown(Activity album) {
		// Counts the adapter's items, not the grid's child views, so photos that are not laid out
		// yet still count.
		return ((GridView) ((PullToRefreshGridView) album.findViewById(R.id.refreshGridView)).getRefreshableView())
				.getAdapter().getCount();
	}

	@Test
	public void theCreatorUploadsAPictureFromTheAlbumWhichStaysAsItWasAndDeletesIt() throws Exception {
		final Activity others = album("301", "10002");
		waitFor("the album's two photos", new Callable<Boolean>() {
			public Boolean call() {
				return shown(others) == 2;
			}
		});
		assertEquals(View.GONE, ((TitleBarView) others.findViewById(R.id.titleBar)).getRightBtn().getVisibility());

		final Activity mine = album("302", "10001");
		TitleBarView bar = (TitleBarView) mine.findViewById(R.id.titleBar);
		assertEquals(View.VISIBLE, bar.getRightBtn().getVisibility());
		bar.getRightBtn().performClick();
		tap(dialog(), "从相册选择");
		// PlazaSendTest's helpers provide an album picture file and answer the picker with it.
		File picture = PlazaSendTest.albumPicture("office.png");
		// The bytes are read before the upload so the picked file can be shown to be unchanged
		// afterwards.
		byte[] before = Files.readAllBytes(picture.toPath());
		PlazaSendTest.pickPicture(mine, picture);
		waitFor("the uploaded photo shown", new Callable<Boolean>() {
			public Boolean call() {
				return shown(mine) == 1;
			}
		});
		// Activity 302 starts with no photos, so one upload makes exactly 1.
		assertEquals(1, stored("activities", "id", "302").getJSONArray("pictures").size());
		assertArrayEquals(before, Files.readAllBytes(picture.toPath()));

		GridView grid = (GridView) ((PullToRefreshGridView) mine.findViewById(R.id.refreshGridView)).getRefreshableView();
		// The long-press listener is called directly on the first child to enter selection mode;
		// settle lets the checkboxes appear before they are looked up.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		settle();
		((CheckBox) grid.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
		mine.findViewById(R.id.deleteBtn).performClick();
		waitFor("the photo deleted", new Callable<Boolean>() {
			public Boolean call() {
				return stored("activities", "id", "302").getJSONArray("pictures").isEmpty();
			}
		});
		// Once the album is empty, the 删除 control is gone as well.
		waitForGone(mine, "删除");
	}

	@Test
	public void deletingEveryPhotoEmptiesTheAlbum() throws Exception {
		// Signs in as 10002, the same value passed as creater for 301 below.
		signIn("10002", "t10002", "李四");
		final Activity album = album("301", "10002");
		waitFor("the album's two photos", new Callable<Boolean>() {
			public Boolean call() {
				return shown(album) == 2;
			}
		});
		GridView grid = (GridView) ((PullToRefreshGridView) album.findViewById(R.id.refreshGridView)).getRefreshableView();
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		settle();
		((CheckBox) grid.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
		((CheckBox) grid.getChildAt(1).findViewById(R.id.checkBox)).setChecked(true);
		album.findViewById(R.id.deleteBtn).performClick();
		// Both photos are checked and deleted with one press, which leaves the grid empty.
		waitFor("the album emptied", new Callable<Boolean>() {
			public Boolean call() {
				return shown(album) == 0;
			}
		});
	}
}
