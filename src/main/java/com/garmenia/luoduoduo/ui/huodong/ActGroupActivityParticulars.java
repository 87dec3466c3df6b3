/*
 * Shows one group activity's details and lets the current user join, quit or delete it, or join or
 * leave its merchant recruitment. onCreate reads the activity id and small picture from the
 * launching intent and fixes the current minute as text. It then binds the views and asks the
 * server for the detail. The response callback fills the views, picks the button labels and shows
 * up to seven avatars per user group. onClick later acts on whatever label each action button
 * holds, and each action request that succeeds returns result code 1 with a "sign" extra naming
 * the action, then closes the screen.
 */
package com.garmenia.luoduoduo.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.and.base.util.TimeUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.GroupActivity;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.TitleBarView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页面
 */
public class ActGroupActivityParticulars extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView header;
	private ArrayList<GroupActivity> group;
	private GroupActivity groupActivity;
	/**
	 * These lists come from the detail response and feed both the avatar rows and the lists passed
	 * to the avatar screen. They are assigned only in the detail callback, so they stay null until
	 * that response is parsed.
	 */
	private ArrayList<UserBean> joins;
	private ArrayList<UserBean> viewers;
	private ArrayList<UserBean> merchants;
	
	/**
	 * The loader is built with this activity when the object is created, and it loads the large
	 * picture and every avatar.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);
	private PreferenceUtils preferences;
	/**
	 * Read from the launching intent's "activityid" extra and sent as the activityid parameter of
	 * every request.
	 */
	private String activityid;
	/**
	 * uid and token come from the "LoginPref" preferences, with "" as the default. setuoView reads
	 * them before any request is built.
	 */
	private String uid;
	private String token;
	/**
	 * Join deadline text taken from the response's joinendtime. onClick compares it with nowText
	 * before joining and before changing merchant status.
	 */
	private String date;
	/**
	 * The time the screen was created, cut to the minute. It is never refreshed, so later deadline
	 * checks use the opening time rather than the click time.
	 */
	private String nowText;
	/**
	 * Comes from the intent, not the response, and is only stored into groupActivity.
	 */
	private String smallpicture;
	private SimpleDateFormat formatter;
	private Date curDate;// 当前时间
	private TextView tv_title1;// 活动的名字
	private TextView tv_initiator2;// 发起人
	private TextView tv_activity_type2;// 活动类型
	private TextView tv_activity_site2;// 活动地点
	private TextView tv_begin_date2;// 开始时间
	private TextView tv_finish_date2;// 结束时间
	private ImageView iv_Image;
	private TextView tv_text;// 内容
	private TextView tv_applyordelete;// 删除、报名或者退出活动
	private TextView tv_applymerchants;// 报名招商或退出
	
	private TextView tv_apply2;// 报名人数
	private LinearLayout rl_apply3;// 报名用户
	private ImageView iv_image1;// 报名用户头像
	private ImageView iv_image2;
	private ImageView iv_image3;
	private ImageView iv_image4;
	private ImageView iv_image5;
	private ImageView iv_image6;
	private ImageView iv_image7;

	private LinearLayout rl_interested2;// 感兴趣用户
	private TextView tv_interested2;
	private ImageView iv_interesteds1;// 感兴趣用户头像
	private ImageView iv_interesteds2;
	private ImageView iv_interesteds3;
	private ImageView iv_interesteds4;
	private ImageView iv_interesteds5;
	private ImageView iv_interesteds6;
	private ImageView iv_interesteds7;
	
	private LinearLayout rl_merchants2;// 招商头像用户
	private TextView tv_merchants2;
	private ImageView iv_merchantss1;// 招商用户头像
	private ImageView iv_merchantss2;
	private ImageView iv_merchantss3;
	private ImageView iv_merchantss4;
	private ImageView iv_merchantss5;
	private ImageView iv_merchantss6;
	private ImageView iv_merchantss7;

	/**
	 * Holds the "data" object of the detail response. Inside onActivityResult, the parameter also
	 * named data hides this field.
	 */
	private JSONObject data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group_activity_particulars);
		Intent intent = getIntent();
		activityid = intent.getStringExtra("activityid");
		smallpicture = intent.getStringExtra("smallpicture");

		// The minute-precision pattern matches the one onClick uses to parse nowText and date
		// back, so both sides compare at the same granularity.
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		curDate = new Date(System.currentTimeMillis());
		nowText = formatter.format(curDate);
		// setuoView must run before httpRequest. It loads the uid and token the request carries
		// and binds the views the response callback writes to.
		setuoView();
		httpRequest();
	}

	/**
	 * Loads the login values and binds every view. This activity becomes the click listener for
	 * the two action buttons and the three avatar rows, and onClick tells them apart by object
	 * identity.
	 */
	private void setuoView() {
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		header = (TitleBarView) findViewById(R.id.header);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// This listener does nothing. The detail callback only changes the right button's text,
		// and only for the creator.
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		header.getCenterTitle().setText("活动详情");

		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_initiator2 = (TextView) findViewById(R.id.tv_initiator2);
		tv_activity_type2 = (TextView) findViewById(R.id.tv_activity_type2);
		tv_activity_site2 = (TextView) findViewById(R.id.tv_activity_site2);
		tv_begin_date2 = (TextView) findViewById(R.id.tv_begin_date2);
		tv_finish_date2 = (TextView) findViewById(R.id.tv_finish_date2);
		iv_Image = (ImageView) findViewById(R.id.iv_Image);
		tv_text = (TextView) findViewById(R.id.tv_text);
		
		tv_applyordelete = (TextView) findViewById(R.id.tv_applyordelete);
		tv_applyordelete.setOnClickListener(this);
		tv_applymerchants = (TextView) findViewById(R.id.tv_applymerchants);
		tv_applymerchants.setOnClickListener(this);

		tv_apply2 = (TextView) findViewById(R.id.tv_apply2);
		rl_apply3 = (LinearLayout) findViewById(R.id.rl_apply3);
		rl_apply3.setOnClickListener(this);
		iv_image1 = (ImageView) findViewById(R.id.iv_image1);
		iv_image2 = (ImageView) findViewById(R.id.iv_image2);
		iv_image3 = (ImageView) findViewById(R.id.iv_image3);
		iv_image4 = (ImageView) findViewById(R.id.iv_image4);
		iv_image5 = (ImageView) findViewById(R.id.iv_image5);
		iv_image6 = (ImageView) findViewById(R.id.iv_image6);
		iv_image7 = (ImageView) findViewById(R.id.iv_image7);

		rl_interested2 = (LinearLayout) findViewById(R.id.rl_interested2);
		rl_interested2.setOnClickListener(this);
		tv_interested2 = (TextView) findViewById(R.id.tv_interested2);
		iv_interesteds1 = (ImageView) findViewById(R.id.iv_interesteds1);
		iv_interesteds2 = (ImageView) findViewById(R.id.iv_interesteds2);
		iv_interesteds3 = (ImageView) findViewById(R.id.iv_interesteds3);
		iv_interesteds4 = (ImageView) findViewById(R.id.iv_interesteds4);
		iv_interesteds5 = (ImageView) findViewById(R.id.iv_interesteds5);
		iv_interesteds6 = (ImageView) findViewById(R.id.iv_interesteds6);
		iv_interesteds7 = (ImageView) findViewById(R.id.iv_interesteds7);
		
		rl_merchants2 = (LinearLayout) findViewById(R.id.rl_merchants2);
		rl_merchants2.setOnClickListener(this);
		tv_merchants2 = (TextView) findViewById(R.id.tv_merchants2);
		// Fields spelled merchantss bind to ids spelled merchants.
		iv_merchantss1 = (ImageView) findViewById(R.id.iv_merchants1);
		iv_merchantss2 = (ImageView) findViewById(R.id.iv_merchants2);
		iv_merchantss3 = (ImageView) findViewById(R.id.iv_merchants3);
		iv_merchantss4 = (ImageView) findViewById(R.id.iv_merchants4);
		iv_merchantss5 = (ImageView) findViewById(R.id.iv_merchants5);
		iv_merchantss6 = (ImageView) findViewById(R.id.iv_merchants6);
		iv_merchantss7 = (ImageView) findViewById(R.id.iv_merchants7);
		
	}

	// 通过网络请求退出活动
		private void byHttpQuit(){
			// Sends exitactivity.action with the same six parameters as every request here: uid,
			// token and activityid, plus device, time and sign from a map fetched from NetTools
			// for this call.
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(this);
			requestParams.put("uid", uid);
			requestParams.put("token",token );
			requestParams.put("activityid", activityid);
			requestParams.put("device",  map_all.get("device"));
			requestParams.put("time",  map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			HttpRestClient.getHttpHuaShangha(ActGroupActivityParticulars.this,
					"exitactivity.action", requestParams,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// optInt gives 0 when result is absent or not a number. Such a
							// response takes the failure branch, shows a toast and leaves the
							// screen open.
							int result = response.optInt("result");
							if(result == 1){
								// The launching intent is reused as the result. putExtras merges
								// the bundle into its extras, so the caller gets "sign" = "1"
								// alongside the original activityid and smallpicture extras.
								Intent intent = getIntent();
								Bundle b = new Bundle();
								b.putString("sign", "1");
								intent.putExtras(b);
								setResult(1, intent);
								finish();
							}else{
								Toast.makeText(getApplicationContext(), "退出失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	
	// 通过网络删除活动
	private void byHttpDelete(){
		// Same flow as quitting, but against deleteactivity.action; success reports sign "2".
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token",token );
		requestParams.put("activityid", activityid);
		requestParams.put("device",  map_all.get("device"));
		requestParams.put("time",  map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(ActGroupActivityParticulars.this,
				"deleteactivity.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result = response.optInt("result");
						if(result == 1){
							Intent intent = getIntent();
							Bundle b = new Bundle();
							b.putString("sign", "2");
							intent.putExtras(b);
							setResult(1, intent);
							finish();
						}else{
							Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * Relays a child screen's outcome. With resultCode 1 and requestCode 10, a "sign" of "4" is
	 * passed up with result code 1 and this screen closes; any other sign or code leaves it open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 1) {
			switch (requestCode) {
			case 10:
				Bundle b = data.getExtras();
				String str = b.getString("sign");
				if (str.equals("4")) {
					Intent intent = getIntent();
					Bundle b1 = new Bundle();
					b1.putString("sign", "4");
					intent.putExtras(b1);
					setResult(1, intent);
					finish();
				}
				break;
			}

		}

	}

	// 报名招商
	private void applyMerchants(){
		// Posts joinbusiness.action. Success reports sign "5" and closes the screen; any other
		// result shows a toast.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		requestParams.put("activityid",  activityid);
		requestParams.put("device",  map_all.get("device"));
		requestParams.put("time",  map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,
				"joinbusiness.action", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int  result = response.optInt("result");
						if(result == 1){
							Intent intent = getIntent();
							Bundle b = new Bundle();
							b.putString("sign", "5");
							intent.putExtras(b);
							setResult(1, intent);
							finish();
						}else{
							Toast.makeText(getApplicationContext(), "报名失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	// 退出招商
	private void quitMerchants(){
		// Posts exitbusactivity.action. Success reports sign "6" and closes the screen; any other
		// result shows a toast.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token",token );
		requestParams.put("activityid", activityid);
		requestParams.put("device",  map_all.get("device"));
		requestParams.put("time",  map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,
				"exitbusactivity.action", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result = response.optInt("result");
						if(result == 1){
							Intent intent = getIntent();
							Bundle b = new Bundle();
							b.putString("sign", "6");
							intent.putExtras(b);
							setResult(1, intent);
							finish();
						}else{
							Toast.makeText(getApplicationContext(), "退出失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 通过网络的方式报名活动
	private void byHttpGetApply() {
		// Posts joinactivity.action. Success reports sign "3" and closes the screen; any other
		// result shows a toast.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		requestParams.put("activityid", activityid);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient
		.getHttpHuaShangha(this, "joinactivity.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result = response.optInt("result");
						if (result == 1) {
							Intent intent = getIntent();
							Bundle b = new Bundle();
							b.putString("sign", "3");
							intent.putExtras(b);
							setResult(1, intent);
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "报名失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 初始化数据的请求
	private void httpRequest() {
		// All screen setup happens in the success callback. Until a response arrives, the labels
		// keep their layout text and the user lists stay unset.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		requestParams.put("activityid", activityid);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,
				"activitydetail.action", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// getString and getInt throw JSONException when a key is missing. The
						// catch then stops the fill at that key, so views set earlier keep their
						// new values and later views keep their layout values.
						try {
							int shownCount = 0;
							data = response.getJSONObject("data");
							groupActivity = new GroupActivity();
							// The id and uid come from this screen, not from the response.
							groupActivity.setId(activityid.toString());
							groupActivity.setUid(uid);
							groupActivity.setTitle(data.getString("title"));
							groupActivity.setGid(data.getString("gid"));
							groupActivity.setJoinedBus(data.getInt("joinedBus"));
							groupActivity.setAddress(data.getString("address"));
							groupActivity.setBegintime(data
									.getString("begintime"));
							groupActivity.setEndtime(data.getString("endtime"));
							// Kept apart from groupActivity because onClick compares this text
							// with nowText.
							date = data.getString("joinendtime");
							groupActivity.setJoinendtime(data
									.getString("joinendtime"));
							groupActivity.setType(data.getString("type"));
							groupActivity.setLimit(data.getString("limit"));
							groupActivity.setSmallpicture(smallpicture);
							groupActivity.setLargepicture(data.getString("largepicture"));
							groupActivity.setContent(data.getString("content"));

							// Label choice, with the creator checked first. A user who neither
							// created nor joined sees join. The creator sees delete, loses the
							// merchant button and gets the edit text on the right button. A joined
							// non-creator sees quit. For example, creater equal to uid with joined
							// "1" still shows delete.
							if (!data.getString("creater").equals(uid) && !data.getString("joined").equals("1")) {
								tv_applyordelete.setText("报名活动");
							} else  {
								if (data.getString("creater").equals(uid)) {
									tv_applymerchants.setVisibility(View.GONE);
									tv_applyordelete.setText("删除活动");
									header.getRightBtn().setText("编辑活动");
								}else if(data.getString("joined").equals("1")){
									tv_applyordelete.setText("退出活动");
								}
							}
							
							// A joinedBus of 1 makes the button offer leaving merchant
							// recruitment; any other value offers joining. onClick picks the
							// request from this text.
							if(groupActivity.getJoinedBus() == 1){
								tv_applymerchants.setText("退出招商");
							}else{
								tv_applymerchants.setText("报名招商");
							}
							
							tv_begin_date2.setText(data.getString("begintime")
									.toString());
							tv_initiator2.setText(data
									.getString("creatername").toString());
							tv_activity_type2.setText(data.getString("type")
									.toString());
							tv_activity_site2
									.setText(data.getString("address")
											.toString());
							tv_finish_date2.setText(data.getString("endtime")
									.toString());
							tv_title1.setText(data.getString("title")
									.toString());
							mImageLoader.DisplayImage(
									data.getString("largepicture"), iv_Image,
									false);
							tv_text.setText(data.getString("content")
									.toString());
							// The three lists are parsed with fastjson from string fields of the
							// response and keep server order. The first seven entries of each are
							// the avatars shown.
							joins = (ArrayList<UserBean>) JSON.parseArray(data.getString("joins"), UserBean.class);
							viewers =  (ArrayList<UserBean>) JSON.parseArray(data.getString("viewers"), UserBean.class);
							merchants = (ArrayList<UserBean>) JSON.parseArray(data.getString("joinBusers"), UserBean.class);
							// The counts show the full list size even when only seven avatars
							// appear. For example, 12 joiners show "(12人)" with seven faces.
							tv_apply2.setText("(" + joins.size() + "人)");
							tv_interested2.setText("(" + viewers.size() + "人)");
							tv_merchants2.setText("(" + merchants.size() + "人)");

							// 每组最多显示 7 个头像
							if (joins.size() > 0) {
									// shownCount = min(size, 7): 3 joiners fill iv_image1 to iv_image3, 12
									// fill all seven. Slots that are not filled keep their layout
									// visibility, since only the filled ones are set to VISIBLE.
									if (joins.size() <= 7) {
										shownCount = joins.size();
									} else {
										shownCount = 7;
									}
									for (int i = 0; i < shownCount; i++) {
										if (i == 0) {
											mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image1, false);
											iv_image1.setVisibility(View.VISIBLE);
										} else if (i == 1) {
											mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image2, false);
											iv_image2.setVisibility(View.VISIBLE);
										} else if (i == 2) {
											mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image3, false);
											iv_image3.setVisibility(View.VISIBLE);
										} else if (i == 3) {
											mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image4, false);
											iv_image4.setVisibility(View.VISIBLE);
										} else if (i == 4) {
											mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image5, false);
											iv_image5.setVisibility(View.VISIBLE);
										} else if (i == 5) {
											mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image6, false);
											iv_image6.setVisibility(View.VISIBLE);
										} else if (i == 6) {
											mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image7, false);
											iv_image7.setVisibility(View.VISIBLE);
										}
									}
								}
								// Same cap of seven for interested users, using the shared counter
								// shownCount.
								if (viewers.size() > 0) {
									if (viewers.size() <= 7) {
										shownCount = viewers.size();
									} else {
										shownCount = 7;
									}
									for (int i = 0; i < shownCount; i++) {
										if (i == 0) {
											mImageLoader.DisplayImage(viewers.get(i).getAvatar(), iv_interesteds1, false);
											iv_interesteds1.setVisibility(View.VISIBLE);
										} else if (i == 1) {
											mImageLoader.DisplayImage(viewers.get(i).getAvatar(), iv_interesteds2, false);
											iv_interesteds2.setVisibility(View.VISIBLE);
										} else if (i == 2) {
											mImageLoader.DisplayImage(viewers.get(i).getAvatar(), iv_interesteds3, false);
											iv_interesteds3.setVisibility(View.VISIBLE);
										} else if (i == 3) {
											mImageLoader.DisplayImage(viewers.get(i).getAvatar(), iv_interesteds4, false);
											iv_interesteds4.setVisibility(View.VISIBLE);
										} else if (i == 4) {
											mImageLoader.DisplayImage(viewers.get(i).getAvatar(), iv_interesteds5, false);
											iv_interesteds5.setVisibility(View.VISIBLE);
										} else if (i == 5) {
											mImageLoader.DisplayImage(viewers.get(i).getAvatar(), iv_interesteds6, false);
											iv_interesteds6.setVisibility(View.VISIBLE);
										} else if (i == 6) {
											mImageLoader.DisplayImage(viewers.get(i).getAvatar(), iv_interesteds7, false);
											iv_interesteds7.setVisibility(View.VISIBLE);
										}
									}
								}
								// Merchants follow the same rule. shownCount is reassigned before
								// each loop, so a value left by an earlier group never carries
								// into this one.
								if (merchants.size() > 0) {
									if (merchants.size() <= 7) {
										shownCount = merchants.size();
									} else {
										shownCount = 7;
									}
									for (int i = 0; i < shownCount; i++) {
										if (i == 0) {
											mImageLoader.DisplayImage(merchants.get(i).getAvatar(), iv_merchantss1, false);
											iv_merchantss1.setVisibility(View.VISIBLE);
										} else if (i == 1) {
											mImageLoader.DisplayImage(merchants.get(i).getAvatar(), iv_merchantss2, false);
											iv_merchantss2.setVisibility(View.VISIBLE);
										} else if (i == 2) {
											mImageLoader.DisplayImage(merchants.get(i).getAvatar(), iv_merchantss3, false);
											iv_merchantss3.setVisibility(View.VISIBLE);
										} else if (i == 3) {
											mImageLoader.DisplayImage(merchants.get(i).getAvatar(), iv_merchantss4, false);
											iv_merchantss4.setVisibility(View.VISIBLE);
										} else if (i == 4) {
											mImageLoader.DisplayImage(merchants.get(i).getAvatar(), iv_merchantss5, false);
											iv_merchantss5.setVisibility(View.VISIBLE);
										} else if (i == 5) {
											mImageLoader.DisplayImage(merchants.get(i).getAvatar(), iv_merchantss6, false);
											iv_merchantss6.setVisibility(View.VISIBLE);
										} else if (i == 6) {
											mImageLoader.DisplayImage(merchants.get(i).getAvatar(), iv_merchantss7, false);
											iv_merchantss7.setVisibility(View.VISIBLE);
										}
									}
								}
						} catch (JSONException e) {
							// A parse failure is only printed; no toast or retry follows.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public String XmppGetItemName() {
		return "ActGroupActivityParticulars";
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	/**
	 * Dispatches first by which view was clicked, then by the label text set in the detail
	 * callback. The same button therefore joins, deletes or quits depending on the response.
	 */
	@Override
	public void onClick(View v) {
		if (v == tv_applyordelete) {
			if (tv_applyordelete.getText().equals("报名活动")) {
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();

				try {

					// Both sides are reparsed with the same pattern. compareTo is 0 or negative
					// when now is not past the deadline, so joining during the deadline minute
					// itself is allowed: now at 18:30 against a deadline of 18:30 gives 0 and the
					// request is sent.
					c1.setTime(df.parse(nowText));
					c2.setTime(df.parse(date));

					int result = c1.compareTo(c2);
					if (result == 0 || result < 0) {
						byHttpGetApply();
					} else {
						Toast.makeText(this, "报名已结束！", Toast.LENGTH_SHORT).show();
					}
				} catch (ParseException e) {
					// An unparseable time only prints to stderr. The user sees no message and no
					// request is sent.
					System.err.println("格式不正确");
				}
			} else if(tv_applyordelete.getText().equals("删除活动")){
				byHttpDelete();
			}else if(tv_applyordelete.getText().equals("退出活动")){
				byHttpQuit();
			}
		}else if(v == tv_applymerchants){
			// Both merchant actions share the TimeUtil.before(nowText, date) check. When it is
			// false, the user can neither join nor leave merchant recruitment and only sees a
			// toast.
			if ("报名招商".equals(tv_applymerchants.getText().toString())) {
				if(TimeUtil.before(nowText, date)){
					applyMerchants();
				}else{
					Toast.makeText(getApplicationContext(), "招商报名已结束", Toast.LENGTH_SHORT).show();
				}
			}else{
				if(TimeUtil.before(nowText, date)){
					quitMerchants();
				}else{
					Toast.makeText(getApplicationContext(), "招商报名已结束", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v == rl_apply3) {
			// Each avatar row opens ActImageParticulars with its full list under "user" and a
			// "sign" of "1" for joiners, "2" for interested users or "3" for merchants. These
			// screens are started without a request code, so nothing from them comes back through
			// onActivityResult.
			Intent intent = new Intent(this, ActImageParticulars.class);
			intent.putExtra("user", joins);
			intent.putExtra("sign", "1");
			startActivity(intent);
		} else if(v == rl_interested2){
			Intent intent = new Intent(this, ActImageParticulars.class);
			intent.putExtra("user", viewers);
			intent.putExtra("sign", "2");
			startActivity(intent);
		}else if (v == rl_merchants2) {
			Intent intent = new Intent(this, ActImageParticulars.class);
			intent.putExtra("user", merchants);
			intent.putExtra("sign", "3");
			startActivity(intent);
		}

	}

}
