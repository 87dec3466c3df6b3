/*
 * Shows another user's profile: the UserBean passed in the intent supplies the id to look up, the
 * "LoginPref" preferences supply the caller's uid and token, and a searchvcard.action request
 * fills the screen. onCreate must read the parameters before binding views and before sending the
 * request, because the request needs userId and the response handler writes into the bound views.
 * Until the response arrives simplenessPersonal stays null, so taps on the avatar and the activity
 * feed do nothing and the friend and message buttons have no listener. The follow checkbox sends
 * follow.action and sets its own checked state and label when that request succeeds.
 */
package com.garmenia.luoduoduo.ui.activity;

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
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.dynamic.MyDynamicListActivity;
import com.garmenia.luoduoduo.ui.find.ActAddFriend;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wst.webview.ShowChatPic;

/**
 * 保姆个人资料界面
 */
public class BaoMuPersonInfoActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout genrendongtai;
	/**
	 * Arrives as the "user" extra. After the profile loads, its avatar, name and position are
	 * overwritten from the server copy, and this same object is passed on to the add-friend and
	 * chat screens.
	 */
	private UserBean user;
	/**
	 * Null until searchvcard.action succeeds; the click handlers check it so taps made before then
	 * are ignored.
	 */
	private MinePerson simplenessPersonal;
	private TextView tvMakeFriend, tvName, tvSendMsg, tvArea, tvIndustry, tvOffice, tvComName, tvComPhone;
		private TextView tvRelease,tvCircle, tvActivity;
	private ImageView image1, image2, image3, ivBack;
		private CheckBox tv_info_make_guanzhu;
	private TextView tv_info_tizhong;
	private TextView tv_info_xingqu; 
	/**
	 * Holds image1, image2 and image3 in that order; initializeView fills it.
	 */
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private PreferenceUtils preferences;
	/**
	 * Read from the "LoginPref" preferences, falling back to empty strings when a key is absent.
	 */
	private String uid, token;
	private List<RequestParameter> requestparam;
	private AsyncHttpPost httpPost;
	private CircleImageView circleAvatar;
	/**
	 * The viewed user's id, sent as searchperson when fetching the card and as followuid when
	 * following.
	 */
	private String userId;
	
	protected ImageLoader mImageLoader = new ImageLoader(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baomu_person_info);
		getParam();
		initializeView();
		httpRequest();
	}
	
	/**
	 * Call this only after simplenessPersonal is set; with it still null the first getter call
	 * throws a NullPointerException.
	 */
	private void initUserBean() {
		user.setSmallAvatar(simplenessPersonal.getSmallavatar());
		user.setName(simplenessPersonal.getName());
		user.setPosition(simplenessPersonal.getPosition());
	}

	/* 取得intent的参数值 */
	private void getParam() {
		// The intent must carry a serializable "user" extra; without it the next line throws a
		// NullPointerException.
		user = (UserBean) getIntent().getSerializableExtra("user");
		userId = user.getUserId();
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
	}
	
	private void initializeView() {
				
		tvMakeFriend = (TextView) findViewById(R.id.tv_info_make_friend);
		tvName = (TextView) findViewById(R.id.tv_info_name);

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
		tv_info_tizhong = (TextView) findViewById(R.id.tv_info_tizhong);
		tv_info_xingqu = (TextView) findViewById(R.id.tv_info_xingqu);
		ivBack = (ImageView) findViewById(R.id.iv_info_back);
		tv_info_make_guanzhu=(CheckBox) findViewById(R.id.tv_info_make_guanzhu);
		// Checking the box sends cancel "0" (follow) and unchecking sends "1" (unfollow). The
		// success handler then calls setChecked with the value the box already holds, and
		// CompoundButton only notifies on a real change, so this listener does not fire again.
		tv_info_make_guanzhu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					httpGuanzhuRequest("0");
				} else {
					httpGuanzhuRequest("1");
				}
			}
		});
		circleAvatar = (CircleImageView) findViewById(R.id.circle_iv_info_avatar);
		circleAvatar.setOnClickListener(this);
		
		genrendongtai = (LinearLayout) findViewById(R.id.genrendongtai);
		ivBack.setOnClickListener(this);
		genrendongtai.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_info_back:
			finish();
			break;
			
		// Opens the large avatar image, but only once the profile has loaded.
		case R.id.circle_iv_info_avatar:
			if (simplenessPersonal == null) {
				break;
			}
			
			Intent intentPic = new Intent(this, ShowChatPic.class);
			intentPic.putExtra("url", simplenessPersonal.getLargeavatar());
			startActivity(intentPic);
			break;

		// Hands the whole parsed profile to the dynamic list screen.
		case R.id.genrendongtai:
			if (simplenessPersonal == null) {
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("person", simplenessPersonal);
			intent.setClass(this, MyDynamicListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_info_make_friend: {
			Intent intentM = new Intent(this, ActAddFriend.class);
			intentM.putExtra("user", user);
			startActivity(intentM);
		}
			break;

		case R.id.tv_info_send_message:

			Intent intentS = new Intent(this, ChartActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("toChatUser", user);
			intentS.putExtras(bundle);
			startActivity(intentS);
		
			break;
		}
	}

	/**
	 * NetTools.getmap supplies device, time and sign, and uid and token identify the caller.
	 * searchperson names the user whose card is fetched.
	 */
	private void httpRequest() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all;
		map_all = NetTools.getmap(this);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		
		requestParams.put("token", token);
		requestParams.put("uid", uid);
		requestParams.put("searchperson", userId);
		HttpRestClient.getHttpShortCard(this, "searchvcard.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(org.json.JSONObject response) {
						super.onSuccess(response);
						
						try {
							simplenessPersonal = JSON.parseObject(
									response.getString("data"),
									MinePerson.class);
							// Runs first so that the user passed to the add-friend and chat
							// screens carries the server's avatar, name and position.
							initUserBean();
							
							// These two buttons get their listener only here, so they do nothing
							// until a profile has loaded.
							tvMakeFriend.setOnClickListener(BaoMuPersonInfoActivity.this);
							tvSendMsg.setOnClickListener(BaoMuPersonInfoActivity.this);

							tvName.setText(simplenessPersonal.getName());
							// The labels are reused for other data: the area view shows sex,
							// industry shows birthday, office shows education, company name shows
							// address and phone shows profession.
							tvArea.setText(simplenessPersonal.getSex());
							tvIndustry.setText(simplenessPersonal.getBirthday());
							tvOffice.setText(simplenessPersonal.getEducation());
							tvComName.setText(simplenessPersonal.getAddress());
							tvComPhone.setText(simplenessPersonal.getProfession());
							// Weight is shown truncated to a whole number: "62.8" parses to 62.8
							// and the cast gives 62. An empty or null weight leaves the view
							// unchanged.
							if (!TextUtils.isEmpty(simplenessPersonal.getWeight())) {
								tv_info_tizhong.setText((int)Double.parseDouble(simplenessPersonal.getWeight())+"");
							}
							tv_info_xingqu.setText(simplenessPersonal.getGoodat());
							MyApplication.imageloader.displayImage(simplenessPersonal.getSmallavatar(), circleAvatar);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
	}

	/**
	 * cancel is "0" to follow userId and "1" to unfollow; the checkbox state and label change only
	 * if the request succeeds.
	 */
	private void httpGuanzhuRequest(final String cancel) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all;
		map_all = NetTools.getmap(this);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("followuid", userId);// 对方的uid
		requestParams.put("uid", uid);// 自己的uid
		requestParams.put("cancel", cancel);
		
		HttpRestClient.getHttpShortCard(this, "follow.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(org.json.JSONObject response) {
						super.onSuccess(response);
						// Only "1" counts as unfollowed; any other value is treated as followed,
						// and the label switches to match.
						if (cancel.equals("1")) {
							tv_info_make_guanzhu.setChecked(false);
							tv_info_make_guanzhu.setText("关注");
						}else {
							tv_info_make_guanzhu.setChecked(true);
							tv_info_make_guanzhu.setText("已关注");
						}
					};
				});
	}
}
