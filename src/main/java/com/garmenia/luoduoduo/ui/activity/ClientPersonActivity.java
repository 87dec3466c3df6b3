/*
 * Shows another user's profile card and lets the viewer open a chat with them or send a friend
 * request; it also holds handlers that edit profile fields through setvcard.action. onCreate reads
 * the UserBean from the Intent and the viewer's uid and token, binds views, then asks
 * searchvcard.action for that user's record, whose response fills person, the avatar, the
 * add-friend button and the text labels. Field edits go out as small brace-wrapped "data" strings
 * through httpRequest or httpRequestType, whose success callbacks update labels on the main thread
 * and set result code 12. The avatar path runs pick or capture, scale, save, upload, setvcard,
 * then a fresh searchvcard.
 */
package com.garmenia.luoduoduo.ui.activity;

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
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.PopActivity;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.find.ActAddFriend;
import com.garmenia.luoduoduo.ui.personal.InterestsActivity;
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

/**
 * The Activity is its own click listener, so every clickable view routes through the single
 * onClick switch below, keyed by view id.
 */
public class ClientPersonActivity extends Activity implements OnClickListener {
    /**
     * Id of the profile being viewed, taken from the passed UserBean and sent as searchperson so
     * the server returns that user's record rather than the viewer's.
     */
    String userId;
    protected ImageLoader mImageLoader = new ImageLoader(this);
    private ImageView ivBack;
    private TextView sex,tv_xingzuo;
    private CircleImageView circivAvatar;
    private TextView tv_tizhong;
    private TextView tv_edit_adderss;
    private TextView tv_edit_idcard;
    private TextView tv_edit_nick_qianming;
    private TextView tvGender, tvShuxiang;
    private TextView tvNickName;
    private TextView tv_edit_nick_age;
    private TextView tvArea;
    private TextView tvIndustry;
    private TextView tvComOffice;
    private TextView tvComPhone;
    private PreferenceUtils preferences;
    /**
     * The viewer's own credentials, read from the LoginPref preferences; they are sent with every
     * request so the server can authorise it, and default to empty strings when nothing is stored.
     */
    private String uid;
    private String token;
    /**
     * Holds the record parsed from the searchvcard response; it stays null until that asynchronous
     * call succeeds, so any handler reading it before then must check for null first.
     */
    private MinePerson person;
    private Button send_message;
    private Button add_friend;
    /**
     * The UserBean passed in by the caller; it is handed on unchanged to the chat and add-friend
     * screens.
     */
    private UserBean user;
    /**
     * Both request fields are replaced on every setvcard call, so they only ever refer to the most
     * recently started request.
     */
    private List<RequestParameter> requestparam;
    private AsyncHttpPost httpPost;
    /**
     * Extra keys that an editing screen puts into its result Intent; onActivityResult reads the
     * typed or selected value back under EDIT_INPUT_KEY or EDIT_SELECT_KEY.
     */
    public static final String EDIT_INPUT_KEY = "input_key";
    public static final String EDIT_INPUT_SIGN = "input_sign";
    public static final String EDIT_INPUT_TITLE = "input_title";
    public static final String EDIT_SELECT_KEY = "select_key";
    public static final String EDIT_SELECT_SIGN = "select_sign";
    /**
     * Result code that marks a successful edit; onActivityResult only copies values into the
     * labels and person when it sees this code.
     */
    public static final int RESULT_CODE_SUCCESS = 0x99;
    /**
     * Request codes for the field editors, written in hex; for example 0x130 is 304 and 0x135 is
     * 309, so none of them collide with the decimal codes 11, 104 and 105 used elsewhere in this
     * class.
     */
    public static final int AREA_REQUEST_CODE = 0x124;
    public static final int INDUSTRY_REQUEST_CODE = 0x123;
    public static final int NAME_REQUEST_CODE = 0x125;
    public static final int OFFICE_REQUEST_CODE = 0x126;
    public static final int ADDR_REQUEST_CODE = 0x127;
    public static final int PHONE_REQUEST_CODE = 0x128;
    public static final int COM_NAME_REQUEST_CODE = 0x129;
    public static final int AGE_REQUEST_CODE = 0x130;
    public static final int QIANMING_REQUEST_CODE = 0x131;
    public static final int SHENGAO_REQUEST_CODE = 0x132;
    public static final int TIZHONG_REQUEST_CODE = 0x133;
    public static final int DIZHI_REQUEST_CODE = 0x134;
    public static final int IDCARD_REQUEST_CODE = 0x135;
    private PickDialog pickDialog;
    /**
     * Decimal request codes for the city picker and the interests screen; their results are
     * handled outside the switch in onActivityResult.
     */
    public static final int REQUEST_CODE_CITY = 104;
    public static final int REQUEST_CODE_XINGQU = 105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allperso_ziliao_activity);

        // Order matters: getParam must set userId, uid and token before httpRequest sends them,
        // and initializeView must bind circivAvatar and add_friend before the response callback
        // touches them.
        getParam();

        initializeView();

        httpRequest();
    }

    private void getParam() {
        // The launching Intent must carry a UserBean under "user"; without it user is null and the
        // next line throws a NullPointerException.
        user = (UserBean) getIntent().getSerializableExtra("user");
        userId = user.getUserId();
        Log.e("usergetIsfriend>>>", user.getIsfriend() + "");
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
    }

    private void initializeView() {
        // The progress dialog is built up front so the avatar upload path can show it before
        // uploading and dismiss it from either the failure or the success branch.
        progressDialog = DialogUtil.getCenterProgressDialog(this,
                R.string.post_activity, true);
        ivBack = (ImageView) findViewById(R.id.iv_edit_back);
        add_friend = (Button) findViewById(R.id.add_friend);

        send_message = (Button) findViewById(R.id.send_message);
        tv_edit_adderss = (TextView) findViewById(R.id.tv_edit_adderss);
        tvNickName = (TextView) findViewById(R.id.name);
        tvGender = (TextView) findViewById(R.id.sex);
        circivAvatar = (CircleImageView) findViewById(R.id.circle_iv_edit_avatar);
        send_message = (Button) findViewById(R.id.send_message);

        /**添加好友**/
        add_friend = (Button) findViewById(R.id.add_friend);


        // Only these four views get a listener here, so among the ids handled in onClick only
        // back, avatar, send message and add friend are wired from this method.
        ivBack.setOnClickListener(this);
        circivAvatar.setOnClickListener(this);
        send_message.setOnClickListener(this);
        add_friend.setOnClickListener(this);
    }

    /**
     * Runs only after the searchvcard response has set person. Until then person is null, and the
     * avatar click does nothing.
     */
    private void initializeData() {
        tvNickName.setText(person.getName());

        // Accepts either the English "male" in any letter case or the Chinese label itself; any
        // other value, including null, falls to the second label, since both equality checks
        // return false for null.
        if ("male".equalsIgnoreCase(person.getSex()) || "男".equals(person.getSex())) {
            tvGender.setText("男");
        } else {
            tvGender.setText("女");
        }
        tv_edit_adderss.setText(person.getAddress());
    }


    /**
     * Type tag passed to the uploader so the upload listener receives it back as fileType.
     */
    private final String fileType_image = "image";
    /**
     * Thumbnail and full-size avatar URLs returned by the avatar upload; they are kept so they can
     * be embedded in the setvcard "data" string.
     */
    private String small;
    private String large;
    /**
     * Posts to the main looper so it can be called from whichever thread the upload listener runs
     * on; it shows a retry toast and closes the progress dialog only if it is still visible.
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
     * Receives the avatar upload outcome; only onUploadDone has a body, and it is the step that
     * links a finished upload to the setvcard request.
     */
    private OnUploadListener onUploadListener = new OnUploadListener() {

        @Override
        public void onUploadProcess(int uploadSize) {

        }

        @Override
        public void onUploadDone(int responseCode, String message,
                                 String fileType) {
            Log.i("tag", "图片路径 : " + message);
            Log.i("tag", "响应码 :  " + responseCode);
            JSONObject object;
            try {
                // Expects a body such as {"result":"1","data":{"small":"s.jpg","large":"l.jpg"}};
                // any other result value, or a body that is not valid JSON or lacks these keys,
                // ends in onAvatarUploadFailed.
                object = new JSONObject(message);
                String result = object.getString("result");
                if ("1".equals(result)) {
                    JSONObject data = object.getJSONObject("data");
                    small = data.getString("small");
                    large = data.getString("large");
                    // With small "s.jpg" and large "l.jpg" this builds
                    // {smallavatar:"s.jpg",largeavatar:"l.jpg"}; the keys are unquoted and the
                    // values are inserted verbatim, so the server must accept that loose syntax.
                    String key = String.format("{%s:\"%s\",%s:\"%s\"}",
                            "smallavatar", small, "largeavatar", large);
                    // Flag 1 is passed through the three-argument httpRequest, which on success
                    // re-fetches the profile and closes the progress dialog.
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
        public void onUploadCancer(Object message) {

        }

        @Override
        public void initUpload(int fileSize) {

        }
    };


    /**
     * Shared yyyy-MM-dd parser used to seed the birthday picker from person's stored birthday.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    WheelMain wheelMain;
    /**
     * Backing list for the pick dialogs; it is cleared at the start of every click and refilled
     * from a string-array resource by whichever picker case runs.
     */
    private ArrayList<String> list = new ArrayList<String>();

    @Override
    public void onClick(View v) {
        // Clearing first means each picker shows only its own array, not entries appended by an
        // earlier click.
        list.clear();
        switch (v.getId()) {
            case R.id.iv_edit_back:
                finish();
                break;
            case R.id.ll_edit_avatar:
                // Request code 11 is the one onActivityResult's switch handles; PopActivity
                // answers with RESULT_CAMERA or RESULT_ALBUM to say where the image came from.
                startActivityForResult(new Intent(this, PopActivity.class), 11);
                break;
            case R.id.circle_iv_edit_avatar:
                // person is still null while the searchvcard request is pending, so the tap is
                // ignored rather than opening the viewer with no URL.
                if (person == null) {
                    break;
                }
                Intent intentPic = new Intent(this, ShowChatPic.class);
                intentPic.putExtra("url", person.getLargeavatar());
                startActivity(intentPic);
                break;
            case R.id.rl_edit_age:
                LayoutInflater inflater = LayoutInflater.from(this);
                final View timepickerview;
                timepickerview = inflater.inflate(R.layout.timepickerliu, null);
                ScreenInfo screenInfo = new ScreenInfo(this);
                wheelMain = new WheelMain(timepickerview);
                wheelMain.screenheight = screenInfo.getHeight();
                // If the stored birthday is not a yyyy-MM-dd string the calendar keeps the current
                // date, so the picker opens on today; for "1990-05-20" it opens on year 1990,
                // month index 4 and day 20.
                String time = person.getBirthday();
                Calendar calendar = Calendar.getInstance();
                if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
                    try {
                        calendar.setTime(dateFormat
                                .parse(time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so the value is passed to the picker in that form.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                // 时间选择器
                wheelMain.initDateTimePicker(year, month, day);

                MyAlertDialog dialog1 = new MyAlertDialog(this).builder()
                        .setTitle("生日").setView(timepickerview)
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {


                            }
                        });
                dialog1.setPositiveButton("保存", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        java.util.Date date = null;
                        try {

                            // The picker's text is parsed to midnight of the chosen day, so a date
                            // equal to today is before the current time and passes, while tomorrow
                            // or later is refused with a toast.
                            date = sdf.parse(wheelMain.getTime());

                            if (date.getTime() >= System.currentTimeMillis()) {

                                ToastUtil.toasts(getApplicationContext(),
                                        "生日必须小于当前时间");

                            } else {

                                // Type 7 makes httpRequestType write the returned value into the
                                // age label once the server accepts it.
                                httpRequestType(
                                        String.format("{%s:\"%s\"}",
                                                "birthday", wheelMain.getTime()),
                                        wheelMain.getTime(), 7);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                });
                dialog1.show();
                break;
            case R.id.rl_edit_industry:
                // Industry, constellation and zodiac all reuse the shared list and the same
                // PickDialog; the type number decides which JSON key is sent and which label is
                // updated.
                Collections.addAll(list, getResources().getStringArray(R.array
                        .job));

                dialog(list, 4);
                break;

            case R.id.rl_edit_xingzuo:
                Collections.addAll(list, getResources().getStringArray(R.array
                        .constellation));
                dialog(list, 10);
                break;

            case R.id.rl_edit_shuxiang:
                Collections.addAll(list, getResources().getStringArray(R.array
                        .shuxiang));
                dialog(list, 5);
                break;

            case R.id.rl_edit_contact_phone: {
                Intent intent = new Intent();
                intent.setClass(this, InterestsActivity.class);
                // The current interests string is handed to InterestsActivity, which returns the
                // edited value under "allstr" for request code 105.
                intent.putExtra("data", person.getInterests());
                startActivityForResult(intent, REQUEST_CODE_XINGQU);
            }
            break;
            case R.id.send_message: {


                // Opens the chat screen for the viewed user, passing the same UserBean under
                // "toChatUser".
                Intent intentS = new Intent(this, ChartActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("toChatUser", user);
                intentS.putExtras(bundle);
                startActivity(intentS);

            }
            break;
            case R.id.add_friend: {
                Intent intentM = new Intent(this, ActAddFriend.class);
                intentM.putExtra("user", user);
                startActivity(intentM);
            }
            break;
            // The three photo-menu buttons first close the menu dialog, if it exists and is
            // showing, then start the camera or gallery, or just cancel.
            case R.id.btn_choice_head_icon_takephoto:
                if (hDialog != null && hDialog.isShowing()) {
                    hDialog.dismiss();
                }
                getPicFromCapture();
                break;
            case R.id.btn_choice_head_icon_album:
                if (hDialog != null && hDialog.isShowing()) {
                    hDialog.dismiss();
                }
                getPicFromContent();
                break;
            case R.id.btn_choice_head_icon_cancel:
                if (hDialog != null && hDialog.isShowing()) {
                    hDialog.dismiss();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch and the three if blocks after it are checked independently, so one result can
        // pass through more than one of them when both its request code and its result code match.
        switch (requestCode) {
            case 11:
                // The camera result may come either as a content Uri or, when there is no Uri, as
                // a thumbnail Bitmap in the "data" extra; both paths scale, save and upload the
                // image the same way.
                if (resultCode == PopActivity.RESULT_CAMERA) {
                    if (data != null) {
                        Uri mImageCaptureUri = data.getData();
                        if (mImageCaptureUri != null) {
                            try {
                                Bitmap image = MediaStore.Images.Media
                                        .getBitmap(getContentResolver(),
                                                mImageCaptureUri);

                                if (image != null) {
                                    // A null scaled bitmap triggers a prompt asking the user to
                                    // pick an avatar instead of uploading; otherwise the progress
                                    // dialog stays up until an upload or setvcard callback closes
                                    // it.
                                    tempSmallBitmap = getBitmapMatchScreen(image);
                                    if (tempSmallBitmap != null) {
                                        progressDialog.show();
                                        // saveBitmap returns "-1" rather than a path when writing
                                        // fails, and that value is passed to upfile as it is.
                                        String capPath = saveBitmap(tempSmallBitmap);
                                        upfile(capPath);

                                    } else {
                                        Toast.makeText(this, "请指定头像", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            } catch (Exception e) {

                                e.printStackTrace();

                            }
                        } else {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                Bitmap image = extras.getParcelable("data");
                                if (image != null) {
                                    tempSmallBitmap = getBitmapMatchScreen(image);
                                    if (tempSmallBitmap != null) {
                                        progressDialog.show();
                                        String capPath = saveBitmap(tempSmallBitmap);
                                        upfile(capPath);
                                    } else {
                                        Toast.makeText(this, "请指定头像", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }
                    }
                } else if (resultCode == PopActivity.RESULT_ALBUM) {
                    try {
                        // Only FileNotFoundException and IOException are caught here; a decode
                        // failure is logged and leaves the avatar unchanged.
                        Bitmap image = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), data.getData());

                        tempSmallBitmap = getBitmapMatchScreen(image);
                        if (tempSmallBitmap != null) {
                            progressDialog.show();
                            String capPath = saveBitmap(tempSmallBitmap);

                            upfile(capPath);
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
        }

        if (requestCode == REQUEST_CODE_CITY) {
            if (data != null) {
                // Built with JSONObject, so the city and province values are quoted and escaped,
                // giving for example {"city":"A","province":"B"}; type 8 later writes the city
                // into tvArea.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("city", data.getStringExtra("city"));
                    jsonObject
                            .put("province", data.getStringExtra("province"));
                    httpRequestType(jsonObject.toString(),
                            data.getStringExtra("city"), 8);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == REQUEST_CODE_XINGQU) {

            if (data != null) {
                // The interests string returned under "allstr" is both embedded in the data string
                // and used as the label value; type 6 also stores it back into person.
                httpRequestType(
                        String.format("{%s:\"%s\"}", "interests",
                                data.getStringExtra("allstr")),
                        data.getStringExtra("allstr"), 6);
            }

        }

        if (RESULT_CODE_SUCCESS == resultCode) {
            // Any successful edit sets result 12 before the field-specific copy, so the launching
            // screen sees 12 even for a request code that has no case below.
            setResult(12);
            switch (requestCode) {

                case SHENGAO_REQUEST_CODE: {
                    tvComOffice.setText(data.getStringExtra(EDIT_INPUT_KEY));
                    String height = data.getStringExtra(EDIT_INPUT_KEY);
                    person.setHeight(height);
                }
                break;
                case TIZHONG_REQUEST_CODE:
                    tv_tizhong.setText(data.getStringExtra(EDIT_INPUT_KEY));
                    String weight = data.getStringExtra(EDIT_INPUT_KEY);
                    person.setWeight(weight);
                    break;

                case ADDR_REQUEST_CODE: {
                    String addr = data.getStringExtra(EDIT_INPUT_KEY);
                    person.setCompanyaddress(addr);
                }
                break;
                case INDUSTRY_REQUEST_CODE: {
                    String industry = data.getStringExtra(EDIT_SELECT_KEY);
                    tvIndustry.setText(industry);
                    person.setAtbusiness(industry);
                }
                break;
                case AREA_REQUEST_CODE: {
                    String area = data.getStringExtra(EDIT_SELECT_KEY);
                    tvArea.setText(area);
                }
                break;
                case NAME_REQUEST_CODE: {
                    String name = data.getStringExtra(EDIT_INPUT_KEY);
                    tvNickName.setText(name);
                    person.setName(name);
                }
                break;
                case QIANMING_REQUEST_CODE: {
                    String qianming = data.getStringExtra(EDIT_INPUT_KEY);
                    tv_edit_nick_qianming.setText(qianming);
                    person.setSignature(qianming);
                }
                break;
                case OFFICE_REQUEST_CODE: {
                    String office = data.getStringExtra(EDIT_INPUT_KEY);
                    tvComOffice.setText(office);
                    person.setPosition(office);
                }
                break;
                case PHONE_REQUEST_CODE: {
                    String phone = data.getStringExtra(EDIT_INPUT_KEY);
                    tvComPhone.setText(phone);
                    person.setPhone(phone);
                }
                break;
                case COM_NAME_REQUEST_CODE:
                    tvShuxiang.setText(data.getStringExtra(EDIT_INPUT_KEY));
                    String companyname = data.getStringExtra(EDIT_INPUT_KEY);
                    person.setCompanyname(companyname);
                    break;
                case IDCARD_REQUEST_CODE: {
                    String idcard = data.getStringExtra(EDIT_INPUT_KEY);
                    tv_edit_idcard.setText(idcard);
                    person.setCid(idcard);
                }
                break;

                case DIZHI_REQUEST_CODE:
                    String add = data.getStringExtra(EDIT_INPUT_KEY);
                    tv_edit_adderss.setText(add);
                    person.setAddress(add);
                    break;
            }
        }
    }

    /**
     * Scales down only when the bitmap is larger than the screen in either dimension and never
     * scales up. The smaller of the two ratios is applied to both axes, so the aspect ratio is
     * kept and both sides fit: a 2000x3000 image on a 1080x1920 screen gives ratios 0.54 and 0.64,
     * so 0.54 is used and the result is 1080x1620. An image that already fits is returned as the
     * same instance.
     */
    private Bitmap getBitmapMatchScreen(Bitmap bm) {
        int originalWidth = bm.getWidth();
        int originalHeight = bm.getHeight();

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels; // 屏幕分辨率宽
        int screenHeight = metric.heightPixels; // 屏幕分辨率高
        if (originalWidth > screenWidth || originalHeight > screenHeight) {
            float scaleWidth = ((float) screenWidth) / originalWidth;
            float scaleHeight = ((float) screenHeight) / originalHeight;
            Matrix matrix = new Matrix();
            if (scaleWidth > scaleHeight) {
                matrix.postScale(scaleHeight, scaleHeight);
            } else {
                matrix.postScale(scaleWidth, scaleWidth);
            }
            Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), matrix, true);
            bm = newBitmap;
        }
        return bm;

    }

    /**
     * Builds a sex chooser whose width is 80 percent of the screen; the checkmark shown is taken
     * from the current tvGender text, not from person.
     */
    private void selectSex() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_select_sex, null);
        final Dialog dialogSex = new Dialog(this, R.style.confirm_dialog);
        dialogSex.setCancelable(true);
        dialogSex.setCanceledOnTouchOutside(true);
        dialogSex.setContentView(view, new LinearLayout.LayoutParams(
                getScreenLocation(this), LinearLayout.LayoutParams.MATCH_PARENT));
        dialogSex.show();
        ImageView ivMale = (ImageView) view.findViewById(R.id.iv_edit_sex_male);
        ImageView ivFemale = (ImageView) view
                .findViewById(R.id.iv_edit_sex_female);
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
        // Both rows share one SexListener class, which tells them apart by view id and closes the
        // dialog itself.
        rlMale.setOnClickListener(new SexListener(dialogSex));
        rlFemale.setOnClickListener(new SexListener(dialogSex));
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to the external storage root and returns its
     * absolute path, or "-1" if opening or writing the file fails.
     */
    public String saveBitmap(Bitmap bitmap) {
        // The name comes from the current time down to the second with a 12-hour hour field; an
        // existing file with that name is deleted first, so a save in the same second replaces the
        // earlier one.
        String time = DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)).toString();
        String name = time + ".JPEG";
        File file = new File(Environment.getExternalStorageDirectory(), name);
        if (file.exists()) {
            file.delete();
        }
        String saveDir = "-1";
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            saveDir = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saveDir;
    }

    private Bitmap tempSmallBitmap;
    Dialog progressDialog;

    /**
     * Returns 80 percent of the screen width in pixels, truncated; a 1080-pixel-wide screen gives
     * 864. It is used as the width of the sex dialog.
     */
    public static int getScreenLocation(Context mCon) {
        DisplayMetrics metrics = mCon.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels * 0.8);
    }

    /**
     * Handles a tap on one of the two sex rows: choosing the sex already shown just closes the
     * dialog, otherwise a setvcard request is sent and the dialog stays open until that request
     * succeeds.
     */
    class SexListener implements OnClickListener {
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
     * Sends a sex change to setvcard.action on the shared thread pool, with uid, token, the data
     * string and the base parameters from NetTools; only a success updates tvGender, closes the
     * dialog and sets result 12.
     */
    private void httpRequest(final String key, final String value,
                             final Dialog dialog) {
        requestparam = new ArrayList<>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.add(new RequestParameter("data", key));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
                new PersonageRedactParse(), NetTools.makeUrl("setvcard.action"),
                requestparam, new RequestResultCallback() {

            @Override
            public void onSuccess(Object arg0) {
                Dlog.i("info", "EditPersonActivity success==" + arg0.toString());

                // The label update is posted to the main looper because onSuccess may run off the
                // UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        tvGender.setText(value);
                    }
                });
                dialog.dismiss();
                ClientPersonActivity.this.setResult(12);
            }

            // An error response only shows a toast and leaves the dialog open so the user can try
            // again; onFail only logs.
            @Override
            public void onError(Object arg0) {
                Dlog.i("info", "EditPersonActivity error==" + arg0.toString());
                showToast("提交失败！");
            }

            @Override
            public void onFail(Exception arg0) {
                Dlog.i("info", "EditPersonActivity fail==" + arg0.toString());

            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);
    }

    /**
     * Same setvcard request as above, but after a successful reply the type picks which label
     * receives value: 3 tvComOffice, 4 tvIndustry, 5 tvShuxiang, 6 tvComPhone plus person's
     * interests, 7 tv_edit_nick_age, 8 tvArea, 10 tv_xingzuo. Any other type changes no label but
     * still sets result 12.
     */
    private void httpRequestType(final String key, final String value,
                                 final int type) {
        requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.add(new RequestParameter("data", key));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
                new PersonageRedactParse(), NetTools.makeUrl("setvcard.action"),
                requestparam, new RequestResultCallback() {

            @Override
            public void onSuccess(Object arg0) {
                Dlog.i("info", "EditPersonActivity success==" + arg0.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        switch (type) {
                            case 3:
                                tvComOffice.setText(value);
                                break;
                            case 4:
                                tvIndustry.setText(value);
                                break;
                            case 5:
                                tvShuxiang.setText(value);
                                break;
                            case 6:
                                tvComPhone.setText(value);
                                person.setInterests(value);
                                break;
                            case 7:
                                tv_edit_nick_age.setText(value);
                                break;
                            case 10:
                                tv_xingzuo.setText(value);
                                break;
                            case 8:
                                tvArea.setText(value);
                                break;
                        }
                    }
                });
                // Result code 12 is what this screen hands back to its caller after any successful
                // profile change.
                ClientPersonActivity.this.setResult(12);
            }

            @Override
            public void onError(Object arg0) {
                Dlog.i("info", "EditPersonActivity error==" + arg0.toString());
                showToast("提交失败！");
            }

            @Override
            public void onFail(Exception arg0) {
                Dlog.i("info", "EditPersonActivity fail==" + arg0.toString());
            }
        });

        DefaultThreadPool.getInstance().execute(httpPost);

    }

    /**
     * A single Toast is kept and reused, so a new message replaces the text of the one on screen
     * instead of stacking toasts.
     */
    private Toast mToast;

    protected void showToast(final String content) {
        // The no-argument Handler binds to the calling thread's Looper, so showToast must be
        // called from a thread that has one, such as the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    // Built from the application context so the kept Toast does not hold on to
                    // this Activity.
                    mToast = Toast.makeText(MyApplication.getInstance_2(),
                            content, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(content);
                }
                mToast.show();
            }
        });
    }

    private View vSend_pic;
    private Dialog hDialog;
    private Button sFrom_Take, sFrom_Album, sFrom_Cancel;

    /**
     * The menu dialog is built only once and reused on later calls; it is shown with vSend_pic as
     * its view.
     */
    private void editAvatar() {

        if (hDialog == null) {
            hDialog = DialogUtil.getMenuDialog(this, vSend_pic);
        }
        hDialog.show();
    }


    /**
     * Request code handed to the camera intent so its result can be told apart from other results.
     */
    private static final int CAMERA_WITH_DATA = 0x4d; // 当前程序需要使用的Activity请求号码

    private void getPicFromCapture() {

        // Capture only starts when external storage is mounted; otherwise a toast reports that no
        // SD card is present.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // mkdir creates only the last folder, so the capture relies on the storage root's DCIM
            // folder already existing; a missing Camera folder is created here.
            PHOTO_DIR.mkdir();// 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(mCurrentPhotoFile);
            String str = uri.toString();
            System.out.println("地址：" + str);
            Log.i("gp", str);
            // EXTRA_OUTPUT asks the camera app to write the full-size photo to mCurrentPhotoFile
            // rather than return it in the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);

        } else {
            Toast.makeText(this, "没有sd卡", Toast.LENGTH_LONG).show();
        }

    }

    File mCurrentPhotoFile;

    /**
     * Built once when the class loads, from the external storage path as it was at that moment.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    /**
     * Produces a name such as IMG_ followed by an eight-digit date, an underscore, a six-digit
     * 24-hour time and ".jpg", unique to the second.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private static final int PHOTO_PICKED_WITH_DATA = 0x58; // 当前程序需要使用的Activity请求号码
    File file_test;

    private void getPicFromContent() {
        try {
            Intent intent = getPhotoPickIntent();
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (Exception e) {
            Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Requests a gallery image cropped square at 1:1 and sized 180 by 180, with the cropped bitmap
     * returned inside the result Intent because return-data is true.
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
     * Copies the stream in 8192-byte chunks until read returns -1, then closes the output and the
     * input; an exception during the copy skips both close calls.
     */
    public void inputstreamtofile(InputStream ins, File file) throws IOException {
        OutputStream os = new FileOutputStream(file);
        int bytesRead = 0;
        byte[] buffer = new byte[8192];
        while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
            os.write(buffer, 0, bytesRead);
        }
        os.close();
        ins.close();
    }

    private Bitmap head_bitmap;

    /**
     * Opens the system crop action on the given file and reuses PHOTO_PICKED_WITH_DATA, so its
     * result arrives under the same request code as a gallery pick.
     */
    protected void doCropPhoto(File f) {
        try {
            Intent intent = getCropImageIntent(Uri.fromFile(f));
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (Exception e) {
            Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same square crop request as the gallery picker but with an 80 by 80 output.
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
     * Sends an avatar change to setvcard.action and, on success, shows head_bitmap in circivAvatar
     * on the main thread, then sets result 12.
     */
    private void httpRequest(final String key, final String value) {
        requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.add(new RequestParameter("data", key));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
                new PersonageRedactParse(), NetTools.makeUrl("setvcard.action"),
                requestparam, new RequestResultCallback() {

            @Override
            public void onSuccess(Object arg0) {
                Dlog.i("info", "EditPersonActivity success==" + arg0.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        circivAvatar.setImageBitmap(head_bitmap);
                    }
                });
                ClientPersonActivity.this.setResult(12);
            }

            @Override
            public void onError(Object arg0) {
                Dlog.i("info", "EditPersonActivity error==" + arg0.toString());
                showToast("提交失败！");
            }

            @Override
            public void onFail(Exception arg0) {
                Dlog.i("info", "EditPersonActivity fail==" + arg0.toString());

            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);
    }


    /**
     * Shows a list picker over the given items; a tapped row is sent to setvcard with a key chosen
     * by type: 3 and 10 send constellation, 4 job, 5 zodiac, 6 interests. For example tapping row
     * 2 of the job list sends {job:"<row 2 text>"} with type 4, which updates tvIndustry on
     * success.
     */
    private void dialog(final ArrayList<String> list, final int type) {
        pickDialog = new PickDialog(ClientPersonActivity.this, getString(R.string.title), new PickDialogListener() {

            @Override
            public void onRightBtnClick() {

            }

            @Override
            public void onListItemLongClick(int position, String name) {


            }

            @Override
            public void onListItemClick(int position, String name) {
                switch (type) {
                    case 3:
                        httpRequestType(String.format("{%s:\"%s\"}",
                                "constellation", list.get(position)),
                                list.get(position), 3);
                        break;
                    case 4:
                        httpRequestType(String.format("{%s:\"%s\"}", "job",
                                list.get(position)), list.get(position), 4);
                        break;
                    case 5:
                        httpRequestType(String.format("{%s:\"%s\"}",
                                "zodiac", list.get(position)),
                                list.get(position), 5);
                        break;
                    case 6:
                        httpRequestType(String.format("{%s:\"%s\"}",
                                "interests", list.get(position)),
                                list.get(position), 6);
                        break;
                    case 10:
                        httpRequestType(String.format("{%s:\"%s\"}",
                                "constellation", list.get(position)),
                                list.get(position), 10);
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
        // The dialog is shown before its list is filled, so initListViewData receives the already
        // populated shared list.
        pickDialog.show();

        pickDialog.initListViewData(list);
    }

    /**
     * Loads the viewed user's card from searchvcard.action using the device, time and sign values
     * from NetTools.getmap plus the viewer's credentials and searchperson.
     */
    private void httpRequest() {
        RequestParams params = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);

        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));
        params.put("token", token);
        params.put("uid", uid);
        params.put("searchperson", userId);
        HttpRestClient.getHttpShortCard(this, "searchvcard.action", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            // fastjson maps the "data" string onto MinePerson; a missing "data"
                            // key throws JSONException, which is caught and leaves person null.
                            person = JSON.parseObject(response.getString("data"),
                                    MinePerson.class);
                            MyApplication.imageloader.displayImage(
                                    person.getSmallavatar(), circivAvatar);

                           String tag=person.getIsfriend();

                            // The add-friend button shows only when isfriend is exactly "0"; any
                            // other value, including null, hides it.
                            if("0".equals(tag)) {
                                add_friend.setVisibility(View.VISIBLE);
                            }else {
                                add_friend.setVisibility(View.GONE);
                            }

                            // Called last, after person is assigned, because initializeData reads
                            // person's name, sex and address.
                            initializeData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Uploads the saved file to the media server's AvatarService with an empty parameter map and
     * the "image" type; the outcome arrives in onUploadListener.
     */
    private void upfile(String path) {
        UploadTools
                .getInstance()
                .uploadFile(path,
                        NetTools.BaseMediaUrl + "/MediaServer/service/AvatarService",
                        new HashMap<String, String>(), fileType_image,
                        onUploadListener);

    }

//    图片上传成功后再次请求数据

    private void httpRequest(final String key, String value, final int flag) {
        // Reads uid and token from the application's preference map instead of this Activity's
        // fields and posts through postHttpHuaShangha; a JSONException while reading "result" is
        // only logged and leaves the progress dialog open.
        RequestParams params = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(ClientPersonActivity.this);
        params.put("data", key);
        params.put("uid", MyApplication.getInstance_2().getPerferceMap()
                .get("uid"));
        params.put("token", MyApplication.getInstance_2()
                .getPerferceMap().get("token"));

        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(ClientPersonActivity.this, "setvcard.action",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject arg0) {
                        super.onSuccess(arg0);
                        try {
                            final String result = arg0.getString("result");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                @Override
                                public void run() {
                                    // Only a result of exactly "1" triggers the profile re-fetch;
                                    // both branches close the progress dialog if it is still
                                    // showing.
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
     * Fetches searchvcard.action again with credentials and signature but no searchperson
     * parameter, and on result "1" replaces person with the returned record, shows its large
     * avatar and sets result 12.
     */
    private void getGerenZiliao(final int flag) {
        RequestParams params = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(ClientPersonActivity.this);

        params.put("uid", MyApplication.getInstance_2().getPerferceMap()
                .get("uid"));
        params.put("token", MyApplication.getInstance_2()
                .getPerferceMap().get("token"));
        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));
        HttpRestClient.getHttpShortCard(ClientPersonActivity.this, "searchvcard.action",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            String result = response.getString("result");
                            if (result.equals("1")) {
                                person = JSON.parseObject(response.getString("data"),
                                        MinePerson.class);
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
