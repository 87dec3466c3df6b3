/*
 * Shows one tab of the user's order list and lets the user open, pay, reject after interview,
 * cancel or comment on each order; the tab is chosen by the title passed to newFragment. List
 * loads, rejects and cancels each run an HTTP POST on a new background thread. Each one posts its
 * outcome to the main looper, where the shared fields page, isRefreshing, isFirstRefresh and
 * orderItemList are updated and the adapter redraws. Pull-down, a successful reject or cancel, an
 * OrderCreate broadcast and an OK result from the pay or comment screen all reload page 1 through
 * onPullDownToRefresh. Row buttons carry their list position in their content description, so the
 * single onClick can find the order.
 */
package com.garmenia.luoduoduo.ui.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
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
import com.garmenia.luoduoduo.ui.activity.ATPayActivity;
import com.garmenia.luoduoduo.ui.comment.ToCommentActivity;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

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
 * Fragment for Order of Me
 * 
 */
public class OrderInnerFragment extends Fragment implements OnClickListener,
		OnRefreshListener2<ListView> {

	/**
	 * Request codes 0x3ff (1023) and 0x401 (1025) differ, so onActivityResult can tell a return
	 * from the comment screen apart from one from the pay screen.
	 */
	public static final int REQUEST_CODE_TO_COMMENT = 0x3ff;
	public static final int REQUEST_CODE_TO_PAY = 0x401;
	private PullToRefreshListView lvMyOrder;
	/**
	 * 1-based page number sent with each list request; pull-down resets it to 1 and pull-up adds
	 * one.
	 */
	private int page = 1;
	/**
	 * True when the next list reply should replace orderItemList, false when it should be appended
	 * after the rows already shown; it also picks which failure toast appears.
	 */
	private boolean isRefreshing = true;
	/**
	 * Stays true until a failure handler clears it, so a failing refresh shows no toast until one
	 * failure has already happened.
	 */
	private boolean isFirstRefresh = true;
	private MyOrderAdapter adapter;
	/**
	 * Backing list for the adapter; it is created in init and changed only in init and in handlers
	 * posted to the main looper.
	 */
	private List<OrderItemPP> orderItemList;
	/**
	 * Created lazily and reused by each reject and cancel request.
	 */
	private ProgressDialog progDialog;
	private String title;
	private PreferenceUtils preferences;
	/**
	 * Read once in onCreate; an absent value becomes the empty string and is sent trimmed as the
	 * uid parameter.
	 */
	private String uid;

	private ImageLoader mLoader;
	/**
	 * Shared display options: a default head image while loading, for empty URIs and on failure,
	 * memory and disk caching, and corners rounded by 10.
	 */
	private DisplayImageOptions mOptions;

	/**
	 * create Fragment with Bundle
	 * 
	 * @param title
	 *            Title of Order
	 */
	public static OrderInnerFragment newFragment(String title) {
		// The title travels in the arguments Bundle and is read back in onCreate, rather than
		// being stored on the new instance directly.
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		OrderInnerFragment fragment = new OrderInnerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the fragment to have been built with newFragment; without arguments
		// getArguments returns null and this line throws.
		title = getArguments().getString("title");
		initImgLoader();
		preferences = PreferenceUtils.getInstance(getActivity(),
				"LoginPref");
		uid = preferences.getString("uid", "");

		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment, not just its view.
		receiver = new OrderCreateReceiver();
		IntentFilter filter = new IntentFilter("OrderCreate");
		getActivity().registerReceiver(receiver, filter);
	}

	private void initImgLoader() {
		mLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuesao_head_img_def)
				.showImageForEmptyUri(R.drawable.yuesao_head_img_def)
				.showImageOnFail(R.drawable.yuesao_head_img_def)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_inner, container,
				false);
		Log.i("taf", "onCreateView");
		// init must run before getData, because the reply handler uses lvMyOrder, orderItemList
		// and adapter, which init creates.
		init(view);
		getData();
		return view;
	}

	@SuppressLint("SimpleDateFormat")
	private void init(View view) {
		lvMyOrder = (PullToRefreshListView) view.findViewById(R.id.lv_order);
		// Starts with pull-down only; the load handler switches to BOTH once the rows fill the
		// list height.
		lvMyOrder.setMode(Mode.PULL_FROM_START);
		lvMyOrder.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label shows the time the view was built, in yyyy-MM-dd HH:mm:ss form.
		lvMyOrder.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()));
		lvMyOrder.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		lvMyOrder.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		// The no-argument proxy set labels on both ends; the (false, true) proxy then overrides
		// the bottom end only, giving pull-up its own labels.
		lvMyOrder.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lvMyOrder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		lvMyOrder.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		lvMyOrder.setOnRefreshListener(this);
		// A new list and adapter are built each time the view is created, so rows from an earlier
		// view are dropped.
		orderItemList = new ArrayList<OrderItemPP>();
		adapter = new MyOrderAdapter(getActivity());
		lvMyOrder.setAdapter(adapter);
	}

	private void getData() {
		// Each call starts a fresh thread running queryOrderListRunnable, which reads page, title
		// and uid at the moment it runs.
		new Thread(queryOrderListRunnable).start();
	}

	private static String seleAvater, seleCallNumber, seleCallName;

	private void startVideoAll(String yourUid, String yourName, String avater) {
	}

	/**
	 * Fetches one page of orders for the current tab. Views are touched only inside the Runnables
	 * it posts to the main looper.
	 */
	Runnable queryOrderListRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ "orderlist.action");
				HttpParams httpParams = new BasicHttpParams();
				// A 5000 ms limit applies both to connecting and to each socket read; a timeout
				// throws and is handled by the catch branch below.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParams,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
				// The request body starts from the parameters NetTools returns and then adds uid,
				// type and page.
				List<BasicNameValuePair> list = NetTools
						.getBasicNameValuePair(getActivity());
				list.add(new BasicNameValuePair("uid", uid.trim()));
				String type = "";
				// Maps the tab title to the type parameter: 待支付 sends all, 服务中 sends serving, 已完成
				// sends finished, and any other title sends an empty type.
				if ("待支付".equals(title)) {
					type = "all";
				} else if ("服务中".equals(title)) {
					type = "serving";
				} else if ("已完成".equals(title)) {
					type = "finished";
				}
				list.add(new BasicNameValuePair("type", type));
				// For example, after two pull-ups from a fresh load, page is 3 and the body
				// carries page=3.
				list.add(new BasicNameValuePair("page", page + ""));
				httpRequest.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse response = httpClient.execute(httpRequest);
				// Only status 200 is parsed; any other status gets the failure handling in the
				// else branch below.
				if (response.getStatusLine().getStatusCode() == 200) {
					final String str = EntityUtils.toString(
							response.getEntity(), "UTF-8");
					Log.i("tag", "订单列表：" + str);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The refresh indicator is closed first on every reply path, so it
							// stops spinning even after the early return below.
							if (lvMyOrder.isRefreshing()) {
								lvMyOrder.onRefreshComplete();
							}
							JSONObject jsonObject = JSON.parseObject(str);
							String result = jsonObject.getString("result");
							// A reply without result does nothing beyond closing the indicator; a
							// result other than 1 is handled as a failure.
							if (result != null) {
								if ("1".equals(result.trim())) {
									JSONArray array = jsonObject.getJSONObject(
											"data").getJSONArray("list");
									// A refresh replaces the list; a pull-up keeps the existing
									// rows and appends the new page after them.
									if (isRefreshing) {
										orderItemList.clear();
									}
									// This notify matters for a refresh that comes back empty:
									// without it, the cleared list would not be redrawn before the
									// early return.
									adapter.notifyDataSetChanged();
									// An empty page on pull-up tells the user there is nothing
									// more; on refresh it leaves an empty list without a toast.
									if (array == null || array.size() <= 0) {
										if (!isRefreshing && getActivity() != null) {
											Toast.makeText(getActivity(),
													"已经没有更多订单了", Toast.LENGTH_SHORT)
													.show();
										}
										return;
									}
									for (int i = 0; i < array.size(); i++) {
										String j = array.getString(i);
										// Each array element is taken as text and parsed into
										// OrderItemPP, with reply fields mapped onto its
										// properties by name.
										OrderItemPP orderItem = JSON
												.parseObject(
														j,
														OrderItemPP.class);
										orderItemList.add(orderItem);
									}
									adapter.notifyDataSetChanged();

									// 确定是否显示上拉加载更多按钮
									ListView lv = (ListView) lvMyOrder
											.getRefreshableView();
									// Compares the total height of all rows with the visible list
									// height. Rows totalling 600 against an 800 list keep pull-up
									// off because everything fits. At 800 or more, BOTH enables
									// pull-up paging.
									int measuredHeight = AdapterViewHieghtMeasureUtil
											.getListViewHeightBasedOnChildren(lv);
									int hight = lv.getHeight();
									Log.i("dsfds", measuredHeight + "  " + hight);
									if (measuredHeight < hight) {
										lvMyOrder
												.setMode(Mode.PULL_FROM_START);
									} else {
										lvMyOrder.setMode(Mode.BOTH);
									}

								} else {
									// On refresh failure the toast waits until isFirstRefresh has
									// been cleared; on pull-up failure a toast shows whenever the
									// fragment is attached.
									if (isRefreshing) {
										if (!isFirstRefresh && getActivity() != null) {
											Toast.makeText(getActivity(),
													"刷新失败，请重试...",
													Toast.LENGTH_SHORT).show();
										}
									} else if (getActivity() != null) {
										Toast.makeText(getActivity(),
												"请求失败，请重试...",
												Toast.LENGTH_SHORT).show();
									}
									// Example: a pull-up that moved page from 2 to 3 and failed
									// leaves page at 2, so the next pull-up requests 3 again; page
									// is not lowered below 1.
									if (!isRefreshing && page > 1) {
										page--;
									}
									isFirstRefresh = false;
								}
							}
						}
					});
				} else {
					// Non-200 replies get the same handling as a result other than 1, without
					// reading the body.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (lvMyOrder.isRefreshing()) {
								lvMyOrder.onRefreshComplete();
							}
							if (isRefreshing) {
								if (!isFirstRefresh && getActivity() != null) {
									Toast.makeText(getActivity(),
											"刷新失败，请重试...", Toast.LENGTH_SHORT)
											.show();
								}
							} else if (getActivity() != null) {
								Toast.makeText(getActivity(), "请求失败，请重试...",
										Toast.LENGTH_SHORT).show();
							}
							if (!isRefreshing && page > 1) {
								page--;
							}
							isFirstRefresh = false;
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions from building, sending or reading the request end here, with the same
				// handling as a non-200 reply.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (lvMyOrder.isRefreshing()) {
							lvMyOrder.onRefreshComplete();
						}
						if (isRefreshing) {
							if (!isFirstRefresh && getActivity() != null) {
								Toast.makeText(getActivity(), "刷新失败，请重试...",
										Toast.LENGTH_SHORT).show();
							}
						} else if (getActivity() != null) {
							Toast.makeText(getActivity(), "请求失败，请重试...",
									Toast.LENGTH_SHORT).show();
						}
						if (!isRefreshing && page > 1) {
							page--;
						}
						isFirstRefresh = false;
					}
				});
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starts over at page 1 and marks the reply to replace the list; other code reloads by
		// calling this method directly.
		page = 1;
		isRefreshing = true;
		getData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number advances before the request and is rolled back when the request fails;
		// after a page that returns nothing, a following pull-up asks for the page after that.
		page++;
		isRefreshing = false;
		getData();
	}

	@Override
	public void onClick(View v) {
		// The clicked view's content description holds its row position, set in getView; a
		// description of 3 selects orderItemList.get(3). Every view using this listener needs a
		// numeric description, or parseInt throws.
		final OrderItemPP orderItem = orderItemList.get(Integer.parseInt(v
				.getContentDescription().toString().trim()));
		switch (v.getId()) {
		// Tapping the row opens the detail screen for that order number.
		case R.id.layout:
			Intent intent = new Intent(getActivity(), OrderDetail.class);
			intent.putExtra("orderid", orderItem.getOrderno());
			startActivity(intent);
			break;
		case R.id.no_pass:
			no_pass(orderItem);
			break;
		case R.id.cancel_order:
			cancelOrder(orderItem);
			break;
		case R.id.pay:
			Intent intentpay = new Intent(getActivity(), ATPayActivity.class);
			Bundle b_pay = new Bundle();
			b_pay.putSerializable("orderItem", orderItem);
			intentpay.putExtras(b_pay);
			// Started for a result, so RESULT_OK from the pay screen triggers a reload in
			// onActivityResult.
			startActivityForResult(intentpay, REQUEST_CODE_TO_PAY);
			break;
		case R.id.btn_comment:
			Intent intent1 = new Intent(getActivity(), ToCommentActivity.class);
			intent1.putExtra("ayi_id", orderItem.getNurseuid());
			intent1.putExtra("order_id", orderItem.getOrderno());
			startActivityForResult(intent1, REQUEST_CODE_TO_COMMENT);
			break;

		default:
			break;
		}
	}

	/**
	 * Reports a failed interview for the order, then reloads page 1 when the server returns result
	 * 1.
	 */
	private void no_pass(final OrderItemPP orderItem) {
		// The dialog is shown before the thread starts and dismissed in each posted outcome:
		// success, non-200 or exception.
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
							+ "unsuccess.action");
					HttpParams httpParams = new BasicHttpParams();
					int timeoutConnection = 5000;
					HttpConnectionParams.setConnectionTimeout(httpParams,
							timeoutConnection);
					HttpConnectionParams.setSoTimeout(httpParams,
							timeoutConnection);
					List<BasicNameValuePair> list = NetTools
							.getBasicNameValuePair(getActivity());
					list.add(new BasicNameValuePair("uid", uid.trim()));
					list.add(new BasicNameValuePair("orderno", orderItem
							.getOrderno()));
					httpRequest.setEntity(new UrlEncodedFormEntity(list,
							"UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient(
							httpParams);
					HttpResponse response = httpClient.execute(httpRequest);
					if (response.getStatusLine().getStatusCode() == 200) {

						final String str = EntityUtils.toString(
								response.getEntity(), "UTF-8");
						Log.i("sdgrdg", str);

						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {

							@Override
							public void run() {
								dissmissProgressDialog();
								JSONObject jsonObject = JSON.parseObject(str);
								String re = jsonObject.getString("result");
								// A reply without the result field is treated as a failure.
								if (re != null && "1".equals(re.trim())) {
									isRefreshing = true;
									onPullDownToRefresh(lvMyOrder);
								} else {
									// The trailing digits 0, 1 and 2 on the failure text tell
									// apart a rejected result, a non-200 status and an exception.
									Toast.makeText(getActivity(),
											"请求失败，请重试...0",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								dissmissProgressDialog();
								Toast.makeText(getActivity(), "请求失败，请重试...1",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							dissmissProgressDialog();
							Toast.makeText(getActivity(), "请求失败，请重试...2",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}

	/**
	 * Deletes the order on the server. It counts as done only when both result and data.success
	 * are 1, and then the list reloads from page 1.
	 */
	private void cancelOrder(final OrderItemPP orderItem) {
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
							+ "delorderform.action");
					HttpParams httpParams = new BasicHttpParams();
					int timeoutConnection = 5000;
					HttpConnectionParams.setConnectionTimeout(httpParams,
							timeoutConnection);
					HttpConnectionParams.setSoTimeout(httpParams,
							timeoutConnection);
					List<BasicNameValuePair> list = NetTools
							.getBasicNameValuePair(getActivity());
					list.add(new BasicNameValuePair("uid", uid.trim()));
					list.add(new BasicNameValuePair("orderno", orderItem
							.getOrderno()));
					httpRequest.setEntity(new UrlEncodedFormEntity(list,
							"UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient(
							httpParams);
					HttpResponse response = httpClient.execute(httpRequest);
					if (response.getStatusLine().getStatusCode() == 200) {

						final String str = EntityUtils.toString(
								response.getEntity(), "UTF-8");
						Log.i("tagu", str);

						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {

							@Override
							public void run() {
								dissmissProgressDialog();
								JSONObject jsonObject = JSON.parseObject(str);
								String re = jsonObject.getString("result");
								if (re != null && "1".equals(re.trim())) {

									JSONObject data = jsonObject
											.getJSONObject("data");
									String r = data.getString("success");
									if ("1".equals(r)) {
										Toast.makeText(getActivity(),
												"成功取消订单", Toast.LENGTH_SHORT)
												.show();
										isRefreshing = true;
										onPullDownToRefresh(lvMyOrder);
									} else {
										Toast.makeText(getActivity(),
												"删除失败，请重试...",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getActivity(),
											"删除失败，请重试...", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
					} else {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								dissmissProgressDialog();
								Toast.makeText(getActivity(), "删除失败，请重试...",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							dissmissProgressDialog();
							Toast.makeText(getActivity(), "删除失败，请重试...",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}

	private void showProgressDialog() {
		// Built once with the hosting activity and reused; its settings are reapplied on each
		// show.
		if (progDialog == null) {
			progDialog = new ProgressDialog(getActivity());
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progDialog.setIndeterminate(false);
		// Back can dismiss the dialog but a touch outside cannot; the request thread keeps running
		// either way.
		progDialog.setCancelable(true);
		progDialog.setMessage("请稍后...");
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		// Only logs when no dialog has been created yet.
		if (progDialog != null) {
			progDialog.dismiss();
		} else {
			Log.i("nimasf", "dialog is null");
		}
	}

	/**
	 * Adapter for Order List
	 * 
	 * 
	 */
	class MyOrderAdapter extends BaseAdapter {
		/**
		 * Used only to inflate the row layout.
		 */
		private Context context;

		public MyOrderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the fragment's current orderItemList, so the count follows whichever list init
			// last created.
			return orderItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when no old row is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_order, parent, false);
				holder = new ViewHolder();
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout);
				holder.tv_name = (TextView) convertView.findViewById(R.id.name);
				holder.order_no = (TextView) convertView
						.findViewById(R.id.order_no);
				holder.layout_video_mianshi = (LinearLayout) convertView
						.findViewById(R.id.layout_video_mianshi);

				holder.money_gaga = (TextView) convertView
						.findViewById(R.id.money_gaga);
				holder.btn_no_pass = (Button) convertView
						.findViewById(R.id.no_pass);
				holder.btn_pay = (Button) convertView.findViewById(R.id.pay);
				holder.btn_comment = (Button) convertView
						.findViewById(R.id.btn_comment);
				holder.btn_share = (Button) convertView
						.findViewById(R.id.share);
				holder.tv_times = (TextView) convertView
						.findViewById(R.id.tv_times);
				holder.img_order_item = (ImageView) convertView
						.findViewById(R.id.img_order_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final OrderItemPP orderItem = orderItemList.get(position);
			// The image loads asynchronously; the options show the default image until the avatar
			// arrives or fails.
			mLoader.displayImage(orderItem.getAvatar(), holder.img_order_item,
					mOptions);
			// Name, order number and money must be non-null, since each is trimmed.
			holder.tv_name.setText(orderItem.getName().trim());
			holder.order_no.setText("订单 : " + orderItem.getOrderno().trim());

			holder.money_gaga.setText(orderItem.getMoney().trim() + "元");
			holder.layout.setOnClickListener(OrderInnerFragment.this);
			// The position is rewritten on every bind, so a recycled row reports its current
			// position to onClick.
			holder.layout.setContentDescription(position + "");

			// Which controls appear depends on the tab title fixed when the fragment was created,
			// not on the order alone.
			if ("待支付".equals(title)) {
				// In this tab, status interview shows the interview area and the reject button and
				// relabels pay; status pay hides both.
				if (orderItem.getStatus().equals("interview")) {
					holder.layout_video_mianshi.setVisibility(View.VISIBLE);
					holder.btn_no_pass.setVisibility(View.VISIBLE);
					holder.btn_pay.setText("支付（面试通过）");
				} else if (orderItem.getStatus().equals("pay")) {
					holder.layout_video_mianshi.setVisibility(View.GONE);
					holder.btn_no_pass.setVisibility(View.GONE);
					holder.btn_pay.setText("支付");
				}
				holder.btn_pay.setVisibility(View.VISIBLE);
				holder.tv_times.setVisibility(View.GONE);
				holder.btn_pay.setContentDescription(position + "");
				holder.btn_pay.setOnClickListener(OrderInnerFragment.this);
				holder.btn_no_pass.setContentDescription(position + "");
				holder.btn_no_pass.setOnClickListener(OrderInnerFragment.this);
				// cancel_order is looked up on each bind rather than through the ViewHolder; it
				// gets the same position tag and shared listener as the other buttons.
				convertView.findViewById(R.id.cancel_order).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.cancel_order).setContentDescription(position + "");
				convertView.findViewById(R.id.cancel_order).setOnClickListener(OrderInnerFragment.this);
				holder.layout_video_mianshi
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Toast.makeText(getActivity(), "正在准备..",
										Toast.LENGTH_SHORT).show();
								seleCallName = orderItem.getName().trim();
								seleCallNumber = orderItem.getNurseuid().trim();
								seleAvater = orderItem.getAvatar().trim();
								Log.i("taglo", "onclick...   "
										+ seleCallNumber + "  name:"
										+ seleCallName + "   avater:"
										+ seleAvater);
								Log.i("nimasf",
										"----------==================show dialog--------========+++++++");
							}
						});

			} else if ("服务中".equals(title)) {
				holder.tv_times.setVisibility(View.VISIBLE);
				holder.layout_video_mianshi.setVisibility(View.GONE);

				// Example: totalcount 10 and lastcount 4 give the text 共有10次服务，剩余4次服务.
				holder.tv_times.setText("共有" + orderItem.getTotalcount()
						+ "次服务，剩余" + orderItem.getLastcount() + "次服务");
			} else if ("已完成".equals(title)) {
				holder.layout.setBackgroundResource(R.drawable.bg_order_item_2);
				holder.layout_video_mianshi.setVisibility(View.GONE);
				holder.btn_comment.setVisibility(View.VISIBLE);
				holder.btn_comment.setContentDescription(position
						+ "");
				// Commented 1 greys the button and makes it unclickable; 0 makes it yellow and
				// routes taps to onClick, which opens the comment screen for a result.
				if (orderItem.getCommented().equals("1")) {
					holder.btn_comment
							.setBackgroundResource(R.drawable.shape_gray_small_corner);
					holder.btn_comment.setClickable(false);
				} else if (orderItem.getCommented().equals("0")) {
					holder.btn_comment.setClickable(true);
					holder.btn_comment
							.setBackgroundResource(R.drawable.shape_yellow_small_corner);
					holder.btn_comment.setOnClickListener(OrderInnerFragment.this);
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views, so getView looks them up only when the row is first inflated.
	 */
	class ViewHolder {
		public LinearLayout layout;
		public TextView tv_name;
		public TextView order_no;

		public LinearLayout layout_video_mianshi;

		public TextView money_gaga;
		public Button btn_no_pass;
		public Button btn_pay;
		public Button btn_comment;
		public Button btn_share;
		public TextView tv_times;
		public TextView tv_total;
		public ImageView img_order_item;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Set in onCreate and passed to unregisterReceiver in onDestroy.
	 */
	OrderCreateReceiver receiver;

	private class OrderCreateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any OrderCreate broadcast reloads the list from page 1.
			if (intent.getAction().equals("OrderCreate")) {
				isRefreshing = true;
				onPullDownToRefresh(lvMyOrder);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_TO_COMMENT:
			// RESULT_OK is a static constant of Activity, read here through the instance; only an
			// OK result from the comment or pay screen reloads the list.
			if (resultCode == getActivity().RESULT_OK) {
				isRefreshing = true;
				onPullDownToRefresh(lvMyOrder);
			}
			break;
		case REQUEST_CODE_TO_PAY:
			if (resultCode == getActivity().RESULT_OK) {
				isRefreshing = true;
				onPullDownToRefresh(lvMyOrder);
			}
			break;

		default:
			break;
		}
	}
}
