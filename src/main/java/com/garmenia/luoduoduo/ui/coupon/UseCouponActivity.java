/*
 * Lists the coupons a user can apply to one order, and applies the chosen one. onCreate reads the
 * user id from the "LoginPref" preferences and the profession, order number and amount from the
 * launching intent, then starts a background POST to couponlist.action. The reply is handed to the
 * main looper, where it fills orderItemList for MyOrderAdapter. Tapping a row calls
 * bindOrderCoupon, which POSTs to consumecoupon.action. When that reply's result is "1", the
 * coupon's money and type go back through setResult and the activity finishes. Every network
 * outcome, including failure, is posted back to the main thread so the refresh spinner or progress
 * dialog is always closed.
 */
package com.garmenia.luoduoduo.ui.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

public class UseCouponActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{

	/**
	 * When true, a successful load replaces orderItemList instead of appending to it; onRefresh
	 * sets it for either pull direction.
	 */
	private boolean isRefreshing = true;
	/**
	 * Keeps the failure toast from showing on the automatic first load; only the failure paths
	 * clear it.
	 */
	private boolean isFirstRefresh = true;
	private PullToRefreshListView lvMyOrder;
	private MyOrderAdapter adapter;
	private List<CouponItem> orderItemList;
	
	private PreferenceUtils preferences;
	private String uid;
	
	private String profession; // 职业
	private String orderno; // 订单号
	private String initialMoney; // 订单金额 
	
	public void goBack(View view) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_coupon);
		// A missing uid yields an empty string, which is still sent as the "uid" parameter.
		preferences = PreferenceUtils.getInstance(UseCouponActivity.this, "LoginPref");
		uid = preferences.getString("uid", "");
		// These extras come from the caller; orderno is later trimmed in bindOrderCoupon, so it
		// has to be supplied.
		profession = getIntent().getStringExtra("profession");
		orderno = getIntent().getStringExtra("orderno");
		initialMoney = getIntent().getStringExtra("money");
		init();
		// The initial load runs without any pull gesture, so isRefreshing's starting value of true
		// makes it replace the list.
		getData();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void init() {
		lvMyOrder = (PullToRefreshListView) findViewById(R.id.lv_coupon);
		// Only pull-down is enabled at first; the load callback switches to BOTH once the content
		// is taller than the list.
		lvMyOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 设置下拉时显示的内容
		lvMyOrder.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// This timestamp is formatted once, when the screen is built, and is not refreshed
		// afterwards.
		lvMyOrder.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		lvMyOrder.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		lvMyOrder.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		// 设置上拉时显示的内容
		lvMyOrder.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lvMyOrder.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在载入");
		lvMyOrder.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");

		lvMyOrder.setOnRefreshListener(this);
		orderItemList = new ArrayList<CouponItem>();
		adapter = new MyOrderAdapter(this);
		lvMyOrder.setAdapter(adapter);
	}
	
	private ProgressDialog progDialog = null;

	private void getData() {
		// Each call starts a new thread that runs the same shared Runnable.
		new Thread(queryCouponListRunnable).start();
	}

	Runnable queryCouponListRunnable = new Runnable() {

		@Override
		public void run() {

			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ "couponlist.action");
				HttpParams httpParameters = new BasicHttpParams();
				// Both the connect and the read timeouts are 5000 ms; hitting either throws, and
				// the catch block handles it.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 5000;
				HttpConnectionParams
						.setSoTimeout(httpParameters, timeoutSocket);
				// The common parameters come from NetTools, and the coupon-query fields are
				// appended to that list.
				List<BasicNameValuePair> params = NetTools
						.getBasicNameValuePair(UseCouponActivity.this);
				params.add(new BasicNameValuePair("uid", uid.trim()));
				// The query is sent with "type" fixed to "1", together with the order's profession
				// and amount.
				params.add(new BasicNameValuePair("type", "1"));
				params.add(new BasicNameValuePair("profession", profession));
				params.add(new BasicNameValuePair("money", initialMoney));
				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						"UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient(
						httpParameters);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					final String responseBody = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					Log.i("tag", "优惠券列表：" + responseBody);
					final JSONObject json = JSON.parseObject(responseBody);
					// Views and adapters may only be touched on the main thread, so the parsed
					// JSON is posted to the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// The pull-to-refresh spinner is stopped first, whatever the result
							// turns out to be.
							if (lvMyOrder.isRefreshing()) {
								lvMyOrder.onRefreshComplete();
							}

							// A body that parses to null, or that has no "result", falls through
							// with no toast and no list change.
							String result = json == null ? null : json.getString("result");
							if (result != null) {
								if ("1".equals(result.trim())) {
									JSONObject dataJson = json
											.getJSONObject("data");
									JSONArray orderItems = dataJson == null ? null : dataJson
											.getJSONArray("list");
									// The list is cleared and notifyDataSetChanged is called
									// before parsing, so an empty reply still clears the rows on
									// screen.
									if (isRefreshing) {
										orderItemList.clear();
									}
									adapter.notifyDataSetChanged();
									if (orderItems != null
											&& orderItems.size() > 0) {
										for (int i = 0; i < orderItems.size(); i++) {
											String couponItemJsonStr = orderItems
													.getString(i);
											// Each array element is read back as a JSON string and
											// bound to a CouponItem through fastjson.
											CouponItem orderItem = JSON
													.parseObject(
															couponItemJsonStr,
															CouponItem.class);
											orderItemList.add(orderItem);
										}
										adapter.notifyDataSetChanged();
										ListView realListView = (ListView) lvMyOrder
												.getRefreshableView();
										// If all the rows together are shorter than the visible
										// list, there is nothing to pull up for, so pull-up stays
										// disabled.
										int listViewHeightBasedOnChildren = AdapterViewHieghtMeasureUtil
												.getListViewHeightBasedOnChildren(realListView);
										int height = realListView.getHeight();
										Log.i("dsfds",
												listViewHeightBasedOnChildren
														+ "  " + height);
										if (listViewHeightBasedOnChildren < height) {
											lvMyOrder
													.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										} else {
											lvMyOrder.setMode(PullToRefreshBase.Mode.BOTH);
										}
									} else if (!isRefreshing) {
										Toast.makeText(UseCouponActivity.this,
												"已经没有更多优惠券了", Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									// A server-side failure shows a toast unless this was the
									// silent first load; a load that was not a refresh always
									// shows one.
									if (isRefreshing) {
										if (!isFirstRefresh) {
											Toast.makeText(
													UseCouponActivity.this,
													"刷新失败，请重试...",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(UseCouponActivity.this,
												"请求失败，请重试...",
												Toast.LENGTH_SHORT).show();
									}
									isFirstRefresh = false;
								}
							}
						}
					});
				} else {
					// A non-200 status follows the same rules for stopping the spinner and showing
					// toasts as a failed result.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (lvMyOrder.isRefreshing()) {
								lvMyOrder.onRefreshComplete();
							}
							if (isRefreshing) {
								if (!isFirstRefresh) {
									Toast.makeText(UseCouponActivity.this,
											"刷新失败，请重试...", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(UseCouponActivity.this,
										"请求失败，请重试...", Toast.LENGTH_SHORT)
										.show();
							}
							isFirstRefresh = false;

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, from network, timeout or parsing, is also routed to the main
				// thread so the spinner stops.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (lvMyOrder.isRefreshing()) {
							lvMyOrder.onRefreshComplete();
						}
						if (isRefreshing) {
							if (!isFirstRefresh) {
								Toast.makeText(UseCouponActivity.this,
										"刷新失败，请重试...", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(UseCouponActivity.this,
									"请求失败，请重试...", Toast.LENGTH_SHORT).show();
						}
						isFirstRefresh = false;

					}
				});

			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> arg0) {
		// Both pull directions end up here and reload the whole list from scratch.
		isRefreshing = true;
		getData();
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public LinearLayout layout;
		public TextView tv_rmb_icon;
		public TextView tv_money;
		public TextView tv_content;
		public TextView tv_date;
		public TextView tv_man;

	}

	class MyOrderAdapter extends BaseAdapter {

		private Context context;

		public MyOrderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return orderItemList.size();
		}

		// 得到某一项的值
		@Override
		public Object getItem(int position) {
			return orderItemList.get(position);
		}

		// 得到某一项的id
		@Override
		public long getItemId(int position) {
			// The row index doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Only newly inflated rows build a holder; recycled rows read theirs back from the
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_coupon, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				viewHolder.tv_rmb_icon = (TextView) convertView.findViewById(R.id.tv_rmb_icon);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.tv_man = (TextView) convertView.findViewById(R.id.tv_man);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CouponItem orderItem = (CouponItem) orderItemList.get(position);
			viewHolder.tv_content.setText(orderItem.getProfession().trim());
			viewHolder.tv_date.setText(orderItem.getExpiretime().trim());
			// The row's index is stored as its content description, because onClick has no other
			// way to tell which coupon was tapped.
			viewHolder.layout.setOnClickListener(UseCouponActivity.this);
			viewHolder.layout.setContentDescription(position+"");
			
			// A "zhekou" coupon shows its money value with a 折 suffix and hides the minimum-spend
			// label; a "xianjin" coupon shows the amount and "满 lowest 元可用".
			if ("zhekou".equals(orderItem.getType())) {
				viewHolder.tv_money.setText(orderItem.getMoney().trim() + "折");
				viewHolder.tv_man.setVisibility(View.INVISIBLE);
			} else if ("xianjin".equals(orderItem.getType())) {
				viewHolder.tv_money.setText(orderItem.getMoney().trim());
				viewHolder.tv_man.setText("满" + orderItem.getLowest() + "元可用");
				viewHolder.tv_man.setVisibility(View.VISIBLE);
			}
			
			// The title value picks the row styling: 已过期 and 已使用 swap the background and grey out
			// the money text, while 未使用 keeps the layout's defaults.
			if ("未使用".equals(title)) {
				;
			} else if ("已过期".equals(title)) {
				viewHolder.layout.setBackgroundResource(R.drawable.coupon_guoqi_bg);
				viewHolder.tv_rmb_icon.setTextColor(Color.parseColor("#b4b2b2"));
				viewHolder.tv_money.setTextColor(Color.parseColor("#b4b2b2"));
			} else if ("已使用".equals(title)) {
				viewHolder.layout.setBackgroundResource(R.drawable.coupon_used_bg);
				viewHolder.tv_rmb_icon.setTextColor(Color.parseColor("#b4b2b2"));
				viewHolder.tv_money.setTextColor(Color.parseColor("#b4b2b2"));
			}

			return convertView;
		}
	}

	private String title;
	@Override
	public void onClick(View v) {
		// The position is parsed back from the content description that getView stored, then used
		// to find the coupon in orderItemList.
		CouponItem orderItem = orderItemList.get(Integer.parseInt(v.getContentDescription().toString().trim()));
		switch (v.getId()) {
		case R.id.layout:
			bindOrderCoupon(orderItem);
			break;
		default:
			break;
		}
		
		
	}
	
	/** 
	 * 绑定订单优惠券
	 	参数
			uid：用户id
			orderno：订单号
			couponid：优惠券id
		返回
			result： 1代表请求成功
	 * @param couponItem
	 */
	private void bindOrderCoupon(final CouponItem couponItem){
		// The dialog is shown before the thread starts, and every outcome below dismisses it.
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl + "consumecoupon.action");
					HttpParams httpParameters = new BasicHttpParams();
					int timeoutConnection = 5000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					int timeoutSocket = 5000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					List<BasicNameValuePair> params = NetTools.getBasicNameValuePair(UseCouponActivity.this);
				
					params.add(new BasicNameValuePair("uid", uid.trim()));
					// Sends the user, this order and the tapped coupon's id, so the server can
					// apply that coupon to the order.
					params.add(new BasicNameValuePair("orderno", orderno.trim()));
					params.add(new BasicNameValuePair("couponid", couponItem.getId().trim()));
					
					Log.i("dsves", uid+"  "+orderno+"  "+couponItem.getId());
					
					httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						final String responseBody = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						Log.i("dsves", responseBody);
						final JSONObject json = JSON.parseObject(responseBody);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								dissmissProgressDialog();
								String result = json == null ? null : json.getString("result");
								// Only a trimmed result of "1" counts as success; the caller then
								// receives the coupon's money as "youhuijuan_money" along with its
								// type.
								if(result != null && "1".equals(result.trim())){
									Intent intent = new Intent();
									intent.putExtra("youhuijuan_money", couponItem.getMoney());
									intent.putExtra("type", couponItem.getType());
									setResult(RESULT_OK, intent);
									finish();
								}else{
									Toast.makeText(UseCouponActivity.this, "使用失败，请重试", Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else {
						// The "...1" and "...2" suffixes tell a non-200 reply apart from an
						// exception in the toast text.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								dissmissProgressDialog();
								Toast.makeText(UseCouponActivity.this,
										"请求失败，请重试...1", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							dissmissProgressDialog();
							Toast.makeText(UseCouponActivity.this,
									"请求失败，请重试...2", Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		}).start();

	}

	// 显示进度框
	private void showProgressDialog() {
		// One dialog is created lazily and reused for later calls; the style and message are set
		// again each time.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("请稍后...");
		// The back key can cancel it, but a touch outside cannot; cancelling only hides it and
		// does not stop the request.
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();
	}
	
	// 销毁进度框
	private void dissmissProgressDialog() {
		// Dismissing is skipped if the dialog was never created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
}
