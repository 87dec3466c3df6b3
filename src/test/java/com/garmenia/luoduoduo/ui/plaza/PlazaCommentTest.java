/*
 * Tests of the comment screen of a plaza article, checked against server.data(). One test loads
 * the comments of article "211", refuses an empty comment, sends one, then long-presses comments
 * to delete the signed-in user's own. The other test reaches the same screen by tapping the
 * comment count of a search result row. The waiting and tapping helpers come from the base
 * classes.
 */
package com.garmenia.luoduoduo.ui.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.search.MerchantTypeActivity;
import com.garmenia.luoduoduo.ui.search.SearchResultActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The comments of a plaza article: listed, sent, and the own one deleted; a search row's post's. */
public class PlazaCommentTest extends PlazaTestCase {

	@Test
	public void commentsAreListedSentAndTheOwnOneDeleted() throws Exception {
		final Activity comments = Robolectric.buildActivity(PlazaCommentActivity.class,
				new Intent(context(), PlazaCommentActivity.class).putExtra("data", "211")).setup().get();
		waitForText(comments, "我会准时到");
		waitForText(comments, "需要带身份证吗");

		comments.findViewById(R.id.commentBtn).performClick();
		waitForToast("请输入评论");
		type(comments, R.id.inputText, "几点开始？");
		comments.findViewById(R.id.commentBtn).performClick();
		// Waits for two things: the server list reaching 5 comments and the input being cleared.
		// Together these cover the whole round trip, not just the click.
		waitFor("the comment sent", new Callable<Boolean>() {
			public Boolean call() {
				return server.data().getJSONArray("papercomments").size() == 5
						&& ((EditText) comments.findViewById(R.id.inputText)).length() == 0;
			}
		});
		waitForText(comments, "几点开始？");
		// The new comment is expected at index 0, the front of the server's list, tagged with the
		// article id and the signed-in uid.
		JSONObject sent = server.data().getJSONArray("papercomments").getJSONObject(0);
		assertEquals("211", sent.getString("id"));
		assertEquals("几点开始？", sent.getString("content"));
		assertEquals("10001", sent.getString("uid"));

		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.listView)).getRefreshableView();
		// Pressing another user's comment opens no dialog. Only the signed-in user's own comment
		// offers deletion.
		press(list, "我会准时到");
		assertNull(ShadowDialog.getLatestDialog());
		press(list, "需要带身份证吗");
		tap(dialog(), "确定");
		waitForGone(comments, "需要带身份证吗");
		// After the delete, the server holds one fewer comment than the 5 reached after sending.
		assertEquals(4, server.data().getJSONArray("papercomments").size());
	}

	@Test
	public void aSearchRowsCommentCountOpensThePostsComments() throws Exception {
		Activity types = Robolectric.buildActivity(MerchantTypeActivity.class).setup().get();
		types.findViewById(R.id.layout_all).performClick();
		Activity found = next(SearchResultActivity.class);
		// Tapping the "2评" text opens the post's comments, not its detail.
		tap(row(found, "求租南山办公室"), "2评");
		Activity comments = next(PlazaCommentActivity.class);
		waitForText(comments, "我这里有合适的");
		assertTrue(screenText(comments).contains("好的，周末去看看"));
	}
}
