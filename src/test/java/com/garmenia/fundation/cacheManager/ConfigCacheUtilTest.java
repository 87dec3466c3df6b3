/*
 * Checks ConfigCacheUtil's URL cache: a reply stored under a URL is returned at once, and its
 * freshness is judged by the age of its file. The test backdates the file to ten minutes and to
 * three days to see which cache models still accept it. It also checks that a URL with another
 * query finds no entry, and that with no active network even the strictest model returns the stale
 * reply.
 */
package com.garmenia.fundation.cacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.garmenia.fundation.cacheManager.ConfigCacheUtil.ConfigCacheModel;
import com.garmenia.fundation.utils.Utils;
import com.garmenia.luoduoduo.AppTestCase;

import org.junit.Test;

import java.io.File;

/** The kept replies of the action calls and how long each cache model trusts them. */
public class ConfigCacheUtilTest extends AppTestCase {

	@Test
	public void keptRepliesServeWhileFreshForTheirModelAndAtAnyAgeOffline() {
		String url = "http://127.0.0.1:18080/Dahai/options.action?uid=10001";
		String reply = "{\"result\":\"1\",\"data\":{\"name\":\"张三\"}}";
		ConfigCacheUtil.setUrlCache(reply, url);
		assertEquals(reply, ConfigCacheUtil.getUrlCache(url, ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context()));

		// The cache file is named by the MD5 of the full URL, which lets the test age the entry
		// through its modification time.
		File kept = new File(Constants.ENVIROMENT_DIR_CACHE, Utils.MD5Str(url));
		kept.setLastModified(System.currentTimeMillis() - 10 * 60 * 1000);
		assertNull(ConfigCacheUtil.getUrlCache(url, ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context()));
		assertNull(ConfigCacheUtil.getUrlCache(url, ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT, context()));
		assertEquals(reply, ConfigCacheUtil.getUrlCache(url, ConfigCacheModel.CONFIG_CACHE_MODEL_MEDIUM, context()));
		kept.setLastModified(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L);
		assertNull(ConfigCacheUtil.getUrlCache(url, ConfigCacheModel.CONFIG_CACHE_MODEL_ML, context()));
		assertNull(ConfigCacheUtil.getUrlCache(url + "&page=2", ConfigCacheModel.CONFIG_CACHE_MODEL_ML, context()));

		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals(reply, ConfigCacheUtil.getUrlCache(url, ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context()));
	}
}
