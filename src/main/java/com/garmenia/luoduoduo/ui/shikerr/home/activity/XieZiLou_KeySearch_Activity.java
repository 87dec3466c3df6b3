/*
 * Shows a pull-to-refresh list of office listings that match a search key, fetched page by page
 * from a rent or a sale endpoint depending on the launch intent. onCreate reads the intent extras,
 * builds the views and calls autoRefresh, which reaches onPullDownToRefresh. Both pull callbacks
 * set the shared page and isRefreshing fields and then run queryOrderListRunnable on a new thread.
 * The runnable posts the key and page, parses the JSON reply and posts the outcome to the main
 * thread, where orderItemList is cleared or appended to and the pull mode is adjusted. Tapping a
 * row opens a detail screen using the listing id stored as that row's tag.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.garmenia.luoduoduo.ui.order.AdapterViewHieghtMeasureUtil;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.XieZiLou_Item;
import com.garmenia.luoduoduo.ui.yuesao.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class XieZiLou_KeySearch_Activity extends FragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	/**
	 * When true, the search bar is hidden, so the key given in the intent is the only one used.
	 */
	private boolean isHome;
	private String key;

	/**
	 * One-based page number sent to the server. It is reset to 1 on pull-down and advanced on
	 * pull-up.
	 */
	private int page = 1;
	/**
	 * True for a page-1 reload, which replaces the list, and false for a pull-up, which appends.
	 * It is set on the main thread before the worker starts and is read again in the posted
	 * callbacks.
	 */
	private boolean isRefreshing = true;

	private PullToRefreshListView listView;
	private YueSisterListAdapter adapter;
	private LinearLayout layout_search;
	private EditText et_search;

	private List<XieZiLou_Item> orderItemList;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	
	/**用于确认第一次刷新是否显示提示信息*/
	private boolean isFirstRefresh=true;
	/**
	 * Chooses rent.action or sale.action and the price unit shown on each row.
	 */
	private static boolean isZuLin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extra, rent listings are shown.
		isZuLin=getIntent().getBooleanExtra("isZuLin", true);
		isHome=getIntent().getBooleanExtra("isHome", false);
		key=getIntent().getStringExtra("key");

		initView();
		initFk();
	}

	private void initView() {
		setContentView(R.layout.shikerr_activity_xiezilou_key_search);
		layout_search = (LinearLayout) findViewById(R.id.layout_search);
		et_search = (EditText) findViewById(R.id.et_search);
		if (isHome) {
			layout_search.setVisibility(View.GONE);
		} else {
			layout_search.setVisibility(View.VISIBLE);
		}
	}

	public void goBack(View vi) {
		finish();
	}

	/**
	 * Takes the typed text as the new key and triggers autoRefresh, so the search reloads from
	 * page 1 through onPullDownToRefresh.
	 */
	public void onFKClick(View v) {
		key = et_search.getText().toString();
		listView.autoRefresh();
	}

	/**
	 * orderItemList must exist before the adapter is attached, because getCount reads it.
	 * autoRefresh comes last so that the listener is already registered.
	 */
	private void initFk() {
		adapter = new YueSisterListAdapter(this);
		orderItemList = new ArrayList<XieZiLou_Item>();
		initImgLoader();
		findView();
		initListView();
		listView.autoRefresh();
	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new YueSisterListAdapter(this);
	}

	@SuppressLint("SimpleDateFormat")
	private void initListView() {
		// Only pull-down is enabled at first. Pull-up is turned on later, once the loaded rows are
		// taller than the list.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label gets the time of setup and is not changed by later loads.
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		listView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");

		// The proxy for the end of the list, so these labels belong to the pull-up footer.
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");

		listView.setOnRefreshListener(this);

		listView.setAdapter(adapter);

	}

	private void initImgLoader() {
		mLoader = ImageLoader.getInstance();
		BitmapFactory.Options op = new BitmapFactory.Options();
		// inSampleSize 4 decodes images at a quarter of their width and height, so an 800x600
		// picture becomes 200x150. RGB_565 then uses two bytes per pixel.
		op.inSampleSize = 4;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuesao_head_img_def).showImageForEmptyUri(R.drawable.yuesao_head_img_def)
				.showImageOnFail(R.drawable.yuesao_head_img_def).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op).build();
	}

	/**
	 * 刷新调用的方法
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		isRefreshing = true;
		new Thread(queryOrderListRunnable).start();
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is advanced before the request, and a failure rolls it back, so the next pull asks
		// for the same page.
		page++;
		isRefreshing = false;
		new Thread(queryOrderListRunnable).start();
	}

	Runnable queryOrderListRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl+(isZuLin?"rent.action":"sale.action"));
				HttpParams httpParameters = new BasicHttpParams();
				// Five-second connect and read timeouts. Timing out throws, which ends in the
				// catch block's failure path.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				// The shared request fields from NetTools are sent with key and page as strings,
				// so page 3 goes as "3".
				List<BasicNameValuePair> params=NetTools.getBasicNameValuePair(XieZiLou_KeySearch_Activity.this);
				params.add(new BasicNameValuePair("key", key));
				params.add(new BasicNameValuePair("page", page+""));
				httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// Only status 200 is parsed. Any other status takes the failure path.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					final String str = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					Log.i("tagthb", str);
					final JSONObject json = JSON.parseObject(str);
					final String result = json.getString("result");
					// The list is pulled out on the worker thread and only when result is "1". If
					// data is missing, fastjson returns null here, the call throws, and the catch
					// block handles it as a failure.
					final JSONArray dataArray = "1".equals(result) ? json.getJSONObject("data").getJSONArray("list") : null;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							// Ends the header or footer animation whichever way the request turned
							// out.
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							if ("1".equals(result)) {
								// A page-1 reload discards the old rows so that results replace
								// them instead of being appended.
								if (isRefreshing) {
									orderItemList.clear();
								}
								// Notifying right after the clear means a reload that returns no
								// rows shows an empty list.
								adapter.notifyDataSetChanged();
								if (dataArray != null && dataArray.size() > 0) {
									for (int i = 0; i < dataArray.size(); i++) {
										String dataJson = dataArray.getString(i);
										XieZiLou_Item item = JSON.parseObject(dataJson, XieZiLou_Item.class);
										orderItemList.add(item);
									}
									adapter.notifyDataSetChanged();
									
									ListView refreshableView = listView.getRefreshableView();
									int listViewHeightBasedOnChildren = AdapterViewHieghtMeasureUtil
											.getListViewHeightBasedOnChildren(refreshableView);
									int listHeight = refreshableView.getHeight();
									Log.i("dsfds", listViewHeightBasedOnChildren+"  "+listHeight);
									// If the rows do not fill the list, pull-up is disabled. For
									// example, 600px of rows in a 1000px list leaves only
									// PULL_FROM_START; 1200px of rows enables BOTH.
									if (listViewHeightBasedOnChildren < listHeight) {
										listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									} else {
										listView.setMode(PullToRefreshBase.Mode.BOTH);
									}
									
								} else if (!isRefreshing) {
									Toast.makeText(XieZiLou_KeySearch_Activity.this, "已经到底", Toast.LENGTH_SHORT).show();
								}
							} else {
								if (isRefreshing) {
									// The failure toast is held back while isFirstRefresh is true.
									// The flag is cleared only on failure paths, so a successful
									// first load leaves it set.
									if(!isFirstRefresh){
										Toast.makeText(XieZiLou_KeySearch_Activity.this, "刷新失败，请重试...", Toast.LENGTH_SHORT).show();
									}
								} else {
									page--;
									Toast.makeText(XieZiLou_KeySearch_Activity.this, "请求失败，请重试...", Toast.LENGTH_SHORT).show();
								}
								isFirstRefresh=false;
							}
						}
					});
				} else {
					// A non-200 status gets the same rollback and toast handling as a non-"1"
					// result.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							if (isRefreshing) {
								if(!isFirstRefresh){
									Toast.makeText(XieZiLou_KeySearch_Activity.this, "刷新失败，请重试...", Toast.LENGTH_SHORT).show();
								}
							} else {
								page--;
								Toast.makeText(XieZiLou_KeySearch_Activity.this, "请求失败，请重试...", Toast.LENGTH_SHORT).show();
							}
							isFirstRefresh=false;
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Network, timeout and JSON errors all end here, and the UI updates are posted to
				// the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						if (isRefreshing) {
							if(!isFirstRefresh){
								Toast.makeText(XieZiLou_KeySearch_Activity.this, "刷新失败，请重试...", Toast.LENGTH_SHORT).show();
							}
						} else {
							page--;
							Toast.makeText(XieZiLou_KeySearch_Activity.this, "请求失败，请重试...", Toast.LENGTH_SHORT).show();
						}
						isFirstRefresh=false;
					}
				});
			}
		}
	};

	class YueSisterListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		LinearLayout.LayoutParams params;

		public YueSisterListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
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
			// Recycled rows reuse the child views cached in the tag, so findViewById runs only for
			// newly inflated rows.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.shikerr_item_xiezilou, null);
				holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
				holder.layout_label = (LinearLayout) convertView.findViewById(R.id.layout_label);
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_acreage = (TextView) convertView.findViewById(R.id.tv_acreage);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				convertView.setTag(holder);// 将holder与convertView进行关联
			} else {
				holder = (ViewHolder) convertView.getTag();// 从converView中获取我们填入的holder
			}
			// 为控件赋值
			
			XieZiLou_Item item = orderItemList.get(position);
			
			// onClick casts this tag back to String, so the item's id must be a String.
			holder.layout_item.setTag(item.getId());
			holder.layout_item.setOnClickListener(XieZiLou_KeySearch_Activity.this);
			
			// Splitting "a,b" gives two label chips. An empty label still splits into one empty
			// element, so the check below skips it. removeAllViews clears chips left over in a
			// recycled row.
			String[] labelArr = item.getLabel().split(",");
			holder.layout_label.removeAllViews();
			if (labelArr.length > 0&&!"".equals(item.getLabel())) {
				for (String label : labelArr) {
					FrameLayout view = (FrameLayout) FrameLayout.inflate(context,R.layout.shikerr_lablel_xiezilou, null);
					TextView textView = (TextView) view.findViewById(R.id.tv_content);
					textView.setText(label);
					holder.layout_label.addView(view);
				}
			}
			
			mLoader.displayImage(item.getPicture(), holder.iv_img, mOptions);
			
			holder.tv_title.setText(item.getTitle().trim());
			holder.tv_acreage.setText(item.getAcreage().trim()+"㎡");
			// Rent prices get a per-month unit suffix and sale prices a per-square-metre one.
			holder.tv_price.setText(item.getPrice().trim()+(isZuLin?"元/㎡.月":"元/㎡"));
			holder.tv_area.setText(item.getArea().trim());
			return convertView;
		}
	}

	class ViewHolder {
		private LinearLayout layout_item;
		private LinearLayout layout_label;
		private ImageView iv_img;
		private TextView tv_title;
		private TextView tv_acreage;
		private TextView tv_price;
		private TextView tv_area;
	}

	@Override
	public void onClick(View v) {
		// Reads the listing id that getView stored on the clicked row.
		String loupan_id=(String) v.getTag();
		Intent intent=new Intent(this,LouPanDetailActivity.class);
		intent.putExtra("id_loupan", loupan_id);
		startActivity(intent);
	}
}
