/*
 * Shows the contacts of one property listing as a paged list with pull-to-refresh, and lets the
 * user dial or text a contact or chat with the card's owner. onCreate reads the stored uid and the
 * intent's listing id and card, then autoRefresh starts the first load through
 * onPullDownToRefresh. Each pull callback sets isRefreshing and page, then starts
 * queryOrderListRunnable on a new thread. The runnable posts its result to the main thread, which
 * replaces or extends orderItemList and redraws the adapter. The page counter is shared by the
 * pull callbacks and that posted code, so each pull moves it before its request starts.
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
import android.view.View.OnClickListener;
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
import com.garmenia.luoduoduo.ui.shikerr.home.entry.FangDongCard;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.JingJiRenItemFenZuItem;
import com.garmenia.luoduoduo.ui.yuesao.DisplayUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shikerr.luoduoduo.utils.ToastUtil;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 房源联系人
 * 
 */
public class FangYuanLianXiRenRenActivity extends Activity implements
		OnClickListener, OnRefreshListener2<ListView> {
	private PreferenceUtils preferences;
	private String uid;
	/**
	 * 接收传递过来的楼盘id
	 */
	private String id_loupan;
	/**
	 * 接收传递过来的楼盘中的卡片
	 */
	private FangDongCard vcard;
	private PullToRefreshListView listView;
	/**
	 * 联系人列表
	 */
	private List<JingJiRenItemFenZuItem> orderItemList;
	/**
	 * 联系人列表的Adapter
	 */
	private YueSisterListAdapter adapter;
	/**
	 * 是否刷新
	 */
	private boolean isRefreshing = true;
	/**
	 * 是否是首次刷新(用于防止第一次进来显示刷新失败信息给用户)
	 */
	private boolean isFirstRefresh = true;
	/**
	 * 1-based page number sent to the server; reset by pull-down, advanced by pull-up and rolled
	 * back when that page does not come.
	 */
	private int page = 1;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shikerr_activity_fangyuan_lianxiren);

		preferences = PreferenceUtils.getInstance(
				FangYuanLianXiRenRenActivity.this, "LoginPref");
		// An empty default marks a logged-out user; onChatClick sends that user to LoginActivity
		// instead of opening chat.
		uid = preferences.getString("uid", "");
		initFK();
	}

	/**
	 * 初始化frangyuanlianxiren
	 */
	private void initFK() {
		id_loupan = getIntent().getStringExtra("id_loupan");

		vcard = (FangDongCard) getIntent().getSerializableExtra("vcard");

		adapter = new YueSisterListAdapter(this);
		orderItemList = new ArrayList<JingJiRenItemFenZuItem>();
		initImgLoader();
		findView();
		initListView();
		// autoRefresh fires onPullDownToRefresh as the first load. So orderItemList must already
		// exist here: the adapter set in initListView reads its size.
		listView.autoRefresh();
	}

	/**
	 * 获取View
	 */
	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.lv_jingjiren_search);
		adapter = new YueSisterListAdapter(this);
	}

	@SuppressLint("SimpleDateFormat")
	private void initListView() {
		// Starts with pull-down only. The list result switches to BOTH once the rows fill the
		// view, so pull-up paging appears only when the list can scroll.
		listView.setMode(Mode.PULL_FROM_START);// 设定下拉刷新模式
		listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		listView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 点击进入聊天
	 * 
	 * @param view
	 */
	public void onChatClick(View view) {
		if (uid == null || uid.equals("")) {
			startActivity(new Intent(FangYuanLianXiRenRenActivity.this,
					LoginActivity.class));
		} else {
			UserBean userBean = new UserBean();
			// The chat partner is the card passed in the intent, not a row of the list.
			userBean.setUserId(vcard.getUid());
			userBean.setName(vcard.getName());
			userBean.setSmallAvatar(vcard.getAvatar());
			userBean.setAvatar(vcard.getAvatar());

			// Compares the logged-in uid with the card owner's id so the user cannot open a chat
			// with themselves.
			if (uid.equals(userBean.getUserId())) {
				ToastUtil.show(FangYuanLianXiRenRenActivity.this, "这是你自己");
				return;
			}

			if (userBean != null) {
				Intent intent = new Intent(FangYuanLianXiRenRenActivity.this,
						ChartActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("toChatUser", userBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	
	/**
	 * 查询联系人列表并解析
	 */
	Runnable queryOrderListRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ "contact.action");
				HttpParams httpParams = new BasicHttpParams();

				// 5000 ms is used for both the connect timeout and the socket read timeout.
				int connectionTimeout = 5 * 1000;
				HttpConnectionParams.setConnectionTimeout(httpParams,
						connectionTimeout);
				HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout);
				// 参数
				List<BasicNameValuePair> nvps = NetTools
						.getBasicNameValuePair(FangYuanLianXiRenRenActivity.this);
				// The listing id and the current page are added to the common parameters from
				// NetTools and sent as a UTF-8 form body.
				nvps.add(new BasicNameValuePair("id", id_loupan));
				// page is read here on the worker thread, after the pull callback has already set
				// or advanced it.
				nvps.add(new BasicNameValuePair("page", page + ""));
				httpRequest.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
				HttpClient httpClient = new DefaultHttpClient(httpParams);


				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// Any status other than 200 goes to the else branch and is handled as a failed
				// request.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					final String str = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					Log.i("abcdefg", str);
					// List and view changes must happen on the UI thread, so the body is parsed
					// inside a runnable posted to the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// Ends the pull spinner before parsing; a parse exception here is
							// handled on the main thread and does not reach the catch below.
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							try {
							// Expects an object whose "result" is the string "1" on success, with
							// the rows under data.list; any other result counts as a failure.
							JSONObject result = JSON.parseObject(str);
							String status = result.getString("result");
							if ("1".equals(status)) {
								JSONArray data = result
										.getJSONObject("data").getJSONArray(
												"list");
								// 清除原有訂單
								if (isRefreshing) {
									// A pull-down replaces the list, and a pull-up appends to it.
									orderItemList.clear();
								}
								// Notifies right after clearing, so a refresh that returns no rows
								// still shows an empty list.
								adapter.notifyDataSetChanged();
								if (data != null && data.size() > 0) {

									for (int i = 0; i < data.size(); i++) {
										String jsonStr = data.getString(i);
										JingJiRenItemFenZuItem orderItem = JSON
												.parseObject(
														jsonStr,
														JingJiRenItemFenZuItem.class);
										orderItemList.add(orderItem);
									}

									adapter.notifyDataSetChanged();
				
									// 判断列表数据，设置listview加载方式
									ListView lv = listView.getRefreshableView();
									// Measures the rows' total height against the visible height.
									// For example, 600 px of rows in an 800 px view keeps
									// pull-down only, while 1200 px enables both directions.
									int contentHeight = AdapterViewHieghtMeasureUtil
											.getListViewHeightBasedOnChildren(lv);
									int listViewHeight = lv.getHeight();
									Log.i("dsfds", contentHeight + "  "
											+ listViewHeight);
									if (contentHeight < listViewHeight) {
										listView.setMode(Mode.PULL_FROM_START);
									} else {
										listView.setMode(Mode.BOTH);
									}

								} else {
									// 没有拉取到新数据
									if (!isRefreshing) {
										// An empty page on pull-up means the end was reached. page
										// goes back, so page 3 empty returns it to 2 and the next
										// pull-up asks for 3 again. An empty pull-down leaves the
										// cleared list with no toast.
										Toast.makeText(
												FangYuanLianXiRenRenActivity.this,
												"已经到底",
												Toast.LENGTH_SHORT).show();
										page--;
									}
								}
							} else {
								if (isRefreshing) {
									// While isFirstRefresh is true, a failed pull-down stays
									// silent. Only the failure branches set it to false.
									if (!isFirstRefresh) { // 如果是第一次刷新，刷新失败不用提示用户
										Toast.makeText(
												FangYuanLianXiRenRenActivity.this,
												"刷新失败，请重试...",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(
											FangYuanLianXiRenRenActivity.this,
											"请求失败，请重试...",
											Toast.LENGTH_SHORT).show();
									// Undoes the page++ from onPullUpToRefresh so the same page is
									// requested on the next pull-up.
									page--;
								}
								isFirstRefresh = false;
							}
							} catch (Exception e) {
								// Parse errors end here on the main thread. This path shows a
								// toast even for the first refresh, and rolls back page only for
								// pull-up.
								e.printStackTrace();
								adapter.notifyDataSetChanged();
								Toast.makeText(FangYuanLianXiRenRenActivity.this,
										"请求失败，请重试...", Toast.LENGTH_SHORT).show();
								if (!isRefreshing) {
									page--;
								}
							}
						}
					});
				}

				else {
					// A non-200 reply gets the same spinner, toast and page rollback handling as a
					// failed result.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							if (isRefreshing) {
								if (!isFirstRefresh) { // 如果是第一次刷新，刷新失败不用提示用户
									Toast.makeText(
											FangYuanLianXiRenRenActivity.this,
											"刷新失败，请重试...", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(
										FangYuanLianXiRenRenActivity.this,
										"请求失败，请重试...", Toast.LENGTH_SHORT)
										.show();
								page--;
							}
							isFirstRefresh = false;
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Network or setup exceptions from the worker end here. They are posted to the
				// main thread because the toast and the list view must not be touched from the
				// worker.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						if (isRefreshing) {
							if (!isFirstRefresh) { // 如果是第一次刷新，刷新失败不用提示用户
								Toast.makeText(
										FangYuanLianXiRenRenActivity.this,
										"刷新失败，请重试...", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(FangYuanLianXiRenRenActivity.this,
									"请求失败，请重试...", Toast.LENGTH_SHORT).show();
							page--;
						}
						isFirstRefresh = false;
					}

				});

			}
		}
	};

	/**
	 * 联系人列表适配器
	 *
	 */
	class YueSisterListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		LinearLayout.LayoutParams params;

		/**
		 * Converts 18 dp to pixels once for a square LinearLayout parameter kept with the adapter.
		 */
		public YueSisterListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			int widPx = DisplayUtil.dip2px(context, 18);
			params = new LinearLayout.LayoutParams(widPx, widPx);
		}

		@Override
		public int getCount() {
			// Reads the activity's list directly, so that list must only change on the main
			// thread, followed by notifyDataSetChanged.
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
			ViewHolder viewHolder;
			// A new row is inflated and its views cached in a ViewHolder tag only when no recycled
			// row is given.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.shikerr_item_lianxiren_search_layout, null);
				viewHolder.tv_group = (TextView) convertView
						.findViewById(R.id.tv_group);
				viewHolder.layout_content = (LinearLayout) convertView
						.findViewById(R.id.layout_content);
				viewHolder.layout_more = (LinearLayout) convertView
						.findViewById(R.id.layout_more);
				viewHolder.iv_avater_jb = (ImageView) convertView
						.findViewById(R.id.iv_avater_jb);
				viewHolder.tv_name_jb = (TextView) convertView
						.findViewById(R.id.tv_name_jb);
				viewHolder.tv_text_jb = (TextView) convertView
						.findViewById(R.id.tv_text_jb);
				viewHolder.ib_phone_jb = (ImageButton) convertView
						.findViewById(R.id.ib_phone_jb);
				viewHolder.ib_info_jb = (ImageButton) convertView
						.findViewById(R.id.ib_info_jb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			JingJiRenItemFenZuItem item = orderItemList.get(position);
			// The default head image is shown while the avatar loads, when the URI is empty, or
			// when loading fails.
			mLoader.displayImage(item.getAvatar(), viewHolder.iv_avater_jb, mOptions);
			// Expects a non-null name, since trim is called on it directly.
			viewHolder.tv_name_jb.setText(item.getName().trim());
			// Group headers and the "more" section are hidden on every row, so each row shows only
			// the avatar, name and the two buttons.
			viewHolder.tv_group.setVisibility(View.GONE);
			viewHolder.layout_more.setVisibility(View.GONE);
			viewHolder.layout_content.setTag(position);
			viewHolder.layout_more.setTag(position);
			// The contact's phone is stored as the tag of both buttons; onClick reads it back to
			// build the tel: or smsto: URI.
			viewHolder.ib_phone_jb.setTag(item.getPhone());
			viewHolder.ib_info_jb.setTag(item.getPhone());
			viewHolder.layout_content
					.setOnClickListener(FangYuanLianXiRenRenActivity.this);
			viewHolder.layout_more
					.setOnClickListener(FangYuanLianXiRenRenActivity.this);
			viewHolder.ib_phone_jb
					.setOnClickListener(FangYuanLianXiRenRenActivity.this);
			viewHolder.ib_info_jb
					.setOnClickListener(FangYuanLianXiRenRenActivity.this);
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
		ImageButton ib_phone_jb;
		ImageButton ib_info_jb;
	}

	@Override
	public void onClick(View v) {
		// Only the two phone buttons act. Clicks on layout_content and layout_more, which also use
		// this listener, reach the default case.
		switch (v.getId()) {
		case R.id.ib_phone_jb:
			// A tag of "123" gives "tel:123". ACTION_DIAL opens the dialer with the number filled
			// in but does not place the call.
			Uri uri = Uri.parse("tel:" + (String) v.getTag());
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.ib_info_jb:
			// An smsto: URI opens a messaging app with the contact's number as the recipient.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + (String) v.getTag()));
			startActivity(sendIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化加载图片工具类
	 */
	private void initImgLoader() {
		mLoader = ImageLoader.getInstance();

		BitmapFactory.Options op = new BitmapFactory.Options();
		// A sample size of 4 decodes each avatar at a quarter of its width and height, so 1/16 of
		// the pixels. RGB_565 stores 2 bytes per pixel.
		op.inSampleSize = 4;

		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.yuesao_head_img_def)
				.showImageForEmptyUri(R.drawable.yuesao_head_img_def)
				.showImageOnFail(R.drawable.yuesao_head_img_def)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op)
				.build();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Marks replace mode and resets to the first page before the worker starts, since the
		// worker reads both fields.
		isRefreshing = true;
		page = 1;
		new Thread(queryOrderListRunnable).start();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Marks append mode and advances the page before the worker starts. The worker moves page
		// back if the page fails or comes back empty.
		isRefreshing = false;
		page++;
		new Thread(queryOrderListRunnable).start();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		finish();
	}

}
