/*
 * Shows the signed-in user's profile card and lets each field be changed, sending each change to
 * the server's setvcard.action endpoint. The card arrives as a serialized MinePerson in the
 * launching intent and is drawn at once. It is then replaced by a fresh copy fetched from
 * searchvcard.action. Text fields go through editor activities whose replies land in
 * onActivityResult, while list fields, gender and birthday use in-page dialogs that post the
 * change and update the label once the server answers. An avatar change runs in order: pick the
 * image, scale it, save it as a JPEG file, upload it to the media server, post the returned image
 * names, then refetch the card.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.PersonageRedactParse;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.bean.ScreenInfo;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.PopActivity;
import com.garmenia.luoduoduo.ui.personal.InterestsActivity;
import com.garmenia.luoduoduo.ui.plaza.SelectCityActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.AskJingJiRenActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.QueryJingJiRenZiLiaoActivity;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.CircleImageView;
import com.garmenia.views.MyAlertDialog;
import com.garmenia.views.PickDialog;
import com.garmenia.views.PickDialogListener;
import com.garmenia.views.WheelMain;
import com.widget.time.JudgeDate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wst.webview.ShowChatPic;

public class EditPersonActivity extends Activity implements View.OnClickListener {
	/**
	 * Request codes for editor activities. NAME, QIANMING, SHENGAO, TIZHONG and DIZHI are also
	 * sent as the EDIT_INPUT_SIGN extra, so the editor knows which field it edits. Each code
	 * selects a branch of the RESULT_CODE_SUCCESS switch in onActivityResult.
	 */
	public static final int INDUSTRY_REQUEST_CODE = 291;
	public static final int AREA_REQUEST_CODE = 292;
	public static final int NAME_REQUEST_CODE = 293;
	public static final int OFFICE_REQUEST_CODE = 294;
	public static final int ADDR_REQUEST_CODE = 295;
	public static final int PHONE_REQUEST_CODE = 296;
	public static final int COM_NAME_REQUEST_CODE = 297;
	public static final int QIANMING_REQUEST_CODE = 305;
	public static final int SHENGAO_REQUEST_CODE = 306;
	public static final int TIZHONG_REQUEST_CODE = 307;
	public static final int DIZHI_REQUEST_CODE = 308;
	public static final int IDCARD_REQUEST_CODE = 309;
	public static final int AGE_REQUEST_CODE = 304;
	/**
	 * Result code an editor returns when the user saved. Only with this code does onActivityResult
	 * read the edited value from the reply, and it then expects that reply intent to be non-null.
	 */
	public static final int RESULT_CODE_SUCCESS = 153;
	/**
	 * Extra keys shared with the editor activities. SIGN and TITLE go out with the request,
	 * INPUT_KEY carries typed text back, and SELECT_KEY carries a chosen item back for the
	 * industry and area codes.
	 */
	public static final String EDIT_INPUT_SIGN = "input_sign";
	public static final String EDIT_INPUT_TITLE = "input_title";
	public static final String EDIT_INPUT_KEY = "input_key";
	public static final String EDIT_SELECT_KEY = "select_key";
	public static final String EDIT_SELECT_SIGN = "select_sign";

	// 系统常量
	private static final int CAMERA_WITH_DATA = 0x4d; // 照相机相关系统请求码
	private static final int PHOTO_PICKED_WITH_DATA = 0x58;// 图库请求码
	/**
	 * Folder for camera shots. getPicFromCapture calls mkdir on it, which creates only the final
	 * Camera folder and not any missing parent folder.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * The card being edited. It starts as the intent's copy, is replaced whole by each successful
	 * searchvcard reply, and is updated field by field as editor results come in.
	 */
	private MinePerson person;
	/**
	 * Rebuilt on every setvcard post made through AsyncHttpPost, so these hold only the latest
	 * request.
	 */
	private AsyncHttpPost httpPost;
	private List<RequestParameter> requestparam;
	private PreferenceUtils preferences;
	/**
	 * Read once from the LoginPref preferences in getParam and used by the AsyncHttpPost and
	 * card-fetch requests. The avatar post reads uid and token from the application's preference
	 * map instead.
	 */
	private String token, uid;

	private RelativeLayout rlName, rlGender, rlArea, rlInustry, rlOffice,
			rlShuxiang, rlXingzuo, rlComPhone, rl_edit_qianming, rl_edit_age,
			rl_edit_tizhong, rl_edit_adderss, rl_edit_personal_companyname,
			rl_edit_personal_subcompanyname, rl_edit_personal_city;
	private LinearLayout llAvatar;
	private ImageView ivBack;
	private TextView tvNickName, tvGender, tvArea, tvShuxiang, tvIndustry,
			tvComOffice, tvComPhone, tv_edit_nick_qianming, tv_edit_nick_age,
			tv_tizhong, tv_edit_adderss, tv_xingzuo, tv_edit_idcard;
	private CircleImageView circivAvatar;
	private RelativeLayout rl_edit_personal_words;
	private View line_1, line_2, line_3;
	private TextView tv_personal_companyname;
	private TextView tv_personal_words, tv_personal_subcompanyname,
			tv_personal_city;
	protected ImageLoader mImageLoader = new ImageLoader(this); // 头像显示
	private File file_test;
	/**
	 * Shared item buffer for PickDialog. onClick clears it at the start of every click, and the
	 * industry, zodiac and constellation cases refill it from string arrays.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	/**
	 * Agent flag and review state from preferences. isAgent "1" shows the agent rows; otherwise
	 * agent_state picks the review text ("ing", "fail" or "no").
	 */
	private String isAgent, agent_state;

	private RelativeLayout layout_shenqing_jingjiern;

	/**
	 * Lays out the page, then runs setup in a fixed order. getParam must come first, because
	 * initializeView reads the preferences it opens and initializeData reads the person it loads.
	 * Any exception during setup finishes the activity instead of leaving a half-built page. The
	 * last call starts the background refetch of the card.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_person);
		try {
			getParam();
			initializeView();
            initAvatarView();
			initializeData();
			httpRequest();
		} catch (Exception e) {
			finish();
		}
	}
    /**
     * Bottom menu for choosing the avatar source. vSend_pic is its content view, built once in
     * initAvatarView, and hDialog is created from it on first use in editAvatar.
     */
    private Dialog hDialog;
    private View vSend_pic;
    private Button sFrom_Take;
    private Button sFrom_Album;
    private Button sFrom_Cancel;
    /**
     * Inflates the choose-source menu and routes its three buttons to this activity's onClick,
     * where their ids are handled alongside the page rows.
     */
    private void initAvatarView(){
        vSend_pic = LayoutInflater.from(this).inflate(R.layout.dialog_choice_avatar,null);
        sFrom_Take = (Button)vSend_pic.findViewById(R.id.btn_choice_head_icon_takephoto);
        sFrom_Album = (Button)vSend_pic.findViewById(R.id.btn_choice_head_icon_album);
        sFrom_Cancel = (Button)vSend_pic.findViewById(R.id.btn_choice_head_icon_cancel);
        sFrom_Take.setOnClickListener(this);
        sFrom_Album.setOnClickListener(this);
        sFrom_Cancel.setOnClickListener(this);
    }

	/* 获取跳转进来携带的参数 */
	private void getParam() {
		// Reads the card passed as "user". If it is absent, the toString call throws and
		// onCreate's catch closes the page.
		person = (MinePerson) getIntent().getSerializableExtra("user");
		Log.i("isme", person.toString());
        // Opens the LoginPref store; a missing uid or token comes back as an empty string.
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
	}

	/* 找控件行为 */
	private void initializeView() {
        // The centered progress dialog used during avatar upload is created here, before any click
        // can need it.
        progressDialog = DialogUtil.getCenterProgressDialog(this, R.string.post_activity, true);
		ivBack = (ImageView) findViewById(R.id.iv_edit_back);
		rlName = (RelativeLayout) findViewById(R.id.rl_edit_name);
		rlGender = (RelativeLayout) findViewById(R.id.rl_edit_gender);
		rlArea = (RelativeLayout) findViewById(R.id.rl_edit_area);
		rlInustry = (RelativeLayout) findViewById(R.id.rl_edit_industry);
		rlOffice = (RelativeLayout) findViewById(R.id.rl_edit_office);
		rlShuxiang = (RelativeLayout) findViewById(R.id.rl_edit_shuxiang);
		rlXingzuo = (RelativeLayout) findViewById(R.id.rl_edit_xingzuo);
		rlComPhone = (RelativeLayout) findViewById(R.id.rl_edit_contact_phone);

		rl_edit_qianming = (RelativeLayout) findViewById(R.id.rl_edit_qianming);
		rl_edit_age = (RelativeLayout) findViewById(R.id.rl_edit_age);
		rl_edit_tizhong = (RelativeLayout) findViewById(R.id.rl_edit_tizhong);
		rl_edit_adderss = (RelativeLayout) findViewById(R.id.rl_edit_adderss);

		tv_personal_words = (TextView) findViewById(R.id.tv_personal_words);
		rl_edit_personal_words = (RelativeLayout) this
				.findViewById(R.id.rl_edit_personal_words);

		tv_personal_companyname = (TextView) findViewById(R.id.tv_personal_companyname);
		tv_personal_subcompanyname = (TextView) findViewById(R.id.tv_personal_subcompanyname);
		tv_personal_city = (TextView) findViewById(R.id.tv_personal_city);

		rl_edit_personal_companyname = (RelativeLayout) findViewById(R.id.rl_edit_personal_companyname);
		rl_edit_personal_subcompanyname = (RelativeLayout) findViewById(R.id.rl_edit_personal_subcompanyname);
		rl_edit_personal_city = (RelativeLayout) findViewById(R.id.rl_edit_personal_city);

		rl_edit_personal_companyname.setOnClickListener(this);
		rl_edit_personal_subcompanyname.setOnClickListener(this);
		rl_edit_personal_city.setOnClickListener(this);

		line_1 = findViewById(R.id.line_1);
		line_2 = findViewById(R.id.line_2);
		line_3 = findViewById(R.id.line_3);

		layout_shenqing_jingjiern = (RelativeLayout) findViewById(R.id.layout_shenqing_jingjiern);
		TextView textview_fk = (TextView) findViewById(R.id.sdhfvgsdyvsdgjy);

		// The agent flag decides which rows show. Agents get company, branch and region rows with
		// their divider lines and a link to view their agent profile; everyone else gets an apply
		// link and a review status text.
		isAgent = preferences.getString("is_agent", "");
		agent_state = preferences.getString("agent_state", "");

		tv_edit_idcard = (TextView) findViewById(R.id.tv_edit_idcard);

		if ("1".equals(isAgent)) {
			textview_fk.setText("查看经纪人资料");
			rl_edit_personal_companyname.setVisibility(View.VISIBLE);
			rl_edit_personal_subcompanyname.setVisibility(View.VISIBLE);
			rl_edit_personal_city.setVisibility(View.VISIBLE);
			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.VISIBLE);
			line_3.setVisibility(View.VISIBLE);
		} else {
			textview_fk.setText("申请成为经纪人");

			// Any agent_state other than these three leaves the status label at its layout text.
			if ("ing".equals(agent_state)) {
				tv_edit_idcard.setText("审核中...");
			} else if ("fail".equals(agent_state)) {
				tv_edit_idcard.setText("上次审核未通过...");
			} else if ("no".equals(agent_state)) {
				tv_edit_idcard.setText("未审核");
			}

			rl_edit_personal_companyname.setVisibility(View.GONE);
			rl_edit_personal_subcompanyname.setVisibility(View.GONE);
			rl_edit_personal_city.setVisibility(View.GONE);
			line_1.setVisibility(View.GONE);
			line_2.setVisibility(View.GONE);
			line_3.setVisibility(View.GONE);
		}

		llAvatar = (LinearLayout) findViewById(R.id.ll_edit_avatar);
		tv_edit_adderss = (TextView) findViewById(R.id.tv_edit_adderss);
		tvNickName = (TextView) findViewById(R.id.tv_edit_nick_name);
		tvGender = (TextView) findViewById(R.id.tv_edit_gender);
		tvArea = (TextView) findViewById(R.id.tv_edit_area);
		tvIndustry = (TextView) findViewById(R.id.tv_edit_industry);
		tvComOffice = (TextView) findViewById(R.id.tv_edit_office);
		tvShuxiang = (TextView) findViewById(R.id.tv_edit_shuxiang);
		tv_xingzuo = (TextView) findViewById(R.id.tv_edit_xingzuo);
		tvComPhone = (TextView) findViewById(R.id.tv_edit_contact_phone);
		tv_edit_nick_qianming = (TextView) findViewById(R.id.tv_edit_nick_qianming);
		tv_edit_nick_age = (TextView) findViewById(R.id.tv_edit_nick_age);
		tv_tizhong = (TextView) findViewById(R.id.tv_tizhong);

		// This is set before initializeData, which does not touch the age label. The birthday
		// shown here is the one from the intent until the card is reloaded or it is edited.
		tv_edit_nick_age.setText(person.getBirthday());
		circivAvatar = (CircleImageView) findViewById(R.id.circle_iv_edit_avatar);
		rlName.setOnClickListener(this);
		rlGender.setOnClickListener(this);
		rlArea.setOnClickListener(this);
		rlInustry.setOnClickListener(this);
		rlOffice.setOnClickListener(this);
		rlShuxiang.setOnClickListener(this);
		rlXingzuo.setOnClickListener(this);
		rlComPhone.setOnClickListener(this);
		llAvatar.setOnClickListener(this);
		ivBack.setOnClickListener(this);

		rl_edit_qianming.setOnClickListener(this);
		rl_edit_age.setOnClickListener(this);
		rl_edit_tizhong.setOnClickListener(this);
		circivAvatar.setOnClickListener(this);
		layout_shenqing_jingjiern.setOnClickListener(this);
		rl_edit_adderss.setOnClickListener(this);
		rl_edit_personal_words.setOnClickListener(this);
	}

	/* 数据填充 */
	private void initializeData() {
		tvNickName.setText(person.getName());
		// Gender may arrive as English words in any letter case or as the Chinese characters, and
		// both map to the Chinese label. Any other value leaves the label's previous text.
		if ("male".equalsIgnoreCase(person.getSex())
				|| "男".equals(person.getSex()))
			tvGender.setText("男");
		else if ("female".equalsIgnoreCase(person.getSex())
				|| "女".equals(person.getSex())) {
			tvGender.setText("女");
		}
		tvArea.setText(person.getCity());
		tvIndustry.setText(person.getJob());
		// The office row's label shows the height value, and the contact-phone row's label shows
		// interests. onActivityResult and httpRequestType write these same labels.
		tvComOffice.setText(person.getHeight());
		// Weight is shown as a whole number: the string is parsed as a double and truncated, so
		// "62.8" shows 62. A non-numeric weight throws NumberFormatException.
		if (!TextUtils.isEmpty(person.getWeight())) {
			tv_tizhong.setText((int) Double.parseDouble(person.getWeight())
					+ "");
		}
		tvShuxiang.setText(person.getZodiac());
		tvComPhone.setText(person.getInterests());
		tv_edit_nick_qianming.setText(person.getSignature());
		tv_xingzuo.setText(person.getConstellation());
		tv_edit_adderss.setText(person.getAddress());
		// The signature fills both the signature row and the personal-words row.
		tv_personal_words.setText(person.getSignature());
	}

	/* 跳转的数据 */
	@Override
	public void onClick(View v) {
        // Clears the shared picker buffer, so a list dialog never shows items left from an earlier
        // click.
        list.clear();
        switch (v.getId()) {
		case R.id.iv_edit_back:
			finish();
			break;
		// PopActivity picks the avatar source; its reply comes back under request code 11 and is
		// handled in onActivityResult.
		case R.id.ll_edit_avatar:
			Intent in = new Intent(this, PopActivity.class);
			startActivityForResult(in, 11);
			break;
		// Tapping the avatar image itself opens a viewer for the large avatar URL rather than
		// changing it.
		case R.id.circle_iv_edit_avatar:
			Intent intentPic = new Intent(this, ShowChatPic.class);
			intentPic.putExtra("url", person.getLargeavatar());
			startActivity(intentPic);
			break;
		case R.id.rl_edit_name: {
			Intent nameI = new Intent(this, EditInputActivity.class);
			nameI.putExtra(EDIT_INPUT_SIGN, NAME_REQUEST_CODE);
			nameI.putExtra(EDIT_INPUT_TITLE, "姓名");
			nameI.putExtra("current_value", person.getName());
			startActivityForResult(nameI, NAME_REQUEST_CODE);
		}
			break;
		case R.id.rl_edit_qianming: {
			Intent qianming = new Intent(this, EditInputActivity.class);
			qianming.putExtra(EDIT_INPUT_SIGN, QIANMING_REQUEST_CODE);
			qianming.putExtra(EDIT_INPUT_TITLE, "个性签名");
			qianming.putExtra("current_value", person.getSignature());
			startActivityForResult(qianming, QIANMING_REQUEST_CODE);
		}
			break;
		// Birthday is edited in place. The wheel starts at the stored birthday when it parses as
		// yyyy-MM-dd, and at today otherwise.
		case R.id.rl_edit_age: {
			LayoutInflater inflater = LayoutInflater.from(EditPersonActivity.this);
			View timepickerview = inflater.inflate(R.layout.timepickerliu, null);
			ScreenInfo screenInfo = new ScreenInfo(EditPersonActivity.this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			String time = person.getBirthday();
			Calendar calendar = Calendar.getInstance();
			// If isDate passes but parse still fails, the calendar keeps today's date.
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Calendar.MONTH is zero based, so January reaches initDateTimePicker as 0.
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			wheelMain.initDateTimePicker(year, month, day);
			final MyAlertDialog dialog = new MyAlertDialog(this).builder()
					.setTitle("生日").setView(timepickerview)
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			dialog.setPositiveButton("保存", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					try {
						// Only a birthday strictly before now is sent. The picked day parses to
						// its midnight, so today's date passes because that midnight has already
						// gone, while tomorrow is rejected with a toast.
						if (format.parse(wheelMain.getTime()).getTime() >= System
								.currentTimeMillis()) {
							ToastUtil.toasts(getApplicationContext(),
									"生日必须小于当前时间");
						} else {
							// Posts the data string built as {birthday:"<picked date>"}; type 7
							// makes the success handler write the picked date into the age label.
							httpRequestType(String.format("{%s:\"%s\"}",
									"birthday", wheelMain.getTime()),
									wheelMain.getTime(), 7);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			});
			dialog.show();
		}
			break;
		case R.id.rl_edit_gender:
			selectSex();
			break;
		case R.id.rl_edit_adderss: {
			Intent dizhi = new Intent(this, EditInputActivity.class);
			dizhi.putExtra(EDIT_INPUT_SIGN, DIZHI_REQUEST_CODE);
			dizhi.putExtra(EDIT_INPUT_TITLE, "地址");
			dizhi.putExtra("current_value", person.getAddress());
			startActivityForResult(dizhi, DIZHI_REQUEST_CODE);
		}
			break;
		// The personal-words row opens the same signature editor as the signature row, so both
		// labels are filled from one QIANMING result.
		case R.id.rl_edit_personal_words: {
			Intent qianmingq = new Intent(this, EditInputActivity.class);
			qianmingq.putExtra(EDIT_INPUT_SIGN, QIANMING_REQUEST_CODE);
			qianmingq.putExtra(EDIT_INPUT_TITLE, "个性签名");
			qianmingq.putExtra("current_value", person.getSignature());
			startActivityForResult(qianmingq, QIANMING_REQUEST_CODE);
		}
			break;
			// Company, branch and region use literal request codes that also travel as the sign
			// extra; their results are matched by the same literals in onActivityResult.
			case R.id.rl_edit_personal_companyname: {
				Intent companyname = new Intent(this, EditInputActivity.class);
				companyname.putExtra(EDIT_INPUT_SIGN, 123412);
				companyname.putExtra(EDIT_INPUT_TITLE, "公司名称");
				companyname.putExtra("current_value", person.getCompanyname());
				startActivityForResult(companyname, 123412);
			}
				break;
		case R.id.rl_edit_personal_subcompanyname: {
			Intent subcompanyname = new Intent(this, EditInputActivity.class);
			subcompanyname.putExtra(EDIT_INPUT_SIGN, 423112);
			subcompanyname.putExtra(EDIT_INPUT_TITLE, "分行名称");
			subcompanyname.putExtra("current_value", person.getSubcompanyname());
			startActivityForResult(subcompanyname, 423112);
		}
			break;
		// The region uses a city-selecting editor, but it must still reply through EDIT_INPUT_KEY
		// with RESULT_CODE_SUCCESS, because that is what the 21313 branch reads.
		case R.id.rl_edit_personal_city: {
			Intent city = new Intent(this, SeleCityEditInputActivity.class);
			city.putExtra(EDIT_INPUT_SIGN, 21313);
			city.putExtra(EDIT_INPUT_TITLE, "所在区域");
			city.putExtra("current_value", person.getCity());
			startActivityForResult(city, 21313);
		}
			break;

		// Agents go to the read-only agent profile with the current card. Others always open the
		// application screen under request 1232, with a toast first when a review is pending or
		// has failed. Any exception here closes the page.
		case R.id.layout_shenqing_jingjiern:
			try {
				if ("1".equals(isAgent)) {
					Intent intent = new Intent(this,
							QueryJingJiRenZiLiaoActivity.class);
					intent.putExtra("person", person);
					startActivity(intent);

				} else {
					if ("ing".equals(agent_state)) {
						com.shikerr.luoduoduo.utils.ToastUtil.show(this, "审核中...");
						startActivityForResult(
								new Intent(this, AskJingJiRenActivity.class),
								1232);
					} else if ("fail".equals(agent_state)) {
						com.shikerr.luoduoduo.utils.ToastUtil.show(this, "上次审核未通过...");
						startActivityForResult(
								new Intent(this, AskJingJiRenActivity.class),
								1232);
					} else {
						startActivityForResult(
								new Intent(this, AskJingJiRenActivity.class),
								1232);
					}
				}
			} catch (Exception e) {
				finish();
			}
			break;
		// The city picker replies under REQUEST_CODE_CITY with city and province extras, which are
		// posted as the new location.
		case R.id.rl_edit_area:
			Intent areaI = new Intent(); /* 城市 */
			areaI.setClass(this, SelectCityActivity.class);
			areaI.putExtra("hideAll", true);
			startActivityForResult(areaI, REQUEST_CODE_CITY);
			break;
		// Each list row fills the shared buffer from a string array and passes a type code that
		// selects the field name posted on pick: 4 for job, 10 for constellation and 5 for zodiac.
		case R.id.rl_edit_industry:
			
			Collections.addAll(list,
					getResources().getStringArray(R.array.job));
			
			dialog(list, 4);
			break;
		// The office row edits height, sent to the editor as SHENGAO with the current height
		// prefilled.
		case R.id.rl_edit_office: {
			Intent shengao = new Intent(this, EditInputActivity.class);
			shengao.putExtra(EDIT_INPUT_SIGN, SHENGAO_REQUEST_CODE);
			shengao.putExtra(EDIT_INPUT_TITLE, "身高（单位cm）");
			shengao.putExtra("current_value", person.getHeight());
			startActivityForResult(shengao, SHENGAO_REQUEST_CODE);
		}
			break;
		case R.id.rl_edit_tizhong: {
			Intent tizhong = new Intent(this, EditInputActivity.class);
			tizhong.putExtra(EDIT_INPUT_SIGN, TIZHONG_REQUEST_CODE);
			tizhong.putExtra(EDIT_INPUT_TITLE, "体重（单位Kg）");
			tizhong.putExtra("current_value", person.getWeight());
			startActivityForResult(tizhong, TIZHONG_REQUEST_CODE);
		}
			break;
		case R.id.rl_edit_xingzuo:
			Collections.addAll(list, getResources().getStringArray(R.array.constellation));
			dialog(list, 10);
			break;
		case R.id.rl_edit_shuxiang:
            Collections.addAll(list, getResources().getStringArray(R.array.shuxiang));
			dialog(list, 5);
			break;
		// The contact-phone row edits interests, passing the current interests string along for
		// preselection.
		case R.id.rl_edit_contact_phone: {
			Intent intent = new Intent();
			intent.setClass(EditPersonActivity.this, InterestsActivity.class);
            intent.putExtra("data", person.getInterests());
			// The joined interests come back in the "allstr" extra.
			startActivityForResult(intent, REQUEST_CODE_XINGQU);

		}
			break;
        // Each of the three avatar-menu buttons first closes the menu when it exists and is
        // showing. Take-photo then starts the camera, album starts the gallery, and cancel only
        // closes the menu.
        case R.id.btn_choice_head_icon_takephoto:
            if(hDialog != null ){
                if (hDialog.isShowing()) {
                    hDialog.dismiss();
                }
            }
            getPicFromCapture();
            break;
        case R.id.btn_choice_head_icon_album:
            if(hDialog != null ){
                if (hDialog.isShowing()) {
                    hDialog.dismiss();
                }
            }
            getPicFromContent();
            break;
        case R.id.btn_choice_head_icon_cancel:
            if(hDialog != null ){
                if (hDialog.isShowing()) {
                    hDialog.dismiss();
                }
            }
            break;
        default:
            break;
		}
	}

	/**
	 * Request codes for the city picker and the interests screen; their replies are handled by
	 * separate checks after the main switch in onActivityResult.
	 */
	public static final int REQUEST_CODE_CITY = 104;
	public static final int REQUEST_CODE_XINGQU = 105;
	/**
	 * Last scaled avatar bitmap, kept until the next pick replaces it.
	 */
	private Bitmap tempSmallBitmap;

	/**
	 * Replies are handled in independent stages. First a switch covers the avatar source (11) and
	 * the agent application (1232). Then city and interests replies are posted whenever data is
	 * non-null, regardless of result code. Finally, any reply carrying RESULT_CODE_SUCCESS is
	 * applied according to its request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			// A camera reply may carry a content URI or, when the URI is null, a thumbnail bitmap
			// in the "data" extra. Both paths scale, save and upload the image the same way.
			if (resultCode == PopActivity.RESULT_CAMERA) {
				if (data != null) {
					Uri mImageCaptureUri = data.getData();
					if (mImageCaptureUri != null) {
						try {
							// getBitmap reads the full image, so getBitmapMatchScreen is applied
							// before saving to keep the file within the screen's size.
							Bitmap mPhotoBitmap = MediaStore.Images.Media
									.getBitmap(this.getContentResolver(),
											mImageCaptureUri);
							if (mPhotoBitmap != null) {

								tempSmallBitmap = this
										.getBitmapMatchScreen(mPhotoBitmap);
								if (tempSmallBitmap != null) {
                                    // The progress dialog is dismissed when the profile update
                                    // after the upload gets a reply. If the upload itself fails,
                                    // the dialog is dismissed with a failure message.
                                    progressDialog.show();
                                    String path = saveBitmap(tempSmallBitmap);
                                    upfile(path);
								} else {
									Toast.makeText(this, "请指定头像",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Bundle extras = data.getExtras();
						if (extras != null) {
							Bitmap mPhotoBitmap = extras.getParcelable("data");
							if (mPhotoBitmap != null) {
								tempSmallBitmap = this
										.getBitmapMatchScreen(mPhotoBitmap);
								if (tempSmallBitmap != null) {
                                    progressDialog.show();
                                    String path = saveBitmap(tempSmallBitmap);
                                    upfile(path);
								} else {
									Toast.makeText(this, "请指定头像",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
			} else if (resultCode == PopActivity.RESULT_ALBUM) {
				// A gallery reply is expected to carry the image URI in data; only file-not-found
				// and I/O failures are caught here.
				try {
					Bitmap mPhotoBitmap = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), data.getData());
					tempSmallBitmap = this.getBitmapMatchScreen(mPhotoBitmap);
					if (tempSmallBitmap != null) {
                        progressDialog.show();
                        String path = saveBitmap(tempSmallBitmap);
                        upfile(path);
					} else {
						Toast.makeText(this, "请指定头像", Toast.LENGTH_SHORT).show();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case 1232:
			if (resultCode == Activity.RESULT_OK) {
                // Any RESULT_OK from the application screen means it was submitted, so the status
                // text switches to waiting for review.
                tv_edit_idcard.setText("等待客服审核...");
			}
			break;
		default:
			break;
		}
		if (requestCode == REQUEST_CODE_CITY) {
			if (data != null) {

				// Posted as a JSON object with city and province; type 8 shows just the city on
				// the area label once the server answers.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("city", data.getStringExtra("city"));
					jsonObject.put("province",
							data.getStringExtra("province"));

					httpRequestType(jsonObject.toString(),
							data.getStringExtra("city"), 8);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
		if (requestCode == REQUEST_CODE_XINGQU) {
			if (data != null) {
				// The joined interests string is sent as {interests:"..."}; type 6 updates both
				// the label and person once the post succeeds.
				httpRequestType(
						String.format("{%s:\"%s\"}", "interests",
								data.getStringExtra("allstr")),
						data.getStringExtra("allstr"), 6);
			}

		}
		if (RESULT_CODE_SUCCESS == resultCode) {
			// Result 12 is set as soon as any editor reports success, before checking which field
			// it was.
			setResult(12);
			String value = null;
			switch (requestCode) {
			// The INDUSTRY and AREA branches read EDIT_SELECT_KEY; every other branch reads
			// EDIT_INPUT_KEY.
			case INDUSTRY_REQUEST_CODE:
				value = data.getStringExtra(EDIT_SELECT_KEY);
				tvIndustry.setText(value);
				person.setAtbusiness(value);
				break;
			case AREA_REQUEST_CODE:
				value = data.getStringExtra(EDIT_SELECT_KEY);
				tvArea.setText(value);
				break;
			case NAME_REQUEST_CODE:
				value = data.getStringExtra(EDIT_INPUT_KEY);
				tvNickName.setText(value);
				person.setName(value);
				break;
			case OFFICE_REQUEST_CODE:
				value = data.getStringExtra(EDIT_INPUT_KEY);
				tvComOffice.setText(value);
				person.setPosition(value);
				break;
			// The company address and the ID number are stored on person only; no label on this
			// page shows them.
			case ADDR_REQUEST_CODE:
				value = data.getStringExtra(EDIT_INPUT_KEY);
				person.setCompanyaddress(value);
				break;
			case PHONE_REQUEST_CODE:
				value = data.getStringExtra(EDIT_INPUT_KEY);
				tvComPhone.setText(value);
				person.setPhone(value);
				break;
			case QIANMING_REQUEST_CODE:
				value = data.getStringExtra(EDIT_INPUT_KEY);
				tv_personal_words.setText(value);
				person.setSignature(value);
				break;
			case COM_NAME_REQUEST_CODE:
				value = data.getStringExtra(EDIT_INPUT_KEY);
				tvShuxiang.setText(value);
				person.setCompanyname(value);
				break;
			case SHENGAO_REQUEST_CODE:
				tvComOffice.setText(data.getStringExtra(EDIT_INPUT_KEY));
				value = data.getStringExtra(EDIT_INPUT_KEY);
				person.setHeight(value);
				break;
			// Weight from the editor is shown exactly as typed, without the whole-number
			// truncation initializeData applies.
			case TIZHONG_REQUEST_CODE:
				tv_tizhong.setText(data.getStringExtra(EDIT_INPUT_KEY));
				value = data.getStringExtra(EDIT_INPUT_KEY);
				person.setWeight(value);
				break;
			case DIZHI_REQUEST_CODE:
				value = data.getStringExtra(EDIT_INPUT_KEY);
				tv_edit_adderss.setText(value);
				person.setAddress(value);
				break;
			case IDCARD_REQUEST_CODE:
				value = data.getStringExtra(EDIT_INPUT_KEY);
				person.setCid(value);
				break;

				// These three branches match the literal codes used when the agent rows were
				// tapped.
				case 123412:
					value = data.getStringExtra(EDIT_INPUT_KEY);
					tv_personal_companyname.setText(value);
					person.setCompanyname(value);
					break;
				case 21313:
					value = data.getStringExtra(EDIT_INPUT_KEY);
					tv_personal_city.setText(value);
					person.setCity(value);
					break;
				case 423112:
					value = data.getStringExtra(EDIT_INPUT_KEY);
					tv_personal_subcompanyname.setText(value);
					person.setSubcompanyname(value);
					break;

			default:
				break;
			}

		}
	}

	/**
	 * Shrinks a bitmap to fit inside the screen while keeping its aspect ratio, using the smaller
	 * of the two ratios. For example, 3000x4000 on a 1080x1920 screen gives ratios 0.36 and 0.48;
	 * 0.36 is applied, giving 1080x1440. A bitmap already within both screen dimensions is
	 * returned as the same object.
	 */
	private Bitmap getBitmapMatchScreen(Bitmap bm) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;
		int screenHeight = metric.heightPixels;

		if (w > screenWidth || h > screenHeight) {
			float scaleWidth = (float) screenWidth / w;
			float scaleHeight = (float) screenHeight / h;
			Matrix matrix = new Matrix();
			if (scaleWidth > scaleHeight) {
				matrix.postScale(scaleHeight, scaleHeight);
			} else {
				matrix.postScale(scaleWidth, scaleWidth);
			}

			Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
			return newBitmap;
		} else {
			return bm;
		}
	}

	/* 选择性别弹出 */
	private void selectSex() {
		// Builds the gender dialog at 80 percent of screen width. The tick goes on male only when
		// the label reads 男, so an empty or unknown label ticks female.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_sex, null);
		final Dialog dialogSex = new Dialog(this, R.style.confirm_dialog);
		dialogSex.setCancelable(true);
		dialogSex.setCanceledOnTouchOutside(true);
		dialogSex.setContentView(view,
				new LinearLayout.LayoutParams(getScreenLocation(this), LinearLayout.LayoutParams.MATCH_PARENT));
		dialogSex.show();
		ImageView ivMale = (ImageView) view.findViewById(R.id.iv_edit_sex_male);
		ImageView ivFemale = (ImageView) view.findViewById(R.id.iv_edit_sex_female);
		if ("男".equals(tvGender.getText().toString())) {
			ivMale.setVisibility(View.VISIBLE);
			ivFemale.setVisibility(View.GONE);
		} else {
			ivFemale.setVisibility(View.VISIBLE);
			ivMale.setVisibility(View.GONE);
		}
		RelativeLayout rlMale = (RelativeLayout) view
				.findViewById(R.id.rl_edit_sex_male);
		RelativeLayout rlFemale = (RelativeLayout) view
				.findViewById(R.id.rl_edit_sex_female);
		// Both rows share one listener type that holds this dialog, so a successful post can
		// dismiss it.
		rlMale.setOnClickListener(new SexListener(dialogSex));
		rlFemale.setOnClickListener(new SexListener(dialogSex));
	}

	/**
	 * Handles a gender row tap. Picking the gender already shown just closes the dialog; otherwise
	 * the new value is posted and the dialog stays open until the server reports success.
	 */
	class SexListener implements View.OnClickListener {
		Dialog dialog;

		public SexListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_edit_sex_male:
				if ("男".equals(tvGender.getText().toString())) {
					dialog.dismiss();
				} else {
					httpRequest("{sex:\"男\"}", "男", dialog);
				}
				break;
			case R.id.rl_edit_sex_female:
				if ("女".equals(tvGender.getText().toString())) {
					dialog.dismiss();
				} else {
					httpRequest("{sex:\"女\"}", "女", dialog);
				}
				break;
			}
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG in the external storage root and returns its
	 * absolute path. The name comes from the current time with a 12-hour hh field, and a file with
	 * the same name is deleted first, so two saves within the same second overwrite each other. On
	 * a write failure it returns the string "-1", which upfile receives unchanged.
	 */
	public String saveBitmap(Bitmap bitmap) {
		String tmpFile = (DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))) + ".JPEG";
		File file = new File(Environment.getExternalStorageDirectory(), tmpFile);
		if (file.exists()) {
			file.delete();
		}
        String pathStr = "-1";
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
            pathStr = file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pathStr;
	}

	/**
	 * Returns 80 percent of the screen width in pixels, truncated; a 1080-pixel-wide screen gives
	 * 864. This is the gender dialog's width.
	 */
	public static int getScreenLocation(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (metrics.widthPixels * 0.8);
	}

	/**
	 * Posts one gender change to setvcard.action on the shared thread pool, with uid, token, the
	 * data string and the common base parameters. On success the label is set on the UI thread,
	 * the dialog is closed and result 12 is set. An error reply shows a failure toast; a thrown
	 * failure is only logged.
	 */
	private void httpRequest(String key, String value, final Dialog dialog) {
		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("token", token));
		requestparam.add(new RequestParameter("data", key));
		requestparam.addAll(NetTools.getRequestBaseParams(this));

		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new PersonageRedactParse(),
				NetTools.makeUrl("setvcard.action"),
				requestparam, new RequestResultCallback() {

			@Override
			public void onSuccess(Object object) {
				Dlog.i("info", "EditPersonActivity success==" + object.toString());
				Handler handler = new Handler(Looper.getMainLooper());
				final String value1 = value;
				handler.post(new Runnable() {

					@Override
					public void run() {
						tvGender.setText(value1);
					}
				});
				dialog.dismiss();
				setResult(12);
			}

			@Override
			public void onError(Object object) {
				Dlog.i("info", "EditPersonActivity error==" + object.toString());
				showToast("提交失败！");
			}

			@Override
			public void onFail(Exception e) {
				Dlog.i("info", "EditPersonActivity fail==" + e.toString());
			}
		});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	/**
	 * Same post as the gender version, but type picks the label that receives value after success:
	 * 3 office, 4 industry, 5 zodiac, 6 interests (also saved on person), 7 age, 8 area, 10
	 * constellation. Any other type changes no label.
	 */
	private void httpRequestType(String key, String value, final int type) {
		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("token", token));
		requestparam.add(new RequestParameter("data", key));
		requestparam.addAll(NetTools.getRequestBaseParams(this));

		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new PersonageRedactParse(),
				NetTools.makeUrl("setvcard.action"),
				requestparam, new RequestResultCallback() {

			@Override
			public void onSuccess(Object object) {
				Dlog.i("info", "EditPersonActivity success==" + object.toString());
				// The label update is posted to the main looper, so the view change runs on the UI
				// thread whichever thread delivers the callback.
				Handler handler = new Handler(Looper.getMainLooper());
				final String value1 = value;
				final int type1 = type;
				handler.post(new Runnable() {

					@Override
					public void run() {
						switch (type1) {
						case 3:
							tvComOffice.setText(value1);
							break;
						case 4:
							tvIndustry.setText(value1);
							break;
						case 5:
							tvShuxiang.setText(value1);
							break;
						case 6:
							tvComPhone.setText(value1);
							person.setInterests(value1);
							break;
						case 7:
							tv_edit_nick_age.setText(value1);
							break;
						case 8:
							tvArea.setText(value1);
							break;
						case 10:
							tv_xingzuo.setText(value1);
							break;

						default:
							break;
						}
					}
				});
				setResult(12);
			}

			@Override
			public void onError(Object object) {
				Dlog.i("info", "EditPersonActivity error==" + object.toString());
				showToast("提交失败！");
			}

			@Override
			public void onFail(Exception e) {
				Dlog.i("info", "EditPersonActivity fail==" + e.toString());
			}
		});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	private Toast mToast;

	/**
	 * Reuses one Toast, so quick messages replace each other rather than queue. new Handler()
	 * binds to the calling thread's Looper, so the caller must be on a thread that has one, such
	 * as the main thread.
	 */
	protected void showToast(final String content) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance_2(),
							content, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});

	}

	/***** 相关接口调用的处理 *****/
	File mCurrentPhotoFile;

	/**
	 * Builds the avatar menu dialog on first use from the view inflated in initAvatarView and
	 * reuses it afterwards.
	 */
	private void editAvatar() {
		if (null == hDialog) {
			hDialog = DialogUtil.getMenuDialog(this, vSend_pic);
		}

		hDialog.show();
	}

	/**
	 * Starts the camera only when external storage is mounted. It asks the camera to write the
	 * full-size shot to a timestamped file under PHOTO_DIR and records that file in
	 * mCurrentPhotoFile.
	 */
	private void getPicFromCapture() {
		String status = Environment.getExternalStorageState(); /* 拍照 */
		if (status.equals(Environment.MEDIA_MOUNTED)) {

			PHOTO_DIR.mkdir();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			Uri u = Uri.fromFile(mCurrentPhotoFile);
			String s = u.toString();
			System.out.println("地址：" + s);
			Log.i("gp", s);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			// The camera's reply comes back under CAMERA_WITH_DATA.
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(EditPersonActivity.this, "没有sd卡", Toast.LENGTH_LONG)
					.show();
		}
	}

	 /**
	  * Names a shot IMG_ plus the date and a 24-hour time to the second, with a .jpg suffix; the
	  * quoted 'IMG' is literal text in the pattern.
	  */
	 private String getPhotoFileName() {
	 Date date = new Date(System.currentTimeMillis());
	 SimpleDateFormat dateFormat = new SimpleDateFormat(
	 "'IMG'_yyyyMMdd_HHmmss");
	 return dateFormat.format(date) + ".jpg";
	 }

	/* 从图库获取图片 */
	private void getPicFromContent() {
		// A failure to start the picker, such as no app handling the intent, shows an error toast;
		// the duration argument 1 equals Toast.LENGTH_LONG.
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "错误", 1).show();
		}
	}

	/**
	 * Asks a content picker for an image, with crop extras for a square 180 by 180 result returned
	 * as bitmap data. These extras take effect only in pickers that support them.
	 */
	private static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Copies a stream to a file in 8192-byte chunks until read returns -1, then closes both
	 * streams, including the caller's input stream.
	 */
	public void inputstreamtofile(InputStream ins, File file)
			throws IOException {
		OutputStream os = new FileOutputStream(file);
		int bytesRead = 0;
		byte[] buffer = new byte[8192];
		while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
			os.write(buffer, 0, bytesRead);
		}
		os.close();
		ins.close();
	}

	/**
	 * Sends a file to the crop activity; the reply uses PHOTO_PICKED_WITH_DATA, the same code as a
	 * gallery pick.
	 */
	protected void doCropPhoto(File f) {
		try {
			// 创建一个意图来裁剪图像
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "失败", 1).show();
		}
	}

	/**
	 * Builds a crop intent for a square 80 by 80 result returned as inline bitmap data.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Posts the data string to setvcard.action like the other overloads and, on success, shows
	 * head_bitmap in the avatar view on the UI thread before setting result 12.
	 */
	private void httpRequest(String key, String value) {
		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("token", token));
		requestparam.add(new RequestParameter("data", key));
		requestparam.addAll(NetTools.getRequestBaseParams(this));

		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new PersonageRedactParse(),
				NetTools.makeUrl("setvcard.action"),
				requestparam, new RequestResultCallback() {

			@Override
			public void onSuccess(Object object) {
				Dlog.i("info", "EditPersonActivity success==" + object.toString());
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						circivAvatar.setImageBitmap(head_bitmap);
					}
				});
				setResult(12);
			}

			@Override
			public void onError(Object object) {
				Dlog.i("info", "EditPersonActivity error==" + object.toString());
				showToast("提交失败！");
			}

			@Override
			public void onFail(Exception e) {
				Dlog.i("info", "EditPersonActivity fail==" + e.toString());
			}
		});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	/**
	 * Wheel picker for the birthday dialog, rebuilt each time the age row is tapped; the save
	 * button reads its time.
	 */
	WheelMain wheelMain;
	/**
	 * Shared yyyy-MM-dd parser used to seed the birthday wheel from the stored birthday.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Created in initializeView and shown before an avatar upload. It is dismissed by the upload's
     * failure path or by the reply to the profile post.
     */
    Dialog progressDialog;
	/**
	 * Opens a PickDialog over the given list. When an item is tapped, it posts that item under the
	 * field name chosen by type; 3 and 10 both post constellation. The list passed in is the
	 * shared buffer, so its contents are read at tap time.
	 */
	private void dialog(final ArrayList<String> list, final int type){
			pickDialog = new PickDialog(this, getString(R.string.title), new PickDialogListener() {
					
					@Override
					public void onRightBtnClick() {
					}
					
					@Override
					public void onListItemLongClick(int position, String value) {
					}
					
					@Override
					public void onListItemClick(int position, String value) {
						switch (type) {
						case 3:
							httpRequestType(String.format("{%s:\"%s\"}",
									"constellation", list.get(position)), list
									.get(position), 3);
							break;
						case 4:
							httpRequestType(String.format("{%s:\"%s\"}",
									"job", list.get(position)), list.get(position),
									4);
							break;
						case 5:
							httpRequestType(String.format("{%s:\"%s\"}",
									"zodiac", list.get(position)), list
									.get(position), 5);

							break;
						case 6:
							httpRequestType(String.format("{%s:\"%s\"}",
									"interests", list.get(position)), list
									.get(position), 6);
							break;
						case 10:
							httpRequestType(String.format("{%s:\"%s\"}",
									"constellation", list.get(position)), list
									.get(position), 10);
							break;

						default:
							break;
						}
						
					}
					
					@Override
					public void onLeftBtnClick() {
					}
					
					@Override
					public void onCancel() {
					}
				});
			// The dialog is shown before its list is filled; initListViewData then supplies the
			// items.
			pickDialog.show();
				pickDialog.initListViewData(list);
	}
	private PickDialog pickDialog;
	/**
	 * Fetches the current card from searchvcard.action with signed device parameters. On result
	 * "1" it replaces person, loads the small avatar, reruns initializeData, and fills the agent
	 * rows and birthday, which initializeData leaves alone. Any other result leaves the intent's
	 * card on screen.
	 */
	private void httpRequest(){
		RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", token);
        requestParams.put("uid", uid);
        HttpRestClient.getHttpShortCard(EditPersonActivity.this, "searchvcard.action", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(org.json.JSONObject response) {
                        super.onSuccess(response);
                        System.out.println("111+" + response);
                        try {
                            String result = response.getString("result");
                            // result is trimmed before comparing, so " 1 " also counts as success.
                            if (result != null && "1".equals(result.trim())) {
                                person = JSON.parseObject(
                                        response.getString("data"),
                                        MinePerson.class);
                                MyApplication.imageloader.displayImage(
                                        person.getSmallavatar(), circivAvatar);
                                initializeData();
                                tv_personal_companyname.setText(person.getCompanyname());
                                tv_personal_subcompanyname.setText(person.getSubcompanyname());
                                tv_personal_city.setText(person.getCity());
                                tv_edit_nick_age.setText(person.getBirthday());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
	}
	/**
	 * Image names returned by the media server for the uploaded avatar.
	 */
	private String small,large;
	private Bitmap head_bitmap;
	/**
	 * Type tag passed to the upload tool with every avatar upload.
	 */
	private final String fileType_image = "image";
	/**
	 * Uploads the saved avatar file to the media server's AvatarService with no extra form fields;
	 * completion arrives at onUploadListener.
	 */
	private void upfile(String pathStr) {
		//上传图片的服务地址
		String url = NetTools.BaseMediaUrl + "/MediaServer/service/AvatarService";
		HashMap paramsMap = new HashMap();
		UploadTools.getInstance().uploadFile(pathStr, url, paramsMap, fileType_image, onUploadListener);
	}
	/**
	 * Shows the failure toast and closes the progress dialog on the main looper, which also gives
	 * showToast the Looper it needs when called from another thread.
	 */
	private void onAvatarUploadFailed() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showToast("上传失败，请重新上传");
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
    /**
     * Receives the avatar upload result; progress and cancel callbacks do nothing.
     */
    private OnUploadListener onUploadListener = new OnUploadListener() {

        @Override
        public void onUploadProcess(int uploadSize) {
        }

        @Override
        public void initUpload(int fileSize) {
        }

        @Override
        public void onUploadDone(int responseCode, String message, String fileType) {
            Log.i("tag", "图片路径 : " + message);
            Log.i("tag", "响应码 :  " + responseCode);
            // The reply message must be JSON with result "1" and data.small and data.large. For
            // example, small "a_s.jpg" and large "a_l.jpg" become
            // {smallavatar:"a_s.jpg",largeavatar:"a_l.jpg"}, posted with flag 1. A missing key or
            // malformed message throws JSONException and takes the failure path.
            try {
                JSONObject object = new JSONObject(message);
                if ("1".equals(object.getString("result"))) {
                    JSONObject data = object.getJSONObject("data");
                    small = data.getString("small");
                    large = data.getString("large");
                    String key = String.format("{%s:\"%s\",%s:\"%s\"}", "smallavatar", small, "largeavatar", large);
                    httpRequest(key, null, 1);
                } else {
                    onAvatarUploadFailed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onAvatarUploadFailed();
            }
        }

        @Override
        public void onUploadCancer(Object model) {

        }
    };
	/**
	 * Posts the avatar names to setvcard.action through HttpRestClient, taking uid and token from
	 * the application's preference map rather than the fields. Result "1" triggers a card refetch
	 * and a success toast; any other result shows a failure toast. Both outcomes close the
	 * progress dialog on the main thread.
	 */
	private void httpRequest(String key, String value, final int flag) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(EditPersonActivity.this);
		requestParams.put("data", key);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap()
				.get("uid"));
		requestParams.put("token", MyApplication.getInstance_2()
				.getPerferceMap().get("token"));
		// device, time and sign are taken from the same getmap result, so they belong to one
		// request.
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		HttpRestClient.postHttpHuaShangha(EditPersonActivity.this, "setvcard.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							final String result = response.getString("result");
							Handler handler = new Handler(
									Looper.getMainLooper());
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (result.equals("1")) {
										getGerenZiliao(flag);
                                        showToast("上传成功！");
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
									} else {
                                        showToast("上传失败，请重新上传");
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * Refetches the card after an avatar change, replaces person, shows the large avatar and sets
	 * result 12. Unlike httpRequest(), it does not refresh the other labels.
	 */
	private void getGerenZiliao(final int flag) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(EditPersonActivity.this);
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap()
                .get("uid"));
        requestParams.put("token", MyApplication.getInstance_2()
                .getPerferceMap().get("token"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.getHttpShortCard(EditPersonActivity.this, "searchvcard.action", requestParams,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        System.out.println("23423---" + response.toString());
                        try {
                            if (response.getString("result").equals("1")) {
                                person = JSON.parseObject(
                                        response.getString("data"), MinePerson.class);
                                MyApplication.imageloader.displayImage(
                                        person.getLargeavatar(), circivAvatar);
                                setResult(12);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

	}
}
