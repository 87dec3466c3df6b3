/*
 * One flow through the notification screen. It waits for a comment entry and a praise entry, opens
 * the praised post from the praise row, and praises it. It then checks the count and the server's
 * praisers array and opens the praisers page. Finally it clears all notifications, expecting the
 * screen to close, a toast, and an empty "attentions" array on the server.
 */
package com.garmenia.luoduoduo.ui.plaza;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The notifications of comments and praises on my posts: listed, opened and cleared. */
public class PlazaNotifyMsgTest extends PlazaTestCase {

	@Test
	public void notificationsAreListedOpenTheirPostAndAreCleared() throws Exception {
		final Activity notes = Robolectric.buildActivity(PlazaNotifyMsgActivity.class).setup().get();
		waitForText(notes, "我这里有合适的");
		waitForText(notes, "赞了");

		tapRow(((PullToRefreshListView) notes.findViewById(R.id.listView)).getRefreshableView(), "赞了");
		Activity detail = next(PlazaDetailActivity.class);
		waitForText(detail, "求租南山办公室");
		waitForText(detail, "南山科技园找一间两百平的办公室");
		final TextView praises = (TextView) detail.findViewById(R.id.praiseCount);
		// The post starts with one praise. After the click the count should read 2, and the stored
		// array should gain 10001 after the existing praiser.
		assertEquals("1", praises.getText().toString());
		detail.findViewById(R.id.praiseView).performClick();
		waitFor("the praise counted", new Callable<Boolean>() {
			public Boolean call() {
				return praises.getText().toString().equals("2");
			}
		});
		assertEquals("[\"10002\",\"10001\"]", stored("plaza", "id", "1").getString("praisers"));
		detail.findViewById(R.id.praiseLayout).performClick();
		Activity praisers = next(PraisesActivity.class);
		waitForText(praisers, "李四");
		waitForText(praisers, "张三");

		// Clearing takes a confirmation in the dialog. Only then does the screen finish and show
		// its toast.
		tap(notes, "清空");
		tap(dialog(), "清空所有消息");
		waitForFinish(notes);
		waitForToast("删除成功");
		assertEquals(0, server.data().getJSONArray("attentions").size());
	}
}
