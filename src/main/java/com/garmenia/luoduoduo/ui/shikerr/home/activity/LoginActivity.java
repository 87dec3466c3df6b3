/*
 * Signs a user in with a phone number and password, and can also sign in on its own when a user
 * name is already stored or when a push notification opens it. A login post returns uid and token,
 * which are stored in preferences, used to reset the local database for that user and used to
 * start the XMPP login. Then the friend list is fetched into the database and the user is sent to
 * the home screen or to the chat named by the push extras. The toActivity route, the mMap login
 * result, sqliteDBService and the shared Handler are state that later callbacks read, so the order
 * of the calls matters. Cleanup runs from onStop, finish and onDestroy, and after it any posted
 * work is dropped.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import com.garmenia.fundation.http.HttpUrls;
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
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.base.IXmppNotify;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.groupchat.ActDiscussChat;
import com.garmenia.luoduoduo.ui.groupchat.ActGroupChat;
import com.garmenia.luoduoduo.ui.order.NetTools;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wst.webview.NoticDetailAcitvity;

/**
 * The activity also implements the XMPP, network-change and SearchWords store callbacks. It is
 * registered for XMPP and network events only after a successful login, and unregistered in
 * onDestroy.
 */
public class LoginActivity extends Activity implements UIThreadServer,
        ALNetworkChangedListener, IXmppNotify, View.OnClickListener, SearchWords.Store {

    /**
     * Cleared in onStop. displayImage is the only code here that draws through it.
     */
    protected ImageLoader mImageLoader = new ImageLoader(this);

    /**
     * Progress dialog shown during login. Many failure paths cancel it, and so does the end of the
     * friend-list request.
     */
    private Dialog dialog;
    /**
     * Created in initOld and set to null in release(). While it is null, post and postDelayed
     * quietly drop their work.
     */
    private Handler _handler;
    /**
     * Every AsyncHttpPost started here is added to this list, so that cancelRequest can abort it
     * when the activity is released.
     */
    public List<BaseRequest> requestList = null;
    private EditText et_content;
    private EditText et_psd;
    private AsyncHttpPost httpPost;
    private String verifyCode;
    private PreferenceUtils preferences;
    private ImageView iv_delete_pointer;
    private ImageView iv_delete_yanzheng;
    private String state;
    /**
     * Push extras read in initOld. toActivity is always set there to one of group, discuss, chat
     * or default, and init() reads it to pick the screen to open after login.
     */
    private String frompushtype, pushFromId, toActivity;

    private String phoneNumber;
    private TextView tv_prompt;
    private String sign = "1";
    /**
     * The DES-encrypted password sent by the last loginhttpMan call. It is saved as Login_upwd
     * once the server accepts it.
     */
    private String psd_DES;
    private PullToRefreshListView pulltorefreshlv_List;
    private boolean islogin;
    private Button login_btn;
    public ISQLiteDBService sqliteDBService;
    private Dialog outlogin_dialog;
    private Button btn_outlogin_confirm;
    private View vOut_login;
    private TextView yonghu_xieyi;
    private WifiAdmin mWifiAdmin;
    private List<ScanResult> list;
    private ScanResult mScanResult;
    /**
     * Holds the comma-terminated BSSID list from the last Wi-Fi scan. It is sent as the wifi
     * parameter by uploadingLongitude.
     */
    private StringBuffer sb = new StringBuffer();
    private AreaDBHelper areaDBHelper;
    private SearchDBHelper dbHelper;
    private SharedPreferences sp;
    private String password;
    private Button btn_send;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before initOld, because find() looks up the input fields in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shikerr_activity_login);
        initOld();
    }

    //登入
    public void onLoginClick(View view) {
        // The value is kept, but isnullNP reads the fields again itself.
        verifyCode = et_psd.getText().toString();
        isnullNP();
    }

    //注册
    public void onRegistClick(View view) {
        startActivity(new Intent(this, RegistActivity.class));
    }

    //忘记密码
    public void onForgetPsdClick(View view) {
        startActivity(new Intent(this, ReSetPsdActivity.class));
    }

    public void goBackClick(View view) {
        finish();
    }

    /**
     * Order matters here. The preferences and handler must exist before setupView/find create the
     * dialogs, and initEditext may start an automatic login that shows the dialog. toActivity is
     * assigned only after that, so the login response has to arrive later for init() to route with
     * a value that is set.
     */
    private void initOld() {
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        sp = getSharedPreferences("softConfig", Context.MODE_PRIVATE);
        dbHelper = new SearchDBHelper(LoginActivity.this);
        areaDBHelper = new AreaDBHelper(LoginActivity.this);
        _handler = new Handler();
        requestList = new ArrayList<>();
        setupView();
        find();
        initEditext();
        frompushtype = getIntent().getStringExtra("type");
        pushFromId = getIntent().getStringExtra("id");
        state = getIntent().getStringExtra("state");
        // A push of type "gchat" with state "0" routes to the discussion chat; any other state
        // routes to the group chat. Both cases, and "chat", start a login right away with the
        // progress dialog shown.
        if (frompushtype != null && frompushtype.equals("gchat")) {
            if (state != null && state.equals("0")) {
                toActivity = "discuss";
            } else {
                toActivity = "group";
            }
            dialog.show();
            loginhttpMan();
        } else if (frompushtype != null && frompushtype.equals("chat")) {
            toActivity = "chat";
            dialog.show();
            loginhttpMan();
        } else {
            toActivity = "default";
        }

    }

    /**
     * Builds the progress dialog again, replacing the one made in setupView. From then on, dialog
     * refers to this later instance.
     */
    private void find() {
        dialog = DialogUtil.getCenterProgressDialog(this,
                R.string.login_prompt, true);
        et_content = (EditText) findViewById(R.id.et_phonenum);
        et_psd = (EditText) findViewById(R.id.et_psd);
    }


    /**
     * Throws if phoneNumber is null. onClick sets it only after the number passes InputCheckUtil.
     */
    private void getVerificationCode() {
        Log.i("tag", phoneNumber.trim());
        new LoginVerifycodeUtil(this).getVerifycode(phoneNumber.trim());

    }

    /**
     * A separate login post that sends the typed password as it was entered. On result "1" it
     * stores the server's passwd and the user name. It then calls loginhttpMan, which sends the
     * DES form of the password field, or this stored value when that field is empty.
     */
    private void bangdingshouji() {
        SysTermTools.getPhoneInfo(this);

        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = com.garmenia.luoduoduo.net.NetTools.getmap(this);
        requestParams.put("username", et_content.getText().toString());
        requestParams.put("passwd ", et_psd.getText().toString());
        requestParams.put("downfrom", "");
        requestParams.put("token", "");
        requestParams.put("os", "android");
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("version", "1.0");
        requestParams.put("model", Build.MODEL);
        requestParams.put("sdkversion", Build.VERSION.SDK);
        HttpRestClient.postHttpHuaShangha(this, "login.action", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {

                        try {
                            // Any result other than "1" cancels the dialog and shows a toast. A
                            // JSON error is only printed.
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

                    @Override
                    public void onFailure(Throwable e, JSONArray errorResponse) {

                        super.onFailure(e, errorResponse);
                        ToastUtil.toasts(getApplicationContext(), e.getMessage());
                    }
                });

    }


    /**
     * Inflates the logout-notice view and wires its confirm button to onClick. The dialog is built
     * here so that initEditext can show it when the activity is started with the "beiti" extra.
     */
    private void setupView() {
        dialog = DialogUtil.getCenterProgressDialog(this,
                R.string.login_prompt, true);
        vOut_login = LayoutInflater.from(this).inflate(
                R.layout.dialog_out_login, null);
        btn_outlogin_confirm = (Button) vOut_login
                .findViewById(R.id.btn_dialog_outlogin_confirm);
        btn_outlogin_confirm.setOnClickListener(this);

        outlogin_dialog = DialogUtil.getCenterDialog(this, vOut_login);
    }

    /**
     * Auto-login: if a user name was saved by an earlier successful login, it is put into the
     * field and loginhttpMan runs right away. With the password field empty, that call sends the
     * stored encrypted password.
     */
    private void initEditext() {
        System.out.println("sfsd-----");
        String beiti = getIntent().getStringExtra("beiti");
        String name = preferences.getString("Login_uname", "");
        et_content.setText(name);

        if (!TextUtils.isEmpty(name)) {
            System.out.println("sfsd=====");
            loginhttpMan();
        }
        // Only the exact extra value "beiti" shows the logout notice. It is checked after the
        // auto-login has already started.
        if (beiti!=null && beiti.equals("beiti")) {
            System.out.println("sfsd+++++");
            dialog();
        }
    }


    private void dialog() {
        if (outlogin_dialog != null) {
            outlogin_dialog.show();
        }
    }

    /**
     * One click handler serves the buttons and clear icons. Login through R.id.btn_login takes the
     * same validation path as onLoginClick.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                phoneNumber = et_content.getText().toString();
                // After the code is requested, the send button is disabled and the countdown
                // runnable starts on the main looper. The runnable enables the button again when
                // the count runs out.
                if (InputCheckUtil.isPhoneNumberValid(phoneNumber)) {
                    getVerificationCode();
                    btn_send.setEnabled(false);
                    new Handler(Looper.getMainLooper()).post(runnable);
                } else {
                    ToastUtil.toasts(getApplicationContext(), "请输入正确的手机号");
                }
                break;
            case R.id.iv_delete_pointer:
                et_content.setText("");
                break;
            case R.id.btn_dialog_outlogin_confirm:// 取消
                if (outlogin_dialog != null && outlogin_dialog.isShowing()) {
                    outlogin_dialog.dismiss();
                }
                break;
            case R.id.iv_delete_yanzheng:
                et_psd.setText("");
                break;
            case R.id.btn_login:
                verifyCode = et_psd.getText().toString();
                isnullNP();
                break;
            // Opens the agreement page in a web view, at the Base host on port 8093.
            case R.id.yonghu_xieyi:
                Intent intent = new Intent(this, NoticDetailAcitvity.class);
                intent.putExtra("title", "金拇指协议");
                intent.putExtra("url", HttpUrls.Base + ":8093/index.php/RegistrationProtocol/webview");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Only request code 15151 with result 10007 leads here. The user name is filled in again from
     * preferences, and the login goes through the same checks as a button press.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15151) {
            if (resultCode == 10007) {
                String phone = preferences.getString("Login_uname", "");
                preferences.getString("Login_upwd", "");
                et_content.setText(phone);
                dialog.show();
                isnullNP();
            }
        }
    }

    /**
     * Needs mMap to hold uid and token from a successful login response, since both are sent as
     * the XMPP username and token and the token is also used as the device uuid. The host and port
     * 5222 come from the net NetTools.BaseImUrl setting.
     */
    private void doxmppLogin() {
        XmppData xmppData = new XmppData(com.garmenia.luoduoduo.net.NetTools.BaseImUrl, "5222", "ai", 50);
        xmppData.setUsername(mMap.get("uid"));
        xmppData.setToken(mMap.get("token"));

        DeviceInfo deviceId = new DeviceInfo();
        deviceId.setUuid(mMap.get("token"));

        xmppData.setDevInfo(deviceId);
        XmppMSGManager.getInstence()
                .xmppLogin(getApplicationContext(), xmppData);
        isXmppLogin = true;
        // The "islogin" extra defaults to true. When it is false, the home screen is started with
        // NEW_TASK and CLEAR_TOP, so it becomes the top of a fresh task.
        islogin = getIntent().getBooleanExtra("islogin", true);
        Intent intent = new Intent(this, ActHost.class);
        if (islogin == false) {
            intent.putExtra("islogin", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.putExtra("islogin", true);
        }
        startActivity(intent);
        Intent intent1 = new Intent();
        // Sends the "offvisitor" broadcast after starting the home screen and before this activity
        // finishes.
        intent1.setAction("offvisitor");
        sendBroadcast(intent1);
        // finish() calls release(), which aborts the requests in requestList and nulls _handler.
        // Any callback from init()'s friend-list request that arrives afterwards can no longer
        // post to this activity.
        finish();
        dialog.cancel();
    }

    /**
     * Fetches the short user card with the uid/token from mMap. On success, the UserBean is stored
     * in MyApplication first, because setUploadingLongitude reads the user id from it.
     */
    private void getUserBean() {
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", mMap.get("uid")));
        requestparam.add(new RequestParameter("token", mMap.get("token")));
        requestparam.addAll(com.garmenia.luoduoduo.net.NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
                new APshortvcard(),
                com.garmenia.luoduoduo.net.NetTools.makeUrl("shortvcard.action"), requestparam,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        Dlog.i("info", "APshortvcard==" + o.toString());
                        if (o != null) {
                            UserBean userBean = (UserBean) o;
                            MyApplication.getInstance_2().setUserBean(userBean);
                            // The location upload is posted to the handler, and the offline
                            // group-message count request is delayed by 200 ms. Both are skipped
                            // if the activity is finishing or has been released by then.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    setUploadingLongitude();
                                }
                            });


                            postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    XmppMSGManager.getInstence()
                                            .getGroupMessageOfflineNumble(
                                                    new IQ());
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
                    public void onError(Object o) {
                        Dlog.i("info", "APshortvcard==" + o.toString());

                    }
                });
        // The request runs on the shared thread pool. It is added to requestList so that release()
        // can abort it.
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    /**
     * Checks both fields after trimming. For example, "  " as the user name counts as empty, so
     * the dialog is cancelled and a toast is shown. When both fields are filled, FinishHome is
     * called before the dialog is shown and loginhttpMan runs.
     */
    private void isnullNP() {
        System.out.println("sdfsa--" + et_content.getText().toString().length());
        System.out.println("sdfsa--" + et_psd.getText().toString().length());
        if (et_content.getText().toString().trim().equals("")) {
            System.out.println("sdfsa--=");

            dialog.cancel();
            Toast.makeText(LoginActivity.this, "请输入用户名",
                    Toast.LENGTH_SHORT).show();
        } else if (et_psd.getText().toString().trim().equals("")) {
            System.out.println("sdfsa--=");
            dialog.cancel();
            Toast.makeText(LoginActivity.this, "请输入密码",
                    Toast.LENGTH_SHORT).show();
        } else {
            MyApplication.getInstance_2().FinishHome();
            dialog.show();
            loginhttpMan();
        }
    }

    /**
     * Builds the login form from the typed user name, the JPush registration id as token, and the
     * device/time/sign values from net NetTools.getmap. It handles the response on its callback.
     * Success persists the session and goes on to init() and doxmppLogin(); any other result
     * clears the stored credentials.
     */
    private void loginhttpMan() {
        Log.i("sdfsefes", "sdgdsgergrsg========");
        final Map<String, String> map = SysTermTools.getPhoneInfo(this);

        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = com.garmenia.luoduoduo.net.NetTools.getmap(this);
        requestParams.put("username", et_content.getText().toString());
        requestParams.put("version", preferences.getString("versoin", ""));
        requestParams.put("token",
                JPushInterface.getRegistrationID(getApplication()));
        requestParams.put("os", "android");
        try {
            String pwd = et_psd.getText().toString().trim();
            // An empty password field means this is an automatic login, so the already-encrypted
            // Login_upwd from preferences is sent as it is. Otherwise the typed password is
            // DES-encrypted. Either way, psd_DES holds the encrypted form, which is what gets
            // stored after success.
            psd_DES = TextUtils.isEmpty(pwd) ? preferences.getString("Login_upwd", "")
                    : DES.encryptDES(pwd, "CHANGEME");
            requestParams.put("passwd", psd_DES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("downfrom", "tengxun");
        requestParams.put("sdkversion ", map.get("sdkVersion"));
        requestParams.put("model", map.get("model"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(this, "login.action", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Only result "1" counts as a successful login. The error branch reads
                            // error.msg for the toast, and a JSON error there only cancels the
                            // dialog.
                            if (response.getString("result").equals("1")) {
                                mMap = new HashMap<String, String>();
                                // If a field is missing, parsing stops part way and the dialog is
                                // cancelled. The steps after this catch still run, and any key
                                // that was not set reads as null.
                                try {
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    mMap.put("name", jsonObject.getString("name"));
                                    mMap.put("uid", jsonObject.getString("uid"));
                                    mMap.put("token", jsonObject.getString("token"));
                                    mMap.put("refresh_token", jsonObject.getString("refresh_token"));
                                    mMap.put("isagent", jsonObject.getString("isagent"));
                                    JSONObject verify = jsonObject.getJSONObject("verify");
                                    mMap.put("agent_state", verify.getString("result"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dialog.cancel();
                                }
                                // The session is saved before the database is switched to this
                                // uid. init() below gets its uid/token through
                                // MyApplication.getPerferceMap rather than from mMap.
                                preferences.put("Login_uname", et_content
                                        .getText().toString());
                                preferences.put("Login_nickname", mMap.get("name"));
                                preferences.put("Login_upwd", psd_DES);
                                preferences.put("uid", mMap.get("uid"));
                                preferences.put("token", mMap.get("token"));
                                preferences.put("refresh_token", mMap.get("refresh_token"));
                                preferences.put("is_agent", mMap.get("isagent"));
                                preferences.put("agent_state", mMap.get("agent_state"));

                                // Resets the SQLite service to the new uid and keeps its instance.
                                // init()'s callback needs sqliteDBService to be set here before
                                // init() is called.
                                SQLiteDBService.clear();
                                SQLiteDBService.initLoginUserId(mMap.get("uid"));
                                sqliteDBService = SQLiteDBService.getInstence();

                                XmppEventNotifyManager.getInstence().registerListener(
                                        LoginActivity.this);
                                ALConnectionManager.AddNetworkChangedListener(
                                        LoginActivity.this);
                                // Passes this activity as the SearchWords.Store, so insertNewData
                                // and insertNewAreaData receive the loaded words.
                                SearchWords.load(LoginActivity.this, LoginActivity.this);
                                init();
                                doxmppLogin();
                            } else {
                                dialog.cancel();
                                Toast.makeText(
                                        LoginActivity.this,
                                        response.getJSONObject("error").getString(
                                                "msg"), Toast.LENGTH_SHORT).show();
                                // A rejected login clears the saved user name and password, so
                                // initEditext will not try an automatic login again next time.
                                preferences.put("Login_uname", "");
                                preferences
                                        .put("Login_upwd", "");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, JSONArray errorResponse) {

                        super.onFailure(e, errorResponse);
                        showToast("登录失败" + e.getMessage());
                        dialog.cancel();
                    }
                });

    }

    /**
     * Requests the friend list with version "0". On success it saves every returned contact to the
     * database and rebuilds the application's ContactsAdapter from the whole stored list, not only
     * from the new items. It then opens the screen chosen by toActivity.
     */
    private void init() {
        // 获取好友列表
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", MyApplication
                .getInstance_2().getPerferceMap().get("uid")));
        requestparam.add(new RequestParameter("version", "0"));
        requestparam.add(new RequestParameter("token", MyApplication
                .getInstance_2().getPerferceMap().get("token")));
        requestparam.addAll(com.garmenia.luoduoduo.net.NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
                new APgetFriendListParse(),
                com.garmenia.luoduoduo.net.NetTools.makeUrl("friendlist.action"),
                requestparam, new RequestResultCallback() {

            @Override
            public void onSuccess(Object o) {
                ArrayList<UserBean> List = (ArrayList<UserBean>) o;
                if (List != null && List.size() > 0) {
                    for (UserBean item : List) {
                        sqliteDBService.saveContacts(item);
                    }
                }
                ArrayList<UserBean> ubList = sqliteDBService.getUserBeanList();
                MyApplication.getInstance_2().contactsAdapter = new ContactsAdapter(LoginActivity.this, ubList);

                post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                });
                // For group and discuss, pushFromId is looked up as a group id, and for chat as a
                // user id. If nothing is found locally, the home screen opens instead, so a push
                // for an unknown chat still ends on ActHost.
                if (toActivity.equals("group")) {
                    Group group = sqliteDBService.getMyGroupBygroupId(pushFromId);
                    if (group != null) {
                        Intent intent = new Intent(LoginActivity.this,
                                ActGroupChat.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fromActivity", "ActLogin");
                        bundle.putSerializable("toGroup", group);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, ActHost.class);
                        startActivity(intent);
                    }
                } else if (toActivity.equals("discuss")) {
                    Group group = sqliteDBService.getMyGroupBygroupId(pushFromId);
                    if (group != null) {
                        Intent intent = new Intent(LoginActivity.this,
                                ActDiscussChat.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fromActivity", "ActLogin");
                        bundle.putSerializable("toGroup", group);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, ActHost.class);
                        startActivity(intent);
                    }
                } else if (toActivity.equals("chat")) {
                    UserBean toUser = sqliteDBService
                            .getUserBeanByUseruId(pushFromId);
                    if (toUser != null) {
                        Intent intent = new Intent(LoginActivity.this,
                                ChartActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fromActivity", "ActLogin");
                        bundle.putSerializable("toChatUser", toUser);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, ActHost.class);
                        startActivity(intent);
                    }
                } else if (toActivity.equals("default")) {
                    Intent intent = new Intent(LoginActivity.this, ActHost.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onFail(Exception e) {
                // Failure and error callbacks only cancel the dialog, through post. Nothing
                // happens if the activity has already been released.
                post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                });


            }

            @Override
            public void onError(Object o) {
                post(new Runnable() {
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


    // 同步方式提交登录请求
    Runnable netLoginRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
                        + "login.action");

                HttpParams httpParameters = new BasicHttpParams();
                // 连接超时
                HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
                // 请求超时
                HttpConnectionParams.setSoTimeout(httpParameters, 5000);
                // 设置传递的参数
                List<BasicNameValuePair> params = NetTools
                        .getBasicNameValuePair(LoginActivity.this);
                params.add(new BasicNameValuePair("username", et_content
                        .getText().toString()));
                params.add(new BasicNameValuePair("passwd", DES.encryptDES(
                        et_psd.getText().toString().trim(), "CHANGEME")));
                params.add(new BasicNameValuePair("version", preferences
                        .getString("versoin", "")));
                params.add(new BasicNameValuePair("token", JPushInterface
                        .getRegistrationID(LoginActivity.this.getApplication())));
                params.add(new BasicNameValuePair("os", "android"));
                params.add(new BasicNameValuePair("downfrom", "tengxun"));
                params.add(new BasicNameValuePair("sdkversion",
                        Build.VERSION.SDK));
                params.add(new BasicNameValuePair("model", Build.MODEL));
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                DefaultHttpClient client = new DefaultHttpClient(httpParameters);

                HttpResponse httpResponse = client.execute(httpRequest);

                // With status 200, the response body is read and then discarded, and the dialog is
                // cancelled. Any other status leaves the dialog as it is.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {

                    EntityUtils.toString(httpResponse.getEntity(),
                            "UTF-8");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toasts(getApplicationContext(), "请求错误");
                        dialog.cancel();
                    }
                });

            }
        }
    };
    private boolean isXmppLogin;

    /**
     * Verification-code countdown. It starts at count 60: the first run sets count to 59 and shows
     * 60, and each run posts the next one 1000 ms later. The run that finds count at 0 restores
     * the resend text, enables the button and sets count back to 60. So the numbers 60 down to 1
     * are shown over about 60 seconds.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            if (count <= 0) {
                btn_send.setText("重发验证码");
                btn_send.setEnabled(true);
                count = 60;
            } else {
                count--;
                btn_send.setText("重发送（" + (count + 1) + "）");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(runnable, 1000);

            }
        }
    };
    private int count = 60;
    private HashMap<String, String> mMap;

    /**
     * Can run more than once, from onStop, finish and onDestroy; the null check makes the repeat
     * calls harmless. _handler is never created again, so after the first stop, post and
     * postDelayed do nothing for the rest of this instance.
     */
    protected void release() {
        if (_handler != null)
            _handler.removeCallbacksAndMessages(null);
        _handler = null;
        cancelRequest();
        System.gc();
    }

    /**
     * Goes through post, so a toast asked for after release or while finishing is not shown.
     */
    protected void showToast(final String content) {
        post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        mImageLoader.clearCache();
        System.gc();
        release();
    }

    /**
     * Overridden so that every way of finishing also runs release().
     */
    public void finish() {
        super.finish();
        release();
    }


    /**
     * Removes the XMPP and network listeners that loginhttpMan added. Removing them is also
     * reached when no login ever registered them.
     */
    protected void onDestroy() {
        super.onDestroy();
        XmppEventNotifyManager.getInstence().unRegisterListener(this);
        ALConnectionManager.removeNetworkChangedListener(
                this);
        release();
    }

    protected void goBack(boolean anim) {
        finish();
        if (anim) {
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The slide transition is applied after super.onBackPressed. If that throws, finish() is still
     * called.
     */
    public void onBackPressed() {
        super.onBackPressed();
        try {
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Every posted runnable checks isFinishing() when it runs. Work that is queued but runs after
     * finish() starts is therefore skipped, not run.
     */
    @Override
    public void post(final Runnable runnable) {
        if (_handler != null)
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        runnable.run();
                }
            });
    }

    @Override
    public void postDelayed(final Runnable runnable, long timeInMills) {
        if (_handler != null)
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        runnable.run();
                }
            }, timeInMills);
    }

    protected void displayImage(String uri, ImageView imageView) {
        mImageLoader.DisplayImage(uri, imageView, false);
    }

    /**
     * Aborts the underlying request of each tracked BaseRequest that has one and logs its URI. An
     * UnsupportedOperationException from an abort is caught and ignored for that entry.
     */
    private void cancelRequest() {
        if (requestList != null && requestList.size() > 0) {
            for (BaseRequest mrequest : requestList) {
                if (mrequest.getRequest() != null) {
                    try {
                        mrequest.getRequest().abort();
                        requestList.remove(mrequest.getRequest());
                        Log.d("netlib",
                                "netlib ,onDestroy request to  "
                                        + mrequest.getRequest().getURI()
                                        + "  is removed");
                    } catch (UnsupportedOperationException e) {
                    }
                }
            }
        }
    }

    /**
     * When GPS is enabled, only the last known GPS fix is used, and sb is sent unchanged.
     * Otherwise network updates are registered every 1000 ms with a 0 m minimum distance, the last
     * known network fix is read, and the Wi-Fi BSSIDs are added to sb. If no last fix exists,
     * nothing is uploaded.
     */
    private void setUploadingLongitude() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                double Latitude = location.getLatitude();
                double Longitude = location.getLongitude();

                Log.e(Latitude + "<<<<<<<<<<<<<Latitude", "Longitude>>>>>>>>>>>>"
                        + Longitude);
                uploadingLongitude(Latitude, Longitude);
            }
        } else {

            // This listener reads each update's coordinates but does not store or send them. The
            // upload relies only on getLastKnownLocation.
            LocationListener mLocationListener = new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status,
                                            Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        double Latitude = location.getLatitude();
                        double Longitude = location.getLongitude();

                    }
                }
            };

            Location location = null;
            try {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1000, 0,
                        mLocationListener);
                location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (location != null) {

                double Latitude = location.getLatitude();
                double Longitude = location.getLongitude();
                Log.e(Latitude + "<<<<<<<<<<<<<Latitude", "Longitude>>>>>>>>>>>>"
                        + Longitude);
                mWifiAdmin = new WifiAdmin(this);
                // sb is created when the field is declared, so this always starts a fresh BSSID
                // list before the scan.
                if (sb != null) {
                    sb = new StringBuffer();
                }
                mWifiAdmin.startScan();
                list = mWifiAdmin.getWifiList();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        mScanResult = list.get(i);
                        // Each BSSID is followed by a comma. For example, two access points B1 and
                        // B2 give "B1,B2,".
                        sb = sb.append(mScanResult.BSSID + ",");
                    }
                }
                // && binds tighter than ||. An upload happens when both coordinates are positive,
                // or when at least one BSSID was found. For example, lat -33.8 and lng 151.2 with
                // no scan results are not sent, but the same fix with one BSSID is.
                if (Longitude > 0.0 && Latitude > 0.0 || !sb.toString().equals("")) {
                    uploadingLongitude(Latitude,
                            Longitude);
                }
            }
        }
    }

    /**
     * Store callback for SearchWords.load. It writes the given words into the search database.
     */
    public void insertNewData(List<Word> words) {
        dbHelper.insertSearchWords(words);

    }

    /**
     * Store callback that saves the area words under the given belong key.
     */
    public void insertNewAreaData(List<AreaWord> areaWords, String belong) {
        areaDBHelper.insertData(areaWords, belong);
    }

    /**
     * Needs MyApplication's UserBean, set in getUserBean's success callback. A coordinate of
     * exactly 0.0 is sent as an empty string and any other value as its decimal text; for example,
     * 0.0 becomes "" and 31.25 becomes "31.25".
     */
    private void uploadingLongitude(double Latitude, double Longitude) {
        Log.e("Latitude》》》》》》》》》" + Latitude, "Longitude>>>>>>>>>>>>"
                + Longitude);
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", MyApplication
                .getInstance_2().getUserBean().getUserId()));
        requestparam.add(new RequestParameter("wifi", sb.toString().equals("")?"":sb.toString()));
        requestparam.add(new RequestParameter("lng", Longitude == 0.0 ? ""
                : Longitude + ""));
        requestparam.add(new RequestParameter("lat", Latitude == 0.0 ? ""
                : Latitude + ""));
        requestparam.add(new RequestParameter("token", MyApplication
                .getInstance_2().getToken()));
        requestparam.addAll(com.garmenia.luoduoduo.net.NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
                new UploadingLongitudeParse(),
                com.garmenia.luoduoduo.net.NetTools.makeUrl("uploadgps.action"),
                requestparam, new RequestResultCallback() {

            @Override
            public void onSuccess(Object o) {
                Dlog.i("info", "ActLogin onSuccess==" + o.toString());
            }

            @Override
            public void onFail(Exception e) {
                Dlog.i("info", "ActLogin onFail==" + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onError(Object o) {
                Dlog.i("info", "ActLogin onError==" + o.toString());

            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    /**
     * The network-change and XMPP event callbacks below have empty bodies. Any event delivered to
     * this activity after registration has no effect.
     */
    @Override
    public void onDataConnectionEstablished(
            ALConnectionManager.ALConnectionType type) {

    }

    @Override
    public void onDataConnectionLost() {

    }

    @Override
    public void XmppConnectStateChangedEvent(
            XmppConnectionState newState, XmppConnectionState lastState) {

    }

    @Override
    public void XmppLoginedEvent(LocalData info) {

    }

    @Override
    public void XmppLogoutEvent() {

    }

    @Override
    public void XmppConnectionLostEvent(String message) {

    }

    @Override
    public void XmppAuthFailedEvent(String message) {

    }

    @Override
    public void XmppOnConflictEvent() {

    }

    @Override
    public void XmppOnNewMessageArrivedEvent(Message msg,
                                             ChatMessage chatMessage) {

    }

    @Override
    public void XmppOnMessageReceipt() {

    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {

    }

    @Override
    public void XmppOnGroupMessageReceipt() {

    }

    /**
     * Returns true, which reports callbacks as enabled for this listener.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    /**
     * Returns the fixed name "login" to whatever asks this listener for its item name.
     */
    @Override
    public String XmppGetItemName() {
        return "login";
    }

    @Override
    public void XmppOnCreateGroupReceipt(IQ iq) {

    }

    @Override
    public void sendGroupAddMemberBack(IQ iq) {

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
    public void ReciverNOTIFY_joinrequest(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_invite(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequest(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

    }

    @Override
    public void ReciverGroupChatNotify(IQ iq) {

    }

    @Override
    public void getGroupOfflineMessageNumbleBack(IQ iq) {


    }

    @Override
    public void getGroupOfflineMessageBack(IQ iq) {

    }

    /**
     * Passes the resume and pause lifecycle events to JPush on the application context.
     */
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(getApplicationContext());
    }

    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }
}
