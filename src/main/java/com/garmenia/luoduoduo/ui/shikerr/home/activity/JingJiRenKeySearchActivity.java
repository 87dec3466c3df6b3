/*
 * Searches for agents by a typed key and shows the matches in a pull-to-refresh list whose rows
 * offer chat, dial and SMS actions. onSearchClick stores the key and starts the list's refresh.
 * The pull handlers set page and isRefreshing, then run queryOrderListRunnable on a new thread,
 * which POSTs key and page and hands the outcome to the main looper. There the parsed rows are
 * cleared or appended into orderItemList, which the inner adapter renders. The fields key, page,
 * isRefreshing and isFirstRefresh are shared between the click and refresh handlers, the worker
 * thread and the posted UI runnables.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.order.AdapterViewHieghtMeasureUtil;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.JingJiRenItemFenZuItem;
import com.garmenia.luoduoduo.ui.yuesao.DisplayUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shikerr.luoduoduo.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Serves as the click listener for every row control built by the adapter and as the refresh
 * listener for both pull directions of the list.
 */
public class JingJiRenKeySearchActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PreferenceUtils preferences;
	private EditText et_search;
	/**
	 * Read by the worker thread when it builds the request, so every later page reuses the key
	 * from the last search click.
	 */
	private String key;
	/**
	 * Login id read once in onCreate; an empty value is treated as logged out when the chat button
	 * is pressed.
	 */
	private String uid;
	private YueSisterListAdapter adapter;
	/**
	 * Backing data for the adapter; it is only cleared or appended inside runnables posted to the
	 * main looper.
	 */
	private List<JingJiRenItemFenZuItem> orderItemList;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private PullToRefreshListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		setContentView(R.layout.shikerr_activity_jingjiren_search_key);
		initFK();
	}

	/**
	 * The list must exist before initListView attaches the adapter, because getCount reads
	 * orderItemList directly.
	 */
	private void initFK() {
		adapter = new YueSisterListAdapter(this);
		orderItemList = new ArrayList<JingJiRenItemFenZuItem>();
		initImgLoader();
		findView();
		initListView();

	}

	/** 初始化view的控件 */
	private void findView() {
		et_search = (EditText) findViewById(R.id.et_search);
		listView = (PullToRefreshListView) findViewById(R.id.lv_jingjiren_search);
		adapter = new YueSisterListAdapter(this);
	}

	/** 初始化listview */
	@SuppressLint("SimpleDateFormat")
	private void initListView() {
		// Starts with pull-down only; pull-up loading is enabled after a result fills the list's
		// height (see the mode switch in the result handler).
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 下拉刷新
		listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 刚下拉时显示的文字
		// The last-updated label is stamped once with the activity's creation time.
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		listView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");// 下拉到一定距离时释放手指时显示的文字
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 正在刷新时显示的文字
		// The (false, true) proxy addresses the bottom loading layout used when pulling up.
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");

		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * The key is captured from the text box at click time, so edits made afterwards have no effect
	 * until the next click.
	 */
	public void onSearchClick(View v) {
		key = et_search.getText().toString();
		listView.autoRefresh();
	}

	private void initImgLoader() {
		mLoader = ImageLoader.getInstance();
		BitmapFactory.Options op = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height: a 400x400 avatar
		// becomes a 100x100 bitmap, which takes 20,000 bytes with RGB_565 at 2 bytes per pixel.
		op.inSampleSize = 4;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuesao_head_img_def)
				.showImageForEmptyUri(R.drawable.yuesao_head_img_def)
				.showImageOnFail(R.drawable.yuesao_head_img_def)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op)
				.build();
	}

	/**
	 * 1-based page number sent with each request.
	 */
	private int page = 1;
	/**
	 * True when the next response should replace the list (pull-down) rather than append to it
	 * (pull-up).
	 */
	private boolean isRefreshing = true;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always restarts from the first page.
		page = 1;
		isRefreshing = true;
		new Thread(queryOrderListRunnable).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is raised before the request is sent, and a failed request lowers it again,
		// so the next pull-up asks for the same page.
		page += 1;
		isRefreshing = false;
		new Thread(queryOrderListRunnable).start();
	}

	class YueSisterListAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		LinearLayout.LayoutParams params;

		public YueSisterListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// Converts 18dp into pixels for a square layout size.
			int heiPx = DisplayUtil.dip2px(context, 18);
			params = new LinearLayout.LayoutParams(heiPx, heiPx);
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

		/**
		 * Reuses convertView through a ViewHolder stored as its tag, so findViewById runs only
		 * when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.shikerr_item_jingjiren_search_layout, null);

				holder.tv_group = (TextView) convertView
						.findViewById(R.id.tv_group);
				holder.layout_content = (LinearLayout) convertView
						.findViewById(R.id.layout_content);
				holder.layout_more = (LinearLayout) convertView
						.findViewById(R.id.layout_more);
				holder.iv_avater_jb = (ImageView) convertView
						.findViewById(R.id.iv_avater_jb);
				holder.tv_name_jb = (TextView) convertView
						.findViewById(R.id.tv_name_jb);
				holder.tv_text_jb = (TextView) convertView
						.findViewById(R.id.tv_text_jb);
				holder.ib_sms_jb = (ImageButton) convertView
						.findViewById(R.id.ib_sms_jb);
				holder.ib_phone_jb = (ImageButton) convertView
						.findViewById(R.id.ib_phone_jb);
				holder.ib_info_jb = (ImageButton) convertView
						.findViewById(R.id.ib_info_jb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JingJiRenItemFenZuItem item = orderItemList.get(position);
			mLoader.displayImage(item.getAvatar(), holder.iv_avater_jb,
					mOptions);
			holder.tv_name_jb.setText(item.getName().trim());
			holder.tv_text_jb.setText(item.getCompanyname().trim());
			// The group header and the "more" area are hidden on every row, so this screen shows a
			// flat list.
			holder.tv_group.setVisibility(View.GONE);
			holder.layout_more.setVisibility(View.GONE);
			// The tags carry what onClick needs: the agent uid for the row, a UserBean for the
			// chat button, and the phone number for both the dial and SMS buttons.
			holder.layout_content.setTag(item.getUid());
			holder.layout_more.setTag(position);
			// A fresh UserBean is built on each bind, and the single avatar URL fills both the
			// small and the full avatar for the chat screen.
			UserBean userBean = new UserBean();
			userBean.setUserId(item.getUid());
			userBean.setName(item.getName());
			userBean.setSmallAvatar(item.getAvatar());
			userBean.setAvatar(item.getAvatar());
			holder.ib_sms_jb.setTag(userBean);
			holder.ib_phone_jb.setTag(item.getPhone());
			holder.ib_info_jb.setTag(item.getPhone());
			// Listeners are set again on every bind; each one is this activity, which dispatches
			// by view id.
			holder.layout_content
					.setOnClickListener(JingJiRenKeySearchActivity.this);
			holder.layout_more
					.setOnClickListener(JingJiRenKeySearchActivity.this);
			holder.ib_sms_jb
					.setOnClickListener(JingJiRenKeySearchActivity.this);
			holder.ib_phone_jb
					.setOnClickListener(JingJiRenKeySearchActivity.this);
			holder.ib_info_jb
					.setOnClickListener(JingJiRenKeySearchActivity.this);
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_group;
		LinearLayout layout_content;
		LinearLayout layout_more;
		ImageView iv_avater_jb;
		TextView tv_name_jb;
		TextView tv_text_jb;
		ImageButton ib_sms_jb;
		ImageButton ib_phone_jb;
		ImageButton ib_info_jb;
	}

	/**
	 * Stays true until the first failed response has been handled; a failed pull-down shows no
	 * toast while it is true.
	 */
	private boolean isFirstRefresh = true;

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the id of the clicked view and reads the data that getView stored in its
		// tag.
		switch (v.getId()) {
		case R.id.layout_content:
			intent = new Intent(JingJiRenKeySearchActivity.this,
					DianPu_XieZiLou_Activity.class);
			// Opens the agent's detail screen with the agent uid in the "searchperson" extra.
			intent.putExtra("searchperson", (String) v.getTag());
			startActivity(intent);
			break;
		case R.id.ib_sms_jb:
			// Without a login id, the user is sent to the login screen instead of chat.
			if (uid == null || uid.equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				UserBean userBean = (UserBean) v.getTag();
				// Refuses to open a chat when the row's uid equals the logged-in uid.
				if (uid.equals(userBean.getUserId())) {
					ToastUtil.show(this, "这是你自己");
				} else {
					if (userBean != null) {
						intent = new Intent(this, ChartActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("toChatUser", userBean);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.ib_phone_jb:
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Uri uri = Uri.parse("tel:" + (String) v.getTag());
			intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;

		case R.id.ib_info_jb:
			// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the agent's
			// phone.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ (String) v.getTag()));
			startActivity(sendIntent);
			break;
		}
	}

	/**
	 * Runs on a worker thread; every change to views, adapter data or page is posted to the main
	 * looper.
	 */
	Runnable queryOrderListRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ "searchagent.action");
				HttpParams httpParams = new BasicHttpParams();
				// Connection and read timeouts of 5000 ms; a timeout throws and ends up in the
				// catch branch below.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParams,
						timeoutConnection);
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
				// Starts from the common request parameters built by NetTools, then appends the
				// search key and page.
				List<BasicNameValuePair> list = NetTools
						.getBasicNameValuePair(JingJiRenKeySearchActivity.this);
				list.add(new BasicNameValuePair("key", key));
				list.add(new BasicNameValuePair("page", page + ""));
				httpRequest.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					final String str = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					Log.i("bbddggff", str);
					// Parsing and list updates happen on the main thread because the adapter's
					// data and the list views may only be changed there.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							// Stops the pull animation before the outcome is examined, whatever
							// that outcome is.
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							// If parsing throws, object stays null and the response falls through
							// to the failure branch.
							JSONObject object = null;
							try {
								object = JSON.parseObject(str);
							} catch (Exception e) {
								e.printStackTrace();
							}
							String result = object == null ? null : object
									.getString("result");
							JSONObject object2 = object == null ? null : object
									.getJSONObject("data");
							// A response succeeds only when result is the string "1" and a data
							// object is present.
							if ("1".equals(result) && object2 != null) {
								JSONArray orderArray = object2
										.getJSONArray("list");
								// Pull-down replaces the list with the new rows; pull-up keeps the
								// rows already loaded and appends to them.
								if (isRefreshing) {
									orderItemList.clear();
								}
								adapter.notifyDataSetChanged();

								if (null != orderArray
										&& orderArray.size() > 0) {
									for (int i = 0; i < orderArray.size(); i++) {
										String jsonStr = orderArray
												.getString(i);
										JingJiRenItemFenZuItem item = JSON
												.parseObject(jsonStr,
														JingJiRenItemFenZuItem.class);
										orderItemList.add(item);
									}
									adapter.notifyDataSetChanged();
									ListView mListView = listView
											.getRefreshableView();
									// Compares the measured height of all rows with the visible
									// list height. For example, 600px of rows in a 1000px list
									// keeps pull-down only, while 1200px of rows enables both
									// directions.
									int adaViewHei = AdapterViewHieghtMeasureUtil
											.getListViewHeightBasedOnChildren(mListView);
									int listHei = mListView.getHeight();
									Log.i("dsfds", adaViewHei + "  " + listHei);
									if (adaViewHei < listHei) {
										listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									} else {
										listView.setMode(PullToRefreshBase.Mode.BOTH);
									}
								} else {
									// An empty page after a pull-up means there is nothing more to
									// load, and the user is told so.
									if (!isRefreshing) {
										Toast.makeText(
												JingJiRenKeySearchActivity.this,
												"已经到底", Toast.LENGTH_SHORT)
												.show();
									}
								}

							} else {
								// On failure, a pull-down shows a toast unless this is the first
								// failure, while a pull-up shows a toast and lowers page again.
								if (isRefreshing) {
									if (!isFirstRefresh) {
										Toast.makeText(
												JingJiRenKeySearchActivity.this,
												"刷新失败，请重试...",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(
											JingJiRenKeySearchActivity.this,
											"请求失败，请重试...",
											Toast.LENGTH_SHORT).show();
									page -= 1;
								}
								isFirstRefresh = false;
							}
						}
					});

				} else {
					// A non-200 status gets the same failure handling as an unusable response
					// body.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							if (isRefreshing) {
								if (!isFirstRefresh) {
									Toast.makeText(
											JingJiRenKeySearchActivity.this,
											"刷新失败，请重试...", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(
										JingJiRenKeySearchActivity.this,
										"请求失败，请重试...", Toast.LENGTH_SHORT)
										.show();
								page -= 1;
							}
							isFirstRefresh = false;
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Network, encoding and other exceptions get the same failure handling, posted to
				// the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						if (isRefreshing) {
							if (!isFirstRefresh) {
								Toast.makeText(JingJiRenKeySearchActivity.this,
										"刷新失败，请重试...", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(JingJiRenKeySearchActivity.this,
									"请求失败，请重试...", Toast.LENGTH_SHORT)
									.show();
							page -= 1;
						}
						isFirstRefresh = false;
					}
				});
			}
		}
	};

	/**
	 * Closes the screen.
	 */
	public void goBack(View view) {
		finish();
	}
}
