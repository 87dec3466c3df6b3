/*
 * Shows one pull-to-refresh list of ShouCangShareItem rows, fetched page by page from the server.
 * The list type argument picks the endpoint, and the title argument picks the row adapter, the
 * request's type value and what a row click opens. A pull-down resets page to 1 and replaces the
 * rows; a pull-up moves to the next page and appends. Both run queryOrderListRunnable on a new
 * thread, which posts its outcome to the main looper, and all list, page-rollback and toast
 * changes happen there. The root view is inflated once and returned again on later onCreateView
 * calls.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.ui.order.AdapterViewHieghtMeasureUtil;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LouPanDetailActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.ShouCangShareItem;
import com.garmenia.luoduoduo.ui.yuesao.DisplayUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import wst.webview.BookDetailAcitvity;

/**
 * 分享、收藏、消息列表的fragment
 * 
 */
public class ContentFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	/**
	 * init first sets a WebViewListAdapter; findView replaces it only for the "楼盘" title, so any
	 * title it does not check keeps that first adapter.
	 */
	private BaseAdapter adapter;
	private PullToRefreshListView listView;
	private String title;
	private String listType;
	private View view;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Shared backing list for both adapters; it is cleared and filled only inside main-thread
	 * Runnables.
	 */
	private List<ShouCangShareItem> orderItemList;
	private PreferenceUtils preferences;
	private String uid;
	/**
	 * Page number sent with each request; set to 1 by a pull-down and raised by one for each
	 * pull-up.
	 */
	private int page = 1;
	/**
	 * True for a pull-down request and false for a pull-up; the response handler uses it to choose
	 * between replacing and appending, and to choose the toast.
	 */
	private boolean isRefreshing = true;
	/**
	 * Stays true until the first failed request of either kind; while it is true, a failed
	 * pull-down shows no toast.
	 */
	private boolean isFirstRefresh = true;

	/**
	 * Puts title and list type into the arguments Bundle, and onCreate reads them back under the
	 * same two keys.
	 */
	public static ContentFragment newFragment(String title, String listType) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("fkyourmom", listType);
		ContentFragment fragment = new ContentFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The uid comes from the "LoginPref" store and falls back to an empty string; it is sent
		// unchanged with every request.
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		uid = preferences.getString("uid", "");
		Bundle bundle = getArguments();
		title = bundle.getString("title");
		listType = bundle.getString("fkyourmom");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a kept view is detached from its old container
		// before it is returned. init runs only on the first inflation, so the rows and the
		// adapter persist.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(
					R.layout.fragment_others_pagerfragtopnavi_content,
					container, false);
			init(view);
		}
		return view;
	}

	private void init(View view) {
		adapter = new WebViewListAdapter(getActivity());
		orderItemList = new ArrayList<ShouCangShareItem>();
		initImgLoader();
		findView(view);
		initListView();
		// Starts last, after the listener and adapter are attached in initListView.
		listView.autoRefresh();
	}

	private void findView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_tuijian);
		// onClick and the request's type parameter branch on these same title strings.
		if ("资讯".equals(title)) {
			adapter = new WebViewListAdapter(getActivity());
		} else if ("楼盘".equals(title)) {
			adapter = new LouPanListAdapter(getActivity());
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void initListView() {
		// Starts with pull-down only; after a successful load the response handler switches to
		// BOTH once the rows fill the list's height.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//下拉刷新
		listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		// The last-updated text is set once here and is not changed by later refreshes in this
		// code.
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

		listView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");// 下拉到一定距离时，显示的提示
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 刷新时
		//上拉加载
		listView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载");// 刚上拉时，显示的提示
		// The (false, true) proxy addresses only the end loading layout, so these labels apply to
		// pull-up loading.
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");// 刷新时
		listView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开载入");// 上拉到一定距离时，显示的提示
		//设置监听器  和适配器
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
	}

	private void initImgLoader() {
		mLoader = ImageLoader.getInstance();
		// One default drawable covers loading, an empty URI and a failed load, so recycled rows
		// always show a placeholder.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuesao_head_img_def)
				.showImageForEmptyUri(R.drawable.yuesao_head_img_def)
				.showImageOnFail(R.drawable.yuesao_head_img_def)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The old rows are cleared only after a successful response, so they stay visible if the
		// refresh fails.
		page = 1;
		isRefreshing = true;
		new Thread(queryOrderListRunnable).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A failed request lowers it again, so the next pull-up asks for the same page.
		page += 1;
		isRefreshing = false;
		new Thread(queryOrderListRunnable).start();
	}

	/**
	 * Runs on a worker thread. It builds a form POST, executes it synchronously and then posts one
	 * of three main-thread handlers: parse a 200 body, react to another status, or react to an
	 * exception.
	 */
	Runnable queryOrderListRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				
				String pathFK = "";
				// Any other listType leaves pathFK empty, so the POST goes to HttpUrls.BaseUrl
				// itself.
				if ("share".equals(listType)) {
					pathFK = "sharelist.action";
				} else if ("shoucang".equals(listType)) {
					pathFK = "collectlist.action";
				} else if ("msg".equals(listType)) {
					pathFK = "newlist.action";
				}
				
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl + pathFK);
				HttpParams httpParams = new BasicHttpParams();
				// The connect and read timeouts are both 5000 ms; a timeout throws and is handled
				// by the catch branch.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParams,
						timeoutConnection);
				int timeoutSocket = 5000; // 设置通信超时时间
				HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket); // 请求超时
				// The common parameters from NetTools come first. type is "webview" for the "资讯"
				// title and "house" for any other title.
				List<BasicNameValuePair> list = NetTools
						.getBasicNameValuePair(getActivity());
				list.add(new BasicNameValuePair("uid", uid));
				list.add(new BasicNameValuePair("type", "资讯".equals(title)?"webview":"house"));
				// Example: a pull-down followed by two pull-ups sends page=3.
				list.add(new BasicNameValuePair("page", page + ""));
				httpRequest.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);

				HttpResponse response = httpclient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String responseString = EntityUtils.toString(
							response.getEntity(), "UTF-8");
					Log.i("hajiba", responseString);
					// Spinner, adapter and toasts must be touched on the main thread, so the work
					// is posted to a Handler on the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							// Stops the refresh spinner whatever the body turns out to hold.
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}

							JSONObject jsonObject = null;
							try {
								jsonObject = JSON
										.parseObject(responseString);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Only result "1" with a data object counts as success; any other
							// value, a missing one or an unparseable body takes the failure branch.
							String result = jsonObject != null ? jsonObject.getString("result") : null;
							if ("1".equals(result) && jsonObject.getJSONObject("data") != null) {
								JSONObject dataObject = jsonObject
										.getJSONObject("data");
								JSONArray listArray = dataObject
										.getJSONArray("list");

								// Clearing only on a pull-down makes a pull-up append its page
								// below the rows already shown.
								if (isRefreshing) {
									orderItemList.clear();
								}
								// Tells the adapter straight after clearing, so its count matches
								// the emptied list before new rows are added.
								adapter.notifyDataSetChanged();
								if (listArray != null && listArray.size() > 0) {
									for (int i = 0; i < listArray.size(); i++) {
										String itemStr = listArray.getString(i);
										// Each array element is taken as a JSON string and mapped
										// onto ShouCangShareItem by fastjson.
										ShouCangShareItem orderItem = JSON.parseObject(
												itemStr, ShouCangShareItem.class);
										orderItemList.add(orderItem);
									}
									adapter.notifyDataSetChanged();

									ListView refreshableView = listView
											.getRefreshableView();
									// Compares the measured height of all rows with the list's own
									// height. Example: rows totalling 900 px in a 1200 px list
									// keep PULL_FROM_START; rows of 1500 px turn on BOTH.
									int screenHeight = AdapterViewHieghtMeasureUtil
											.getListViewHeightBasedOnChildren(refreshableView);
									int listViewHeight = refreshableView.getHeight();
									Log.i("dsfds", screenHeight+"  "+listViewHeight);
									if (screenHeight < listViewHeight) {
										listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									} else {
										listView.setMode(PullToRefreshBase.Mode.BOTH);
									}
								} else {
									// An empty list on a pull-up is reported as the end of the
									// data, and page keeps its raised value. getActivity is
									// checked because the reply can arrive after the fragment has
									// been detached.
									if (!isRefreshing && getActivity() != null) {
										Toast.makeText(getActivity(), "已经到底", 0)
												.show();
									}
								}
							} else {
								// On failure a pull-down keeps the old rows and at most shows a
								// toast; a pull-up also lowers page by one.
								if (isRefreshing) {
									if (!isFirstRefresh && getActivity() != null) {
										Toast.makeText(getActivity(),
												"刷新失败，请重试...", 0).show();
									}
								} else {
									page -= 1;
									if (getActivity() != null) {
										Toast.makeText(getActivity(), "请求失败，请重试...",
												0).show();
									}
								}
								isFirstRefresh = false;
							}
						}
					});
				} else {
					// A non-200 status gets the same handling as an unsuccessful body, and the
					// rows are left untouched.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							if (isRefreshing) {
								if (!isFirstRefresh && getActivity() != null) {
									Toast.makeText(getActivity(), "刷新失败，请重试...",
											0).show();
								}
							} else {
								page -= 1;
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "请求失败，请重试...", 0)
											.show();
								}
							}
							isFirstRefresh = false;
						}
					});
				}
			} catch (Exception e) {
				// Any exception from building, sending or reading the request ends here, and the
				// same recovery is posted to the main thread.
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						if (isRefreshing) {
							if (!isFirstRefresh && getActivity() != null) {
								Toast.makeText(getActivity(), "刷新失败，请重试...", 0)
										.show();
							}
						} else {
							page -= 1;
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "请求失败，请重试...", 0)
										.show();
							}
						}
						isFirstRefresh = false;
					}
				});
			}
		}
	};

	/**
	 * Each row's layout_item is tagged in getView: "资讯" rows carry the whole ShouCangShareItem,
	 * and "楼盘" rows carry only the id String. The cast here must match the adapter chosen by the
	 * same title.
	 */
	@Override
	public void onClick(View v) {
		if ("资讯".equals(title)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), BookDetailAcitvity.class);
			Bundle bundle = new Bundle();
			ShouCangShareItem item = (ShouCangShareItem) v.getTag();
			// Copies the four fields the detail screen uses into an ActivityBean, which is passed
			// as a Serializable extra under "group".
			ActivityBean bean = new ActivityBean();
			bean.setCollected(item.getCollected());
			bean.setId(item.getId());
			bean.setCommentcount(item.getCommentcount());
			bean.setUrl(item.getUrl());
			bundle.putSerializable("group", bean);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("楼盘".equals(title)) {
			String loupan_id = (String)v.getTag();
			Intent intent = new Intent(getActivity(), LouPanDetailActivity.class);
			intent.putExtra("id_loupan", loupan_id);
			startActivity(intent);
		}
	}

	/**
	 * Reads the fragment's orderItemList directly, so notifyDataSetChanged must follow every
	 * change to that list.
	 */
	class WebViewListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		android.widget.LinearLayout.LayoutParams params;

		public WebViewListAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			int size = DisplayUtil.dip2px(context, 18);
			params = new LinearLayout.LayoutParams(size, size);
		}

		@Override
		public int getCount() {

			return orderItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WebViewViewHolder holder = null;
			// Views are inflated and looked up only for a new row; a recycled row reuses the
			// holder stored as its tag.
			if (convertView == null) {
				holder = new WebViewViewHolder();
				convertView = inflater
						.inflate(R.layout.shikerr_item_share_collect, null);
				holder.layout_item = (LinearLayout) convertView
						.findViewById(R.id.layout_item);
				holder.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_img);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				convertView.setTag(holder);
			} else {
				holder = (WebViewViewHolder) convertView.getTag();
			}
			ShouCangShareItem item = orderItemList.get(position);
			// Tag and listener are set on every bind, because a recycled row may now show a
			// different item.
			holder.layout_item.setTag(item);
			holder.layout_item.setOnClickListener(ContentFragment.this);
			mLoader.displayImage(item.getPicture(), holder.iv_img, mOptions);
			// A null title or label becomes empty text, so a recycled row does not keep the
			// previous item's text.
			holder.tv_title.setText(item.getTitle()!=null?item.getTitle():"");
			holder.tv_desc.setText(item.getLabel()!=null?item.getLabel():"");
			return convertView;
		}
	}

	class WebViewViewHolder {
		private LinearLayout layout_item;
		private ImageView iv_img;
		private TextView tv_title;
		private TextView tv_desc;
	}

	/**
	 * Uses the same list and recycling scheme as WebViewListAdapter, with a row that adds label
	 * chips, acreage and area.
	 */
	class LouPanListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		android.widget.LinearLayout.LayoutParams params;

		public LouPanListAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			int size = DisplayUtil.dip2px(context, 18);
			params = new LinearLayout.LayoutParams(size, size);
		}

		@Override
		public int getCount() {

			return orderItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LouPanViewHolder holder = null;
			if (convertView == null) {
				holder = new LouPanViewHolder();
				convertView = inflater
						.inflate(R.layout.shikerr_item_xiezilou_shoucang_share, null);
				holder.layout_item = (LinearLayout) convertView
						.findViewById(R.id.layout_item);
				holder.layout_label = (LinearLayout) convertView
						.findViewById(R.id.layout_label);
				holder.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_img);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_acreage = (TextView) convertView
						.findViewById(R.id.tv_acreage);
				holder.tv_area = (TextView) convertView
						.findViewById(R.id.tv_area);
				convertView.setTag(holder);
			} else {
				holder = (LouPanViewHolder) convertView.getTag();
			}
			ShouCangShareItem item = orderItemList.get(position);
			holder.layout_item.setTag(item.getId());
			holder.layout_item.setOnClickListener(ContentFragment.this);
			// The label is split on commas, so "A,B" gives two chips. The container is emptied
			// first so a recycled row does not keep its old chips.
			String[] labelArr = item.getLabel().split(",");
			holder.layout_label.removeAllViews();
			for (String label : labelArr) {
				FrameLayout view = (FrameLayout) View.inflate(context,
						R.layout.shikerr_lablel_xiezilou, null);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				tv_content.setText(label);
				holder.layout_label.addView(view);
			}
			mLoader.displayImage(item.getPicture(), holder.iv_img, mOptions);
			holder.tv_title.setText(item.getTitle().trim());
			// Acreage is trimmed and "㎡" is appended, so " 120 " shows as "120㎡".
			holder.tv_acreage.setText(item.getAcreage().trim()+"㎡");
			holder.tv_area.setText(item.getArea().trim());
			return convertView;
		}
	}

	class LouPanViewHolder {
		private LinearLayout layout_item;
		private LinearLayout layout_label;
		private ImageView iv_img;
		private TextView tv_title;
		private TextView tv_acreage;
		private TextView tv_area;
	}
}
