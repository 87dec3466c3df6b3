package com.garmenia.luoduoduo.ui.plaza;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garmenia.luoduoduo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The notifications of comments and praises on my posts: listed, opened and cleared. */
public class PlazaNotifyMsgTest extends PlazaTestCase {

	@Test
	public void notificationsAreListedOpenTheirPostAndAreCleared() throws Exception {
		final Activity notes = Robolectric.buildActivity(PlazaNotifyMsgActivity.class).setup().get();
		waitForText(notes, "我这里有合适的");
		waitForText(notes, "赞了");

		tapRow(((PullToRefreshListView) notes.findViewById(R.id.listView)).getRefreshableView(), "赞了");
		assertEquals(PlazaDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

		tap(notes, "清空");
		tap(dialog(), "清空所有消息");
		waitForFinish(notes);
		waitForToast("删除成功");
		assertEquals(0, server.data().getJSONArray("attentions").size());
	}
}
