/*
 * Runs phone-number login with an SMS verification code, then hands the session to the chat
 * screens. The send button checks the number, asks LoginVerifycodeUtil for a code and starts a
 * countdown on the button. The login button checks both fields and calls bindphone.action, which
 * returns a password; login.action is then called with that password DES-encrypted. A successful
 * login saves uid, token and credentials to "LoginPref", binds the local SQLite store to the uid,
 * loads the friend list into it and opens a chat, group, discussion or host screen chosen from the
 * launching intent's push extras, while doxmppLogin starts the XMPP session and finishes the
 * activity. A saved username makes startup log in at once with the saved password, and background
 * results reach the UI through post and postDelayed, which drop work once the activity is
 * finishing or released.
 */
package com.garmenia.luoduoduo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.APgetFriendListParse;
import com.garmenia.luoduoduo.actionParser.APshortvcard;
import com.garmenia.luoduoduo.actionParser.UploadingLongitudeParse;
import com.garmenia.luoduoduo.adapter.ContactsAdapter;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.global.UIThreadServer;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.base.IXmppNotify;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.groupchat.ActDiscussChat;
import com.garmenia.luoduoduo.ui.groupchat.ActGroupChat;
import com.garmenia.luoduoduo.ui.search.common.SearchWords;
import com.garmenia.luoduoduo.ui.search.db.AreaDBHelper;
import com.garmenia.luoduoduo.ui.search.db.SearchDBHelper;
import com.garmenia.luoduoduo.ui.search.entiy.AreaWord;
import com.garmenia.luoduoduo.ui.search.entiy.Word;
import com.garmenia.luoduoduo.ui.search.util.InputCheckUtil;
import com.garmenia.luoduoduo.ui.search.util.LoginVerifycodeUtil;
import com.garmenia.luoduoduo.utils.DES;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.Dlog;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.utils.SysTermTools;
import com.garmenia.luoduoduo.utils.WifiAdmin;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.luoduoduo.xmpp.pojo.LocalData;
import com.garmenia.luoduoduo.xmpp.utils.android.net.ALConnectionManager;
import com.garmenia.luoduoduo.xmpp.utils.android.net.ALNetworkChangedListener;
import com.garmenia.views.PullToRefreshListView;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wst.webview.NoticDetailAcitvity;

/**
 * 登录 认证
 */
public class ActLogin extends Activity implements UIThreadServer, ALNetworkChangedListener, IXmppNotify, View.OnClickListener, SearchWords.Store {
    private Button btn_send, btn_login; // 登陆按钮
    /**
     * Number read from et_content when the send button is tapped; getVerificationCode trims it
     * before sending.
     */
    private String phoneNumber;
    private EditText et_content, et_yanzheng; // 输入号码
    /**
     * Its cache is cleared in onStop; displayImage draws through it.
     */
    protected ImageLoader mImageLoader = new ImageLoader(this);
    /**
     * Every AsyncHttpPost started here is added so cancelRequest can abort it when the activity is
     * released.
     */
    public List<BaseRequest> requestList = null;
    /**
     * Handler created in onCreate and set to null by release; post and postDelayed queue nothing
     * once it is null.
     */
    private Handler _handler;

    /**
     * Filled from the login.action "data" object with name, uid, token and refresh_token;
     * doxmppLogin reads uid and token from it, so it must be set before that call.
     */
    private HashMap<String, String> mMap; // 获取token的 mMap
    private boolean islogin;// 是否登录

    private Button btn_outlogin_confirm, login_btn;

    private Dialog dialog, outlogin_dialog;// dialog
    private View vOut_login;
    private AsyncHttpPost httpPost;
    public ISQLiteDBService sqliteDBService;
    private boolean isXmppLogin;
    private TextView tv_prompt; // 提示
    private PullToRefreshListView pulltorefreshlv_List;
    private SearchDBHelper dbHelper;
    private AreaDBHelper areaDBHelper;
    private String state;
    private String frompushtype;
    private String pushFromId;
    private String verifyCode;
    private List<ScanResult> list;
    private ScanResult mScanResult;
    private WifiAdmin mWifiAdmin;
    private ImageView iv_delete_pointer, iv_delete_yanzheng;
    /**
     * Comma-joined BSSIDs of scanned Wi-Fi networks, rebuilt in setUploadingLongitude and sent as
     * the "wifi" parameter by uploadingLongitude.
     */
    private StringBuffer sb = new StringBuffer();
    private String sign = "1";

    /**
     * Routing target used once the friend list loads: "group", "discuss", "chat" or "default", set
     * in onCreate from the intent extras.
     */
    private String toActivity;
    private PreferenceUtils preferences;
    private SharedPreferences sp;
    /**
     * Plain password, loaded from preferences in initEditext or taken from the bindphone.action
     * reply; loginhttpMan encrypts it only when building its request.
     */
    private String password;
    private TextView yonghu_xieyi;

    /**
     * Preferences, database helpers and the handler are created before setupView, find and
     * initEditext, because initEditext can call loginhttpMan, which reads preferences at once. The
     * "type", "id" and "state" extras then choose where to go after login: type "gchat" with state
     * "0" gives "discuss", type "gchat" with no state gives "group", type "chat" gives "chat", and
     * either push type also shows the progress dialog and logs in immediately. Without a push
     * type, toActivity is "default", which opens ActHost.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duanxin_login);

        // LoginPref holds Login_uname, Login_upwd, Login_nickname, uid, token and refresh_token,
        // all written by the login callbacks.
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        sp = getSharedPreferences("softConfig", MODE_PRIVATE);
        dbHelper = new SearchDBHelper(this);
        areaDBHelper = new AreaDBHelper(this);
        _handler = new Handler();
        requestList = new ArrayList<BaseRequest>();
        setupView();
        find();
        initEditext();

        frompushtype = getIntent().getStringExtra("type");
        pushFromId = getIntent().getStringExtra("id");
        state = getIntent().getStringExtra("state");//0代表讨论组


        if (frompushtype != null && frompushtype.equals("gchat")) {// 推送群聊

            if (state != null && state.equals("0")) {
                toActivity = "discuss";
            } else {
                toActivity = "group";
            }
            dialog.show();
            loginhttpMan();
        } else if (frompushtype != null && frompushtype.equals("chat")) {//推送单聊
            toActivity = "chat";
            dialog.show();
            loginhttpMan();
        } else {
            toActivity = "default";
        }


    }

    /**
     * 查找控件
     */
    private void find() {
        // Binds the input fields, title and buttons. Each text watcher shows its field's clear
        // icon while the field holds text and hides it when the field becomes empty.
        dialog = DialogUtil.getCenterProgressDialog(this, R.string.login_prompt, true);
        et_content = (EditText) findViewById(R.id.et_phonenum);
        TitleBarView header = (TitleBarView) findViewById(R.id.header);
        header.getCenterTitle().setText("登录");
        et_yanzheng = (EditText) findViewById(R.id.et_yanzheng);
        yonghu_xieyi = (TextView) findViewById(R.id.yonghu_xieyi);
        yonghu_xieyi.setOnClickListener(this);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (s.length() > 0) {

                    iv_delete_pointer.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_pointer.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_yanzheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    iv_delete_yanzheng.setVisibility(View.VISIBLE);

                } else {
                    iv_delete_yanzheng.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The clear icons are looked up after the watchers are attached; this works because the
        // watchers only fire on later text changes, such as the setText in initEditext, which runs
        // after find returns.
        iv_delete_pointer = (ImageView) findViewById(R.id.iv_delete_pointer);
        iv_delete_yanzheng = (ImageView) findViewById(R.id.iv_delete_yanzheng);
        iv_delete_pointer.setOnClickListener(this);
        iv_delete_yanzheng.setOnClickListener(this);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_send.setOnClickListener(this);
        btn_login.setOnClickListener(this);

    }


    /**
     * Sends the trimmed number to LoginVerifycodeUtil; the call returns nothing, so onClick starts
     * the countdown whatever the request's outcome.
     */
    private void getVerificationCode() {
        Log.i("tag", phoneNumber.trim());
        new LoginVerifycodeUtil(this).getVerifycode(phoneNumber.trim());
    }

    //绑定手机号
    private void bangdingshouji() {
        // Posts the typed phone and code, with "nurse" fixed to "0", plus the device, time and
        // sign values from NetTools.getmap to bindphone.action. A "result" of "1" means the code
        // was accepted: the server's "passwd" is stored in the password field and as Login_upwd
        // before loginhttpMan runs, because loginhttpMan encrypts that field. Any other result
        // dismisses the dialog and shows a toast.
        SysTermTools.getPhoneInfo(this);
        RequestParams params = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        params.put("phone", et_content.getText().toString());
        params.put("verifycode", et_yanzheng.getText().toString());
        params.put("nurse", "0");
        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));

        HttpRestClient.postHttpHuaShangha(this, "bindphone.action", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {

                try {
                    // Only the string "1" counts as success; getString throws JSONException when
                    // "result" is absent, and that exception is caught and printed.
                    if (response.getString("result").equals("1")) {
                        JSONObject data = response.getJSONObject("data");
                        password = data.getString("passwd");
                        preferences.put("Login_upwd", password);
                        preferences.put("Login_uname", et_content.getText().toString());
                        loginhttpMan();
                    } else {
                        dialog.cancel();
                        ToastUtil.toasts(getApplicationContext(), "验证不正确");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // A network failure shows the exception message as a toast.
            @Override
            public void onFailure(Throwable e, JSONArray errorResponse) {
                super.onFailure(e, errorResponse);
                ToastUtil.toasts(getApplicationContext(), e.getMessage());
            }

        });
    }

    /**
     * 初始化控件
     */
    private void setupView() {
        // Builds the progress dialog and the kicked-off dialog from dialog_out_login, whose
        // confirm button only dismisses it.
        dialog = DialogUtil.getCenterProgressDialog(this, R.string.login_prompt, true);
        vOut_login = LayoutInflater.from(this).inflate(R.layout.dialog_out_login, null);
        btn_outlogin_confirm = (Button) vOut_login.findViewById(R.id.btn_dialog_outlogin_confirm);
        btn_outlogin_confirm.setOnClickListener(this);
        outlogin_dialog = DialogUtil.getCenterDialog(this, vOut_login);
        login_btn = (Button) findViewById(R.id.btn_login);
        login_btn.setOnClickListener(this);

    }

    /**
     * 初始化EditText信息
     */
    private void initEditext() {
        // Fills the phone field from Login_uname and loads Login_upwd into password. A non-empty
        // saved username calls loginhttpMan straight away, so a user with kept credentials skips
        // the code step. The "beiti" extra equal to "beiti" then shows the kicked-off dialog.
        System.out.println("sfsd-----");
        String beiti = getIntent().getStringExtra("beiti");

        String name = preferences.getString("Login_uname", "");
        password = preferences.getString("Login_upwd", "");
        et_content.setText(name);
        if (!TextUtils.isEmpty(name)) {
            System.out.println("sfsd=====");
            loginhttpMan();
        }
        System.out.println("sfsd+++++");
        if (beiti != null && beiti.equals("beiti")) {
            dialog();
        }
    }


    /**
     * 登录被踢dialog
     */
    private void dialog() {

        // Shows the dialog only if setupView has built it.
        if (outlogin_dialog != null) {
            outlogin_dialog.show();
        }

    }

    /**
     * Handles every clickable view in the layout, plus the confirm button of the kicked-off
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                phoneNumber = et_content.getText().toString();
                // On a valid number the button is disabled before the countdown starts, so a
                // second tap can't send another request or start a second countdown chain;
                // runnable re-enables it when count reaches zero.
                if (InputCheckUtil.isPhoneNumberValid(phoneNumber)) {
                    getVerificationCode();
                    btn_send.setEnabled(false);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(runnable);
                } else {
                    ToastUtil.toasts(getApplicationContext(), "请输入正确的手机号");
                }

                break;
            case R.id.iv_delete_pointer:
                et_content.setText("");
                break;
            case R.id.btn_dialog_outlogin_confirm:

                if (outlogin_dialog != null && outlogin_dialog.isShowing()) {
                    outlogin_dialog.dismiss();
                }
                break;

            case R.id.iv_delete_yanzheng:
                et_yanzheng.setText("");
                break;
            // The code is read for the field only; isnullNP rechecks both fields from the views
            // themselves.
            case R.id.btn_login:
                verifyCode = et_yanzheng.getText().toString();
                isnullNP();

                break;
            case R.id.yonghu_xieyi:
                // Opens the registration agreement page, built from HttpUrls.Base plus a fixed
                // port and path, in NoticDetailAcitvity.
                Intent intent1 = new Intent(this, NoticDetailAcitvity.class);
                intent1.putExtra("title", "金拇指协议");
                intent1.putExtra("url", com.garmenia.fundation.http.HttpUrls.Base + ":8093/index.php/RegistrationProtocol/webview");
                startActivity(intent1);
                break;
        }
    }

    /**
     * For request 15151 returning 10007, refills the phone field from the saved username, shows
     * the progress dialog and runs the same field check and phone binding as the login button.
     * Other request or result codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 15151:
                if (resultCode == 10007) {
                    String phone = preferences.getString("Login_uname", "");
                    preferences.getString("Login_upwd", "");
                    et_content.setText(phone);
                    dialog.show();
                    isnullNP();
                }
                break;
        }
    }


    /**
     * Needs mMap from a successful login: the uid becomes the XMPP username, and the token serves
     * as both the XMPP token and the device UUID. After handing the login to XmppMSGManager it
     * opens ActHost, broadcasts "offvisitor" and finishes this activity. The "islogin" extra
     * defaults to true; when it is false, ActHost is started with NEW_TASK and CLEAR_TOP flags and
     * islogin false.
     */
    private void doxmppLogin() {

        XmppData xmppData = new XmppData(NetTools.BaseImUrl, "5222", "ai", 10 * 5);
        xmppData.setUsername(mMap.get("uid"));
        xmppData.setToken(mMap.get("token"));
        DeviceInfo mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setUuid(mMap.get("token"));
        xmppData.setDevInfo(mDeviceInfo);
        XmppMSGManager.getInstence().xmppLogin(getApplicationContext(), xmppData);
        isXmppLogin = true;
        islogin = getIntent().getBooleanExtra("islogin", true);
        Intent intent = new Intent(ActLogin.this, ActHost.class);
        if (!islogin) {
            intent.putExtra("islogin", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.putExtra("islogin", true);
        }
        startActivity(intent);

        //关闭游客界面
        Intent offvisitor = new Intent();
        offvisitor.setAction("offvisitor");
        sendBroadcast(offvisitor);
        // finish runs release, which nulls _handler and asks the requests held in requestList to
        // abort, so later post calls from this activity's callbacks queue nothing.
        ActLogin.this.finish();
        dialog.cancel();


    }

    private void getUserBean() {
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", mMap.get("uid")));
        requestparam.add(new RequestParameter("token", mMap.get("token")));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
                new APshortvcard(), NetTools.makeUrl("shortvcard.action"), requestparam,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(Object content) {
                        Dlog.i("info", "APshortvcard==" + content.toString());
                        if (content != null) {
                            UserBean user = (UserBean) content;
                            MyApplication.getInstance_2().setUserBean(user);

                            ActLogin.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    setUploadingLongitude();
                                }
                            });
                            ActLogin.this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //登录的时候检查离线的群组消息数量
                                    XmppMSGManager.getInstence().getGroupMessageOfflineNumble(new IQ());
                                }
                            }, 200);
                            init();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Dlog.i("info", "APshortvcard==" + e.toString());
                    }

                    @Override
                    public void onError(Object content) {
                        Dlog.i("info", "APshortvcard==" + content.toString());
                    }
                });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }


    /**
     * Blocks the bind call when either field is exactly empty, cancelling the dialog and showing a
     * prompt; a field of spaces counts as input. Only when both hold text does it call
     * MyApplication's FinishHome, show the dialog and call bangdingshouji.
     */
    private void isnullNP() {
        if (et_content.getText().toString().equals("")) {
            dialog.cancel();
            showToast("请输入用户名");
        } else if (et_yanzheng.getText().toString().equals("")) {
            dialog.cancel();
            showToast("请输入验证码");
        } else {
            MyApplication.getInstance_2().FinishHome();
            dialog.show();
            bangdingshouji();
        }
    }


    /**
     * 登录方法
     */
    private void loginhttpMan() {
        // Logs in with et_content as username and the DES-encrypted password field, plus the JPush
        // registration ID as "token", the app version from preferences and device details. If
        // encryption throws, the error is printed and the request goes out without "passwd". On
        // result "1" the reply goes into mMap and preferences, the local database and listeners
        // are set up for that uid, and init and doxmppLogin follow. Any other result shows the
        // server's error message and blanks the saved username and password, so initEditext won't
        // log in with them next time.
        Map<String, String> map = SysTermTools.getPhoneInfo(this);
        RequestParams params = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        params.put("username", et_content.getText().toString());
        params.put("version", preferences.getString("versoin", ""));
        params.put("token", JPushInterface.getRegistrationID(getApplication()));
        params.put("os", "android_user");
        try {
            params.put("passwd", DES.encryptDES(password, "CHANGEME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("downfrom", "tengxun");
        params.put("sdkversion ", map.get("sdkVersion"));
        params.put("model", map.get("model"));
        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));

        HttpRestClient.postHttpHuaShangha(this, "login.action", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {

                try {
                    if (response.getString("result").equals("1")) {
                        // A missing field in "data" is caught here, leaving that key and the ones
                        // after it out of mMap; the code below still runs, and mMap.get returns
                        // null for them.
                        mMap = new HashMap<String, String>();
                        try {
                            JSONObject data = response.getJSONObject("data");
                            mMap.put("name", data.getString("name"));
                            mMap.put("uid", data.getString("uid"));
                            mMap.put("token", data.getString("token"));
                            mMap.put("refresh_token", data.getString("refresh_token"));
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        // Login_uname comes from the field, not the reply, and Login_upwd is the
                        // plain password.
                        preferences.put("Login_uname", et_content.getText().toString());
                        preferences.put("Login_nickname", mMap.get("name"));
                        preferences.put("Login_upwd", password);
                        preferences.put("uid", mMap.get("uid"));
                        preferences.put("token", mMap.get("token"));
                        preferences.put("refresh_token", mMap.get("refresh_token"));
                        // The store is cleared before initLoginUserId and getInstence, so
                        // sqliteDBService, which init writes contacts into, is obtained only after
                        // the store is set to the new uid.
                        SQLiteDBService.clear();
                        SQLiteDBService.initLoginUserId(mMap.get("uid"));
                        sqliteDBService = SQLiteDBService.getInstence();
                        // Both registrations are undone in onDestroy.
                        XmppEventNotifyManager.getInstence().registerListener(ActLogin.this);
                        ALConnectionManager.AddNetworkChangedListener(ActLogin.this);
                        // This activity is passed as the SearchWords.Store, so loaded words arrive
                        // through insertNewData and insertNewAreaData.
                        SearchWords.load(ActLogin.this, ActLogin.this);

                        // init only starts the friend-list request; doxmppLogin then finishes the
                        // activity right away.
                        init();
                        doxmppLogin();

                    } else {
                        dialog.cancel();
                        Toast.makeText(ActLogin.this, response.getJSONObject("error").getString("msg"), Toast.LENGTH_SHORT).show();
                        preferences.put("Login_uname", "");
                        preferences.put("Login_upwd", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONArray errorResponse) {
                super.onFailure(e, errorResponse);
                // Shows the failure through post and dismisses the dialog.
                showToast("登录失败" + e.getMessage());
                dialog.cancel();

            }

        });
    }

    /**
     * 获取好友列表
     */
    private void init() {
        // Reads uid and token from MyApplication's preference map, not from mMap, and always sends
        // version "0". sqliteDBService must already be set by loginhttpMan, since onSuccess writes
        // through it. On success each returned UserBean is saved, then the whole stored list, not
        // just this reply, feeds a new ContactsAdapter kept on MyApplication, and the dialog is
        // dismissed through post.
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getPerferceMap().get("uid")));
        requestparam.add(new RequestParameter("version", "0"));
        requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getPerferceMap().get("token")));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
                new APgetFriendListParse(), NetTools.makeUrl("friendlist.action"), requestparam,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(Object content) {
                        ArrayList<UserBean> List = null;
                        if (content != null) {
                            List = (ArrayList<UserBean>) content;
                        }
                        if (List != null && List.size() > 0) {
                            for (UserBean item : List) {
                                sqliteDBService.saveContacts(item);
                            }

                        }
                        ArrayList<UserBean> ubList = sqliteDBService.getUserBeanList();


                        MyApplication.getInstance_2().contactsAdapter = new ContactsAdapter(ActLogin.this, ubList);
                        ActLogin.this.post(new Runnable() {

                            @Override
                            public void run() {
                                dialog.cancel();
                            }
                        });
                        // "group" and "discuss" look the group up by pushFromId and open
                        // ActGroupChat or ActDiscussChat; "chat" looks the user up and opens
                        // ChartActivity. When the lookup returns null, or for "default", ActHost
                        // opens instead; for example, a "chat" push whose id is not among the
                        // saved contacts lands on ActHost.
                        if (toActivity.equals("group")) {
                            Group toGroup = sqliteDBService.getMyGroupBygroupId(pushFromId);
                            if (toGroup != null) {
                                Intent intent = new Intent(ActLogin.this, ActGroupChat.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("fromActivity", "ActLogin");
                                bundle.putSerializable("toGroup", toGroup);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ActLogin.this, ActHost.class);
                                startActivity(intent);
                            }
                        } else if (toActivity.equals("discuss")) {
                            Group toGroup = sqliteDBService.getMyGroupBygroupId(pushFromId);
                            if (toGroup != null) {
                                Intent intent = new Intent(ActLogin.this, ActDiscussChat.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("fromActivity", "ActLogin");
                                bundle.putSerializable("toGroup", toGroup);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ActLogin.this, ActHost.class);
                                startActivity(intent);
                            }
                        } else if (toActivity.equals("chat")) {
                            UserBean toUser = sqliteDBService.getUserBeanByUseruId(pushFromId);
                            if (toUser != null) {
                                Intent intent = new Intent(ActLogin.this, ChartActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("fromActivity", "ActLogin");
                                bundle.putSerializable("toChatUser", toUser);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ActLogin.this, ActHost.class);
                                startActivity(intent);
                            }
                        } else if (toActivity.equals("default")) {
                            Intent intent = new Intent(ActLogin.this, ActHost.class);
                            startActivity(intent);
                        }

                    }

                    // Failure and error only dismiss the dialog, through post.
                    @Override
                    public void onFail(Exception e) {
                        ActLogin.this.post(new Runnable() {

                            @Override
                            public void run() {
                                dialog.cancel();
                            }
                        });
                    }

                    @Override
                    public void onError(Object content) {
                        ActLogin.this.post(new Runnable() {

                            @Override
                            public void run() {
                                dialog.cancel();
                            }
                        });
                    }
                });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    /**
     * Drops every pending callback and nulls _handler so post and postDelayed stop queuing, then
     * cancels outstanding requests. Both finish and onDestroy call it, so it can run twice; the
     * null check keeps the second pass from touching the handler.
     */
    protected void release() {
        if (_handler != null)
            _handler.removeCallbacksAndMessages(null);
        _handler = null;
        cancelRequest();
        System.gc();
    }

    /**
     * Goes through post, so the toast is dropped once the activity is finishing or released.
     */
    protected void showToast(final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActLogin.this, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The image cache is cleared each time the activity stops, not only when it is destroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mImageLoader.clearCache();
        System.gc();
    }

    /**
     * super.finish runs first; release then clears the handler and requests.
     */
    @Override
    public void finish() {
        super.finish();
        release();
    }

    /**
     * Undoes the listener registrations loginhttpMan makes on success, then releases.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        XmppEventNotifyManager.getInstence().unRegisterListener(this);
        ALConnectionManager.removeNetworkChangedListener(this);
        release();
    }

    /**
     * left plays the slide-back animations; otherwise no transition is shown.
     */
    protected void goBack(boolean left) {
        finish();
        if (left) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(0, 0);
        }
    }


    // 获取验证码倒计时
    private int count = 60;
    /**
     * Countdown for the send button, reposted every 1000 ms on the main looper. With count at 60
     * the first run shows 60 and leaves 59; after sixty labelled ticks count is 0, so the next
     * run, about a minute after the tap, restores the resend label, re-enables the button and
     * resets count to 60 for the next request.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (count <= 0) {
                btn_send.setText("重发验证码");
                btn_send.setEnabled(true);
                count = 60;
            } else {

                btn_send.setText("重发送（" + (count--) + "）");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(runnable, 1000);
            }

        }
    };

    /**
     * 回退
     */
    @Override
    public void onBackPressed() {
        // Plays the slide-back transition after the default back handling.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Wraps the task so it is skipped if the activity has started finishing by the time it runs;
     * if release has already nulled _handler, the task is never queued.
     */
    @Override
    public void post(final Runnable runnable) {
        if (_handler != null) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ActLogin.this.isFinishing()) {
                        runnable.run();
                    }


                }
            });
        }
    }

    /**
     * Same guard as post, with a delay in milliseconds.
     */
    @Override
    public void postDelayed(final Runnable runnable, long timeInMills) {
        if (_handler != null) {
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ActLogin.this.isFinishing()) {
                        runnable.run();
                    }


                }
            }, timeInMills);
        }
    }

    /**
     * Draws url into imageView through the shared loader whose cache onStop clears.
     */
    protected void displayImage(String url, ImageView imageView) {
        mImageLoader.DisplayImage(url, imageView, false);
    }

    /**
     * 取消网络请求
     */
    private void cancelRequest() {
        // Returns at once on a null or empty list. Otherwise it asks each request's underlying
        // HTTP request to abort, and ignores an UnsupportedOperationException from that step so
        // the loop goes on.
        if (requestList == null || requestList.size() <= 0)
            return;
        Iterator<BaseRequest> iterator = requestList.iterator();
        while (iterator.hasNext()) {
            BaseRequest baseRequest = iterator.next();
            if (baseRequest.getRequest() != null) {
                try {
                    baseRequest.getRequest().abort();
                    requestList.remove(baseRequest.getRequest());
                    Log.d("netlib",
                            "netlib ,onDestroy request to  " + baseRequest.getRequest().getURI() + "  is removed");
                } catch (UnsupportedOperationException e) {

                }
            }
        }
    }

    /**
     * 获取位置并上传经纬度
     */
    private void setUploadingLongitude() {
        // When the GPS provider is on, uploads the last known GPS fix if there is one. Otherwise
        // it registers for network-provider updates every 1000 ms with no minimum distance, reads
        // the last known network location, and prints any exception from those calls.
        Location location = null;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                double Latitude = location.getLatitude(); // 纬度

                double Longitude = location.getLongitude(); // 经度

                Log.e(location.getLatitude() + "<<<<<<<<<<<<<Latitude", "Longitude>>>>>>>>>>>>" + location.getLongitude());
                uploadingLongitude(Latitude, Longitude);
            }
        } else {

            LocationListener locationListener = new LocationListener() {

                // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                // Provider被enable时触发此函数，比如GPS被打开
                public void onProviderEnabled(String provider) {
                }

                // Provider被disable时触发此函数，比如GPS被关闭
                public void onProviderDisabled(String provider) {
                }

                // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        double Latitude = location.getLatitude(); // 纬度
                        double Longitude = location.getLongitude(); // 经度
                    }
                }
            };
            try {
                // 注册一个LocationListener

                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);

                // 获取上一次的location
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            } catch (Exception e) {
                e.printStackTrace();

            }


            if (location != null) {
                double Latitude = location.getLatitude(); // 纬度

                double Longitude = location.getLongitude(); // 经度

                Log.e(location.getLatitude() + "<<<<<<<<<<<<<Latitude", "Longitude>>>>>>>>>>>>" + location.getLongitude());

                // With a network fix, scans Wi-Fi and builds sb as each BSSID followed by a comma,
                // so two results A and B give "A,B," with a trailing comma.
                mWifiAdmin = new WifiAdmin(this);

                if (sb != null) {
                    sb = new StringBuffer();
                }
                mWifiAdmin.startScan();
                list = mWifiAdmin.getWifiList();


                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        mScanResult = list.get(i);
                        sb = sb.append(mScanResult.BSSID + ",");
                    }
                }


                // Uploads when both coordinates are positive or at least one BSSID was collected;
                // a fix with a negative coordinate and no Wi-Fi results sends nothing.
                if ((location.getLongitude() > 0 && location.getLatitude() > 0) || !sb.toString().equals("")) {
                    uploadingLongitude(location.getLatitude(), location.getLongitude());
                }
            }
        }

    }

    /**
     * SearchWords.Store callback that writes the words to the search database.
     */
    public void insertNewData(List<Word> words) {
        dbHelper.insertSearchWords(words);
    }

    /**
     * Store callback for area words, saved under the given id.
     */
    public void insertNewAreaData(List<AreaWord> words, String id) {
        areaDBHelper.insertData(words, id);
    }

    /**
     * 上传经纬度定位
     *
     * @param Latitude
     * @param Longitude
     */

    private void uploadingLongitude(final double Latitude, final double Longitude) {

        // Takes uid from the UserBean that MyApplication holds, so that bean must be set before
        // this runs. A coordinate of exactly 0 is sent as an empty string, anything else as its
        // double text, so 116.4 is sent as "116.4". The wifi value is whatever sb holds, and the
        // GPS branch of setUploadingLongitude leaves sb as it was. Results are only logged.
        Log.e("Latitude》》》》》》》》》" + Latitude, "Longitude>>>>>>>>>>>>" + Longitude);
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getUserBean().getUserId()));
        requestparam.add(new RequestParameter("wifi", sb.toString().equals("") ? ""
                : sb.toString()));
        requestparam.add(new RequestParameter("lng", Longitude == 0 ? "" : Longitude
                + ""));
        requestparam.add(new RequestParameter("lat", Latitude == 0 ? "" : Latitude
                + ""));
        requestparam.add(new RequestParameter("token", MyApplication.getInstance_2().getToken()));

        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new UploadingLongitudeParse(), NetTools.makeUrl("uploadgps.action"), requestparam, new RequestResultCallback() {
            @Override
            public void onSuccess(Object content) {
                Dlog.i("info", "ActLogin onSuccess==" + content.toString());
            }

            @Override
            public void onFail(Exception e) {
                Dlog.i("info", "ActLogin onFail==" + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onError(Object content) {
                Dlog.i("info", "ActLogin onError==" + content.toString());
            }

        });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);

    }


    /**
     * This and the network and XMPP callbacks that follow have empty bodies, so events delivered
     * to this activity change nothing.
     */
    @Override
    public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType acType) {


    }

    @Override
    public void onDataConnectionLost() {


    }

    @Override
    public void XmppConnectStateChangedEvent(XmppConnectionState newState, XmppConnectionState oldsatate) {


    }

    @Override
    public void XmppLoginedEvent(LocalData CurrentUser) {


    }

    @Override
    public void XmppLogoutEvent() {


    }

    @Override
    public void XmppConnectionLostEvent(String ExceptionMsg) {


    }

    @Override
    public void XmppAuthFailedEvent(String ErrorMsg) {


    }

    @Override
    public void XmppOnConflictEvent() {


    }

    @Override
    public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {


    }

    @Override
    public void XmppOnMessageReceipt() {


    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(GroupMessage msg) {


    }

    @Override
    public void XmppOnGroupMessageReceipt() {


    }

    /**
     * Returns true in every case.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    /**
     * "login" is the name this listener reports to the XMPP notifier.
     */
    @Override
    public String XmppGetItemName() {
        return "login";
    }

    @Override
    public void XmppOnCreateGroupReceipt(IQ packact) {

    }


    @Override
    public void sendGroupAddMemberBack(IQ mMessage) {


    }

    @Override
    public void sendGroupDeleteMemberBack(IQ mMessage) {


    }

    @Override
    public void sendGroupQuietBack(IQ mMessage) {


    }

    @Override
    public void sendGroupLeveUpBack(IQ mMessage) {


    }

    @Override
    public void sendGroupHarmastInvitedBack(IQ mMessage) {


    }

    @Override
    public void sendGroupInvitedReBackBack(IQ mMessage) {


    }

    @Override
    public void sendGroupRequestAddBack(IQ mMessage) {


    }

    @Override
    public void sendGroupRequestDealWithBack(IQ mMessage) {


    }

    @Override
    public void sendGroupGetOfflinMessageBack(IQ mMessage) {


    }

    @Override
    public void sendGroupMakeFriendBack(IQ mMessage) {


    }

    @Override
    public void sendGroupAgreeFriendBack(IQ mMessage) {


    }

    @Override
    public void sendGroupDeleteFriendBack(IQ mMessage) {


    }

    @Override
    public void ReciverNOTIFY_joinrequest(IQ mMessage) {


    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ mMessage) {


    }

    @Override
    public void ReciverNOTIFY_invite(IQ mMessage) {


    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ mMessage) {


    }

    @Override
    public void ReciverNOTIFY_personalrequest(IQ mMessage) {


    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ mMessage) {


    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ mMessage) {


    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ mMessage) {


    }

    @Override
    public void ReciverGroupChatNotify(IQ mMessage) {


    }

    @Override
    public void getGroupOfflineMessageNumbleBack(IQ mMessage) {


    }

    @Override
    public void getGroupOfflineMessageBack(IQ mMessage) {


    }

    /**
     * Paired with the JPush onPause call below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(getApplicationContext());

    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());

    }

}
