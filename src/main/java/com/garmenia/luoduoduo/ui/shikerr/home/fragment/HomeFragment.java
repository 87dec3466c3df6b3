/*
 * Builds the home screen: on view creation it reads the saved login values, sets up the image
 * loader, starts a background POST for home-page ads and wires the menu tiles to their activities.
 * The ad response is parsed on the main thread into advertiseList, padded when short, and turned
 * into image views. Those views are shown in a ViewPager whose adapter reports a huge page count,
 * so pages wrap by position modulo the list size. A dot row tracks the current ad, mHandler
 * advances the pager every three seconds until stopPlay clears it, and after a failed request the
 * default image becomes a tap-to-retry button.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.order.ShouyeAdvItem;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.FangPanActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.JinRiLouShiActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.JingJiRenActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LouPanCountSearchActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.TeBieTuiJianActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.XieZiLou_Activity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.ZiXunActivity;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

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

import wst.webview.BookDetailAcitvity;

/**
 * Serves as the click listener for every menu tile and the retry image, and as the page listener
 * that moves the focused dot.
 */
public class HomeFragment extends Fragment implements View.OnClickListener , ViewPager.OnPageChangeListener{

	  private ViewPager advPager; 
	  /**
	   * Holds one view per ad with a picture; each view is reused for every pager position that
	   * maps to it modulo this list's size.
	   */
	  private List<ImageView> imgViewList = new ArrayList<ImageView>();
	  /**
	   * Built only once ads arrive, so it stays null until then; its size sets how page positions
	   * map to dots.
	   */
	  private List<View> dotList;           
	  private LinearLayout dotListLayout;
	  private PreferenceUtils preferences;
	  RelativeLayout layout_search;
	  private LinearLayout layout_xiezilou_zulin, layout_jinriloushi;
	  private LinearLayout layout_xiezilou_maimai,layout_jingjiren, layout_tebietuijian;
	  private LinearLayout layout_fangpan, layout_zixun;
	  private String uid, isAgent;
	  /**
	   * Reassigned, not just cleared, when addDataIfLess4 pads it, so other code must read the
	   * field rather than keep the old list.
	   */
	  private List<ShouyeAdvItem> advertiseList = new ArrayList<>();
	  private ImageView iv_default;
	  private FrameLayout frame;
	  /**
	   * 存放最初的图片的长度，这个长度是不变的，通过取余方式取得当前页面和dotlist的位置
	   */
	  private int initLength = 0;
	  /**
	   * 存放上一个点的位置
	   */
	  private int oldPosition;
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shikerr_fragment_home, container, false);
		// Both values default to empty strings; an empty uid later sends the user to LoginActivity
		// instead of the post-property screen.
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		uid = preferences.getString("uid", "");
		isAgent = preferences.getString("is_agent", "");
		// The loader and mOptions are set up before initAdvertiseAbout starts the fetch, because
		// the ad image views are loaded with mOptions.
		initImgLoader();
		initAdvertiseAbout(view);
		initView(view);
		return view;
	}

	private void initAdvertiseAbout(View view) {
		frame = (FrameLayout) view.findViewById(R.id.frame);
		dotListLayout = (LinearLayout) view.findViewById(R.id.layout_dots);
		iv_default = (ImageView) view.findViewById(R.id.iv_default);
		iv_default.setOnClickListener(this);
		// The image starts unclickable and is made clickable only after a failed request, so a tap
		// on it always means retry.
		iv_default.setClickable(false);
		advPager = (ViewPager) view.findViewById(R.id.ad_pager);
		initPager();
	}

	private void initView(View view) {
		layout_search = (RelativeLayout) view.findViewById(R.id.layout_search);
		layout_search.setOnClickListener(this);
		layout_xiezilou_zulin = (LinearLayout) view.findViewById(R.id.layout_xiezilou_zulin);
		layout_xiezilou_zulin.setOnClickListener(this);
		layout_xiezilou_maimai = (LinearLayout) view.findViewById(R.id.layout_xiezilou_maimai);
		layout_xiezilou_maimai.setOnClickListener(this);
		layout_tebietuijian = (LinearLayout) view.findViewById(R.id.layout_tebietuijian);
		layout_tebietuijian.setOnClickListener(this);
		layout_jingjiren = (LinearLayout) view.findViewById(R.id.layout_jingjiren);
		layout_jingjiren.setOnClickListener(this);
		layout_zixun = (LinearLayout) view.findViewById(R.id.layout_zixun);
		layout_zixun.setOnClickListener(this);
		layout_jinriloushi = (LinearLayout) view.findViewById(R.id.layout_jinriloushi);
		layout_jinriloushi.setOnClickListener(this);
		layout_fangpan = (LinearLayout) view.findViewById(R.id.layout_fangpan);
		layout_fangpan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Retry: show the loading picture again, block further taps until the next failure, and
		// request the ads on a new thread.
		case R.id.iv_default:
		    iv_default.setClickable(false);
			iv_default.setImageResource(R.drawable.default_adv_pic);
            new Thread(netAdvRunnable).start();
			break;
		case R.id.layout_search:
			intent = new Intent(getActivity(), LouPanCountSearchActivity.class);
			intent.putExtra("isHome", true);
			startActivity(intent);
			break;
		case R.id.layout_xiezilou_zulin:
			intent = new Intent(getActivity(), XieZiLou_Activity.class);
			intent.putExtra("isZuLin", true);
			startActivity(intent);
			break;
		case R.id.layout_tebietuijian:
			intent = new Intent(getActivity(), TeBieTuiJianActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_fangpan:
			// Re-read here so a login or logout made after the view was created is taken into
			// account.
			uid = preferences.getString("uid", "");
			isAgent = preferences.getString("is_agent", "");
			if (uid.isEmpty()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			// Users whose is_agent value is "1" get a notice dialog instead of the post-property
			// screen.
			if ("1".equals(isAgent)) {
				initDialog("您是经纪人，不能放盘");
				return;
			}
			intent = new Intent(getActivity(), FangPanActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_xiezilou_maimai:
			intent = new Intent(getActivity(), XieZiLou_Activity.class);
			intent.putExtra("isZuLin", false);
			startActivity(intent);
			break;
		case R.id.layout_jingjiren:
			intent = new Intent(getActivity(), JingJiRenActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_zixun:
			intent = new Intent(getActivity(), ZiXunActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_jinriloushi:
			intent = new Intent(getActivity(), JinRiLouShiActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a message dialog whose OK and cancel buttons both just dismiss it.
	 */
	private void initDialog(String text) {
		final Dialog dialog = new Dialog(getActivity(), R.style.confirm_dialog);
		View view = View.inflate(getActivity(), R.layout.shikerr_layout_dialog_dele, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(text);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}
		
	// 图片加载类
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Decoding with inSampleSize 4 reads images at a quarter of their width and height (1200×800
	 * becomes 300×200), RGB_565 uses two bytes per pixel, and one placeholder covers loading,
	 * empty URL and failure.
	 */
	private void initImgLoader() {
		mLoader = ImageLoader.getInstance();
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = 4;
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.yuesao_head_img_def)
		.showImageForEmptyUri(R.drawable.yuesao_head_img_def)
		.showImageOnFail(R.drawable.yuesao_head_img_def)
		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op).build();
	}
	
	private void initPager() {
		new Thread(netAdvRunnable).start();
	}
	
    /**
     * Runs off the main thread: it posts the common request parameters plus type to
     * advertise.action with five-second connect and read timeouts, then hands the body to the main
     * looper, where views may be touched.
     */
    Runnable netAdvRunnable = new Runnable() {
        
        @Override
        public void run() {
            try {
                HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl + "advertise.action");
                HttpParams httpParams = new BasicHttpParams();  
                int REQUEST_TIMEOUT = 5*1000;  
                int SO_TIMEOUT = 5*1000;        
                HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);   
                HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);  
                List<BasicNameValuePair> params = NetTools.getBasicNameValuePair(getActivity());
                params.add(new BasicNameValuePair("type", "首页"));
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                final HttpResponse httpResponse = httpClient.execute(httpRequest);
                // Only status 200 is handled; any other status leaves the loading picture in place
                // without making it retryable.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    final String str = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.i("tagAdv", str);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        
                        @Override
                        public void run() {
                            JSONObject jsonObject = JSON.parseObject(str);
                            String result = jsonObject.getString("result");
                            // Ads are built only when result is "1"; an empty advertise array
                            // hides the default image but sets up no pager.
                            if (result != null && "1".equals(result.trim())) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jsonData.getJSONArray("advertise");
                                if (jsonArray != null) {
                                    iv_default.setVisibility(View.INVISIBLE);
                                    if (jsonArray.size() > 0) {
                                        advertiseList.clear();
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            String item = jsonArray.getString(i);
                                            ShouyeAdvItem advItem = JSON.parseObject(item, ShouyeAdvItem.class);
                                            advertiseList.add(advItem);
                                        }
        
        								// The count before padding is kept for the dot row and to
        								// decide whether to auto-scroll.
        								initLength = advertiseList.size();
        								
        								addDataIfLess4();
        								
        								initImgViewList();
        								// No pager is set up when no ad had a picture.
        								if (imgViewList.isEmpty()) {
        									return;
        								}
        								initDotList();
        								advPager.setAdapter(new MyPagerAdapter());
        								advPager.setOnPageChangeListener(HomeFragment.this);
        								// Opens near the middle of the page range so the user can
        								// swipe both ways, on a multiple of the list size so the
        								// first ad shows: with 4 items, m = 1073741823, n = 3 and
        								// the pager opens at 1073741820.
        								int m = Integer.MAX_VALUE / 2;
        								int n = m % advertiseList.size();
        								int itemPosition = m - n;
        								advPager.setCurrentItem(itemPosition);
        								
        								// A single ad is not auto-scrolled.
        								if (initLength != 1) {
                                            mHandler.sendEmptyMessageDelayed(0, 3000);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while sending the request or reading the body shows the failure
                // picture after 600 ms and turns the default image into a retry button.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        iv_default.setImageResource(R.drawable.fk_adv_pic);
                        iv_default.setClickable(true);
                    }
                }, 600); 
            }
        }
    };
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	
	@Override
	public void onPageSelected(int position) {
			// The dot index is the page position modulo the dot count: two ads are padded to four
			// pages, and position 1073741821 lights dot 1 and shows image 1 (1073741821 % 4 = 1),
			// a copy of the second ad.
			dotList.get(oldPosition % dotList.size()).setBackgroundResource(R.drawable.dot_normal);
			dotList.get(position % dotList.size()).setBackgroundResource(R.drawable.dot_focused);
			// Stored already reduced, so the next call clears the dot that is lit now.
			oldPosition = position % dotList.size();
	}
	
	/**
	 * 初始化下面的圆点
	 */
	private void initDotList() {
		dotList = new ArrayList<View>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		params.setMargins(10, 0, 10, 0);
		// With one to three ads the dots follow the original ads, not the padded copies, so each
		// copy shares its original's dot.
		if (initLength < 4 && initLength > 0) {
			for (int i = 0; i < initLength; i++) {
				View dotView = new View(getActivity());
				dotView.setLayoutParams(params);
				dotView.setBackgroundResource(R.drawable.dot_normal);
				dotList.add(dotView);
				dotListLayout.addView(dotList.get(i));
			}
			// The first dot is lit to match the starting page, which is a multiple of the list
			// size.
			dotList.get(0).setBackgroundResource(R.drawable.dot_focused);
		} else  {
			for (int i = 0; i < imgViewList.size(); i++) {
				View dotView = new View(getActivity());
				dotView.setLayoutParams(params);
				dotView.setBackgroundResource(R.drawable.dot_normal);
				dotList.add(dotView);
				dotListLayout.addView(dotList.get(i));
			}
			dotList.get(0).setBackgroundResource(R.drawable.dot_focused);
		}
	}
	
	/**
	 * 初始化图页图片并添加到列表
	 */
	private void initImgViewList() {
		imgViewList.clear();
		// Ads without a picture are skipped, so this list can be shorter than advertiseList.
		for (final ShouyeAdvItem advertise : advertiseList) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (advertise.getPicture() != null) {
				// Backslashes are stripped and whitespace trimmed from the picture URL before
				// loading.
				mLoader.displayImage(advertise.getPicture().trim().replace("\\", ""), imageView, mOptions);
				// A tap opens BookDetailAcitvity with the ad's id, url, collected flag and comment
				// count packed in an ActivityBean under the key "group".
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), BookDetailAcitvity.class);
						Bundle b = new Bundle();
						ActivityBean activityBean = new ActivityBean();
						activityBean.setCollected(advertise.getCollected());
						activityBean.setId(advertise.getId());
						activityBean.setCommentcount(advertise.getCommentcount());
						activityBean.setUrl(advertise.getUrl());
						b.putSerializable("group", activityBean);
						intent.putExtras(b);
						startActivity(intent);
					}
				});
				imgViewList.add(imageView);
			}
		}
		// Replaces the placeholder with the pager frame.
		iv_default.setVisibility(View.GONE);
		frame.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Pads short lists by repetition: two ads become four (A B A B) and three become six (A B C A
	 * B C); every other size is left as is.
	 */
	private void addDataIfLess4() {
		if (advertiseList.size() != 1) {
			if (advertiseList.size() == 1) {
				List<ShouyeAdvItem> tempUrlList = new ArrayList<>();
				for (int i = 0; i < 4; i++) {
					tempUrlList.add(advertiseList.get(0));
				}
				advertiseList = tempUrlList;
			} else if (advertiseList.size() == 2) {
				List<ShouyeAdvItem> tempUrlList = new ArrayList<>();
				tempUrlList.add(advertiseList.get(0));
				tempUrlList.add(advertiseList.get(1));
				tempUrlList.add(advertiseList.get(0));
				tempUrlList.add(advertiseList.get(1));
				advertiseList = tempUrlList;
			} else if (advertiseList.size() == 3) {
				List<ShouyeAdvItem> tempUrlList = new ArrayList<>();
				tempUrlList.add(advertiseList.get(0));
				tempUrlList.add(advertiseList.get(1));
				tempUrlList.add(advertiseList.get(2));
				tempUrlList.add(advertiseList.get(0));
				tempUrlList.add(advertiseList.get(1));
				tempUrlList.add(advertiseList.get(2));
				advertiseList = tempUrlList;
			}
		}
	}
	
	/**
	 * Maps every pager position to an image view by position modulo the list size.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A single ad gives one page that cannot be swiped; any other count gives
			// Integer.MAX_VALUE pages for endless wrap-around.
			return advertiseList.size() != 1 ? Integer.MAX_VALUE : 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// The same ImageView is reused for every page that maps to it modulo the list size, so
			// it is removed here before being added again elsewhere, unless a newer page holds it
			// (support-v4 r7 keeps the old pages alive while it jumps to the middle page).
			View page = imgViewList.get(position % imgViewList.size());
			if (Integer.valueOf(position).equals(page.getTag())) view.removeView(page);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The shared view is detached from its earlier place before being added here, and
			// tagged with this position so destroyItem can tell whether it has since been
			// reassigned.
			ImageView imgView = imgViewList.get(position % imgViewList.size());
			view.removeView(imgView);
			imgView.setTag(position);
			view.addView(imgView);
			return imgViewList.get( position % imgViewList.size());
		}
	}
	
	/**
	 * Created with the fragment on that thread's looper; each message moves the pager one page
	 * forward and queues the next message after 3000 ms, forming the auto-scroll loop.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			advPager.setCurrentItem(advPager.getCurrentItem() + 1);
			sendEmptyMessageDelayed(0, 3000); // 循环发送Handler
		}
	};
	
	public void stopPlay() {
        // Removing the queued message ends the loop, since each page advance is what schedules the
        // next one.
        mHandler.removeMessages(0);
        mHandler = null;
    }
}
