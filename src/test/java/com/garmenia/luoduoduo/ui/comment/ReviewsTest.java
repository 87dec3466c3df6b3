package com.garmenia.luoduoduo.ui.comment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.shikerr.home.EstateTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** A nanny's reviews, all and by kind, with their counts on the tabs. */
public class ReviewsTest extends EstateTestCase {

	@Test
	public void reviewsByKindUnderTheirCounts() throws Exception {
		// The tab counts come from these extras: "total" 3 shows as 全部(3), "soso" 7 as 中评(7), and
		// so on.
		Intent intent = new Intent(context(), CommentActivity.class).putExtra("ayi_id", "301").putExtra("total", "3")
				.putExtra("picture", "1").putExtra("good", "5").putExtra("soso", "7").putExtra("bad", "1");
		final CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		waitForText(screen, "迟到了两次");
		assertTrue(screenText(screen).contains("全部(3)\n有图(1)\n好评(5)\n中评(7)\n差评(1)"));
		assertTrue(screenText(screen).contains("张三\n阿姨做事细心，宝宝很喜欢"));
		tap(screen, "中评(7)");
		waitFor("the 中评 page", new Callable<Boolean>() {
			public Boolean call() {
				// A 中评 row shows the name, the text and the stored time number.
				return textsOf(screen, R.id.lv_order).contains("李四\n还可以，沟通稍慢\n1700005000000\n");
			}
		});
	}
}
