/*
 * Checks that the three web page activities, for adverts, home banners and downloads, each load
 * the address carried in their intent into their WebView. The address is read back through
 * Robolectric's WebView shadow with the loaded helper.
 */
package com.garmenia.luoduoduo.ui.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.ServicesTestCase;
import com.garmenia.luoduoduo.ui.order.ShouyeAdvItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The web pages of adverts, of the home banner and of downloads load the address they are given. */
public class WebPagesTest extends ServicesTestCase {

	private static final String PAGE = "http://127.0.0.1:18080/MediaServer/files/news-1.html";

	@Test
	public void eachPageLoadsItsAddress() throws Exception {
		// The advert's value has spaces on both sides, and the loaded address equals PAGE, so
		// AdvActivity trims it before loading.
		Advertise advert = JSON.parseObject("{\"value\":\" " + PAGE + " \"}", Advertise.class);
		Activity adv = Robolectric.buildActivity(AdvActivity.class,
				new Intent().putExtra("advertise", advert)).setup().get();
		assertEquals(PAGE, loaded(adv, R.id.webview));
		tap(adv, "返回");
		assertTrue(adv.isFinishing());

		// A banner of the home pager, as advertise.action gives it.
		ShouyeAdvItem banner = JSON.parseObject(
				server.data().getJSONObject("advertise").getJSONArray("首页").getString(0), ShouyeAdvItem.class);
		Activity home = Robolectric.buildActivity(ShouyeWebActivity.class,
				new Intent().putExtra("advertise", banner)).setup().get();
		assertTrue(screenText(home).contains("楼来了"));
		assertEquals(PAGE, loaded(home, R.id.webview));

		Activity download = Robolectric.buildActivity(DownloadWebViewActivity.class,
				new Intent().putExtra("sudfhsdu", PAGE)).setup().get();
		assertEquals(PAGE, loaded(download, R.id.book_webview));
	}

	private static String loaded(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
	}
}
