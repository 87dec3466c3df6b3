/*
 * Opens a nanny's detail screen from her list row and follows its links to the certification web
 * page and the review screen, checking the joined screen text at each step. A second test builds
 * the detail screen from the "ayi_id", "meizi_type" and "full" extras directly, to check a fully
 * booked nanny and a visitor trying to book.
 */
package com.garmenia.luoduoduo.ui.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.ActLogin;
import com.garmenia.luoduoduo.ui.ServicesTestCase;
import com.garmenia.luoduoduo.ui.comment.CommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A nanny's details, from her row of the list: facts, pages, packages and her reviews. */
public class NannyDetailTest extends ServicesTestCase {

	@Test
	public void herRowOpensHerFactsPackagesPagesAndReviews() throws Exception {
		Activity list = Robolectric.buildActivity(YueSisterListActivity.class,
				new Intent().putExtra("meizi_type", "育儿嫂").putExtra("date_time", "20270101")).setup().get();
		tap(list, "王秀兰");
		Activity detail = next(YueSisterDetailActivity.class);
		waitForText(detail, "立即预约");
		// The screen text is also the failure message, so a mismatch prints everything that was
		// shown.
		assertTrue(screenText(detail), screenText(detail).contains("育儿嫂\n姓名：王秀兰\n年龄：45\n学历：高中\n"
				+ "籍贯：湖南长沙\n现居：深圳市福田区\n套餐价格见下方\n认证信息 >\n服务标准 >\n擅长\n新生儿护理\n月子餐\n"
				+ "母乳喂养指导\n服务区域\n福田\n罗湖\n南山\n套餐选择\n育儿嫂\nX26天\n8800元\n育儿嫂\nX42天\n12800元\n"
				+ "顾客评价（3人评价）\n"));

		tap(detail, "认证信息 >");
		Activity page = next(WebActivity.class);
		assertTrue(screenText(page).contains("认证信息"));
		// The certification page's address is built from the nanny's id, 301 here, under the media
		// server's files path.
		assertEquals("http://127.0.0.1:18080/MediaServer/files/nurse-301-auth.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		tap(detail, "顾客评价（3人评价）");
		Activity reviews = next(CommentActivity.class);
		waitForText(reviews, "阿姨做事细心，宝宝很喜欢");
		// Counts per tab: 3 in all, 1 with pictures, and 1 each of good, middling and bad.
		assertTrue(screenText(reviews).contains("全部(3)\n有图(1)\n好评(1)\n中评(1)\n差评(1)"));
	}

	@Test
	public void aBookedUpNannyCannotBeBookedAndNoOneSignedInIsSentToLogIn() throws Exception {
		Activity full = Robolectric.buildActivity(YueSisterDetailActivity.class, new Intent()
				.putExtra("ayi_id", "302").putExtra("meizi_type", "育婴师").putExtra("full", "1")).setup().get();
		waitForText(full, "已约满");
		// With "full" set to "1", the booking button reads "已约满" and is not clickable.
		assertFalse(((Button) full.findViewById(R.id.btn_submit)).isClickable());

		signIn("", "", "");
		Activity detail = Robolectric.buildActivity(YueSisterDetailActivity.class, new Intent()
				.putExtra("ayi_id", "302").putExtra("meizi_type", "育婴师").putExtra("full", "0")).setup().get();
		tap(detail, "立即预约");
		// With no user signed in, "立即预约" opens ActLogin.
		assertEquals(ActLogin.class.getName(), nextStarted().getComponent().getClassName());
	}
}
