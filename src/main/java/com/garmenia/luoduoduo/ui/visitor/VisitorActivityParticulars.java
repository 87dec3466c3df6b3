/*
 * Shows the details of one activity, named by the activityid extra, and lets the logged-in user
 * sign up, join as a merchant, quit or delete it. onCreate reads the saved uid and token, binds
 * the views, then requests the activity from the server. The response fills the text fields, picks
 * the main button's label and shows up to seven avatars for each of three user lists. A tap on the
 * main button acts on that label, so the label is the screen's state. Action requests end by
 * returning result code 1 with a sign extra naming the action and closing the screen; quit and
 * delete do this only when the reply's result is 1.
 */
package com.garmenia.luoduoduo.ui.visitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.GroupActivity;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.ui.huodong.ActImageParticulars;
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
 * Serves as its own click listener for the main button, the merchant button and the three avatar
 * rows, all handled in onClick.
 */
public class VisitorActivityParticulars extends BaseActivity implements OnClickListener{

	private TextView tv_title1,tv_initiator2,tv_activity_type2,tv_activity_site2,tv_begin_date2,tv_finish_date2,tv_text,tv_apply2
							,tv_interested2,tv_merchants2,tv_applyordelete,tv_applymerchants;
	private ImageView iv_Image,iv_image1,iv_image2,iv_image3,iv_image4,iv_image5,iv_image6,iv_image7,iv_interesteds1,iv_interesteds2,iv_interesteds3,iv_interesteds4,
									iv_interesteds5,iv_interesteds6,iv_interesteds7,iv_merchantss1,iv_merchantss2,iv_merchantss3,iv_merchantss4,iv_merchantss5,iv_merchantss6,
									iv_merchantss7;
	/**
	 * date holds joinendtime as text and stays null until the detail response arrives.
	 * smallpicture comes from the launching intent, not from the server.
	 */
	private String uid,token,activityid,date,smallpicture;
	private PreferenceUtils preferences;
	private TitleBarView header;
	private JSONObject data;
	private GroupActivity groupActivity;
	/**
	 * Filled from the joins, viewers and joinBusers arrays of the detail response. Their sizes
	 * feed the count labels, and each list is handed to ActImageParticulars when its row is
	 * tapped.
	 */
	private ArrayList<UserBean> joins,viewers,merchants;
	private LinearLayout rl_apply3,rl_interested2,rl_merchants2;
	private SimpleDateFormat formatter;  
	private Date curDate;
	/**
	 * nowText is the clock time at onCreate, formatted to the minute. onClick checks the sign-up
	 * deadline against it, so the check uses the moment the screen opened, not the moment of the
	 * tap.
	 */
	private String nowText;
	private ArrayList<GroupActivity> group;
	private ImageLoader mImageLoader = new ImageLoader(this);

	/**
	 * Base-class hooks: XMPP callbacks are off for this screen, and it reports itself under a
	 * fixed item name.
	 */
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}
	
	@Override
	public String XmppGetItemName() {
		return "ActGroupActivityParticulars";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group_activity_particulars);
		
		Intent intent = getIntent();
		activityid = intent.getStringExtra("activityid");
		smallpicture = intent.getStringExtra("smallpicture");
		
		// The same minute-level pattern is parsed again in onClick, so nowText and joinendtime are
		// compared at the same precision and seconds drop out.
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");     
        curDate = new Date(System.currentTimeMillis());
        nowText = formatter.format(curDate);
		
		// setuoView must run first: it loads the uid and token that httpRequest sends, and it
		// binds the views that the response callback writes to.
		setuoView();
		httpRequest();
		
	}
	
	private void setuoView() {
		
		// 获取保存登录后自己的信息
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token","");

		header = (TitleBarView) this.findViewById(R.id.header);
		header.getLeftBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		header.getRightBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		header.getCenterTitle().setText("活动详情");
		
		tv_title1 = (TextView) this.findViewById(R.id.tv_title1);
		tv_initiator2 = (TextView) this.findViewById(R.id.tv_initiator2);
		tv_activity_type2 = (TextView) this.findViewById(R.id.tv_activity_type2);
		tv_activity_site2 = (TextView) this.findViewById(R.id.tv_activity_site2);
		tv_begin_date2 = (TextView) this.findViewById(R.id.tv_begin_date2);
		tv_finish_date2 = (TextView) this.findViewById(R.id.tv_finish_date2);
		iv_Image = (ImageView) this.findViewById(R.id.iv_Image);
		tv_text = (TextView) this.findViewById(R.id.tv_text);
		tv_applyordelete = (TextView) this.findViewById(R.id.tv_applyordelete);
		// The main action button has no fixed meaning: httpRequest sets its text, and onClick
		// reads that text to choose between sign-up, delete and quit.
		tv_applyordelete.setOnClickListener(this);
		tv_applymerchants = (TextView) this.findViewById(R.id.tv_applymerchants);
		tv_applymerchants.setOnClickListener(this);
		tv_apply2 = (TextView) this.findViewById(R.id.tv_apply2);
		rl_apply3 = (LinearLayout) this.findViewById(R.id.rl_apply3);
		rl_apply3.setOnClickListener(this);
		iv_image1 = (ImageView) this.findViewById(R.id.iv_image1);
		iv_image2 = (ImageView) this.findViewById(R.id.iv_image2);
		iv_image3 = (ImageView) this.findViewById(R.id.iv_image3);
		iv_image4 = (ImageView) this.findViewById(R.id.iv_image4);
		iv_image5 = (ImageView) this.findViewById(R.id.iv_image5);
		iv_image6 = (ImageView) this.findViewById(R.id.iv_image6);
		iv_image7 = (ImageView) this.findViewById(R.id.iv_image7);
		rl_interested2 = (LinearLayout) this.findViewById(R.id.rl_interested2);
		rl_interested2.setOnClickListener(this);
		tv_interested2 = (TextView) this.findViewById(R.id.tv_interested2);
		iv_interesteds1 = (ImageView) this.findViewById(R.id.iv_interesteds1);
		iv_interesteds2 = (ImageView) this.findViewById(R.id.iv_interesteds2);
		iv_interesteds3 = (ImageView) this.findViewById(R.id.iv_interesteds3);
		iv_interesteds4 = (ImageView) this.findViewById(R.id.iv_interesteds4);
		iv_interesteds5 = (ImageView) this.findViewById(R.id.iv_interesteds5);
		iv_interesteds6 = (ImageView) this.findViewById(R.id.iv_interesteds6);
		iv_interesteds7 = (ImageView) this.findViewById(R.id.iv_interesteds7);
		rl_merchants2 = (LinearLayout) this.findViewById(R.id.rl_merchants2);
		rl_merchants2.setOnClickListener(this);
		tv_merchants2 = (TextView) this.findViewById(R.id.tv_merchants2);
		// The fields carry a doubled s but bind to the iv_merchants1 to iv_merchants7 ids.
		iv_merchantss1 = (ImageView) this.findViewById(R.id.iv_merchants1);
		iv_merchantss2 = (ImageView) this.findViewById(R.id.iv_merchants2);
		iv_merchantss3 = (ImageView) this.findViewById(R.id.iv_merchants3);
		iv_merchantss4 = (ImageView) this.findViewById(R.id.iv_merchants4);
		iv_merchantss5 = (ImageView) this.findViewById(R.id.iv_merchants5);
		iv_merchantss6 = (ImageView) this.findViewById(R.id.iv_merchants6);
		iv_merchantss7 = (ImageView) this.findViewById(R.id.iv_merchants7);
	}
	
	// 退出活动
		private void byHttpQuit() {

			// Every request in this class sends the same six parameters: the user's uid and token,
			// the activity id, and the device, time and sign values from NetTools.getmap. Only the
			// endpoint name differs.
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(this);
			requestParams.put("uid", uid);
			requestParams.put("token", token);
			requestParams.put("activityid", activityid);
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			HttpRestClient.getHttpHuaShangha(this,"exitactivity.action",requestParams,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// optInt yields 0 when result is missing or not numeric. So any reply
							// other than result 1 shows the failure toast and leaves the screen
							// open.
							if (response.optInt("result") != 1) {
								Toast.makeText(getApplicationContext(), "退出失败", Toast.LENGTH_SHORT).show();
								return;
							}

							// The launching intent is reused as the result, so the caller gets its
							// own extras back plus sign 1, which marks a quit.
							Intent intent = getIntent();
							Bundle b = new Bundle();
							b.putString("sign", "1");
							intent.putExtras(b);
							setResult(1, intent);
							finish();
						}
					});
		}
		
// 删除活动
		private void byHttpDelete() {

			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(this);
			requestParams.put("uid", uid);
			requestParams.put("token", token);
			requestParams.put("activityid", activityid);
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			HttpRestClient.getHttpHuaShangha(this,"deleteactivity.action",requestParams,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response.optInt("result") != 1) {
								Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
								return;
							}

							Intent intent = getIntent();
							Bundle b = new Bundle();
							// Sign 2 tells the caller the activity was deleted; the result code is
							// the same 1 used for every action.
							b.putString("sign", "2");
							intent.putExtras(b);
							setResult(1, intent);
							finish();
						}
					});
		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled. For request code 10, a returned sign of 4 is passed on to
		// this screen's caller with result code 1 and the screen closes. Any other sign leaves the
		// screen open.
		if (resultCode == 1) {
			switch (requestCode) {
			case 10:
				if(data.getExtras().getString("sign").equals("4")){
					Intent intent = getIntent();
					Bundle b = new Bundle();
					b.putString("sign", "4");
					intent.putExtras(b);
					setResult(1, intent);
					finish();
					}
				break;

			}
	
		}
	
	}
	
	// 申请以商家身份参加活动
	private void applyMerchants() {

		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		requestParams.put("activityid", activityid);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,"joinbusiness.action",requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						// The reply's result field is not read here: any response delivered to
						// onSuccess finishes with sign 3. A plain sign-up also uses sign 3.
						super.onSuccess(response);

						Intent intent = getIntent();
						Bundle b = new Bundle();
						b.putString("sign", "3");
						intent.putExtras(b);
						setResult(1, intent);
						finish();
					}
				});
	}

	// 申请参加活动
	private void byHttpGetApply() {

		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		requestParams.put("activityid", activityid);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,"joinactivity.action",requestParams,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);

								// As with the merchant request, sign 3 is returned for any
								// response that reaches onSuccess.
								Intent intent = getIntent();
								Bundle b = new Bundle();
								b.putString("sign", "3");
								intent.putExtras(b);
								setResult(1, intent);
								finish();
							}
						});
	}

	private void httpRequest() {

		// 获取活动详情
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		requestParams.put("activityid", activityid);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,"activitydetail.action",requestParams,
				new JsonHttpResponseHandler() {

					@SuppressWarnings("static-access")
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// Each getString throws JSONException when its key is absent. That
							// jumps to the catch below: fields set before the failure stay set,
							// and the later fields and avatars stay unfilled.
							data = response.getJSONObject("data");

							// groupActivity mirrors the response, with id and uid taken from this
							// screen and smallpicture from the intent rather than from the server.
							groupActivity = new GroupActivity();

							groupActivity.setId(activityid.toString());
							groupActivity.setUid(uid);
							groupActivity.setTitle(data.getString("title"));
							groupActivity.setGid(data.getString("gid"));
							groupActivity.setAddress(data.getString("address"));
							groupActivity.setBegintime(data.getString("begintime"));
							groupActivity.setEndtime(data.getString("endtime"));
							// Kept for the deadline check in onClick, where it must parse with the
							// yyyy-MM-dd HH:mm pattern.
							date = data.getString("joinendtime");
							groupActivity.setJoinendtime(data.getString("joinendtime"));
							groupActivity.setType(data.getString("type"));
							groupActivity.setLimit(data.getString("limit"));
							groupActivity.setSmallpicture(smallpicture);
							groupActivity.setLargepicture(data.getString("largepicture"));
							groupActivity.setContent(data.getString("content"));
							
							// 创建者是自己或已参加时显示对应按钮，否则显示报名
							if(data.getString("creater").equals(uid)||data.getString("joined").equals("1"))
							{
								// The creator test is checked before joined. A creator who is also
								// marked joined still gets Delete, the Edit header label and no
								// merchant button. A user who neither created nor joined falls
								// through to the sign-up label.
								if(data.getString("creater").equals(uid)){
									tv_applymerchants.setVisibility(View.GONE);
									tv_applyordelete.setText("删除");
									header.getRightBtn().setText("编辑");
								}
								else if(data.getString("joined").equals("1")){
									tv_applyordelete.setText("退出");
								}
							}
							else if (!data.getString("creater").equals(uid)) {
								tv_applyordelete.setText("报名");
							}
							
							tv_begin_date2.setText(data.getString("begintime").toString());
							tv_initiator2.setText(data.getString("creatername").toString());
							tv_activity_type2.setText(data.getString("type").toString());
							tv_activity_site2.setText(data.getString("address").toString());
							tv_finish_date2.setText(data.getString("endtime").toString());
							tv_title1.setText(data.getString("title").toString());
							mImageLoader.DisplayImage(data.getString("largepicture"),iv_Image, false);
							tv_text.setText(data.getString("content").toString());
								
				
							// The three counts below show each list's full size, while each avatar
							// row shows at most seven. For example, 9 joins show a count of 9 and
							// seven avatars.
							joins = (ArrayList<UserBean>) JSON.parseArray(data.getString("joins"),UserBean.class);
							viewers = (ArrayList<UserBean>) JSON.parseArray(data.getString("viewers"),UserBean.class);
							merchants = (ArrayList<UserBean>) JSON.parseArray(data.getString("joinBusers"),UserBean.class);

							tv_apply2.setText("("+joins.size()+"人)");
							tv_interested2.setText("("+viewers.size()+"人)");
							tv_merchants2.setText("("+merchants.size()+"人)");
							
							// 每组最多显示 7 个头像
							if(joins.size()>0){
								int size ;
								// size is the smaller of the list size and 7, so the loop reads
								// neither past the list nor past the seven slots. With 3 joins,
								// slots 1 to 3 become visible and slots 4 to 7 keep their layout
								// visibility.
								if(joins.size()<=7){
									size = joins.size();
								}
								else{
									size = 7;
								}
								
							// Item i goes into slot i+1 through the index chain, because the seven
							// slots are separate fields rather than an array.
							for (int i = 0; i < size; i++) {
									if (i == 0) {
										// Avatars are passed to the loader as they are, without
										// toString(), so a user without an avatar does not throw
										// here.
										mImageLoader.DisplayImage(joins.get(i).getAvatar(),iv_image1, false);
										iv_image1.setVisibility(View.VISIBLE);
									}
									else if (i == 1) {
										mImageLoader.DisplayImage(joins.get(i).getAvatar(),iv_image2, false);
										iv_image2.setVisibility(View.VISIBLE);
									} 
									else if (i == 2) {
										mImageLoader.DisplayImage(joins.get(i).getAvatar(),iv_image3, false);
										iv_image3.setVisibility(View.VISIBLE);
									} 
									else if (i == 3) {
										mImageLoader.DisplayImage(joins.get(i).getAvatar(),iv_image4, false);
										iv_image4.setVisibility(View.VISIBLE);
									} 
									else if(i == 4) {
										mImageLoader.DisplayImage(joins.get(i).getAvatar(),iv_image5, false);
										iv_image5.setVisibility(View.VISIBLE);
									} 
									else if(i == 5) {
										mImageLoader.DisplayImage(joins.get(i).getAvatar(),iv_image6, false);
										iv_image6.setVisibility(View.VISIBLE);
									} 
									else if(i == 6) {
										mImageLoader.DisplayImage(joins.get(i).getAvatar(),iv_image7, false);
										iv_image7.setVisibility(View.VISIBLE);
									} 
							}
							}
							
							// Same capped fill as the joins row, applied to viewers in the
							// interested slots.
							if(viewers.size()>0){
								int size ;
								if(viewers.size()<=7){
									size = viewers.size();
								}
								else{
									size = 7;
								}
								
							for (int i = 0; i < size; i++) {
									if (i == 0) {
										mImageLoader.DisplayImage(viewers.get(i).getAvatar(),iv_interesteds1, false);
										iv_interesteds1.setVisibility(View.VISIBLE);
									} else if (i == 1) {
										mImageLoader.DisplayImage(viewers.get(i).getAvatar(),iv_interesteds2, false);
										iv_interesteds2.setVisibility(View.VISIBLE);
									} else if (i == 2) {
										mImageLoader.DisplayImage(viewers.get(i).getAvatar(),iv_interesteds3, false);
										iv_interesteds3.setVisibility(View.VISIBLE);
									} else if (i == 3) {
										mImageLoader.DisplayImage(viewers.get(i).getAvatar(),iv_interesteds4, false);
										iv_interesteds4.setVisibility(View.VISIBLE);
									} else if (i == 4) {
										mImageLoader.DisplayImage(viewers.get(i).getAvatar(),iv_interesteds5, false);
										iv_interesteds5.setVisibility(View.VISIBLE);
									} else if (i == 5) {
										mImageLoader.DisplayImage(viewers.get(i).getAvatar(),iv_interesteds6, false);
										iv_interesteds6.setVisibility(View.VISIBLE);
									} else if (i == 6) {
										mImageLoader.DisplayImage(viewers.get(i).getAvatar(),iv_interesteds7, false);
										iv_interesteds7.setVisibility(View.VISIBLE);
									} 
							}
							}
							
							// Same capped fill again, applied to the merchants from joinBusers in
							// the merchant slots.
							if(merchants.size()>0){
								int size ;
								if(merchants.size()<=7){
									size = merchants.size();
								}
								else{
									size = 7;
								}
								
							for (int i = 0; i < size; i++) {
									if (i == 0) {
										mImageLoader.DisplayImage(merchants.get(i).getAvatar(),iv_merchantss1, false);
										iv_merchantss1.setVisibility(View.VISIBLE);
									} else if (i == 1) {
										mImageLoader.DisplayImage(merchants.get(i).getAvatar(),iv_merchantss2, false);
										iv_merchantss2.setVisibility(View.VISIBLE);
									} else if (i == 2) {
										mImageLoader.DisplayImage(merchants.get(i).getAvatar(),iv_merchantss3, false);
										iv_merchantss3.setVisibility(View.VISIBLE);
									} else if (i == 3) {
										mImageLoader.DisplayImage(merchants.get(i).getAvatar(),iv_merchantss4, false);
										iv_merchantss4.setVisibility(View.VISIBLE);
									} else if (i == 4) {
										mImageLoader.DisplayImage(merchants.get(i).getAvatar(),iv_merchantss5, false);
										iv_merchantss5.setVisibility(View.VISIBLE);
									} else if (i == 5) {
										mImageLoader.DisplayImage(merchants.get(i).getAvatar(),iv_merchantss6, false);
										iv_merchantss6.setVisibility(View.VISIBLE);
									} else if (i == 6) {
										mImageLoader.DisplayImage(merchants.get(i).getAvatar(),iv_merchantss7, false);
										iv_merchantss7.setVisibility(View.VISIBLE);
									} 
							}
							}
				
						} catch (JSONException e) {		
							// A parse failure is only logged. The screen keeps whatever was filled
							// before the failing key.
							e.printStackTrace();
						}
					}
				});
	} 
	
	@Override
	public void onClick(View v) {
		
		// The branch depends on the exact label strings set in httpRequest. Changing a label there
		// means changing the matching comparison here.
		if(v == tv_applyordelete){
			if(tv_applyordelete.getText().equals("报名")){
				// Sign-up goes ahead while the opening time is at or before joinendtime. Example:
				// a deadline of 18:30 and a screen opened at 18:30:40 both parse to 18:30,
				// compareTo gives 0 and the request is sent. Opened at 18:31, compareTo gives 1
				// and the closed toast shows instead.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		          Calendar c1 = Calendar.getInstance();  
		          Calendar c2 = Calendar.getInstance();  
		          try {  
		              c1.setTime(df.parse(nowText));  
		              c2.setTime(df.parse(date));  
		              int result = c1.compareTo(c2);  
		              if (result == 0|| result < 0){  
		            	  byHttpGetApply();
		              }
		              else{
		            	  Toast.makeText(VisitorActivityParticulars.this, "报名已结束！", Toast.LENGTH_SHORT).show();
		              }
		          } catch (ParseException e) {  
		              System.err.println("格式不正确");  
		          }  
				
			}
			else if (tv_applyordelete.getText().equals("删除")){
				byHttpDelete();
			}
			else if (tv_applyordelete.getText().equals("退出")){
				byHttpQuit();
			}
		}
		else if(v == tv_applymerchants){
			// Sends the merchant join request regardless of the main button's label.
			applyMerchants();
		}
		else if(v == rl_apply3){
			// Each row opens ActImageParticulars with its full list under user and a sign for the
			// group: 1 for joins, 2 for viewers, 3 for merchants. It is started without expecting
			// a result, so onActivityResult does not see it.
			Intent intent = new Intent(VisitorActivityParticulars.this, ActImageParticulars.class);
			intent.putExtra("user", joins);
			intent.putExtra("sign", "1");
			startActivity(intent);
		}
		else if(v == rl_interested2){
			Intent intent = new Intent(VisitorActivityParticulars.this, ActImageParticulars.class);
			intent.putExtra("user", viewers);
			intent.putExtra("sign", "2");
			startActivity(intent);
		}
		else if(v == rl_merchants2){
			Intent intent = new Intent(VisitorActivityParticulars.this, ActImageParticulars.class);
			intent.putExtra("user", merchants);
			intent.putExtra("sign", "3");
			startActivity(intent);
		}
	}
}
