/*
 * Shows users who match an industry and a city passed in the Intent, in a pull-to-refresh list
 * that can load further pages, and uploads the device's position once on start. onCreate reads the
 * extras, builds the views, sends the position and then asks for page 1. initListView and
 * lastInitView share page, isMore, lt and adapter: the first replaces the list contents and the
 * second appends the next page, each driven by the XListView refresh and load-more callbacks.
 * Network replies arrive off the UI thread, so list changes are posted back before the adapter is
 * touched.
 */
package com.garmenia.luoduoduo.ui.seek_person;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.IndustryPersonParse;
import com.garmenia.luoduoduo.actionParser.UploadingLongitudeParse;
import com.garmenia.luoduoduo.adapter.ByNearPersonAdapter;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.utils.WifiAdmin;
import com.garmenia.views.PullToRefreshListView;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActByIndustry extends BaseActivity implements XListView.IXListViewListener {
	
	private String industry,city;
	private TitleBarView header;
	
	private XListView mListView;
	private PullToRefreshListView pulltorefreshlv_List;
	
	private ListView lv_List;
	private WifiAdmin mWifiAdmin;
	
	/**
	 * Holds only the most recently started request, since each upload or page load overwrites it;
	 * every request is also added to requestList.
	 */
	private  AsyncHttpPost httpPost;
	private List<UserBean> lt;
	ByNearPersonAdapter adapter;
	/**
	 * Comma-separated BSSIDs from the last Wi-Fi scan, sent as the wifi parameter; it stays empty
	 * when the GPS path is taken.
	 */
	private StringBuffer sb = new StringBuffer();
	private List<ScanResult> list;
	
	 /**
	  * Set from the "more" value of each page reply, where only the exact String "true" makes it
	  * true; onLoadMore sends no request while it is false.
	  */
	 private boolean isMore = true;
	
	private ScanResult mScanResult;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}
	@Override
	public String XmppGetItemName() {
		return "ActbyIT";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_it);
		Intent intent = getIntent();
		industry = intent.getStringExtra("industry");
		city =  intent.getStringExtra("city");
		// setupView uses industry as the title text, so it must run after the extras are read.
		setupView();
		setUploadingLongitude();
		initListView();
	}
	
	/**
	 * Uses the provider's last known position and does not wait for a new fix, so nothing is
	 * uploaded when the chosen provider has no last known location.
	 */
	private void setUploadingLongitude() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// When GPS is enabled, only the last known GPS fix is read and uploaded.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				double Latitude = location.getLatitude();
				double Longitude = location.getLongitude();
				uploadingLongitude(Latitude, Longitude);
			}
		} else {

			LocationListener ll = new LocationListener() {

				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {
				}

				public void onLocationChanged(Location location) {
					if (location != null) {
						double Latitude = location.getLatitude();
						double Longitude = location.getLongitude();
					}
				}
			};

			// Asks the network provider for updates at least 1000 ms apart, with no minimum
			// distance.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 0, ll);

			Location location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				double Latitude = location.getLatitude();
				double Longitude = location.getLongitude();
				
				mWifiAdmin = new WifiAdmin(this);
				// Starts a new buffer so that BSSIDs from an earlier call are not appended twice.
				if (sb != null) {
					sb = new StringBuffer();
				}
				// 开始扫描网络
				mWifiAdmin.startScan();
				list = mWifiAdmin.getWifiList();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						// 得到扫描结果
						mScanResult = list.get(i);
						// Each BSSID is followed by a comma, so two access points give "aa,bb,"
						// with a trailing comma.
						sb = sb.append(mScanResult.BSSID).append(",");
					}
				}
				
				// Uploads when both coordinates are positive or at least one BSSID was found; for
				// example, a fix at latitude 30 and longitude -90 with an empty scan list is not
				// sent.
				if ((location.getLongitude() > 0 && location.getLatitude() > 0)
						|| (!sb.toString().equals(""))) {
					uploadingLongitude(Latitude, Longitude);
				}
			}
		}
	}
	
	/**
	 * Sends uid, the BSSID string, the coordinates and the token, plus the shared base parameters,
	 * to uploadgps.action on the thread pool; all three callbacks are empty, so the reply and any
	 * failure are ignored.
	 */
	private void uploadingLongitude(double Latitude, double Longitude) {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication
				.getInstance_2().getUserBean().getUserId()));
		requestparam.add(new RequestParameter("wifi", sb.toString().equals("")?"":sb.toString()));
		// An exact 0 is sent as an empty string.
		requestparam.add(new RequestParameter("lng",Longitude == 0?"":Longitude+""));
		requestparam.add(new RequestParameter("lat",Latitude == 0?"":Latitude+""));
		requestparam.add(new RequestParameter("token", MyApplication
				.getInstance_2().getToken()));

		requestparam.addAll(NetTools
				.getRequestBaseParams(this));

		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				this,
				new UploadingLongitudeParse(),
				NetTools.makeUrl("uploadgps.action"),
				requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}

					@Override
					public void onError(Object error) {
					}
				});

		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);

	}

	private void setupView() {
		header = (TitleBarView) findViewById(R.id.header);
		header.getRightBtn().setBackgroundResource(R.drawable.button_font);
		header.getRightBtn().setVisibility(View.INVISIBLE);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mListView = (XListView)findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		header.getCenterTitle().setText(industry);
	}
	
	/**
	 * Reloads from page 1 and resets page, so the next load-more asks for page 2. uid and token
	 * here come from the preference map, while lastInitView and uploadingLongitude take them from
	 * the user bean and getToken.
	 */
	private void initListView() {
		page = 1;
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid",MyApplication.getInstance_2().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("personkey", industry));
		requestparam.add(new RequestParameter("city", city));
		requestparam.add(new RequestParameter("page", 1+""));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getPerferceMap().get("token")));
		
		requestparam.addAll(NetTools.getRequestBaseParams(ActByIndustry.this));
		
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				ActByIndustry.this, new IndustryPersonParse(),
				NetTools.makeUrl("searchpersonbybusiness.action"),
				requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
						HashMap<String,Object> map = (HashMap<String,Object>)result;
						// The new rows are copied on the UI thread into the list that an existing
						// adapter already holds, so notifyDataSetChanged shows them.
						final List<UserBean> newList = (List<UserBean>)map.get("UserBeanList");
						Object s = map.get("more");
						if ("true".equals(s)) {
							isMore = true;
						} else {
							isMore = false;
						}
							
						post(new Runnable() {
							
							@Override
							public void run() {
								
								// On the first load the received list itself becomes the adapter's
								// backing list; later refreshes clear and refill that same object,
								// so the adapter keeps its reference.
								if (adapter == null || lt == null) {
									lt = newList;
									adapter = new ByNearPersonAdapter(ActByIndustry.this, lt);
									mListView.setAdapter(adapter);
								}else {
									lt.clear();
									if (newList != null) {
										lt.addAll(newList);
									}
									adapter.notifyDataSetChanged();
								}
								onLoad();
								
							}
						});
					}

					@Override
					public void onFail(Exception e) {
						// A failed refresh keeps the current rows and only stops the indicators.
						onLoad();
					}

					@Override
					public void onError(Object error) {
						onLoad();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}
	
	/**
	 * Number of the last page requested. After a failed page 2 it drops back to 1, so the next
	 * load-more asks for page 2 again.
	 */
	int page = 1;
	/**
	 * Loads the next page and appends it to lt. page is incremented before the request is sent and
	 * rolled back if the request fails.
	 */
	private void lastInitView() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid",MyApplication.getInstance_2().getUserBean().getUserId()));
		requestparam.add(new RequestParameter("personkey", industry));
		requestparam.add(new RequestParameter("city", city));
		requestparam.add(new RequestParameter("page", ++page +""));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getToken()));
		
		requestparam.addAll(NetTools.getRequestBaseParams(ActByIndustry.this));
		
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				ActByIndustry.this, new IndustryPersonParse(),
				NetTools.makeUrl("searchpersonbybusiness.action"),
				requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
						HashMap<String,Object> map = (HashMap<String,Object>)result;
						final List<UserBean> lts = (List<UserBean>)map.get("UserBeanList");
						Object s = map.get("more");
						if ("true".equals(s)) {
							isMore = true;
						} else {
							isMore = false;
						}
						// The page is appended to lt on the UI thread below, together with the
						// adapter update.
						// The UI update waits one second, and this success path never calls
						// onLoad.
						postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if (lts != null) {
									// If no first page ever arrived, a fresh list is started and
									// adapter is cleared, so a new adapter is bound to that list
									// below.
									if (lt == null) {
										lt = new ArrayList<UserBean>();
										adapter = null;
									}
									lt.addAll(lts);
								}
								if (adapter == null) {
									adapter = new ByNearPersonAdapter(ActByIndustry.this, lt);
									mListView.setAdapter(adapter);
								}else {
									adapter.notifyDataSetChanged();
								}
							}
						},1000);
					}

					@Override
					public void onFail(Exception e) {
						page--;
						onLoad();
					}

					@Override
					public void onError(Object error) {
						page--;
						onLoad();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}
	
	/**
	 * Stops both the pull-down and load-more indicators and sets the refresh-time label to a fixed
	 * text.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	
	@Override
	public void onRefresh() {
		// onLoad runs as soon as the request is queued, so the indicator stops before the reply
		// comes; the callbacks call onLoad again when it lands.
		initListView();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Without more pages no request is sent, but onLoad still runs to close the load-more
		// footer.
		if (isMore) {
			lastInitView();
		}
		onLoad();
	}

}
