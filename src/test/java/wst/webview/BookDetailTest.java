/*
 * Opens BookDetailAcitvity on the first paper in the server's data, passed under "group" as the
 * list screens pass it, and checks what the article screen sends and shows. The first test posts a
 * comment, follows the count button to CommentActivity and collects the article. The second shares
 * to Weixin, recorded in SharePlatforms.POSTS, and then finds the share in the shares screen.
 */
package wst.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.ui.activity.CommentActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.EstateTestCase;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.ShareAndCollectedActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.SharePlatforms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** An article: its page, comments, collecting and sharing. */
public class BookDetailTest extends EstateTestCase {

	/** The article as the list screens hand it over. */
	private Intent article() {
		JSONObject paper = server.data().getJSONArray("papers").getJSONObject(0);
		ActivityBean bean = JSON.parseObject(paper.toJSONString(), ActivityBean.class);
		// The article starts uncollected with a count of two comments, whatever the stored paper
		// says.
		bean.setCollected("0");
		bean.setCommentcount("2");
		return new Intent(context(), BookDetailAcitvity.class).putExtra("group", bean);
	}

	@Test
	public void anArticlesCommentsAndCollecting() throws Exception {
		signIn("10002", "", "李四");
		BookDetailAcitvity screen = Robolectric.buildActivity(BookDetailAcitvity.class, article()).setup().get();
		// The page loads with the suffix "/app", while the shared link below ends in the user id.
		assertEquals("http://127.0.0.1:18080/MediaServer/files/news-1.html/app",
				shadowOf((WebView) screen.findViewById(R.id.book_webview)).getLastLoadedUrl());
		type(screen, R.id.et_content, "想看看");
		screen.findViewById(R.id.btn_send).performClick();
		waitForToast("评论成功!");
		// After a comment is posted the send button is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.btn_send).getVisibility());
		screen.findViewById(R.id.num_but).performClick();
		// The comment list must show the new comment under the signed-in name next to an existing
		// one.
		CommentActivity comments = next(CommentActivity.class);
		waitForText(comments, "想看看");
		assertTrue(screenText(comments).contains("李四\n想看看"));
		assertTrue(screenText(comments).contains("租金还会再涨吗？"));

		screen.findViewById(R.id.text_detail_shoucang).performClick();
		waitForToast("收藏成功");
		// Collecting stores a webview item with id 201 under the user.
		assertEquals("[{\"type\":\"webview\",\"id\":\"201\"}]",
				server.data().getJSONObject("collects").getJSONArray("10002").toJSONString());
	}

	@Test
	public void anArticleSharedToWeixinShowsInMyShares() throws Exception {
		signIn("10002", "", "李四");
		BookDetailAcitvity screen = Robolectric.buildActivity(BookDetailAcitvity.class, article()).setup().get();
		// The size before the click marks where the new post lands, so posts left by earlier tests
		// don't matter.
		int posts = SharePlatforms.POSTS.size();
		screen.findViewById(R.id.iv_icon_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_weixin).performClick();
		SharePlatforms.Post post = SharePlatforms.POSTS.get(posts);
		assertEquals(SHARE_MEDIA.WEIXIN, post.platform);
		assertEquals("南山科技园写字楼租金走势", post.content.getTitle());
		assertEquals("http://127.0.0.1:18080/MediaServer/files/news-1.html/10002", post.content.getTargetUrl());

		// The share is reported to share.action asynchronously, so the test polls until the server
		// holds shares for 10002.
		waitFor("share.action", new Callable<Boolean>() {
			public Boolean call() {
				return server.data().getJSONObject("shares").containsKey("10002");
			}
		});
		Intent mine = new Intent(context(), ShareAndCollectedActivity.class).putExtra("fkyourmom", "share");
		ShareAndCollectedActivity shares = Robolectric.buildActivity(ShareAndCollectedActivity.class, mine).setup().get();
		waitForText(shares, "南山科技园写字楼租金走势");
	}
}
