/*
 * Shows another user's profile and lets the viewer follow them, add them as a friend or message
 * them. The "user" intent extra says whose profile to load, and searchvcard.action returns the
 * full profile. The reply fills every label, sets the follow box and the friend label, and copies
 * the name, avatar and position back into that user object. The follow check box posts
 * follow.action on each toggle and relabels itself once the request succeeds. The add-friend and
 * send-message buttons get their click listeners only after the profile arrives, and the avatar
 * and posts clicks check for the profile before acting.
 */
package com.garmenia.luoduoduo.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.and.base.util.ImageLoadUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.dynamic.MyDynamicListActivity;
import com.garmenia.luoduoduo.ui.find.ActAddFriend;
import com.garmenia.luoduoduo.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wst.webview.ShowChatPic;

public class PersonInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Read from the "user" intent extra. It is passed on to the add-friend and chat screens after
	 * initUserBean has refreshed it.
	 */
	private UserBean user;
	private String userId;
	private CheckBox tv_info_make_guanzhu;
	private TextView tv_info_tizhong;
	private TextView tv_info_shuxiang;
	private TextView tv_info_xingqu;
	private TextView tv_info_chengshi;
	private ImageView iv_info_back;
	private ImageView circle_iv_info_avatar;
	private TextView tvMakeFriend, tvActivity, tvRelease, tvCircle, tvSendMsg,
			tvName;
	private ImageView ivGender, ivLevel, image1, image2, image3;
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private TextView tvArea, tvIndustry, tvOffice, tvComName, tvComPhone,
			tvComAddr;
	private AsyncHttpPost httpPost;
	private List<RequestParameter> requestparam;
	private PreferenceUtils preferences;
	/**
	 * The logged-in user's id and token from the LoginPref preferences, or empty strings when they
	 * are missing.
	 */
	private String uid, token;
	private LinearLayout genrendongtai;
	/**
	 * Stays null until searchvcard.action answers. The avatar and posts clicks read it, and do
	 * nothing until the reply has arrived.
	 */
	private MinePerson simplenessPersonal;

	protected ImageLoader mImageLoader = new ImageLoader(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		// getParam must run first because the profile request reads userId, uid and token.
		// initializeView must also run before the request, since the reply handler writes into the
		// views it finds.
		getParam();
		initializeView();
		httpRequest();
	}

	private void initUserBean() {
		// Copies the fetched small avatar, name and position into the user object, so the
		// add-friend and chat screens receive the server's values and not only what the caller
		// passed. simplenessPersonal must already be set.
		user.setSmallAvatar(simplenessPersonal.getSmallavatar());
		user.setName(simplenessPersonal.getName());
		user.setPosition(simplenessPersonal.getPosition());
	}

	private void getParam() {
		// Requires a "user" extra holding a UserBean. Its id names the profile to fetch and the
		// target of follow requests.
		user = (UserBean) getIntent().getSerializableExtra("user");
		userId = user.getUserId();
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
	}

	private void initializeView() {
		tvMakeFriend = (TextView) findViewById(R.id.tv_info_make_friend);

		tvName = (TextView) findViewById(R.id.tv_info_name);
		ivGender = (ImageView) findViewById(R.id.iv_info_gender);
		ivLevel = (ImageView) findViewById(R.id.iv_info_level);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		images.add(image1);
		images.add(image2);
		images.add(image3);
		tvSendMsg = (TextView) findViewById(R.id.tv_info_send_message);
		tvArea = (TextView) findViewById(R.id.tv_info_area);
		tvIndustry = (TextView) findViewById(R.id.tv_info_industry);
		tvOffice = (TextView) findViewById(R.id.tv_info_company_office);
		tvComName = (TextView) findViewById(R.id.tv_info_company_name);
		tvComPhone = (TextView) findViewById(R.id.tv_info_contact_phone);
		tvComAddr = (TextView) findViewById(R.id.tv_info_company_addr);
		tv_info_tizhong = (TextView) findViewById(R.id.tv_info_tizhong);
		tv_info_shuxiang = (TextView) findViewById(R.id.tv_info_shuxiang);
		tv_info_xingqu = (TextView) findViewById(R.id.tv_info_xingqu);
		tv_info_chengshi = (TextView) findViewById(R.id.tv_info_chengshi);
		iv_info_back = (ImageView) findViewById(R.id.iv_info_back);
		tv_info_make_guanzhu = (CheckBox) findViewById(R.id.tv_info_make_guanzhu);
		// Checking the box sends cancel "0" and unchecking sends cancel "1". CompoundButton also
		// calls this listener when code calls setChecked with a new state.
		tv_info_make_guanzhu
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							httpGuanzhuRequest("0");
						} else {
							httpGuanzhuRequest("1");
						}
					}
				});
		circle_iv_info_avatar = (ImageView) findViewById(R.id.circle_iv_info_avatar);
		// Back, avatar and posts get their listeners here. Add-friend and send-message get theirs
		// in the profile reply handler.
		circle_iv_info_avatar.setOnClickListener(this);
		genrendongtai = (LinearLayout) findViewById(R.id.genrendongtai);
		iv_info_back.setOnClickListener(this);
		genrendongtai.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_info_back:
			this.finish();
			break;
		case R.id.circle_iv_info_avatar:
			// Before the profile arrives there is no large avatar URL, so the tap is ignored.
			if (simplenessPersonal == null) {
				break;
			}
			Intent intentPic = new Intent(PersonInfoActivity.this,
					ShowChatPic.class);
			intentPic
					.putExtra("url", simplenessPersonal.getLargeavatar());
			startActivity(intentPic);
			break;
		case R.id.genrendongtai:
			if (simplenessPersonal == null) {
				break;
			}
			Intent intent = new Intent();
			// Hands the whole fetched profile to the posts list.
			intent.putExtra("person", simplenessPersonal);
			intent.setClass(PersonInfoActivity.this,
					MyDynamicListActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_info_make_friend:
			Intent intentM = new Intent(PersonInfoActivity.this,
					ActAddFriend.class);
			// Carries the fields that initUserBean copied from the reply.
			intentM.putExtra("user", user);
			startActivity(intentM);
			break;

		case R.id.tv_info_send_message:
			Intent intentS = new Intent(PersonInfoActivity.this,
					ChartActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("toChatUser", user);
			intentS.putExtras(bundle);
			startActivity(intentS);
			break;

		default:
			break;
		}
	}

	// 网络请求
	private void httpRequest() {// searchperson
		// Sends the device, time and sign values from NetTools.getmap, plus the viewer's uid and
		// token. searchperson names the profile to load.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", token);
		requestParams.put("uid", uid);
		requestParams.put("searchperson", userId);
		HttpRestClient.getHttpShortCard(this, "searchvcard.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// The profile sits under "data". If that key is missing, getString
							// throws JSONException, the catch logs it, the views stay unfilled and
							// simplenessPersonal stays null.
							simplenessPersonal = JSON.parseObject(
									response.getString("data"),
									MinePerson.class);
							initUserBean();
							tvMakeFriend.setOnClickListener(PersonInfoActivity.this);
							tvSendMsg.setOnClickListener(PersonInfoActivity.this);

							tvName.setText(simplenessPersonal.getName());
							tvArea.setText(simplenessPersonal.getBirthday());
							tvIndustry.setText(simplenessPersonal.getEmail());
							tvOffice.setText(simplenessPersonal.getSignature());
							tvComName.setText(simplenessPersonal.getJob());
							tvComPhone.setText(simplenessPersonal
									.getConstellation());
							tvComAddr.setText(simplenessPersonal.getHeight());
							// Weight is shown as a whole number: "62.8" parses to 62.8 and the int
							// cast truncates it to 62. An empty or null weight leaves the label as
							// laid out.
							if(!TextUtils.isEmpty(simplenessPersonal.getWeight())){
								tv_info_tizhong
								.setText((int) Double.parseDouble(simplenessPersonal
										.getWeight()) + "");
							}
							
							tv_info_xingqu.setText(simplenessPersonal
									.getInterests());
							tv_info_chengshi.setText(simplenessPersonal
									.getCity());
							tv_info_shuxiang.setText(simplenessPersonal
									.getZodiac());
							// isfollowed "0" shows the box unchecked with the follow label, and
							// any other value shows it checked.
							if (simplenessPersonal.getIsfollowed().equals("0")) {
								tv_info_make_guanzhu.setChecked(false);
								tv_info_make_guanzhu.setText("关注");
							} else {
								tv_info_make_guanzhu.setChecked(true);
								tv_info_make_guanzhu.setText("已关注");
							}
							// isfriend "1" shows the added label, and any other value shows the
							// add-friend label.
							if (simplenessPersonal.getIsfriend().equals("1")) {
								tvMakeFriend.setText("已添加");
							} else {
								tvMakeFriend.setText("加好友");
							}
							ImageLoadUtil.getInstance().displayRoundImg(
									simplenessPersonal.getSmallavatar(),
									circle_iv_info_avatar, 20);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * cancel is "0" to follow and "1" to unfollow, as chosen by the check box listener.
	 */
	private void httpGuanzhuRequest(final String cancel) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("followuid", userId);
		requestParams.put("uid", uid);
		requestParams.put("cancel", cancel);
		HttpRestClient.getHttpShortCard(this, "follow.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// On success the box and label are set from the cancel value that was
						// sent, not from the reply. If the request fails, onSuccess never runs, so
						// the box keeps the user's toggle and the old label.
						if (cancel.equals("1")) {
							tv_info_make_guanzhu.setChecked(false);
							tv_info_make_guanzhu.setText("关注");
						} else {
							tv_info_make_guanzhu.setChecked(true);
							tv_info_make_guanzhu.setText("已关注");
						}

					}
				});
	}
}
