/*
 * Searches users by the text typed in a search box and shows matches in a pull-to-refresh list
 * that can load further pages. The button label acts as state: a text watcher switches it between
 * the confirm and cancel labels, and the click handler reads the label to either search page 1 or
 * leave the screen. initListView replaces lt with the first page and lastInitView appends later
 * pages to it, both updating page and isMore from the reply's "more" flag. Replies arrive off the
 * UI thread, so adapter and visibility changes are posted.
 */
package com.garmenia.luoduoduo.ui.seek_person;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.KeywordSelectPersonParse;
import com.garmenia.luoduoduo.adapter.KeywordSelectPersonAdapter;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActByKeywordSelectPerson extends BaseActivity implements XListView.IXListViewListener{

	private XListView mListView;
	private PopupWindow mPopupWindow;
	private EditText et_search;
	private Button btn_cance;
	private ArrayAdapter<String> mAdapter;
	private Handler mHandler;
	private static int refreshCnt = 0;
	private AsyncHttpPost httpPost;
	/**
	 * Last reply map from either search request, with rows under "ub" and the paging flag under
	 * "more".
	 */
	private HashMap<String, Object> map;
	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Rows on screen; it stays null until a first search succeeds, which onLoadMore checks before
	 * paging.
	 */
	private ArrayList<UserBean> lt;
	
	private int start = 0;
	 private boolean isMore = true;
	
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActByKeywordSelectPerson";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_seek_person);
		setupView();
		
	}
	

	private void setupView() {
		mListView = (XListView)findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		et_search = (EditText)findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Blank text or the literal word "null", in any case, counts as empty: the list is
				// hidden and the button goes back to the cancel label.
				if (s != null && !s.toString().trim().equals("") && !s.toString().trim().equalsIgnoreCase("null")) {
					btn_cance.setText("确定");
				}else{
					mListView.setVisibility(View.INVISIBLE);
					btn_cance.setText("取消");
				}
			}
		});
		btn_cance = (Button)findViewById(R.id.btn_cance);
		btn_cance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares against the same literal that afterTextChanged sets, so both must
				// change together.
				if (btn_cance.getText().equals("确定")) {
					initListView();
					onLoad();
				}else {
					onBackPressed();
				}
			}
		});

		// Tapping the root layout closes the screen just as the cancel label does.
		RelativeLayout rela = (RelativeLayout)findViewById(R.id.root);
		rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		initListView();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// A null lt means no search has succeeded yet, so there is nothing to append to.
		if (isMore && lt != null) {
			lastInitView();
		}
		onLoad();
	}
	
	
	/**
	 * Searches page 1 with the current text; if nothing is found, the list is hidden.
	 */
	private void initListView() {
		// Resets page so the next load-more requests page 2.
		page = 1;
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid",MyApplication.getInstance_2().getUserBean().getUserId()));
		requestparam.add(new RequestParameter("page", 1+""));
		requestparam.add(new RequestParameter("personkey", et_search.getText().toString()));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getToken()));
		
		requestparam.addAll(NetTools.getRequestBaseParams(ActByKeywordSelectPerson.this));
		
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				ActByKeywordSelectPerson.this, new KeywordSelectPersonParse(),
				NetTools.makeUrl("searchperson.action"),
				requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
						Dlog.i("info", "ActseekPerson onSuccess=="+result.toString());
						map = (HashMap<String, Object>)result;
						// Replaces lt with the reply's list rather than refilling it, so an
						// earlier adapter keeps pointing at the old list.
						lt = (ArrayList<UserBean>)map.get("ub");
						Object s = map.get("more");
						if ("true".equals(s)) {
							isMore = true;
						} else {
							isMore = false;
						}
						if (lt.size() > 0) {
							// Each successful search binds a new adapter over lt and makes the
							// list visible again.
							post(new Runnable() {
								
								@Override
								public void run() {
									mListView.setVisibility(View.VISIBLE);
									mListView.setAdapter(new KeywordSelectPersonAdapter(lt, ActByKeywordSelectPerson.this));
								}
							});
						} else {
							post(new Runnable() {

								@Override
								public void run() {
									mListView.setVisibility(View.INVISIBLE);
								}
							});
						}
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "ActseekPerson onFail=="+e.toString());
						onLoad();
					}

					@Override
					public void onError(Object error) {
						Dlog.i("info", "ActseekPerson onError=="+error.toString());
						onLoad();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}
	
	/**
	 * Number of the last page requested; lastInitView increments it before sending and decrements
	 * it on failure, so a failed page 3 leaves it at 2.
	 */
	int page = 1;
	private void lastInitView() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid",MyApplication.getInstance_2().getUserBean().getUserId()));
		requestparam.add(new RequestParameter("page", ++page +""));
		// The keyword is read from the box again, so it is whatever text is there now, not
		// necessarily the text of the first search.
		requestparam.add(new RequestParameter("personkey", et_search.getText().toString()));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getToken()));
		
		requestparam.addAll(NetTools.getRequestBaseParams(ActByKeywordSelectPerson.this));
		
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				ActByKeywordSelectPerson.this, new KeywordSelectPersonParse(),
				NetTools.makeUrl("searchperson.action"),
				requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
						Dlog.i("info", "ActseekPerson onSuccess=="+result.toString());
						map = (HashMap<String, Object>)result;
						// Appends the page to the lt from the last first-page search.
						lt.addAll((ArrayList<UserBean>)map.get("ub"));
						Object s = map.get("more");
						if ("true".equals(s)) {
							isMore = true;
						} else {
							isMore = false;
						}
						// A new adapter over the whole of lt replaces the current one after each
						// appended page.
						if (lt.size() > 0) {
							post(new Runnable() {
								@Override
								public void run() {
									mListView.setAdapter(new KeywordSelectPersonAdapter(lt, ActByKeywordSelectPerson.this));
								}
							});
						}
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "ActseekPerson onFail=="+e.toString());
						// Rolls page back so that a retry asks for the same page number.
						page--;
						onLoad();
					}

					@Override
					public void onError(Object error) {
						Dlog.i("info", "ActseekPerson onError=="+error.toString());
						page--;
						onLoad();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}
}
