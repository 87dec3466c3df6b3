/*
 * Shows one activity's details and lets the current user quit or delete it. onCreate reads the
 * "activityid" extra, setuoView loads uid and token from login preferences and binds the views,
 * then httpRequest fetches activitydetail.action and fills the screen, choosing the action
 * button's label. onClick reads that label back to pick the quit or delete request. It also opens
 * ActImageParticulars with the participant or viewer list that the detail response stored. A
 * successful quit or delete returns result code 1, with a "sign" extra added to the starting
 * intent, and finishes.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我参加的活动的详情
 */
public class ActMyJoinActivityParticulars extends BaseActivity implements
		View.OnClickListener {
	private TitleBarView header;

	private TextView tv_initiator2;
	private TextView tv_activity_type2;
	private TextView tv_activity_site2;
	private TextView tv_begin_date2;
	private TextView tv_finish_date2;
	private ImageView iv_Image;
	private TextView tv_text;
	private TextView tv_applyordelete;
	private LinearLayout rl_apply3;
	private TextView tv_apply2;
	private ImageView iv_image1;
	private ImageView iv_image2;
	private ImageView iv_image3;
	private ImageView iv_image4;
	private ImageView iv_image5;
	private ImageView iv_image6;
	private ImageView iv_image7;
	private LinearLayout rl_interested2;
	private TextView tv_interested2;
	private ImageView iv_interesteds1;
	private ImageView iv_interesteds2;
	private ImageView iv_interesteds3;
	private ImageView iv_interesteds4;
	private ImageView iv_interesteds5;
	private ImageView iv_interesteds6;
	private ImageView iv_interesteds7;
	/**
	 * Participants and viewers parsed from the detail response. Both stay null until that response
	 * arrives and are passed on whole to ActImageParticulars.
	 */
	private ArrayList<UserBean> joins;
	private ArrayList<UserBean> viewers;

	/**
	 * One loader serves the cover picture and all fourteen avatar slots.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);
	private String activityid;
	/**
	 * Holds the "data" object of the latest detail response; groupActivity is rebuilt from it each
	 * time.
	 */
	private JSONObject data;
	private GroupActivity groupActivity;
	private TextView tv_title1;
	private PreferenceUtils preferences;
	/**
	 * uid and token are read once in setuoView from the "LoginPref" preferences, falling back to
	 * "" if absent. Every request in this class sends them.
	 */
	private String uid;
	private String token;
	private ArrayList<GroupActivity> group;
	private String joinEndTime;
	private SimpleDateFormat formatter;
	private Date curDate;
	private String currentTime;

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
		// The detail handler calls toString on this value, so the launching intent must supply
		// "activityid".
		activityid = getIntent().getStringExtra("activityid");
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		curDate = new Date(System.currentTimeMillis());
		currentTime = formatter.format(curDate);
		// setuoView must run before httpRequest: the request reads uid and token, and its callback
		// writes into the views bound here.
		setuoView();
		httpRequest();
	}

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
		// One listener (this) serves the action label, both list rows and every avatar slot;
		// onClick tells them apart by reference.
		tv_applyordelete.setOnClickListener(this);
		tv_apply2 = (TextView) findViewById(R.id.tv_apply2);
		rl_apply3 = (LinearLayout) findViewById(R.id.rl_apply3);
		rl_apply3.setOnClickListener(this);
		iv_image1 = (ImageView) findViewById(R.id.iv_image1);
		iv_image1.setOnClickListener(this);
		iv_image2 = (ImageView) findViewById(R.id.iv_image2);
		iv_image2.setOnClickListener(this);
		iv_image3 = (ImageView) findViewById(R.id.iv_image3);
		iv_image3.setOnClickListener(this);
		iv_image4 = (ImageView) findViewById(R.id.iv_image4);
		iv_image4.setOnClickListener(this);
		iv_image5 = (ImageView) findViewById(R.id.iv_image5);
		iv_image5.setOnClickListener(this);
		iv_image6 = (ImageView) findViewById(R.id.iv_image6);
		iv_image6.setOnClickListener(this);
		iv_image7 = (ImageView) findViewById(R.id.iv_image7);
		iv_image7.setOnClickListener(this);
		rl_interested2 = (LinearLayout) findViewById(R.id.rl_interested2);
		rl_interested2.setOnClickListener(this);
		tv_interested2 = (TextView) findViewById(R.id.tv_interested2);
		iv_interesteds1 = (ImageView) findViewById(R.id.iv_interesteds1);
		iv_interesteds1.setOnClickListener(this);
		iv_interesteds2 = (ImageView) findViewById(R.id.iv_interesteds2);
		iv_interesteds2.setOnClickListener(this);
		iv_interesteds3 = (ImageView) findViewById(R.id.iv_interesteds3);
		iv_interesteds3.setOnClickListener(this);
		iv_interesteds4 = (ImageView) findViewById(R.id.iv_interesteds4);
		iv_interesteds4.setOnClickListener(this);
		iv_interesteds5 = (ImageView) findViewById(R.id.iv_interesteds5);
		iv_interesteds5.setOnClickListener(this);
		iv_interesteds6 = (ImageView) findViewById(R.id.iv_interesteds6);
		iv_interesteds6.setOnClickListener(this);
		iv_interesteds7 = (ImageView) findViewById(R.id.iv_interesteds7);
		iv_interesteds7.setOnClickListener(this);

	}

	/**
	 * 退出活动的http请求
	 */
	private void byHttpQuit() {
		RequestParams requestParams = new RequestParams();
		// NetTools.getmap supplies device, time and sign. The three requests in this class build
		// identical parameters and differ only in the action name and what they do on success.
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		requestParams.put("activityid", activityid);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this, "exitactivity.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Any result other than 1 shows a toast and keeps the screen open. A
						// missing key counts as a failure, since optInt then yields 0.
						if (response.optInt("result") != 1) {
							Toast.makeText(getApplicationContext(), "退出失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// Reuses the starting intent, so the caller gets back its original
						// "activityid" extra along with sign "1" for a quit. The delete handler
						// below uses "3".
						Intent intent = getIntent();
						Bundle b = new Bundle();
						b.putString("sign", "1");
						intent.putExtras(b);
						setResult(1, intent);
						finish();
					}
				});
	}

	/**
	 * 删除活动的http请求
	 */
	private void byHttpDelete() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		requestParams.put("activityid", activityid);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this, "deleteactivity.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response.optInt("result") != 1) {
							Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = getIntent();
						Bundle b = new Bundle();
						// "3" tells the caller the activity was deleted rather than quit ("1").
						b.putString("sign", "3");
						intent.putExtras(b);
						setResult(1, intent);
						finish();
					}
				});
	}

	/**
	 * activitydetail请求网络数据
	 */
	private void httpRequest() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		requestParams.put("activityid", activityid);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this, "activitydetail.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// Each getString throws JSONException when its key is missing. The
							// catch only prints the trace, so every view after the failing key
							// keeps its earlier content.
							data = response.getJSONObject("data");
							groupActivity = new GroupActivity();
							groupActivity.setId(activityid.toString());
							groupActivity.setUid(uid);
							groupActivity.setTitle(data.getString("title"));
							groupActivity.setGid(data.getString("gid"));
							groupActivity.setAddress(data.getString("address"));
							groupActivity
									.setBegintime(data.getString("begintime"));
							groupActivity.setEndtime(data.getString("endtime"));
							joinEndTime = data.getString("joinendtime");
							groupActivity.setJoinendtime(data
									.getString("joinendtime"));
							groupActivity.setType(data.getString("type"));
							groupActivity.setLimit(data.getString("limit"));
							groupActivity.setLargepicture(data
									.getString("largepicture"));
							groupActivity.setContent(data.getString("content"));
							// Picks the action label, checking creator before joined. A user who
							// neither created nor joined gets "报名". The creator gets "删除" and an
							// "编辑" right button, even when joined is "1". A joined non-creator
							// gets "退出". Example: creater equals uid and joined is "1" gives "删除".
							// onClick acts only on "退出" and "删除".
							if (!data.getString("creater").equals(uid)
									&& !data.getString("joined").equals("1")) {
								tv_applyordelete.setText("报名");
							} else {
								if (data.getString("creater").equals(uid)) {
									tv_applyordelete.setText("删除");
									// 如果是活动的创建者的话，显示编辑按钮
									header.getRightBtn().setText("编辑");
								} else {
									if (data.getString("joined").equals("1")) // 表示用户已经报名了此活动
										tv_applyordelete.setText("退出");
								}
							}
							tv_begin_date2.setText(data.getString("begintime")
									.toString());
							tv_initiator2.setText(data
									.getString("creatername").toString());
							tv_activity_type2.setText(data.getString("type")
									.toString());
							tv_activity_site2.setText(data.getString("address")
									.toString());
							tv_finish_date2.setText(data.getString("endtime")
									.toString());
							tv_title1
									.setText(data.getString("title").toString());
							mImageLoader.DisplayImage(
									data.getString("largepicture"), iv_Image,
									false);
							tv_text.setText(data.getString("content")
									.toString());
							// fastjson parseArray turns the "joins" and "viewers" JSON array
							// strings into UserBean lists. Holding them as ArrayList lets onClick
							// send them as Serializable extras.
							joins = (ArrayList<UserBean>) JSON.parseArray(
									data.getString("joins"), UserBean.class);
							viewers = (ArrayList<UserBean>) JSON.parseArray(
									data.getString("viewers"), UserBean.class);
							// Counts are shown whatever the list size, e.g. 3 joins gives "(3人)",
							// even when no avatar slot is filled below.
							tv_apply2.setText("(" + joins.size() + "人)");
							tv_interested2.setText("(" + viewers.size() + "人)");

							// Avatars are filled only for 1 to 7 entries. Index i goes to slot
							// i+1, which is then made visible, so 3 joins fill iv_image1 to
							// iv_image3 and leave iv_image4 to iv_image7 untouched. With 8 or more
							// joins the count still shows, but this block fills no slot.
							if (joins.size() <= 7 && joins.size() != 0)
								for (int i = 0; i < joins.size(); i++) {
									if (i == 0) {
										mImageLoader.DisplayImage(joins.get(i)
												.getAvatar(),
												iv_image1, false);
										iv_image1.setVisibility(View.VISIBLE);
									} else {
										if (i == 1) {
											mImageLoader.DisplayImage(
													joins.get(i).getAvatar(),
													iv_image2, false);
											iv_image2
													.setVisibility(View.VISIBLE);
										} else {
											if (i == 2) {
												mImageLoader
														.DisplayImage(
																joins.get(i)
																		.getAvatar(),
																iv_image3,
																false);
												iv_image3
														.setVisibility(View.VISIBLE);
											} else {
												if (i == 3) {
													mImageLoader
															.DisplayImage(
																	joins.get(
																			i)
																			.getAvatar(),
																	iv_image4,
																	false);
													iv_image4
															.setVisibility(View.VISIBLE);
												} else {
													if (i == 4) {
														mImageLoader
																.DisplayImage(
																		joins.get(
																				i)
																				.getAvatar(),
																		iv_image5,
																		false);
														iv_image5
																.setVisibility(View.VISIBLE);
													} else {
														if (i == 5) {
															mImageLoader
																	.DisplayImage(
																			joins.get(
																					i)
																					.getAvatar(),
																			iv_image6,
																			false);
															iv_image6
																	.setVisibility(View.VISIBLE);
														} else {
															if (i == 6) {
																mImageLoader
																		.DisplayImage(
																				joins.get(
																						i)
																						.getAvatar(),
																				iv_image7,
																				false);
																iv_image7
																		.setVisibility(View.VISIBLE);
															}
														}
													}
												}
											}
										}
									}
								}
							// Viewers use the same 1-to-7 rule and index-to-slot mapping, filling
							// iv_interesteds1 to iv_interesteds7.
							if (viewers.size() <= 7 && viewers.size() != 0)
								for (int i = 0; i < viewers.size(); i++) {
									if (i == 0) {
										mImageLoader.DisplayImage(viewers.get(i)
												.getAvatar(),
												iv_interesteds1, false);
										iv_interesteds1
												.setVisibility(View.VISIBLE);
									} else {
										if (i == 1) {
											mImageLoader.DisplayImage(viewers
													.get(i).getAvatar(), iv_interesteds2,
													false);
											iv_interesteds2
													.setVisibility(View.VISIBLE);
										} else {
											if (i == 2) {
												mImageLoader
														.DisplayImage(
																viewers.get(i)
																		.getAvatar(),
																iv_interesteds3,
																false);
												iv_interesteds3
														.setVisibility(View.VISIBLE);
											} else {
												if (i == 3) {
													mImageLoader
															.DisplayImage(
																	viewers.get(
																			i)
																			.getAvatar(),
																	iv_interesteds4,
																	false);
													iv_interesteds4
															.setVisibility(View.VISIBLE);
												} else {
													if (i == 4) {
														mImageLoader
																.DisplayImage(
																		viewers.get(
																				i)
																				.getAvatar(),
																		iv_interesteds5,
																		false);
														iv_interesteds5
																.setVisibility(View.VISIBLE);
													} else {
														if (i == 5) {
															mImageLoader
																	.DisplayImage(
																			viewers.get(
																					i)
																					.getAvatar(),
																			iv_interesteds6,
																			false);
															iv_interesteds6
																	.setVisibility(View.VISIBLE);
														} else {
															if (i == 6) {
																mImageLoader
																		.DisplayImage(
																				viewers.get(
																						i)
																						.getAvatar(),
																				iv_interesteds7,
																				false);
																iv_interesteds7
																		.setVisibility(View.VISIBLE);
															}
														}
													}
												}
											}
										}
									}
								}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity because they all share this listener.
		if (v == tv_applyordelete) {
			// Dispatches on the label the detail response set. "报名", or a label the response never
			// set, triggers no request here.
			if (tv_applyordelete.getText().equals("退出")) {
				byHttpQuit();
			} else {
				if (tv_applyordelete.getText().equals("删除")) {
					byHttpDelete();
				}
			}

		} else {
			if (v == rl_apply3) {
				// Sends joins with sign "1", so ActImageParticulars titles the list as sign-ups.
				// Before the detail response arrives, joins is still null.
				Intent intent = new Intent(
						ActMyJoinActivityParticulars.this, ActImageParticulars.class);
				intent.putExtra("user", joins);
				intent.putExtra("sign", "1");
				startActivity(intent);
			} else {
				if (v == rl_interested2) {
					// Sends viewers with sign "2", so ActImageParticulars titles the list as
					// interested users.
					Intent intent = new Intent(
							ActMyJoinActivityParticulars.this,
							ActImageParticulars.class);
					intent.putExtra("user", viewers);
					intent.putExtra("sign", "2");
					startActivity(intent);
				}
			}
		}
	}

}
