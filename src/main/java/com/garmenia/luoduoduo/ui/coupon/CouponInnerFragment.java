/*
 * Shows one tab of the user's coupons, filtered by status, in a pull-to-refresh list. onCreate
 * reads the tab title and stored uid and registers a broadcast receiver; onCreateView builds the
 * list and starts the first fetch. queryCouponListRunnable posts the uid and a status code on a
 * background thread, then hands the parsed JSON to the main looper, which fills orderItemList and
 * redraws through MyOrderAdapter. The flags isRefreshing and isFirstRefresh, shared by onRefresh,
 * the receiver and every posted callback, decide whether results replace or extend the list and
 * which failure toast appears. canOutMi and the progress dialog helpers handle a separate order
 * request.
 */
package com.garmenia.luoduoduo.ui.coupon;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.AdapterViewHieghtMeasureUtil;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.order.OrderItemPP;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CouponInnerFragment extends Fragment implements OnClickListener,
		OnRefreshListener<ListView> {
	/**
	 * Comes from the fragment arguments. It picks both the type parameter sent to the server and
	 * the row colours in getView, so it must equal one of the three tab titles for either to
	 * apply.
	 */
	private String title;
	private PullToRefreshListView lvMyOrder;
	/**
	 * Backs the adapter, which reads this list directly. It is changed only inside callbacks
	 * posted to the main looper, so the adapter never sees it change off the UI thread.
	 */
	private List<CouponItem> orderItemList;
	private MyOrderAdapter adapter;
	private PreferenceUtils preferences;
	/**
	 * Read once in onCreate from the "LoginPref" preferences, defaulting to empty, and trimmed
	 * before each request.
	 */
	private String uid;
	/**
	 * When true, a successful response clears the list before adding items; when false, items are
	 * appended. It also chooses between the refresh-failure and request-failure toasts.
	 */
	private boolean isRefreshing = true;
	/**
	 * Hides the refresh-failure toast on the first load that fails, then is cleared after any
	 * failure so later refresh failures are reported.
	 */
	private boolean isFirstRefresh = true;
	/**
	 * Created lazily by showProgressDialog and reused for later requests.
	 */
	private ProgressDialog progDialog;
	/**
	 * The title goes into the arguments Bundle because onCreate reads it back with getArguments();
	 * an instance built without this factory has no arguments and fails there.
	 */
	public static CouponInnerFragment newFragment(String text) {
		Bundle bundle = new Bundle();
		bundle.putString("title", text);
		CouponInnerFragment txtFragment = new CouponInnerFragment();
		txtFragment.setArguments(bundle);
		return txtFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		uid = preferences.getString("uid", "");
		// Registered on the hosting activity here and unregistered in onDestroy, so the two calls
		// must stay paired across the fragment's lifetime.
		receiver = new OrderCreateReceiver();
		IntentFilter filter = new IntentFilter("OrderCreate");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon_inner, container,
				false);
		Log.i("taf", "onCreateView");
		// init must run before getData, because the posted callbacks use lvMyOrder, orderItemList
		// and adapter, which init creates.
		init(view);
		getData();
		return view;
	}

	/**
	 * Starts in PULL_FROM_START mode. The footer labels are set now but only appear after a
	 * successful load switches the mode to BOTH.
	 */
	@SuppressLint("SimpleDateFormat")
	private void init(View view) {
		lvMyOrder = (PullToRefreshListView) view.findViewById(R.id.lv_coupon);
		lvMyOrder.setMode(Mode.PULL_FROM_START);
		lvMyOrder.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label is formatted once, when the view is built, and is not updated on
		// later refreshes.
		lvMyOrder.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		lvMyOrder.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		lvMyOrder.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		lvMyOrder.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lvMyOrder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		lvMyOrder.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		lvMyOrder.setOnRefreshListener(this);
		// The list is created before the adapter is attached, because getCount reads it as soon as
		// the list view asks for rows.
		orderItemList = new ArrayList<CouponItem>();
		adapter = new MyOrderAdapter(getActivity());
		lvMyOrder.setAdapter(adapter);
	}

	/**
	 * Each call starts a new thread; overlapping calls are not serialised, and their callbacks run
	 * in whatever order the responses arrive.
	 */
	private void getData() {
		new Thread(queryCouponListRunnable).start();
	}

	/**
	 * Network and JSON parsing run on the calling background thread. Every touch of views or
	 * shared state is posted to the main looper, and the success, non-200 and exception paths each
	 * post their own callback.
	 */
	Runnable queryCouponListRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ "couponlist.action");
				HttpParams httpParams = new BasicHttpParams();
				// The same 5000 ms applies to connecting and to waiting for data on the socket.
				int timeoutConnection = 5000;
				HttpConnectionParams
						.setConnectionTimeout(httpParams, timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
				// The common parameters from NetTools are extended with uid and the status type.
				List<BasicNameValuePair> params = NetTools
						.getBasicNameValuePair(getActivity());
				params.add(new BasicNameValuePair("uid", uid.trim()));
				// Map the tab title to the server's coupon status code
				String type = "";
				if ("未使用".equals(title)) {
					type = "1";
				} else if ("已过期".equals(title)) {
					type = "2";
				} else if ("已使用".equals(title)) {
					type = "0";
				}
				params.add(new BasicNameValuePair("type", type));

				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					final String str = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					Log.i("tag", "优惠券列表：" + str);
					// Parsing happens before the post, so malformed JSON throws into the catch
					// block below rather than on the main thread.
					final JSONObject jo = JSON.parseObject(str);
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// The fragment may have been detached by the time this runs; returning
							// early avoids using a null activity for toasts.
							if (getActivity() == null) {
								return;
							}
							// Stops the pull indicator on every outcome, so the header never stays
							// stuck in its loading state.
							if (lvMyOrder.isRefreshing()) {
								lvMyOrder.onRefreshComplete();
							}
							String result = jo == null ? null : jo.getString("result");
							if (result != null) {
								if ("1".equals(result.trim())) {
									JSONObject data = jo.getJSONObject("data");
									JSONArray list = data == null ? null : data.getJSONArray("list");
									// Clearing and notifying before the empty-list check means a
									// refresh that returns no items still shows an empty list.
									if (isRefreshing) {
										orderItemList.clear();
									}
									adapter.notifyDataSetChanged();
									if (list != null && list.size() > 0) {
										for (int i = 0; i < list.size(); i++) {
											String s = list.getString(i);
											CouponItem orderItem = JSON
													.parseObject(
															s,
															CouponItem.class);
											orderItemList.add(orderItem);
										}
										adapter.notifyDataSetChanged();
										ListView lv = lvMyOrder
												.getRefreshableView();
										// Pull-up stays off while rows don't fill the view. For
										// example, with rows totalling 600 px in a 1000 px list,
										// the mode stays PULL_FROM_START; with 1200 px it becomes
										// BOTH. Both directions call the same onRefresh.
										int contentHeight = AdapterViewHieghtMeasureUtil.getListViewHeightBasedOnChildren(lv);
										int listHeight = lv.getHeight();
										Log.i("dsfds", contentHeight+"  "+listHeight);
										// Only allow pull-up loading when the items fill the list
										if (contentHeight < listHeight) {
											lvMyOrder
													.setMode(Mode.PULL_FROM_START);
										} else {
											lvMyOrder.setMode(Mode.BOTH);
										}
									} else {
										// An empty page is reported only when appending; an empty
										// refresh just leaves the cleared list.
										if (isRefreshing == false) {
											Toast.makeText(getActivity(),
													"已经没有更多优惠券了",
													Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									// Any result other than "1" counts as failure. A missing
									// result field skips this whole block, so no toast appears and
									// isFirstRefresh stays unchanged.
									if (isRefreshing) {
										if (isFirstRefresh == false) {
											Toast.makeText(getActivity(),
													"刷新失败，请重试...",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(getActivity(),
												"请求失败，请重试...",
												Toast.LENGTH_SHORT).show();
									}
									isFirstRefresh = false;
								}
							}
						}
					});
				} else {
					// A non-200 status takes the same failure path as a rejected result.
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null) {
								return;
							}
							if (lvMyOrder.isRefreshing()) {
								lvMyOrder.onRefreshComplete();
							}
							if (isRefreshing) {
								if (isFirstRefresh == false) {
									Toast.makeText(getActivity(), "刷新失败，请重试...",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getActivity(), "请求失败，请重试...",
										Toast.LENGTH_SHORT).show();
							}
							isFirstRefresh = false;
						}
					});
				}
			} catch (Exception e) {
				// Catches timeouts, I/O errors and JSON parse errors from the background thread,
				// then reports them on the main thread in the same way as other failures.
				e.printStackTrace();
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getActivity() == null) {
							return;
						}
						if (lvMyOrder.isRefreshing()) {
							lvMyOrder.onRefreshComplete();
						}
						if (isRefreshing) {
							if (isFirstRefresh == false) {
								Toast.makeText(getActivity(), "刷新失败，请重试...",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "请求失败，请重试...",
									Toast.LENGTH_SHORT).show();
						}
						isFirstRefresh = false;
					}
				});
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> arg0) {
		// Marking a refresh makes the next successful response replace the list instead of
		// extending it.
		isRefreshing = true;
		getData();
	}

	@Override
	public void onClick(View v) {
		// The position comes from the content description set in getView; parseInt throws if it
		// isn't a plain integer, and get throws if the list has since shrunk.
		int position = Integer.parseInt(v.getContentDescription().toString()
				.trim());
		CouponItem orderItem = orderItemList.get(position);
		// Row clicks arrive with the id R.id.layout, so they reach the default branch.
		switch (v.getId()) {
		case R.id.btn_comment:
			Toast.makeText(getActivity(), "评价", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * An inner class so it can read orderItemList and title directly; item ids are simply
	 * positions.
	 */
	class MyOrderAdapter extends BaseAdapter {
		private Context context;

		public MyOrderAdapter(Context context) {
			this.context = context;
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
			// Holder pattern: child views are looked up once per inflated row and cached in the
			// tag, so recycled rows skip findViewById.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_coupon, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout);
				viewHolder.tv_rmb_icon = (TextView) convertView
						.findViewById(R.id.tv_rmb_icon);
				viewHolder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				viewHolder.tv_man = (TextView) convertView
						.findViewById(R.id.tv_man);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CouponItem orderItem = orderItemList.get(position);
			// Each item needs non-null profession and expiretime values, or trim() throws while
			// the row is drawn.
			viewHolder.tv_content.setText(orderItem.getProfession().trim());
			viewHolder.tv_date.setText(orderItem.getExpiretime().trim());

			viewHolder.layout.setOnClickListener(CouponInnerFragment.this);

			// Stores the position so onClick can map the clicked view back to its item.
			viewHolder.layout.setContentDescription("" + position);
			// "zhekou" items show the amount followed by a discount suffix and hide the threshold
			// line; "xianjin" items show the amount and a minimum-spend threshold built from
			// getLowest().
			if ("zhekou".equals(orderItem.getType())) {
				viewHolder.tv_money.setText(orderItem.getMoney().trim() + "折");
				viewHolder.tv_man.setVisibility(View.INVISIBLE);
			} else if ("xianjin".equals(orderItem.getType())) {
				viewHolder.tv_money.setText(orderItem.getMoney().trim());
				viewHolder.tv_man.setText("满" + orderItem.getLowest() + "元可用");
				viewHolder.tv_man.setVisibility(View.VISIBLE);
			}
			// Expired and used tabs switch to a grey background and grey amount text; the unused
			// tab keeps the layout's own styling.
			if (!"未使用".equals(title)) {
				if ("已过期".equals(title)) {
					viewHolder.layout
							.setBackgroundResource(R.drawable.coupon_guoqi_bg);
					viewHolder.tv_rmb_icon.setTextColor(Color
							.parseColor("#b4b2b2"));
					viewHolder.tv_money.setTextColor(Color.parseColor("#b4b2b2"));
				} else if ("已使用".equals(title)) {
					viewHolder.layout
							.setBackgroundResource(R.drawable.coupon_used_bg);
					viewHolder.tv_rmb_icon.setTextColor(Color
							.parseColor("#b4b2b2"));
					viewHolder.tv_money.setTextColor(Color.parseColor("#b4b2b2"));
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		public LinearLayout layout;
		public TextView tv_rmb_icon;
		public TextView tv_money;
		public TextView tv_content;
		public TextView tv_date;
		public TextView tv_man;
	}

	/**
	 * Shows the dialog first, then posts the order number to askricing.action on a background
	 * thread. All three outcomes dismiss the dialog on the main thread; only a result other than
	 * "1" produces a toast.
	 */
	private void canOutMi(final OrderItemPP orderItem) {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
							+ "askricing.action");
					HttpParams httpParams = new BasicHttpParams();
					int timeoutConnection = 5000;
					HttpConnectionParams.setConnectionTimeout(httpParams,
							timeoutConnection);
					HttpConnectionParams
							.setSoTimeout(httpParams, timeoutConnection);
					List<BasicNameValuePair> params = NetTools
							.getBasicNameValuePair(getActivity());
					params.add(new BasicNameValuePair("uid", uid.trim()));
					params.add(new BasicNameValuePair("orderno", orderItem
							.getOrderno()));
					httpRequest
							.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						final String str = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						Log.i("jijiji", str);
						Handler mainHandler = new Handler(
								Looper.getMainLooper());
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								dissmissProgressDialog();
								// Here the response is parsed inside the posted runnable, so this
								// parse runs on the main thread rather than inside the background
								// try block.
								JSONObject jo = JSON.parseObject(str);
								String result = jo.getString("result");
								if (!"1".equals(result.trim())) {
									Toast.makeText(getActivity(),
											"此订单无法打米，请刷新再试...",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else {
						Handler mainHandler = new Handler(
								Looper.getMainLooper());
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								dissmissProgressDialog();
								Toast.makeText(getActivity(), "请求失败，请重试...",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							dissmissProgressDialog();
							Toast.makeText(getActivity(), "请求失败，请重试...",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Reuses one dialog. It can be cancelled with back but not by touching outside, and it is
	 * reconfigured on every call.
	 */
	private void showProgressDialog() {
		if (progDialog == null) {
			progDialog = new ProgressDialog(getActivity());
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("请稍后...");
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	OrderCreateReceiver receiver;

	/**
	 * Only marks the next load as a refresh; it starts no request itself, so the list changes only
	 * when getData runs again.
	 */
	private class OrderCreateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("OrderCreate")) {
				isRefreshing = true;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver must be unregistered before the
		// activity goes away.
		getActivity().unregisterReceiver(receiver);
	}
}
