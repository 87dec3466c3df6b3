/*
 * Tests a person's dynamics screens against the posts and comments in the test server's plaza
 * data. It covers the list, the send screen, praise and delete on list rows, the detail screen
 * with replies, and the separate comments screen. openList builds the list with a MinePerson
 * extra. list unwraps the pull-to-refresh view so rows can be found by their text. post1 builds
 * post 1, which the detail tests open directly. Each check compares the shown text first, then the
 * stored server record.
 */
package com.garmenia.luoduoduo.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.bean.dynamic.DynamicBean;
import com.garmenia.luoduoduo.bean.plaza.Person;
import com.garmenia.luoduoduo.ui.plaza.PlazaTestCase;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** A person's dynamics: the list, sending one, praise, delete, the detail and the comments. */
public class DynamicTest extends PlazaTestCase {

	/** The list of the person's dynamics, opened as PersonInfoActivity opens it. */
	private Activity openList(String uid, String name) throws Exception {
		// Only the uid and the name are set. The uid picks whose posts load and whether the
		// own-post controls show.
		MinePerson person = new MinePerson();
		person.setUid(uid);
		person.setName(name);
		return Robolectric.buildActivity(MyDynamicListActivity.class,
				new Intent(context(), MyDynamicListActivity.class).putExtra("person", person)).setup().get();
	}

	private static ListView list(Activity activity) {
		// Rows live in the ListView wrapped by PullToRefreshListView, not in the wrapper itself.
		return ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
	}

	@Test
	public void theListShowsThePostsAndASentOneJoinsIt() throws Exception {
		Activity list = openList("10001", "张三");
		waitForText(list, "周末去看了前海的新楼盘");
		assertTrue(screenText(list).contains("南山科技园找一间两百平的办公室"));
		list.findViewById(R.id.msgLayout).performClick();
		assertEquals(DynamicNotifyMsgActivity.class.getName(), nextStarted().getComponent().getClassName());

		TitleBarView bar = (TitleBarView) list.findViewById(R.id.titleBar);
		// On user 10001's own list the title's right button is visible, and it opens the send
		// screen.
		assertEquals(View.VISIBLE, bar.getRightBtn().getVisibility());
		bar.getRightBtn().performClick();
		Activity send = next(DynamicSendActivity.class);
		EditText content = (EditText) send.findViewById(R.id.screensb_send_content);
		// Publishing with empty content must be refused with a toast. Once text is set, the post
		// must be appended last to the plaza array with uid 10001, and it must show in the list
		// after the send screen returns.
		tap(send, "发布");
		waitForToast("请输入内容");
		content.setText("南山的新办公室装修好了");
		tap(send, "发布");
		returnTo(list, send);
		JSONArray posts = server.data().getJSONArray("plaza");
		JSONObject sent = posts.getJSONObject(posts.size() - 1);
		assertEquals("10001", sent.getString("uid"));
		assertEquals("南山的新办公室装修好了", sent.getString("content"));
		waitForText(list, "南山的新办公室装修好了");
	}

	@Test
	public void aPostIsPraisedAndTheOwnOneDeleted() throws Exception {
		Activity others = openList("10002", "李四");
		waitForText(others, "福田中心区写字楼本周新上三套");
		// On another user's list, the delete icon of a post is gone.
		assertEquals(View.GONE, row(list(others), "福田中心区写字楼本周新上三套")
				.findViewById(R.id.myDeleteImg).getVisibility());

		final Activity mine = openList("10001", "张三");
		waitForText(mine, "周末去看了前海的新楼盘");
		// The praise count is polled because it changes only after the server answers. Stored post
		// 3 must then list 10001 among its praisers.
		row(list(mine), "周末去看了前海的新楼盘").findViewById(R.id.praiseImg).performClick();
		waitFor("the praise shown", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "1".equals(((TextView) row(list(mine), "周末去看了前海的新楼盘").findViewById(R.id.praiseNum))
						.getText().toString());
			}
		});
		assertTrue(stored("plaza", "id", "3").getJSONArray("praisers").contains("10001"));

		// Delete asks for confirmation. After 确定 the row must disappear and post 3 must be gone
		// from the server data.
		row(list(mine), "周末去看了前海的新楼盘").findViewById(R.id.myDeleteImg).performClick();
		tap(dialog(), "确定");
		waitForGone(mine, "周末去看了前海的新楼盘");
		assertNull(stored("plaza", "id", "3"));
	}

	/**
	 * A bare post with id 1, its content and its sender 10001. That is enough for the detail and
	 * comment screens to load its comments from the server.
	 */
	private static DynamicBean post1() {
		Person sender = new Person();
		sender.setUid("10001");
		sender.setName("张三");
		DynamicBean bean = new DynamicBean();
		bean.setId("1");
		bean.setContent("南山科技园找一间两百平的办公室");
		bean.setSender(sender);
		return bean;
	}

	@Test
	public void theDetailShowsTheCommentsAndRepliesToOne() throws Exception {
		final Activity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
				new Intent(context(), DynamicDetailActivity.class).putExtra("data", post1())
						.putExtra("position", 0)).setup().get();
		waitForText(detail, "好的，周末去看看");
		assertTrue(screenText(detail).contains("我这里有合适的"));

		// Tapping a comment row turns the reply hint toward that comment's author. Sending empty
		// text must be refused with a toast.
		tapRow(list(detail), "我这里有合适的");
		EditText reply = (EditText) detail.findViewById(R.id.commentET);
		assertEquals("回复李四:", reply.getHint().toString());
		detail.findViewById(R.id.commentBtn).performClick();
		waitForToast("请输入评论内容");

		reply.setText("明天上午十点可以吗");
		detail.findViewById(R.id.commentBtn).performClick();
		// The reply box still holds the text until the reply is sent; the list is what shows it.
		waitFor("the reply in the list", new Callable<Boolean>() {
			public Boolean call() {
				return textOf(list(detail)).contains("明天上午十点可以吗");
			}
		});
		// The newest comment of post 1 must hold the reply text and replyuid 10002, the author of
		// the tapped comment.
		JSONArray comments = stored("plaza", "id", "1").getJSONArray("comments");
		JSONObject sent = comments.getJSONObject(comments.size() - 1);
		assertEquals("明天上午十点可以吗", sent.getString("content"));
		assertEquals("10002", sent.getString("replyuid"));

		detail.findViewById(R.id.commentImg).performClick();
		// The comment icon opens the separate comments screen.
		assertEquals(DynamicCommentActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void tappingThePostAboveTheDetailsCommentsOpensNoReply() throws Exception {
		Activity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
				new Intent(context(), DynamicDetailActivity.class).putExtra("data", post1())).setup().get();
		waitForText(detail, "好的，周末去看看");
		// The post itself is also a row of the detail list. Tapping it must leave the comment box
		// hidden. Here no position extra is passed.
		tapRow(list(detail), "南山科技园找一间两百平的办公室");
		assertEquals(View.GONE, detail.findViewById(R.id.commentLayout).getVisibility());
	}

	@Test
	public void theCommentsScreenListsSendsAndDeletesTheOwnComment() throws Exception {
		Activity mine = openList("10001", "张三");
		waitForText(mine, "南山科技园找一间两百平的办公室");
		row(list(mine), "南山科技园找一间两百平的办公室").findViewById(R.id.commentImg).performClick();
		// The row's comment icon starts the comments screen for a result. The test then builds
		// that screen from the same intent.
		Intent opened = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(DynamicCommentActivity.class.getName(), opened.getComponent().getClassName());

		final Activity comments = Robolectric.buildActivity(DynamicCommentActivity.class, opened).setup().get();
		waitForText(comments, "好的，周末去看看");
		assertTrue(screenText(comments).contains("我这里有合适的"));
		comments.findViewById(R.id.commentBtn).performClick();
		waitForToast("请输入评论");
		type(comments, R.id.inputText, "价格还能谈吗");
		comments.findViewById(R.id.commentBtn).performClick();
		waitFor("the comment sent", new Callable<Boolean>() {
			public Boolean call() {
				// The input box empties once the comment is sent, which is what the poll waits
				// for. The new comment is then stored as the third comment of post 1.
				return ((EditText) comments.findViewById(R.id.inputText)).length() == 0;
			}
		});
		waitForText(comments, "价格还能谈吗");
		assertEquals("价格还能谈吗", stored("plaza", "id", "1").getJSONArray("comments").getJSONObject(2).getString("content"));

		// A long press on another user's comment opens no dialog. On the user's own comment it
		// asks to delete, and after 确定 post 1 keeps two comments.
		press(list(comments), "我这里有合适的");
		assertNull(ShadowDialog.getLatestDialog());
		press(list(comments), "好的，周末去看看");
		tap(dialog(), "确定");
		waitForGone(comments, "好的，周末去看看");
		assertEquals(2, stored("plaza", "id", "1").getJSONArray("comments").size());
	}
}
