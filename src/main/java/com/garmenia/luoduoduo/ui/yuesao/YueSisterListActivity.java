/*
 * Loads a paged, sortable list from the nurselist.action endpoint, filtered by the meizi_type,
 * zheng_zhuang and date_time extras of the launching intent, and shows it in a pull-to-refresh
 * list. Every load works the same way: the UI thread sets page, type, orderby and isRefreshing,
 * then starts queryOrderListRunnable on a new thread. That thread posts the form and hands the
 * reply to the main looper. There, rows either replace or extend orderItemList, the list the inner
 * adapter reads. Failed loads show a toast, and a failed pull-up also steps page back. Tapping a
 * row opens YueSisterDetailActivity for that item.
 */
package com.garmenia.luoduoduo.ui.yuesao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.AdapterViewHieghtMeasureUtil;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.order.OrderListActivity;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class YueSisterListActivity extends Activity implements OnClickListener,OnRefreshListener2<ListView>{
	
	private TextView tv_title;
	private SeleMarkView seleMarkView_distance;
	private SeleMarkView seleMarkView_level;
	private SeleMarkView seleMarkView_price;
	
	private PullToRefreshListView listView;
	
	/**
	 * 1-based page number sent with each request; reset to 1 by every refresh or sort change.
	 */
	private int page=1;
	/**
	 * Sort key sent as "type"; the default matches the distance mark that initSeleMar starts in
	 * the selected state 2.
	 */
	private String type="距离";
	/**
	 * Sent only when type is 价格; set as a side effect of measurePriceState.
	 */
	private String orderby="desc";
	
	private PreferenceUtils preferences;
	private String uid;
	
	private String meizi_type;
	private String goodat;
	private String date_t;
	
	private List<YueSisterItem> orderItemList;
	private YueSisterListAdapter adapter;
	/**
	 * True when the next reply should replace orderItemList, false when it should be appended
	 * (pull-up paging).
	 */
	private boolean isRefreshing=true;
	/**
	 * Stays true until a load fails, and keeps the "refresh failed" toast off for the very first
	 * automatic load.
	 */
	private boolean isFirstRefresh = true;
	
	private ProgressDialog progDialog;
	
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_sister_list);
		
		final Intent intent = getIntent();
		meizi_type = intent.getStringExtra("meizi_type");
		goodat = intent.getStringExtra("zheng_zhuang");
		date_t = intent.getStringExtra("date_time");
		Log.i("tagguh", meizi_type+goodat+date_t);
		adapter = new YueSisterListAdapter(this);
		// Must exist before any adapter call, since getCount and getView read this list directly.
		orderItemList = new ArrayList<YueSisterItem>();
		
		initImgLoader();
		
		// findView must run before initSeleMar and initListView because both use the views it
		// looks up; initData runs last because it starts the first request.
		findView();
		
		initSeleMar();
		
		initListView();
		
		initData();
		
	}
	//初始化图片加载信息
	private void initImgLoader(){
		mLoader = ImageLoader.getInstance();
		// The same placeholder is used while loading, for an empty URI and on failure; corners are
		// rounded with radius 10, and images are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.yuesao_head_img_def)
		.showImageForEmptyUri(R.drawable.yuesao_head_img_def)
		.showImageOnFail(R.drawable.yuesao_head_img_def)
		.cacheInMemory(true).cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(10)).build();
		
	}
	
	private void initData(){
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		// Defaults to "" so the request's uid.trim() has a non-null value when no login is stored.
		uid = preferences.getString("uid", "");
		
		showProgressDialog();
		// First load uses the field defaults: page 1, type 距离, isRefreshing true.
		new Thread(queryOrderListRunnable).start();
	}
	
	private void findView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(meizi_type);
		seleMarkView_price = (SeleMarkView) findViewById(R.id.seleMarkView_price);
		seleMarkView_distance = (SeleMarkView) findViewById(R.id.seleMarkView_distance);
		seleMarkView_level = (SeleMarkView) findViewById(R.id.seleMarkView_level);
		listView = (PullToRefreshListView) findViewById(R.id.lv_yue_sister_list);
		adapter = new YueSisterListAdapter(this);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initListView(){
		// Starts as pull-down only; pull-up paging is switched on only after a load whose rows
		// overflow the list's visible height.
		listView.setMode(Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		 listView.getLoadingLayoutProxy().setLastUpdatedLabel(
		 new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// 设置释放标签
		 listView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		 // 设置正在刷新标签
		 listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		 // 下拉刷新布局转为上拉加载
		 listView.getLoadingLayoutProxy(false,
		 true).setPullLabel("上拉加载");
		 listView.getLoadingLayoutProxy(false, true)
		 .setRefreshingLabel("正在载入");
		 listView.getLoadingLayoutProxy(false, true)
		 .setReleaseLabel("松开载入");
		 listView.setOnRefreshListener(this);
			listView.setAdapter(adapter);
	}
	
	private void initSeleMar(){
		seleMarkView_price.setProperties("按价格", "#353535", "#ec7812", R.drawable.icon_mark_normal, R.drawable.icon_mark_spread, R.drawable.icon_mark_sele);
		seleMarkView_distance.setProperties("按距离", "#353535", "#ec7812", R.drawable.icon_mark_normal, R.drawable.icon_mark_spread, R.drawable.icon_mark_sele);
		seleMarkView_level.setProperties("按星级", "#353535", "#ec7812", R.drawable.icon_mark_normal, R.drawable.icon_mark_spread, R.drawable.icon_mark_sele);
		// State 2 marks the distance sort as selected, matching the default type.
		seleMarkView_distance.setValue(2);
		
		seleMarkView_price.setOnClickListener(this);
		seleMarkView_distance.setOnClickListener(this);
		seleMarkView_level.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seleMarkView_distance:
			// Tapping distance (or level) while it is already selected does nothing; price has no
			// such guard because each tap flips its direction.
			if(seleMarkView_distance.getCurrentMarkState()!=2){
			page=1;
			type="距离";
			isRefreshing=true;
			showProgressDialog();
			new Thread(queryOrderListRunnable).start();
			seleMarkView_distance.setValue(measureState(seleMarkView_distance.getCurrentMarkState()));
			seleMarkView_price.setValue(0);
			seleMarkView_level.setValue(0);
			}
			break;
		case R.id.seleMarkView_price:
			page=1;
			type="价格";
			isRefreshing=true;
			showProgressDialog();
			// measurePriceState must run before the thread starts, because it sets orderby, which
			// the request reads.
			seleMarkView_price.setValue(measurePriceState(seleMarkView_price.getCurrentMarkState()));
			new Thread(queryOrderListRunnable).start();
			seleMarkView_distance.setValue(0);
			seleMarkView_level.setValue(0);
			break;
		case R.id.seleMarkView_level:
			if(seleMarkView_level.getCurrentMarkState()!=2){
			page=1;
			type="星级";
			isRefreshing=true;
			showProgressDialog();
			new Thread(queryOrderListRunnable).start();
			seleMarkView_level.setValue(measureState(seleMarkView_level.getCurrentMarkState()));
			seleMarkView_price.setValue(0);
			seleMarkView_distance.setValue(0);
			}
			break;
		default:
			break;
		}
	}
	
	private int measureState(int currentState){
		// Callers only pass a state other than 2, so in practice 0 becomes 2 (selected) and any
		// other state gives -1.
		int newState=-1;//0->2  others->-1
		switch (currentState) {
		case 0:
			newState=2;
			break;
		case 2:
			newState=-1;
			break;
		}
		return newState;
	}
	
	private int measurePriceState(int currentState){
		// Example: a first tap from 0 gives orderby desc and state 2, a second tap gives asc and
		// state 1, and a third tap (state 1) gives desc and state 2 again.
		int newState=2;//0,1->2 (desc)  2->1 (asc)  others->-1
		switch (currentState) {
		case 0:
			orderby="desc";
			break;
		case 1:
			orderby="desc";
			break;
		case 2:
			orderby="asc";
			newState=1;
			break;
		default:
			newState=-1;
			break;
		}
		return newState;
	}
	//返回
	public void goBack(View v){
		finish();
	}
	
	//进入订单列表
	public void goToOrderList(View v){
		Intent intent = new Intent(this,OrderListActivity.class);
		startActivity(intent);
	}
	
	
	Runnable queryOrderListRunnable=new Runnable() {
		// Runs on a worker thread and reads uid, meizi_type, goodat, date_t, page, type and
		// orderby as the UI thread left them before starting it.
		@Override
		public void run() {
			try {
				HttpPost httpRequest;
				httpRequest = new HttpPost(HttpUrls.BaseUrl+"nurselist.action");
				
				HttpParams httpParams = new BasicHttpParams();
				// The same 5-second limit applies to connecting and to waiting for data.
				int HTTPTIMEOUT = 5000;// 设置超时时间
				HttpConnectionParams.setConnectionTimeout(httpParams, HTTPTIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParams, HTTPTIMEOUT);
				
				// Common parameters come from NetTools, and the screen-specific fields are
				// appended after them.
				List<BasicNameValuePair> list = NetTools.getBasicNameValuePair(YueSisterListActivity.this);
				list.add(new BasicNameValuePair("uid",uid.trim()));
				list.add(new BasicNameValuePair("profession",meizi_type));
				// A null meizi_type throws here; the outer catch turns that into the normal
				// failure path.
				if(meizi_type.equals("产后康复")){
					list.add(new BasicNameValuePair("goodat",goodat));
				}
				// Only these three professions send the date chosen on the previous screen.
				if(meizi_type.equals("母婴保健师") || meizi_type.equals("育婴师") || meizi_type.equals("育儿嫂")){
					list.add(new BasicNameValuePair("date",date_t));
					Log.i("tagthb", date_t);
				}
				// The coordinates are read from the application singleton at request time and sent
				// as plain strings.
				list.add(new BasicNameValuePair("lat",MyApplication.getInstance_2().Lat+""));
				list.add(new BasicNameValuePair("lng",MyApplication.getInstance_2().Lng+""));
				Log.i("sdfsd", MyApplication.getInstance_2().Lat+"    "+MyApplication.getInstance_2().Lng);
				list.add(new BasicNameValuePair("page",page+""));
				list.add(new BasicNameValuePair("type",type));
				if("价格".equals(type)){
					list.add(new BasicNameValuePair("orderby",orderby));
				}
				
				httpRequest.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				
			// 发送请求
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			// 请求httpRequest
				HttpResponse response = httpClient.execute(httpRequest);
			// 若状态码为200,则请求和响应成功
				if (response.getStatusLine().getStatusCode() == 200) {
			// 取出响应字符串
					final String responseStr = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					Log.i("tagthb", "阿姨列表：" + responseStr);
					
					// List, dialog and toast changes must happen on the main thread, so the reply
					// is posted to the main looper.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							dissmissProgressDialog();
							// Ends the pull header or footer animation when the load came from a
							// pull gesture.
							if(listView.isRefreshing()){
								listView.onRefreshComplete();
							}
							
							try {
							JSONObject jsonObject = JSON.parseObject(responseStr);
							String result = jsonObject.getString("result");
							if ("1".equals(result)) {
								JSONObject data = jsonObject.getJSONObject("data");
								JSONArray listArray = data.getJSONArray("list");

								// The first notifyDataSetChanged keeps the adapter in step with
								// the cleared list, even when the refreshed page turns out to be
								// empty.
								if(isRefreshing){
									orderItemList.clear();
								}
								adapter.notifyDataSetChanged();
								
								if (listArray!=null && listArray.size()>0) {
									for (int i = 0; i < listArray.size(); i++) {
										String jsonStr = listArray.getString(i);
										// Each array element is converted to a YueSisterItem on
										// its own.
										YueSisterItem item = JSON.parseObject(jsonStr, YueSisterItem.class);
										orderItemList.add(item);
									}
									
									adapter.notifyDataSetChanged();
									
									// Compares the summed row height with the list's visible
									// height. Example: rows of 800px in a 1200px list leave
									// pull-up off (PULL_FROM_START); 1500px of rows enables BOTH
									// so the user can page.
									ListView lv = listView.getRefreshableView();
									int listViewHeight = AdapterViewHieghtMeasureUtil.getListViewHeightBasedOnChildren(lv);
									int listHeight = lv.getHeight();
									Log.i("dsfds", listViewHeight+"  "+listHeight);
									if(listViewHeight<listHeight){
										listView.setMode(Mode.PULL_FROM_START);
									}else{
										listView.setMode(Mode.BOTH);
									}
				
								}else{
									// An empty page on pull-up means the last page has been
									// reached; an empty refresh simply leaves the list empty.
									if(!isRefreshing){
										Toast.makeText(YueSisterListActivity.this, "已经到底", Toast.LENGTH_SHORT).show();
									}
								}
								
							}else{
								// A result other than "1" is handled like a network failure: the
								// toast is skipped on the first load.
								if(isRefreshing){
									if(!isFirstRefresh){
									Toast.makeText(YueSisterListActivity.this, "刷新失败，请重试...", Toast.LENGTH_SHORT).show();
									}
								}else{
									// The page>1 guard keeps page at 1 or above; for example, a
									// failed page 3 goes back to 2.
									if(page>1){
										page--;
									}
									Toast.makeText(YueSisterListActivity.this, "请求失败，请重试...", Toast.LENGTH_SHORT).show();
								}
								isFirstRefresh = false;
							}
							} catch (Exception e) {
								e.printStackTrace();
								if(isRefreshing){
									if(!isFirstRefresh){
									Toast.makeText(YueSisterListActivity.this, "刷新失败，请重试...", Toast.LENGTH_SHORT).show();
									}
								}else{
									if(page>1){
										page--;
									}
									Toast.makeText(YueSisterListActivity.this, "请求失败，请重试...", Toast.LENGTH_SHORT).show();
								}
								isFirstRefresh = false;
							}
						}
					});
					
				}else{
					// A non-200 status skips parsing and takes the same failure handling.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							dissmissProgressDialog();
							if(listView.isRefreshing()){
								listView.onRefreshComplete();
							}
							if(isRefreshing){
								if(!isFirstRefresh){
									Toast.makeText(YueSisterListActivity.this, "刷新失败，请重试...", Toast.LENGTH_SHORT).show();
								}
							}else{
								if(page>1){
									page--;
								}
								Toast.makeText(YueSisterListActivity.this, "请求失败，请重试...", Toast.LENGTH_SHORT).show();
							}
							isFirstRefresh = false;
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
						if(listView.isRefreshing()){
							listView.onRefreshComplete();
						}
						if(isRefreshing){
							if(!isFirstRefresh){
								Toast.makeText(YueSisterListActivity.this, "刷新失败，请重试...", Toast.LENGTH_SHORT).show();
							}
						}else{
							if(page>1){
								page--;
							}
							Toast.makeText(YueSisterListActivity.this, "请求失败，请重试...", Toast.LENGTH_SHORT).show();
						}
						isFirstRefresh = false;
					}
				});
			}
		}
		
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No progress dialog is shown here, because the pull header already shows the load.
		page=1;
		isRefreshing=true;
		new Thread(queryOrderListRunnable).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is incremented before the request and rolled back on failure, so the next pull-up
		// asks for a failed page again.
		page++;
		isRefreshing=false;
		new Thread(queryOrderListRunnable).start();
	}
	
	//配置适配器
	class YueSisterListAdapter extends BaseAdapter{
		
		Context context;
		LayoutInflater inflater;
		LayoutParams params;

		public YueSisterListAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			// Star icons are 18dp squares, converted to pixels once and reused for every row.
			int px = DisplayUtil.dip2px(context, 18);
			params = new LayoutParams(px, px);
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
			// Rows are inflated only when no recycled view is supplied; otherwise the cached
			// ViewHolder from the tag is reused.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_yue_sister_item, null);
				holder.iv_avater = (ImageView) convertView.findViewById(R.id.iv_avater);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.tv_goodat = (TextView) convertView.findViewById(R.id.tv_goodat);
				holder.tv_monney = (TextView) convertView.findViewById(R.id.tv_monney);
				holder.tv_isfull = (TextView) convertView.findViewById(R.id.tv_isfull);
				holder.layout_auth = (LinearLayout) convertView.findViewById(R.id.layout_auth);
				holder.layout_xingxing = (LinearLayout) convertView.findViewById(R.id.layout_xingxing);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final YueSisterItem item = orderItemList.get(position);
			//头像
			mLoader.displayImage(item.getAvatar(), holder.iv_avater, mOptions);
			//姓名
			holder.tv_name.setText(item.getName().trim());
			//距离
			holder.tv_distance.setText(item.getDistance().trim());
			//特长
			holder.tv_goodat.setText(item.getGoodat().trim().replace(",", "  "));
			
			holder.tv_monney.setText(item.getPrice().trim()+"元");
			
			// Values other than "0" or "1" leave the visibility a recycled row already had.
			if("0".equals(item.getFull())){
				holder.tv_isfull.setVisibility(View.GONE);
			}else if("1".equals(item.getFull())){
				holder.tv_isfull.setVisibility(View.VISIBLE);
			}
			//是否认证
			if(item.getOfficial()!=null && item.getOfficial().trim().equals("1")){
				holder.layout_auth.setVisibility(View.VISIBLE);
			}else{
				holder.layout_auth.setVisibility(View.GONE);
			}
			//星级
			int socre = Integer.parseInt(item.getScore().trim());
			holder.layout_xingxing.removeAllViews();
			for(int i=0;i<socre;i++){
				ImageView iv = new ImageView(context);
				iv.setScaleType(ScaleType.CENTER_INSIDE);
				iv.setImageResource(R.drawable.room_rating_bar);
				holder.layout_xingxing.addView(iv,params);
			}
			// The listener is set again on each bind so the captured item always matches the row's
			// current position.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(YueSisterListActivity.this,YueSisterDetailActivity.class);
					intent.putExtra("ayi_id", item.getId());
					intent.putExtra("meizi_type", meizi_type);
					intent.putExtra("full", item.getFull());
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds the row's subviews and is stored as the row's tag, so findViewById runs once per
	 * inflated row.
	 */
	class ViewHolder{
		private ImageView iv_avater;
		private TextView tv_name;
		private TextView tv_distance;
		private TextView tv_goodat;
		private TextView tv_monney;
		private TextView tv_isfull;
		private LinearLayout layout_auth;
		private LinearLayout layout_xingxing;
	}
	
	private void showProgressDialog(){
		// One dialog instance is reused across loads; it can be closed with back but not by
		// touching outside it.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("请稍后...");
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();
	}
	private void dissmissProgressDialog(){
		// Does nothing if no dialog has been created yet.
		if (progDialog != null) {
			progDialog.isShowing();
			progDialog.dismiss();
		}
	}

}
