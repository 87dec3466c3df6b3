/*
 * Lists the comments for the ActivityBean passed as the "group" extra. It fetches them one page at
 * a time from papercommentlist.action and appends each page to a single list shown through one
 * CommentAdapter. The XListView's load-more gesture advances the page counter before requesting,
 * and a failed request steps it back so the same page is requested again. Pull-to-refresh only
 * resets the list's indicators.
 */
package com.garmenia.luoduoduo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.CommentAdapter;
import com.garmenia.luoduoduo.bean.Comments;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity implements XListView.IXListViewListener{
    XListView listview;
    /**
     * Accumulates every page received. The adapter is built on this list, so new pages must be
     * appended to it, not assigned in its place.
     */
    ArrayList <Comments> groupList = new ArrayList<Comments>();
    /**
     * Holds only the most recently parsed page.
     */
    ArrayList <Comments> glist = new ArrayList<Comments>();
    CommentAdapter adapter;
    ActivityBean group;
    
    /**
     * The last page requested; starts at 1, matching the first request made in onCreate.
     */
    int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chinese_book);
		group = (ActivityBean) getIntent().getSerializableExtra("group");
		listview = (XListView) findViewById(R.id.chinese_listView);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		commentlist("1");
	}
	
	public void goBack(View view){
		finish();
	}
	
	
	@Override
	public void onRefresh() {
		// Refresh does not fetch anything; it only ends the pull and load animations.
		onLoad();
		
	}
	@Override
	public void onLoadMore() {
		// Pre-increment: from page 1 this requests "2" and leaves the field at 2.
		commentlist(++page+"");
	}
	
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	
	/**
	 * The page parameter shadows the field, which is why the failure handler writes
	 * CommentActivity.this.page.
	 */
	private void commentlist(String page) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all;
		map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		//id   文章ID
		//page 页数
		requestParams.put("page", page);
		requestParams.put("id", group.getId());
		HttpRestClient.getHttpHuaShangha(CommentActivity.this,
				"papercommentlist.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(org.json.JSONObject response) {
						super.onSuccess(response);
						
						try {
							JSONObject data = response.getJSONObject("data");
							glist = (ArrayList) JSON.parseArray(data.getString("comment"), Comments.class);
							groupList.addAll(glist);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Also runs after a parse error, so the first response always installs the
						// adapter, possibly on an empty list.
						if (adapter == null) {
							adapter = new CommentAdapter(groupList, CommentActivity.this);
							listview.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						onLoad();
					};

					@Override
					public void onFailure(Throwable e, String content) {
						// Rolls back a failed load-more: if page 2 fails, page returns to 1 and
						// the next load-more asks for 2 again. A failed first page is never rolled
						// back.
						if (!"1".equals(page)) {
							CommentActivity.this.page--;
						}
						onLoad();
					}
				});
		
	}
}
