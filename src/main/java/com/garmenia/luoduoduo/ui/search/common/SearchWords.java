package com.garmenia.luoduoduo.ui.search.common;

import android.content.Context;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.luoduoduo.actionParser.SearchWordsParse;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.search.db.AreaDBHelper;
import com.garmenia.luoduoduo.ui.search.db.SearchDBHelper;
import com.garmenia.luoduoduo.ui.search.entiy.AreaWord;
import com.garmenia.luoduoduo.ui.search.entiy.Word;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The search's hot words, trades and areas (URL_SEARCH_WORDS_DATA), fetched after a login and
 * handed to the login screen that keeps them on the phone, in place of an earlier login's: each
 * list of the reply's "searchwords" goes to insertNewData, its key being the words' belong
 * ("product", "brand", "zhaoshang", "money"), and each list of "searchareas" ("city", "trade":
 * names with their "sub" words) to insertNewAreaData under its key.
 */
public class SearchWords {

	/** The login screens, which keep the words in SearchDBHelper's and AreaDBHelper's tables. */
	public interface Store {

		void insertNewData(List<Word> words);

		void insertNewAreaData(List<AreaWord> words, String belong);
	}

	/**
	 * Runs on DefaultThreadPool. The reply goes through SearchWordsParse, and store() expects it
	 * as a JSONObject.
	 */
	public static void load(final Context context, final Store store) {
		DefaultThreadPool.getInstance().execute(new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context,
				new SearchWordsParse(), URL_Data.URL_SEARCH_WORDS_DATA, NetTools.getRequestBaseParams(context),
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object data) {
						try {
							store(context, (JSONObject) data, store);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// On an error reply nothing is deleted, so the words of an earlier login stay.
					@Override
					public void onError(Object object) {
					}

					@Override
					public void onFail(Exception e) {
						e.printStackTrace();
					}
				}));
	}

	private static void store(Context context, JSONObject data, Store store) throws JSONException {
		// Both tables are emptied before the reply is read, so the new words replace the old ones
		// rather than adding to them.
		new SearchDBHelper(context).executeSQL("DELETE FROM search_words_no_city");
		new AreaDBHelper(context).executeSQL("DELETE FROM area_search");
		JSONObject words = data.getJSONObject("searchwords");
		for (Iterator<String> belongs = words.keys(); belongs.hasNext();) {
			String belong = belongs.next();
			// One insertNewData call per belong, with all of that belong's words.
			store.insertNewData(words(words.getJSONArray(belong), belong));
		}
		JSONObject areas = data.getJSONObject("searchareas");
		for (Iterator<String> belongs = areas.keys(); belongs.hasNext();) {
			String belong = belongs.next();
			JSONArray list = areas.getJSONArray(belong);
			List<AreaWord> areaWords = new ArrayList<AreaWord>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject area = list.getJSONObject(i);
				String name = area.getString("name");
				// AreaWord takes count before name, unlike Word. Each sub word gets the area's
				// name as its belong.
				areaWords.add(new AreaWord(area.getString("count"), name, words(area.getJSONArray("sub"), name)));
			}
			store.insertNewAreaData(areaWords, belong);
		}
	}

	private static List<Word> words(JSONArray list, String belong) throws JSONException {
		List<Word> words = new ArrayList<Word>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject word = list.getJSONObject(i);
			// getString throws JSONException when "name" or "count" is missing, which ends
			// store().
			words.add(new Word(word.getString("name"), word.getString("count"), belong));
		}
		return words;
	}
}
