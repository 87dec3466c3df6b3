/*
 * Home screen fragment with a title bar, an advertising ViewPager filled from the
 * "advertise.action" endpoint, and six tiles that each open a service screen with a "meizi_type"
 * extra. The ads are fetched on a new background thread with Apache HttpClient. A 200 reply is
 * parsed on the main thread, where advertiseList, then imgViewList, then dotList are rebuilt in
 * that order before MyPagerAdapter is set over imgViewList. If the fetch throws, the placeholder
 * image changes and becomes clickable, and a tap starts the fetch again. onCreate prepares a
 * filter Intent with empty extras, which onActivityResult can replace.
 */
package com.garmenia.luoduoduo.ui.seek_person;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.ByNearPersonAdapter;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.findbaomu.SeleDateActivity;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.order.ShouyeAdvItem;
import com.garmenia.luoduoduo.ui.yuesao.SeleZhengZhuangActivity;
import com.garmenia.luoduoduo.ui.yuesao.ShouyeWebActivity;
import com.garmenia.luoduoduo.ui.yuesao.YueSisterListActivity;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.utils.WifiAdmin;
import com.garmenia.views.TitleBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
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

public class ActByNearPersonFragment extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	ByNearPersonAdapter adapter;
	GridView mGridView;
	private PreferenceUtils preferences;
	private String uid, token, uname, upwd, pwd;

	private TitleBarView header;
	private AsyncHttpPost httpPost;
	private List<UserBean> lt;
	private boolean isMore = true;
	private boolean gpsIsUploaded = false;
	int i = 1;
	private StringBuffer sb = new StringBuffer();

	/**
	 * Filter extras: each starts as an empty string in onCreate, and the whole Intent is replaced
	 * by a result returned with request code 1 and result code 12.
	 */
	Intent intent;
	private CircularProgressBar circularProgressBar;
	private Dialog proDialog;

	private RelativeLayout emptyLayout;
	private WifiAdmin mWifiAdmin;
	private List<ScanResult> list;
	private ScanResult mScanResult;
	private AsyncHttpPost httpPostgps;
	private ViewPager advPager;
	private ImageView iv_default;
	private List<ImageView> imgViewList = new ArrayList<ImageView>();
	private ImageLoader mLoader;
	private LinearLayout dotListLayout;
	private List<View> dotList;
	private DisplayImageOptions mOptions;
	/**
	 * Index of the dot currently drawn as focused. It is reset to 0 whenever the dots are rebuilt.
	 */
	private int oldPosition;
	/**
	 * Every parsed ad item is kept here, but an image view is built only for items with a non-null
	 * picture, so this list can be longer than imgViewList.
	 */
	private List<ShouyeAdvItem> advertiseList = new ArrayList<ShouyeAdvItem>();
	private FrameLayout frame;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActNearbyPerson";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		intent = new Intent();
		intent.putExtra("age", ""); // 年龄段
		intent.putExtra("shengao", ""); // 身高类型
		intent.putExtra("xingzuo", ""); // 星座
		intent.putExtra("job", ""); // 职业
		intent.putExtra("zodiac", ""); // 属相
		intent.putExtra("name", ""); // 名字
		intent.putExtra("sex", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		TitleBarView titlt = (TitleBarView) view.findViewById(R.id.header);
		// mLoader and mOptions are set before initPager starts the fetch whose reply uses them in
		// initImgViewList.
		initImgLoader();
		titlt.getCenterTitle().setText("金拇指");
		frame = (FrameLayout) view.findViewById(R.id.frame);
		dotListLayout = (LinearLayout) view.findViewById(R.id.layout_dots);
		iv_default = (ImageView) view.findViewById(R.id.iv_default);
		iv_default.setOnClickListener(this);
		advPager = (ViewPager) view.findViewById(R.id.ad_pager);
		// Runs after frame, dotListLayout, iv_default and advPager are assigned, because the reply
		// handler touches all of them.
		initPager();

		// The cuiru and tuiyou tiles open YueSisterListActivity, the chanhou tile opens
		// SeleZhengZhuangActivity, and the other three open SeleDateActivity, each with its own
		// label as "meizi_type".
		view.findViewById(R.id.cuiru_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(),
								YueSisterListActivity.class);
						intent.putExtra("meizi_type", "催乳师");
						startActivity(intent);
					}
				});

		view.findViewById(R.id.layout_child_tuiyou).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(),
								YueSisterListActivity.class);
						intent.putExtra("meizi_type", "小儿推拿");
						startActivity(intent);
					}
				});

		view.findViewById(R.id.layout_chanhou_ri).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(),
								SeleZhengZhuangActivity.class);
						intent.putExtra("meizi_type", "产后康复");
						startActivity(intent);
					}
				});
		view.findViewById(R.id.layout_muying).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(),
								SeleDateActivity.class);
						intent.putExtra("meizi_type", "母婴保健师");
						startActivity(intent);
					}
				});

		view.findViewById(R.id.layout_yuying).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(),
								SeleDateActivity.class);
						intent.putExtra("meizi_type", "育婴师");
						startActivity(intent);
					}
				});

		view.findViewById(R.id.layout_yuer).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(),
								SeleDateActivity.class);
						intent.putExtra("meizi_type", "育儿嫂");
						startActivity(intent);
					}
				});

		return view;
	}

	private void initPager() {
		new Thread(netAdvRunnable).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request code 1 with result code 12 and non-null data is handled: the returned
		// Intent replaces the filter extras and isMore is set back to true.
		case 1:
			if (resultCode == 12 && data != null) {

				intent = data;
				isMore = true;

			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_default:
			// A tap disables further taps, shows the default image and retries the fetch. Only the
			// failure path makes the placeholder clickable again.
			iv_default.setClickable(false);
			iv_default.setImageResource(R.drawable.default_adv_pic);
			new Thread(netAdvRunnable).start();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// oldPosition and position must both be valid dot indexes. The dots are built from the
		// same imgViewList the pager adapter uses, so there is one dot per page.
		dotList.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
		dotList.get(position).setBackgroundResource(R.drawable.dot_focused);
		oldPosition = position;
	}

	private void initDotList() {
		dotList = new ArrayList<View>();
		// A reply that comes again (a tap on the placeholder while the first was on its way)
		// replaces the dots of the one before.
		dotListLayout.removeAllViews();
		oldPosition = 0;
		// LayoutParams sizes are in pixels, so each dot is 15 by 15 px with a 10 px margin on the
		// left and right.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		((LinearLayout.LayoutParams) params).setMargins(10, 0, 10, 0);
		// Dots are counted from imgViewList, not advertiseList, so ads without a picture get no
		// dot.
		for (int i = 0; i < imgViewList.size(); i++) {
			View dotView = new View(getActivity());
			dotView.setLayoutParams(params);
			dotView.setBackgroundResource(R.drawable.dot_normal);
			dotList.add(dotView);
			dotListLayout.addView(dotList.get(i));
		}

		// 设置默认选中第一个
		if (!dotList.isEmpty()) {
			dotList.get(0).setBackgroundResource(R.drawable.dot_focused);
		}
	}

	private void initImgViewList() {
		// Cleared so a repeated reply rebuilds the pages instead of adding to them.
		imgViewList.clear();

		for (final ShouyeAdvItem advertise : advertiseList) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (advertise.getPicture() != null) {
				// The URL is trimmed and has every backslash removed, e.g. "a\/b.jpg" becomes
				// "a/b.jpg".
				mLoader.displayImage(advertise.getPicture().trim()
						.replace("\\", ""), imageView, mOptions);

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ShouyeWebActivity.class);
						intent.putExtra("advertise", advertise);
						startActivity(intent);
					}
				});

				imgViewList.add(imageView);
			}
		}
		// The placeholder is hidden and the pager frame shown even when no image view was built.
		iv_default.setVisibility(View.GONE);
		frame.setVisibility(View.VISIBLE);
	}

	private void initImgLoader() {
		mLoader = ImageLoader.getInstance();
		BitmapFactory.Options op = new BitmapFactory.Options();
		// inSampleSize 4 decodes at a quarter of the width and height (1/16 of the pixels), and
		// RGB_565 stores 2 bytes per pixel.
		op.inSampleSize = 4;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_adv_pic) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_adv_pic)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_adv_pic) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(op).build();
	}

	
	/**
	 * Each start runs on a fresh Thread, so the network call stays off the main thread, and all
	 * view work is posted to the main looper.
	 */
	Runnable netAdvRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ "advertise.action");
				HttpParams httpParams = new BasicHttpParams();
				// Connection and read timeouts are 5000 ms each. A timeout throws and takes the
				// failure path below.
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				// The form body is the base pairs from NetTools plus "type" = "首页", URL-encoded as
				// UTF-8.
				List<BasicNameValuePair> list = NetTools
						.getBasicNameValuePair(getActivity());
				list.add(new BasicNameValuePair("type", "首页"));
				httpRequest.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse response = httpClient.execute(httpRequest);
				// Any status other than 200 does nothing: the placeholder stays as it is and is
				// not made clickable.
				if (response.getStatusLine().getStatusCode() == 200) {
					final String responseText = EntityUtils.toString(
							response.getEntity(), "UTF-8");
					Log.i("tagAdv", responseText);
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							// The screen may have been left while the reply was on its way.
							if (getActivity() == null) {
								return;
							}
							try {
							JSONObject jsonObject = JSON.parseObject(responseText);
							String result = jsonObject.getString("result");
							// Pages are updated only when "result" trims to "1". Any other value,
							// or none, leaves the screen unchanged.
							if (result == null || !("1".equals(result.trim()))) {

							} else {
								// A reply without "data" makes getJSONObject return null, and the
								// NullPointerException that follows is caught by the
								// RuntimeException handler below.
								JSONArray listArray = jsonObject.getJSONObject("data")
										.getJSONArray("advertise");
								if (listArray != null) {
									// The placeholder is hidden for any advertise array, even an
									// empty one. An empty array leaves the pager and dots as they
									// were.
									iv_default.setVisibility(View.INVISIBLE);
									if (listArray.size() > 0) {
										// The data list is cleared here, the image views and the
										// dots where they are made.
										advertiseList.clear();
										for (int i = 0; i < listArray.size(); i++) {
											String jsonStr = listArray
													.getString(i);
											ShouyeAdvItem item = JSON.parseObject(
													jsonStr, ShouyeAdvItem.class);
											advertiseList.add(item);
										}
										// initDotList counts imgViewList, so the image views must
										// be built first, and the adapter is set only after both
										// lists exist.
										initImgViewList();
										initDotList();
										// 给Viewpager添加页面数据
										advPager.setAdapter(new MyPagerAdapter());
										advPager.setOnPageChangeListener(ActByNearPersonFragment.this);
									}
								}
							}
							} catch (RuntimeException e) {
								// A reply that is not the expected JSON leaves the placeholder.
								e.printStackTrace();
							}
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
				// After 600 ms the placeholder switches to another image and becomes clickable, so
				// onClick can retry the fetch.
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						iv_default.setImageResource(R.drawable.fk_adv_pic);
						iv_default.setClickable(true);
					}
				}, 600);
			}
		}
	};

	/**
	 * The pages are the prebuilt ImageViews themselves: instantiateItem adds the view at the
	 * position and returns it as the key, isViewFromObject compares by identity, and destroyItem
	 * removes it again. getCount reads imgViewList directly, so the adapter must be set again
	 * after that list is rebuilt.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imgViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imgViewList.get(position));
			return imgViewList.get(position);
		}
	}

}
