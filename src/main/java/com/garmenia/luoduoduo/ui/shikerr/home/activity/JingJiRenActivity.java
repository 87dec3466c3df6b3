/*
 * Shows a pull-to-refresh list of area agents, grouped under area headers and loaded by a form
 * POST to areaagent.action. Startup and each pull start queryOrderListRunnable on a new thread.
 * That thread does the blocking request and posts parsing, list updates and error toasts back to
 * the main looper, so orderItemList is changed only on the main thread. isRefreshing is set by the
 * pull direction just before the thread starts and decides whether new rows replace or extend the
 * list. The adapter stores each row's agent data in view tags and sends every click to onClick,
 * which opens the shop page, in-app chat, dialer, SMS app or the area's full agent list.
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
 * The activity is both the click listener for every row widget and the refresh listener of the
 * list, so both kinds of callback read and write the same fields.
 */
public class JingJiRenActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Opened on the "LoginPref" store in onCreate; onClick reads uid from it again.
	 */
	private PreferenceUtils preferences;
	private String uid;

	private PullToRefreshListView listView;
	private YueSisterListAdapter adapter;
	/**
	 * Backing list shared by the adapter and the network callback; it is only cleared and filled
	 * inside tasks posted to the main looper, which keeps getCount and getView in step with it.
	 */
	private List<JingJiRenItemFenZuItem> orderItemList;// 数据源

	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	/**
	 * True for pull-down, where a successful load clears the list first; false for pull-up, where
	 * rows are appended. It starts true, so the first load replaces the empty list.
	 */
	private boolean isRefreshing = true;
	/**
	 * Cleared only in the failure paths, so the first failed load is silent whenever it happens; a
	 * successful load leaves it true.
	 */
	private boolean isFirstRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		// An empty uid means no login is stored. It is read again when chat is tapped, so a login
		// made later is seen.
		uid = preferences.getString("uid", "");

		// The layout must be set before initFK, because findView looks up the list view in it.
		setContentView(R.layout.shikerr_activity_jingjiren_search);
		initFK();
	}

	private void initFK() {
		adapter = new YueSisterListAdapter(this);
		orderItemList = new ArrayList<JingJiRenItemFenZuItem>();

		// Order matters: mOptions must exist before rows bind, and findView must assign listView
		// before initListView configures it.
		initImgLoader();
		findView();
		initListView();

		// Triggers the first refresh without a user gesture; isRefreshing is still true at this
		// point, so the result replaces the list.
		listView.autoRefresh();
	}

	public void onSearchClick(View view) {
		// Opens the keyword search screen with no extras.
		Intent intent = new Intent(this, JingJiRenKeySearchActivity.class);
		startActivity(intent);
		
	}

	/**
	 * 实例化控件
	 * 
	 */
	private void findView() {
		// The adapter created in this method replaces the one built in initFK, and it is the
		// instance that initListView attaches.
		listView = (PullToRefreshListView) findViewById(R.id.lv_jingjiren_search);
		// 初始化适配器
		adapter = new YueSisterListAdapter(this);
	}

	/**
	 * 初始化listView
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	private void initListView() {
		// 设置下拉刷新文本
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置下拉刷新
		listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label is stamped once at setup with the current time in yyyy-MM-dd
		// HH:mm:ss form; later refreshes in this class do not change it.
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date(System.currentTimeMillis())));
		listView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");

		// 设置上拉加载文本
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		// The (false, true) proxy addresses only the footer loading layout, so these labels apply
		// to pull-up loading.
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");

		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);

	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		finish();
	}

	/**
	 * 实例化ImageLoader与设置图片显示属性
	 */
	private void initImgLoader() {
		mLoader = ImageLoader.getInstance();
		BitmapFactory.Options op = new BitmapFactory.Options();
		// inSampleSize 4 decodes images at a quarter of their width and height, so a 400x400
		// avatar becomes 100x100, a sixteenth of the pixels. RGB_565 then stores 2 bytes per pixel
		// instead of 4.
		op.inSampleSize = 4;
		// The default head image is shown while loading, for an empty URI and on failure; results
		// are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuesao_head_img_def)
				.showImageForEmptyUri(R.drawable.yuesao_head_img_def)
				.showImageOnFail(R.drawable.yuesao_head_img_def)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op)
				.build();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		// Set before the thread starts, because the posted callback reads it to choose between
		// replacing and appending.
		isRefreshing = true;
		new Thread(queryOrderListRunnable).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// A pull-up keeps the existing rows and appends the rows from the next response.
		isRefreshing = false;
		new Thread(queryOrderListRunnable).start();
	}

	// 查询区域经纪人列表
	Runnable queryOrderListRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs off the main thread because the HTTP call blocks. Each outcome (success,
			// non-200 status or exception) posts a task whose first step ends the refresh
			// indicator.
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ "areaagent.action");
				HttpParams params = new BasicHttpParams();
				// Both limits are 5000 ms, one for opening the connection and one for waiting on
				// data; hitting either throws into the catch block.
				HttpConnectionParams.setConnectionTimeout(params, 5000);// 连接超时
				HttpConnectionParams.setSoTimeout(params, 5000);

				// The form fields come from NetTools and are URL-encoded as UTF-8.
				List<BasicNameValuePair> basicNameValuePair = NetTools
						.getBasicNameValuePair(JingJiRenActivity.this);
				httpRequest.setEntity(new UrlEncodedFormEntity(
						basicNameValuePair, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient(params);
				final HttpResponse httpResponse = httpClient
						.execute(httpRequest);
				int responseCode = httpResponse.getStatusLine()
						.getStatusCode();

				// 请求成功
				if (responseCode == 200) {
					// The body is read here on the worker thread before posting, so the main
					// thread only parses a string.
					final String str = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					Log.i("sdgds", str);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}

							JSONObject jsonObject;
							try {
								// Malformed JSON is caught and turned into null, so it falls into
								// the same failure branch as a result other than "1".
								jsonObject = JSON.parseObject(str);
							} catch (Exception e) {
								jsonObject = null;
							}
							String result = jsonObject == null ? null : jsonObject.getString("result");
							// Success needs result to be the string "1" and a data object to be
							// present; the rows are read from data.list.
							if ("1".equals(result) && jsonObject.getJSONObject("data") != null) {
								JSONArray jsonArray = jsonObject.getJSONObject(
										"data").getJSONArray("list");

								if (isRefreshing) {
									orderItemList.clear();
								}
								// This notify runs even when list is missing or empty and the
								// append branch below is skipped, so a pull-down that returns no
								// rows still shows the emptied list.
								adapter.notifyDataSetChanged();

								// 写入数据
								if (null != jsonArray && jsonArray.size() > 0) {
									for (int i = 0; i < jsonArray.size(); i++) {
										String string = jsonArray.getString(i);
										// Each element is re-serialized to a string and then
										// parsed into JingJiRenItemFenZuItem. The server's order
										// is kept, and getView's grouping depends on that order.
										JingJiRenItemFenZuItem orderListItem = JSON
												.parseObject(
														string,
														JingJiRenItemFenZuItem.class);
										orderItemList.add(orderListItem);
									}
									adapter.notifyDataSetChanged();

									// The measured content height and the visible height are only
									// logged; they do not change the list.
									ListView refreshableView = listView
											.getRefreshableView();
									int ListViewheight = AdapterViewHieghtMeasureUtil
											.getListViewHeightBasedOnChildren(refreshableView);
									int visibleHeight = refreshableView
											.getHeight();
									Log.i("dsfds",
											ListViewheight + "  "
													+ visibleHeight);

								} else {
									// 加载到底
									if (isRefreshing) {
										// 加载到底
									} else {
										// An empty list on pull-up means there are no more rows,
										// and only then is "已经到底" shown; an empty pull-down stays
										// silent. A length of 0 is Toast.LENGTH_SHORT.
										Toast.makeText(
												JingJiRenActivity.this, "已经到底",
												0).show();
									}
								}
							} else {
								// A rejected or unparsable response is handled like a network
								// failure. Pull-down shows the refresh-failed toast unless
								// isFirstRefresh is set; pull-up always shows the request-failed
								// toast.
								if (isRefreshing) {
									if (!isFirstRefresh) {
										Toast.makeText(JingJiRenActivity.this,
												"刷新失败，请重试...", 0).show();
									}
								} else {
									Toast.makeText(JingJiRenActivity.this,
											"请求失败，请重试...", 0).show();
								}
								isFirstRefresh = false;
							}

						}
					});

				} else {
					// 请求失败
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// A non-200 status gets the same completion and toasts as an
							// unparsable response.
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}

							if (isRefreshing) {
								if (!isFirstRefresh) {
									Toast.makeText(JingJiRenActivity.this,
											"刷新失败，请重试...", 0).show();
								}
							} else {
								Toast.makeText(JingJiRenActivity.this,
										"请求失败，请重试...", 0).show();
							}
							isFirstRefresh = false;
						}
					});
				}

			} catch (Exception e) {
				// Timeouts, connection errors and encoding errors end up here. The failure
				// handling is posted to the main looper because toasts and list calls are made
				// from there.
				e.printStackTrace();

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}

						if (isRefreshing) {
							if (!isFirstRefresh) {
								Toast.makeText(JingJiRenActivity.this,
										"刷新失败，请重试...", 0).show();
							}
						} else {
							Toast.makeText(JingJiRenActivity.this, "请求失败，请重试...",
									0).show();
						}
						isFirstRefresh = false;
					}
				});
			}
		}
	};

	/**
	 * Caches one row's widgets in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_group;
		LinearLayout layout_content, layout_more;
		ImageView iv_avater_jb;
		TextView tv_name_jb;
		TextView tv_text_jb;
		ImageButton ib_sms_jb;
		ImageButton ib_phone_jb;
		ImageButton ib_info_jb;
	}

	/**
	 * Reads orderItemList directly, so the adapter always reflects the activity's current list;
	 * getItemId is just the position.
	 */
	class YueSisterListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		LinearLayout.LayoutParams params;
		Context context;

		public YueSisterListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A fresh row is inflated and its widgets cached only when no recycled view is given;
			// otherwise the holder comes from the tag.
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

			JingJiRenItemFenZuItem orderItem = orderItemList.get(position);
			mLoader.displayImage(orderItem.getAvatar(), holder.iv_avater_jb,
					mOptions);
			holder.tv_name_jb.setText(orderItem.getName().trim());
			holder.tv_text_jb.setText(orderItem.getCompanyname().trim());

			// index marks a row's place in its area group: "begin" shows the area header, while
			// "inter" and "end" hide it. layout_more, the link to the area's full list, appears on
			// an "end" row, on the final row, or when the next row begins a different area.
			// Example: [A begin, A inter, B begin] gives header A on row 0, the link on row 1 (the
			// next row is B begin), and header B plus the link on row 2 (the last row).
			String index = orderItem.getIndex();
			if ("begin".equals(index)) {
				holder.tv_group.setText(orderItem.getArea());
				holder.tv_group.setVisibility(View.VISIBLE);

				holder.layout_more.setVisibility(View.GONE);

				if (position < orderItemList.size() - 1) {
					JingJiRenItemFenZuItem orderItem2 = orderItemList
							.get(position + 1);
					// Both conditions are required, so a following "begin" of the same area keeps
					// the link hidden.
					if ("begin".equals(orderItem2.getIndex())
							&& !orderItem2.getArea().equals(orderItem.getArea())) {
						holder.layout_more.setVisibility(View.VISIBLE);
					}
				} else {
					holder.layout_more.setVisibility(View.VISIBLE);
				}

			} else if ("inter".equals(index)) {
				holder.tv_group.setVisibility(View.GONE);

				holder.layout_more.setVisibility(View.GONE);
				if (position < orderItemList.size() - 1) {
					JingJiRenItemFenZuItem orderItem2 = orderItemList
							.get(position + 1);
					if ("begin".equals(orderItem2.getIndex())
							&& !orderItem2.getArea().equals(orderItem.getArea())) {
						holder.layout_more.setVisibility(View.VISIBLE);
					}
				} else {
					holder.layout_more.setVisibility(View.VISIBLE);
				}
			} else if ("end".equals(index)) {
				// An "end" row always closes its group, so no look-ahead is needed.
				holder.tv_group.setVisibility(View.GONE);

				holder.layout_more.setVisibility(View.VISIBLE);
			}

			// Tags carry the per-row data that onClick needs: the agent uid for the shop page, the
			// area for the area list, a UserBean for chat, and the phone number for dialing and
			// SMS. They are set again on every bind because rows are recycled.
			holder.layout_content.setTag(orderItem.getUid());
			holder.layout_more.setTag(orderItem.getArea());

			UserBean userBean = new UserBean();
			userBean.setUserId(orderItem.getUid());
			userBean.setName(orderItem.getName());
			userBean.setSmallAvatar(orderItem.getAvatar());
			userBean.setAvatar(orderItem.getAvatar());
			holder.ib_sms_jb.setTag(userBean);
			holder.ib_phone_jb.setTag(orderItem.getPhone());
			holder.ib_info_jb.setTag(orderItem.getPhone());

			// The activity is the single listener for these widgets; onClick tells them apart by
			// view id.
			holder.layout_content.setOnClickListener(JingJiRenActivity.this);
			holder.layout_more.setOnClickListener(JingJiRenActivity.this);
			holder.ib_sms_jb.setOnClickListener(JingJiRenActivity.this);
			holder.ib_phone_jb.setOnClickListener(JingJiRenActivity.this);
			holder.ib_info_jb.setOnClickListener(JingJiRenActivity.this);

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Each case casts the tag set in getView, so the types must match: a String for content,
		// more, phone and info, and a UserBean for sms.
		switch (v.getId()) {
		case R.id.layout_content:
			Intent shopIntent = new Intent(this, DianPu_XieZiLou_Activity.class);
			shopIntent.putExtra("searchperson", (String) v.getTag());
			startActivity(shopIntent);
			break;

		case R.id.ib_sms_jb:
			// uid is read again, so a login made after this screen opened is honored; an empty
			// value leads to LoginActivity.
			uid = preferences.getString("uid", "");
			if (null == uid || uid.equals("")) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {
				UserBean userBean = (UserBean) v.getTag();
				// When the stored uid equals the row's uid, chat is refused with a toast.
				if (uid.equals(userBean.getUserId())) {
					ToastUtil.show(this, "这是你自己");
					return;
				}

				if (null != userBean) {
					Intent intent = new Intent(this, ChartActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("toChatUser", userBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			break;
		case R.id.ib_phone_jb:
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Uri uri = Uri.parse("tel:" + (String) v.getTag());
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(dialIntent);
			break;
		case R.id.ib_info_jb:
			// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the agent,
			// whereas the sms button opens in-app chat.
			Uri smsUri = Uri.parse("smsto:" + (String) v.getTag());
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
			startActivity(sendIntent);
			break;
		case R.id.layout_more:
			Intent areaAgentsIntent = new Intent(this, FangYuanJingJiRenActivity.class);
			// The area from the row's tag is passed as "key", together with isFromNaShaJBDiFang
			// set to true.
			areaAgentsIntent.putExtra("isFromNaShaJBDiFang", true);
			areaAgentsIntent.putExtra("key", (String) v.getTag());
			startActivity(areaAgentsIntent);
			break;
		}
	}
}
