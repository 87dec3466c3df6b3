/*
 * Shows the detail page of one service worker chosen on an earlier screen, loading the record over
 * HTTP and then offering comments, certification, the service standard, a video and booking.
 * onCreate reads the login uid and the intent extras, and initUI binds the views and starts
 * netDataRunnable on a worker thread. The runnable POSTs the request and posts the reply to the
 * main looper. There the reply is parsed into tempYuesaoDetail, and the text, the wrapped tag rows
 * and the package cards are filled in. The click handlers read the fields that this step writes,
 * so they do nothing or send empty values until a successful reply has been handled.
 */
package com.garmenia.luoduoduo.ui.yuesao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.ActLogin;
import com.garmenia.luoduoduo.ui.comment.CommentActivity;
import com.garmenia.luoduoduo.ui.findbaomu.FindBaoMuActivity;
import com.garmenia.luoduoduo.ui.findbaomu.FindTempBaoMuActivity;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class YueSisterDetailActivity extends Activity {

	private PreferenceUtils preferences;
	private String uid;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private ViewHolder mHolder;
	private TextView tv_title_yuesao_detail;
	/**
	 * Worker id from the "ayi_id" extra. It is sent as the "id" form field and forwarded to the
	 * comment and booking screens.
	 */
	private String ayi_id;
	/**
	 * Service type from the intent. It is the page title and each package card's name, and it
	 * picks the booking screen in submit.
	 */
	private String meizi_type;
	/**
	 * Set from the parsed detail in initPackSele and passed whole to the booking screen. It stays
	 * null until a successful reply has been rendered.
	 */
	private ArrayList<XXPackage> packageList;
	/**
	 * Null until a reply with result "1" is parsed. The comment, auth and service-standard
	 * handlers check it, so taps before loading are ignored.
	 */
	private YuesaoDetail tempYuesaoDetail;
	/**
	 * Copied from the detail after the rest of the page is rendered, and only forwarded in submit.
	 */
	private String towbabyprice;
	/**
	 * When this extra equals "1", the submit button is shown greyed out and made unclickable after
	 * loading.
	 */
	private String full;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_sister_detail);
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		// An empty default means "not logged in", and submit then sends the user to ActLogin.
		uid = preferences.getString("uid", "");
		ayi_id = getIntent().getStringExtra("ayi_id");
		meizi_type = getIntent().getStringExtra("meizi_type");
		full = getIntent().getStringExtra("full");
		initUI();
	}

	/**
	 * mLoader, mOptions and mHolder are all set before initData starts the request, because the
	 * reply handler uses all three.
	 */
	private void initUI(){
		tv_title_yuesao_detail = (TextView) findViewById(R.id.tv_title_yuesao_detail);
		tv_title_yuesao_detail.setText(meizi_type);
		initImgLoader();
		mHolder = new ViewHolder();
		initHolder();
		initData();
	}


	/**
	 * 初始化图片加载器及缓存配置
	 */
	private void initImgLoader(){
		// The options keep the video thumbnail in the memory and disk caches, so reopening the
		// page can reuse it.
		mLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	private void initData(){
		// The request runs off the main thread because Android does not allow network calls on it.
		// Each call starts a new thread, and initUI calls this once.
		new Thread(netDataRunnable).start();
	}
	private void initHolder(){
		mHolder.videoLayout = (FrameLayout) findViewById(R.id.videoLayout);
		mHolder.iv_video = (ImageView) findViewById(R.id.iv_video);
		mHolder.iv_video_icon_x = (ImageView) findViewById(R.id.iv_video_icon_x);
		mHolder.tv_name = (TextView) findViewById(R.id.tv_name);
		mHolder.tv_age = (TextView) findViewById(R.id.tv_age);
		mHolder.tv_ducation = (TextView) findViewById(R.id.tv_ducation);
		mHolder.tv_census = (TextView) findViewById(R.id.tv_census);
		mHolder.tv_address = (TextView) findViewById(R.id.tv_address);
		mHolder.tv_comment_x = (TextView) findViewById(R.id.tv_comment_x);
		mHolder.tv_monney_x = (TextView) findViewById(R.id.tv_monney_x);
		mHolder.layout_goodat = (LinearLayout) findViewById(R.id.layout_goodat);
		mHolder.layout_service_area = (LinearLayout) findViewById(R.id.layout_service_area);
		mHolder.layout_pack_sele_xx = (LinearLayout) findViewById(R.id.layout_pack_sele_xx);
		mHolder.btn_submit = (Button) findViewById(R.id.btn_submit);

	}
	/**
	 * Sends the five comment counts to CommentActivity as trimmed strings, together with the
	 * worker id.
	 */
	public void comment_click(View view){
		if (tempYuesaoDetail != null) {
			Commentcount commentcount = tempYuesaoDetail.getCommentcount();
			Intent intent = new Intent(this,CommentActivity.class);
			intent.putExtra("ayi_id", ayi_id);
			intent.putExtra("total", commentcount.getTotal().trim());
			intent.putExtra("picture", commentcount.getPicture().trim());
			intent.putExtra("soso", commentcount.getSoso().trim());
			intent.putExtra("good", commentcount.getGood().trim());
			intent.putExtra("bad", commentcount.getBad().trim());
			startActivity(intent);
		}
	}
	public void goBack(View view){
		finish();
	}

	public void auth_click(View view){
		if (tempYuesaoDetail != null) {
			Intent intent = new Intent(this,WebActivity.class);
			intent.putExtra("title", "认证信息");
			// Any backslash left in the value is removed before the URL reaches WebActivity, for
			// example "a\/b" becomes "a/b".
			intent.putExtra("url", tempYuesaoDetail.getAuth().trim().replace("\\",""));
			startActivity(intent);
		}
	}
	public void serviceStandardClick(View view){
		if (tempYuesaoDetail != null) {
			Intent intent = new Intent(this,WebActivity.class);
			intent.putExtra("title", "服务标准");
			intent.putExtra("url", tempYuesaoDetail.getServingstandard().trim().replace("\\",""));
			startActivity(intent);
		}
	}
	/**
	 * Lays the comma-separated skills out as tags in rows that wrap greedily. Each tag is measured
	 * at its natural width and added to the current row while the running total fits the
	 * container's current width. Otherwise it starts a new row. For example, with a width of 300
	 * and tags of 120, 120 and 100, the totals are 120 and 240, then 340 is over 300, so the third
	 * tag opens row two.
	 */
	private void initGoodAt(YuesaoDetail tempYuesaoDetail){
		// getWidth returns 0 if the container has not been laid out yet. In that case every tag
		// fails the fit test, so each tag gets its own row and the first row stays empty.
		int layoutWidth = mHolder.layout_goodat.getWidth();
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		if (tempYuesaoDetail.getGoodat() != null && tempYuesaoDetail.getGoodat().length() > 0) {
			// Java's split keeps empty middle pieces, so "a,,b" yields an empty tag, but trailing
			// empty pieces are dropped.
			String[] goodAtArr = tempYuesaoDetail.getGoodat().split(",");
			List<View> itemViewList = new ArrayList<View>();
			for (int i = 0; i < goodAtArr.length; i++) {
				View itemView = inflater.inflate(R.layout.item_goodat_xx, null);
				TextView tv_value_xxs = (TextView) itemView.findViewById(R.id.tv_value_xxs);
				tv_value_xxs.setText(goodAtArr[i]);
				itemViewList.add(itemView);
			}
			
			int tempTotalLength = 0;
			// One row is added before the loop so that the first tag that fits has a row to go
			// into.
			View layoutView = inflater.inflate(R.layout.layout_goodat_x, null);
			LinearLayout templayout = (LinearLayout) layoutView.findViewById(R.id.layout_goodat_xx);
			mHolder.layout_goodat.addView(templayout);
			
			for (int j = 0; j < itemViewList.size(); j++) {
				View tempView = itemViewList.get(j);
				
				// A size of 0 with UNSPECIFIED lets the view report the width it wants, not one
				// limited by a parent.
				int w = View.MeasureSpec.makeMeasureSpec(0,  
						View.MeasureSpec.UNSPECIFIED);  
		        int h = View.MeasureSpec.makeMeasureSpec(0,  
		                    View.MeasureSpec.UNSPECIFIED);  
		        tempView.measure(w, h);
				int tempWidth = tempView.getMeasuredWidth();

				if (tempTotalLength + tempWidth > layoutWidth) {
					Log.i("sdfhfsd", "222222222222222");
					layoutView = inflater.inflate(R.layout.layout_goodat_x, null);
					templayout = (LinearLayout) layoutView.findViewById(R.id.layout_goodat_xx);
					mHolder.layout_goodat.addView(templayout);
					
					templayout.addView(itemViewList.get(j));
					// The running total restarts at this tag's width because the tag now opens the
					// new row.
					tempTotalLength = tempWidth;
				}else {
					tempTotalLength += tempWidth;
					Log.i("sdfhfsd", "333333333333--"+tempTotalLength);
					templayout.addView(itemViewList.get(j));
				}
				
			}
		}
	}
	/**
	 * Uses the same greedy wrapping as initGoodAt on the comma-separated service areas, with the
	 * same row layout but a different item layout.
	 */
	private void initServiceArea(YuesaoDetail tempYuesaoDetail){
		int layoutWidth = mHolder.layout_service_area.getWidth();
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		if (tempYuesaoDetail.getServingarea() != null && tempYuesaoDetail.getServingarea().length() > 0) {
			String[] serviceAreaArr = tempYuesaoDetail.getServingarea().split(",");
			List<View> itemViewList = new ArrayList<View>();
			for (int i = 0; i < serviceAreaArr.length; i++) {
				View itemView = inflater.inflate(R.layout.item_service_area, null);
				TextView tv_value_xxs = (TextView) itemView.findViewById(R.id.tv_service_area);
				tv_value_xxs.setText(serviceAreaArr[i]);
				Log.i("sdgdsrhg", serviceAreaArr[i]);
				itemViewList.add(itemView);
			}
			
			int tempTotalLength = 0;
			View layoutView = inflater.inflate(R.layout.layout_goodat_x, null);
			LinearLayout templayout = (LinearLayout) layoutView.findViewById(R.id.layout_goodat_xx);
			mHolder.layout_service_area.addView(templayout);
			
			for (int j = 0; j < itemViewList.size(); j++) {
				View tempView = itemViewList.get(j);
				
				int w = View.MeasureSpec.makeMeasureSpec(0,  
						View.MeasureSpec.UNSPECIFIED);  
		        int h = View.MeasureSpec.makeMeasureSpec(0,  
		                    View.MeasureSpec.UNSPECIFIED);  
		        tempView.measure(w, h);
				int tempWidth = tempView.getMeasuredWidth();
				Log.i("tagagat", "111111111111111--"+tempWidth);
				if (tempTotalLength + tempWidth > layoutWidth) {
					Log.i("tagagat", "222222222222222");
					layoutView = inflater.inflate(R.layout.layout_goodat_x, null);
					templayout = (LinearLayout) layoutView.findViewById(R.id.layout_goodat_xx);
					mHolder.layout_service_area.addView(templayout);
					
					templayout.addView(itemViewList.get(j));
					tempTotalLength = tempWidth;
				}else {
					tempTotalLength += tempWidth;
					Log.i("tagagat", "333333333333--"+tempTotalLength);
					templayout.addView(itemViewList.get(j));
				}
				
			}
		}
	}
	/**
	 * Builds one card per package and makes them a single-choice group that allows no choice at
	 * all. viewMap holds each card's selected flag, and only the map and the card colours record
	 * the choice.
	 */
	private void initPackSele(YuesaoDetail tempYuesaoDetail){
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		final Map<LinearLayout, Boolean> viewMap = new HashMap<LinearLayout, Boolean>();
		packageList = tempYuesaoDetail.getPackages();
		if (packageList != null) {
			for (int i = 0; i < packageList.size(); i++) {
				View tempView = inflater.inflate(R.layout.item_pack_sele_xx, null);
				final LinearLayout layoutJB = (LinearLayout) tempView.findViewById(R.id.layout_pack_sele_oo);
				TextView tv_name = (TextView) layoutJB.findViewById(R.id.tv_name);
				TextView tv_time_day = (TextView) layoutJB.findViewById(R.id.tv_time_day);
				TextView tv_money = (TextView) layoutJB.findViewById(R.id.tv_money);
				
				tv_name.setText(meizi_type);
				// A times value of "0" means the package is counted in days. For example, days
				// "26" with times "0" shows "X26天", and times "4" shows "X4次".
				tv_time_day.setText(packageList.get(i).getTimes().equals("0") ? ("X"+packageList.get(i).getDays()+"天") : ("X"+packageList.get(i).getTimes()+"次"));
				tv_money.setText(packageList.get(i).getPrice()+"元");
				layoutJB.setBackgroundResource(R.drawable.yamiedie_shape_corner_gay);
				viewMap.put(layoutJB, false);

				layoutJB.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping an unselected card first greys and clears every card, then
						// highlights this one. Tapping the selected card only unselects it, so no
						// card stays selected.
						if (!viewMap.get(v)) {
							for (Map.Entry<LinearLayout, Boolean> entryx : viewMap.entrySet()) {
								entryx.getKey().setBackgroundResource(R.drawable.yamiedie_shape_corner_gay);
								setTextColor(entryx.getKey(),Color.parseColor("#d2d2d2") );
								entryx.setValue(false);
							}
							layoutJB.setBackgroundResource(R.drawable.yamiedie_shape_corner_red);
							// -1 is the ARGB int 0xFFFFFFFF, which is white text on the red
							// selected background.
							setTextColor(layoutJB,-1 );
							viewMap.put(layoutJB, true);
						}else {
							v.setBackgroundResource(R.drawable.yamiedie_shape_corner_gay);
							setTextColor(layoutJB,Color.parseColor("#d2d2d2") );
							viewMap.put(layoutJB, false);
						}
					}
					private void setTextColor(LinearLayout layoutJB2,int color) {
						TextView tv_name = (TextView) layoutJB2.findViewById(R.id.tv_name);
						TextView tv_time_day = (TextView) layoutJB2.findViewById(R.id.tv_time_day);
						TextView tv_money = (TextView) layoutJB2.findViewById(R.id.tv_money);
						tv_name.setTextColor(color);
						tv_time_day.setTextColor(color);
						tv_money.setTextColor(color);
					}
				});
				mHolder.layout_pack_sele_xx.addView(tempView);
			}
		}
		
	}
	/**
	 * A logged-in user is sent to one of two booking screens, depending on the service type, along
	 * with the id, type, packages and twin-baby price. With no uid, the login screen opens
	 * instead.
	 */
	public void submit(View view){
		if (uid != null && !uid.equals("")) {
			Intent intent = null;
			if (meizi_type.equals("催乳师") || meizi_type.equals("小儿推拿") || meizi_type.equals("产后康复")) {
				intent = new Intent(this, FindTempBaoMuActivity.class);
			}else if (meizi_type.equals("母婴保健师") ||meizi_type.equals("育婴师") || meizi_type.equals("育儿嫂")) {
				intent = new Intent(this, FindBaoMuActivity.class);
			}
			// A type that matches neither group ends the method without opening a screen.
			if (intent == null) {
				return;
			}
			intent.putExtra("ayi_id", ayi_id);
			intent.putExtra("meizi_type", meizi_type);
			intent.putExtra("packageList", packageList);
			intent.putExtra("towbabyprice", towbabyprice);
			startActivity(intent);
		}else {
			startActivity(new Intent(this, ActLogin.class));
		}
	}
	/**
	 * POSTs the common parameters from NetTools plus uid and id, form-encoded in UTF-8, with
	 * 5-second connect and read timeouts. Only HTTP 200 goes on to parsing. Other statuses and any
	 * exception are only printed, which leaves the page unfilled and the buttons inert.
	 */
	Runnable netDataRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(
						HttpUrls.BaseUrl + "nursedetail.action");
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				List<BasicNameValuePair> params = NetTools.getBasicNameValuePair(YueSisterDetailActivity.this);
				params.add(new BasicNameValuePair("uid", uid.trim()));// 用户id
				params.add(new BasicNameValuePair("id", ayi_id.trim()));// 育婴师id=ayi_id
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse response = httpClient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() == 200) {
					final String str = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					Log.i("ujikdso", str);
					// View updates must run on the UI thread, so the body is parsed and applied
					// through a handler on the main looper.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {

						@Override
						public void run() {
							// An exception at any point in this block is caught at its end. The
							// steps after the failing line, including showing the submit button,
							// are then skipped.
							try {
							JSONObject jsonObject = JSON.parseObject(str);
							String result = jsonObject.getString("result");
							if (result != null) {
								// Only a trimmed result of "1" counts as success. Any other value,
								// or a missing one, leaves the page as it was.
								if ("1".equals(result.trim())) {
									tempYuesaoDetail = JSON.parseObject(
											jsonObject.getString("data"),
											YuesaoDetail.class);
									// The URL is captured in a final local so the click listener
									// can open the video later.
									final String videoUrl = tempYuesaoDetail.getVideo().getVideo();
									mHolder.videoLayout.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											play_video(videoUrl);
										}
									});
									mHolder.iv_video_icon_x.setVisibility(View.VISIBLE);
									// Backslashes are removed from the thumbnail URL, the same way
									// as for the web page URLs.
									mLoader.displayImage(tempYuesaoDetail.getVideo().getVideopicture().trim().replace("\\",""), mHolder.iv_video,mOptions);
									// Each line shows a light grey label followed by a darker grey
									// value, built as HTML font spans.
									mHolder.tv_name.setText(Html.fromHtml("<font color='#CCCCCC'>"+"姓名："+"</font>"+"<font color='#656565'>"+ tempYuesaoDetail.getBasic().getName().trim() + "</font>"));
									mHolder.tv_age.setText(Html.fromHtml("<font color='#CCCCCC'>"+"年龄："+"</font>"+"<font color='#656565'>"+ tempYuesaoDetail.getBasic().getAge().trim() + "</font>"));
									mHolder.tv_ducation.setText(Html.fromHtml("<font color='#CCCCCC'>"+"学历："+"</font>"+"<font color='#656565'>"+ tempYuesaoDetail.getBasic().getEducation().trim() + "</font>"));
									mHolder.tv_census.setText(Html.fromHtml("<font color='#CCCCCC'>"+"籍贯："+"</font>"+"<font color='#656565'>"+ tempYuesaoDetail.getBasic().getCensus().trim() + "</font>"));
									mHolder.tv_address.setText(Html.fromHtml("<font color='#CCCCCC'>"+"现居："+"</font>"+"<font color='#656565'>"+ tempYuesaoDetail.getBasic().getAddress().trim() + "</font>"));
									
									mHolder.tv_comment_x.setText("顾客评价（"+tempYuesaoDetail.getCommentcount().getTotal().trim()+"人评价）");
									
									// The tag rows are built now, so their wrapping uses the
									// container widths at the moment the reply arrives.
									initGoodAt(tempYuesaoDetail);
									initServiceArea(tempYuesaoDetail);
									initPackSele(tempYuesaoDetail);
									towbabyprice = tempYuesaoDetail.getTowbabyprice();
									// The button stays hidden until a reply has been handled
									// successfully, so booking is only possible once the packages
									// exist.
									mHolder.btn_submit.setVisibility(View.VISIBLE);
									// setClickable(false) together with the grey background marks
									// the worker as fully booked.
									if ("1".equals(full)) {
										mHolder.btn_submit.setText("已约满");
										mHolder.btn_submit.setBackgroundColor(Color.GRAY);
										mHolder.btn_submit.setClickable(false);
									}
								}
								
							}
						
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private void play_video(String videoUrl){
		Intent intent = new Intent();  
        intent.setAction(android.content.Intent.ACTION_VIEW);  
        Log.i("dsfdsfs", videoUrl);
        Uri data = Uri.parse(videoUrl);  
          
        intent.setDataAndType(data, "video/*");  
        startActivity(Intent.createChooser(intent, "请选择打开方式，推荐"));
	}
	/**
	 * Holds the views looked up once in initHolder, which the reply handler and layout builders
	 * then use.
	 */
	class ViewHolder{
		private ImageView iv_video;
		private ImageView iv_video_icon_x;
		private TextView tv_name;
		private TextView tv_age;
		private TextView tv_ducation;
		private TextView tv_census;
		private TextView tv_address;
		private TextView tv_comment_x;
		private TextView tv_monney_x;
		private LinearLayout layout_goodat;
		private LinearLayout layout_service_area;
		private LinearLayout layout_pack_sele_xx;
		private FrameLayout videoLayout;
		private Button btn_submit;
	}
}
