/*
 * Searches for people by a typed keyword through searchperson.action and pages the results into an
 * XListView. The search button stores the keyword in content, clears lt and calls initListView for
 * page 1. Pulling up calls lastInitView, which sends the next page number from morePage. Both run
 * an AsyncHttpPost on DefaultThreadPool with KeywordSelectPersonParse, whose map holds the users
 * under "ub" and a "more" flag. New rows go into lt and are shown through handler, which builds or
 * notifies the adapter and then stops the list indicators.
 */
package com.garmenia.luoduoduo.ui.find;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.KeywordSelectPersonParse;
import com.garmenia.luoduoduo.adapter.KeywordSelectPersonAdapter;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.views.ClearEditText;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关键词搜索
 * 
 */
public class AddFriendActivity extends Activity {

	ClearEditText filter_edit;
	Button seach_cancle;
	XListView seach_card_listView;
	TitleBarView seach_title;
	private AsyncHttpPost httpPost;
	int page = 1;
	private Dialog proDialog;
	String content;
	/**
	 * The last parsed result map: "ub" holds an ArrayList of UserBean, and "more" a flag compared
	 * with the string "true".
	 */
	private HashMap<String, Object> map;
	private boolean isMore = true;
	/**
	 * The rows behind the adapter, which is built over this same list, so any addition must be
	 * followed by a message to handler.
	 */
	private ArrayList<UserBean> lt = new ArrayList<UserBean>();
	KeywordSelectPersonAdapter adapter;
	/**
	 * The page of the last request. initListView resets it to 1, and lastInitView and httpRequest
	 * pre-increment it.
	 */
	int morePage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_card);
		setupView();
	}

	private void setupView() {
		proDialog = DialogUtil.getCenterProgressDialog(this, R.string.waiting, true);
		seach_title = (TitleBarView) findViewById(R.id.seach_title);
		seach_title.getCenterTitle().setText("搜索人");

		seach_title.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddFriendActivity.this.finish();
			}
		});
		seach_card_listView = (XListView) findViewById(R.id.seach_card_listView);
		seach_card_listView.setPullLoadEnable(true);
		seach_card_listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull-down sends no request; it only stops the refresh header.
				seach_card_listView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				// onLoad runs right after lastInitView hands its request to the pool, so the
				// footer stops at once. handler refreshes the list when the page arrives.
				lastInitView();
				onLoad();
			}
		});
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		filter_edit.setHint("请输入要添加人的昵称");
		seach_cancle = (Button) findViewById(R.id.seach_cancle);
		seach_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = filter_edit.getText().toString();
				// An empty keyword only toasts. A new keyword clears the old results and notifies
				// any existing adapter at once, so stale rows disappear before page 1 is
				// requested.
				if (!content.isEmpty()) {
					lt.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					initListView();
				} else {
					Toast.makeText(AddFriendActivity.this, "输入为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}

	private void onLoad() {
		// Dismisses only when the dialog is showing, since onLoad runs from several paths, and on
		// some of them the dialog was never shown.
		if (proDialog.isShowing()) {
			proDialog.dismiss();
		}
		seach_card_listView.stopRefresh();
		seach_card_listView.stopLoadMore();
		seach_card_listView.setRefreshTime("刚刚");
	}

	/*** 首次加载 **/
	private void initListView() {
		if (!proDialog.isShowing()) {
			proDialog.show();
		}
		morePage = 1;
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("page", "1"));
		requestparam.add(new RequestParameter("personkey", content));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		// The request runs on DefaultThreadPool below. onSuccess wraps its work in runOnUiThread,
		// so the dialog, lt and handler are used on the UI thread.
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new KeywordSelectPersonParse(), NetTools.makeUrl("searchperson.action"), requestparam, new RequestResultCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(final Object o) {
				Dlog.i("info", "ActseekPerson onSuccess==" + o.toString());
				runOnUiThread(new Runnable() {
					public void run() {
						if (proDialog.isShowing()) {
							proDialog.dismiss();
						}
						map = (HashMap<String, Object>) o;
						ArrayList<UserBean> list = (ArrayList<UserBean>) map.get("ub");
						// An empty first page dismisses the dialog and toasts but posts nothing to
						// handler, so the list stays as the search button cleared it.
						if (list == null || list.size() == 0) {
							ToastUtil.toasts(getApplicationContext(), "无相关数据");
						} else {
							lt.addAll(list);
							// Only the exact string "true" counts; any other value or a missing
							// key gives false.
							if ("true".equals(map.get("more")))
								isMore = true;
							else
								isMore = false;
							handler.sendEmptyMessage(0);
						}
					}
				});
			}

			@Override
			public void onFail(Exception o) {
				Dlog.i("info", "ActseekPerson onFail==" + o.toString());
				onLoad();
			}

			@Override
			public void onError(Object o) {
				Dlog.i("info", "ActseekPerson onError==" + o.toString());
				onLoad();
			}
		});
		DefaultThreadPool.getInstance().execute(httpPost);
	}


	/** 加载更多的 **/
	private void lastInitView() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getPerferceMap().get("uid")));
		// Pre-increment: after a search morePage is 1, so the first load-more asks for page 2 and
		// the next one page 3.
		requestparam.add(new RequestParameter("page", ++morePage + ""));
		requestparam.add(new RequestParameter("personkey", content));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new KeywordSelectPersonParse(), NetTools.makeUrl("searchperson.action"), requestparam, new RequestResultCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(final Object o) {
				Dlog.i("info", "ActseekPerson onSuccess==" + o.toString());

				// Unlike initListView, this callback does not call runOnUiThread; the adapter
				// update goes through handler.
				map = (HashMap<String, Object>) o;
				// Appends only when "ub" is present.
				ArrayList<UserBean> list = (ArrayList<UserBean>) map.get("ub");
				if (list != null) {
					lt.addAll(list);
				}
				if ("true".equals(map.get("more")))
					isMore = true;
				else
					isMore = false;
				// Posts only when lt has rows. Example: a load-more on a search that found nothing
				// leaves the adapter untouched.
				if (lt.size() > 0) {
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFail(Exception o) {
				Dlog.i("info", "ActseekPerson onFail==" + o.toString());
				onLoad();
			}

			@Override
			public void onError(Object o) {
				Dlog.i("info", "ActseekPerson onError==" + o.toString());
				onLoad();
			}
		});
		DefaultThreadPool.getInstance().execute(httpPost);
	}


	/**
	 * UI更新
	 */
	private Handler handler = new Handler() {
		// handler is created with the activity, so with the no-argument constructor it uses the
		// main looper. The adapter is built over lt the first time and only notified after that,
		// then onLoad stops the indicators.
		public void handleMessage(Message msg) {
			if (adapter == null) {
				adapter = new KeywordSelectPersonAdapter(lt, AddFriendActivity.this);
				seach_card_listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			onLoad();
		};
	};

	/**
	 * Builds the same search with the device, time and sign values from NetTools.getmap,
	 * pre-increments morePage and sends it through HttpRestClient.getHttpShortCard. The success
	 * handler only calls the base handler.
	 */
	private void httpRequest(){
		RequestParams requestParams=new RequestParams();
		Map<String, String> map_all=NetTools.getmap(this);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		
		requestParams.put("personkey", content);
		requestParams.put("page", new Integer(++morePage).toString());
		HttpRestClient.getHttpShortCard(this, "searchperson.action", requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
			}
		});
	}
}
