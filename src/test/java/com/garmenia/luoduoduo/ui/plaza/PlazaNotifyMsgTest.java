package com.garmenia.luoduoduo.ui.plaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garmenia.luoduoduo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The notifications of comments and praises on my posts: listed, opened and cleared. */
public class PlazaNotifyMsgTest extends PlazaTestCase {

	@Test
	public void notificationsAreListedOpenTheirPostAndAreCleared() throws Exception {
		final Activity notes = Robolectric.buildActivity(PlazaNotifyMsgActivity.class).setup().get();
		waitForText(notes, "我这里有合适的");
		waitForText(notes, "赞了");

		tapRow(((PullToRefreshListView) notes.findViewById(R.id.listView)).getRefreshableView(), "赞了");
		assertEquals(PlazaDetailActivity.class.getName(),
				shadowOf(notes).getNextStartedActivity().getComponent().getClassName());

		tap(notes, "清空");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空所有消息");
		until("the notifications cleared", new Callable<Boolean>() {
			public Boolean call() {
				return notes.isFinishing();
			}
		});
		waitForToast("删除成功");
		assertEquals(0, server.data().getJSONArray("attentions").size());
	}
}
