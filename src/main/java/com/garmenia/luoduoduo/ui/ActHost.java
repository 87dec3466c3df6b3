package com.garmenia.luoduoduo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.and.base.util.Logger;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.APgetFriendListParse;
import com.garmenia.luoduoduo.actionParser.APshortvcard;
import com.garmenia.luoduoduo.actionParser.UploadingLongitudeParse;
import com.garmenia.luoduoduo.adapter.ContactsAdapter;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.bean.SimpleMessage;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.HomeFragment;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.NewMineFragment;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.TuiJianFragment;
import com.garmenia.luoduoduo.utils.Dlog;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.utils.WifiAdmin;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.service.BackgroundService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActHost extends BaseFragmentActivity implements View.OnClickListener {
    public static ActHost instance = null;
    ArrayList<HashMap<String, String>> callRecords;
    private FragmentManager fragManager;
    private String TAG = ActHost.class.getSimpleName();
    private WifiAdmin mWifiAdmin;
    private ScanResult mScanResult;
    private List<ScanResult> list;
    private StringBuffer sb = new StringBuffer();
    String allStr = "";
    private long mkeyTime;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<TextView> bottomTextViews = new ArrayList<TextView>();
    private AsyncHttpPost httpPost;
    private PreferenceUtils preferences;
    private String uid;
    private String token;
    private boolean gpsIsUploaded = false;
    private ArrayList<SimpleMessage> smsgList;
    private TextView view_navbottom_item_message;
    private TextView view_navbottom_subject_message;
    private TextView view_mine_red_friend;
    private TextView tv_discover;
    private TextView tv_msg;
    private TextView tv_mine;
    private TextView tv_plaza;
    private ImageView iv_discover;
    private ImageView iv_msg;
    private ImageView iv_mine;
    private ImageView iv_plaza;
    private ImageView[] mTabs;
    private int index;
    private int cur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        SQLiteDBService.initLoginUserId(MyApplication.getInstance_2().getPerferceMap().get("uid"));
        sqliteDBService = SQLiteDBService.getInstence();
        setContentView(R.layout.act_mainhost);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("isnoread");
        filter.addAction("action.reciver.dynamicnotify");
        registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        homereceiver = new HomeFishReceiver();
        IntentFilter homefilter = new IntentFilter("finish");
        homefilter.addAction("finish");
        registerReceiver(homereceiver, homefilter);
        instance = this;
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
        textViewInit();
        if (preferences.getString("redfriend", "").equals("1")) {
            view_navbottom_subject_message.setVisibility(View.VISIBLE);
        } else {
            view_navbottom_subject_message.setVisibility(View.GONE);
        }
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ActHost.this, BackgroundService.class);
                startService(intent);
            }
        });
        getUserBean();
        dingwei();
        lalala();
    }

    RelativeLayout view_navbottom_discover_rl;
    RelativeLayout view_navbottom_msg_rl;
    RelativeLayout view_navbottom_mine;
    RelativeLayout view_navbottom_plaza_rl;
    private int currentTabIndex;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_navbottom_plaza_rl:
                index = 0;
                break;
            case R.id.view_navbottom_discover_rl:
                index = 1;
                break;
            case R.id.view_navbottom_msg_rl:
                if (uid.isEmpty()) {
                    startActivity(new Intent(ActHost.this, LoginActivity.class));
                } else {
                    index = 2;
                }
                break;
            case R.id.view_navbottom_mine_rl:
                index = 3;
                break;
        }
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments.get(currentTabIndex));
            if (!fragments.get(index).isAdded()) {
                trx.add(R.id.realtabcontent, fragments.get(index));
            }
            trx.show(fragments.get(index)).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        bottomTextViews.get(currentTabIndex).setSelected(false);
        mTabs[index].setSelected(true);
        bottomTextViews.get(index).setSelected(true);
        currentTabIndex = index;
    }

    public void homeBtnClick(View v) {

    }

    public void textViewInit() {
        fragments.add(new HomeFragment());
        fragments.add(new TuiJianFragment());
        fragments.add(new FraChatList());
        fragments.add(new NewMineFragment());
        view_navbottom_item_message = (TextView) findViewById(R.id.view_navbottom_item_message);
        view_navbottom_subject_message = (TextView) findViewById(R.id.view_navbottom_subject_message);
        view_mine_red_friend = (TextView) findViewById(R.id.view_mine_red_friend);
        tv_discover = (TextView) findViewById(R.id.view_navbottom_discover_tv);
        tv_msg = (TextView) findViewById(R.id.view_navbottom_msg_tv);
        tv_mine = (TextView) findViewById(R.id.view_navbottom_mine_tv);
        tv_plaza = (TextView) findViewById(R.id.view_navbottom_plaza_tv);
        bottomTextViews.add(tv_plaza);
        bottomTextViews.add(tv_discover);
        bottomTextViews.add(tv_msg);
        bottomTextViews.add(tv_mine);

        iv_discover = (ImageView) findViewById(R.id.view_navbottom_discover_iv);
        iv_msg = (ImageView) findViewById(R.id.view_navbottom_msg_iv);
        iv_mine = (ImageView) findViewById(R.id.view_navbottom_mine_iv);
        iv_plaza = (ImageView) findViewById(R.id.view_navbottom_plaza_iv);


        mTabs = new ImageView[4];
        mTabs[0] = iv_plaza;
        mTabs[1] = iv_discover;
        mTabs[2] = iv_msg;
        mTabs[3] = iv_mine;

        view_navbottom_discover_rl = (RelativeLayout) findViewById(R.id.view_navbottom_discover_rl);
        view_navbottom_msg_rl = (RelativeLayout) findViewById(R.id.view_navbottom_msg_rl);
        view_navbottom_mine = (RelativeLayout) findViewById(R.id.view_navbottom_mine_rl);
        view_navbottom_plaza_rl = (RelativeLayout) findViewById(R.id.view_navbottom_plaza_rl);

        view_navbottom_plaza_rl.setOnClickListener(this);
        view_navbottom_discover_rl.setOnClickListener(this);
        view_navbottom_msg_rl.setOnClickListener(this);
        view_navbottom_mine.setOnClickListener(this);
        fragManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();
        transaction.add(R.id.realtabcontent, fragments.get(0),
                "homeFragment").commit();
        bottomTextViews.get(0).setSelected(true);
        mTabs[0].setSelected(true);

        refurashList();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mkeyTime > 2000) {
                mkeyTime = System.currentTimeMillis();
                Toast.makeText(ActHost.this, "再按一次退出程序", Toast.LENGTH_LONG)
                        .show();
            } else {
                try {
                    System.out.println("zhuxiano>>>>>>>>>>>>>>>>>>>>>");
                    XmppMSGManager.getInstence().xmppLogOff();
                    Intent intent = new Intent(ActHost.this, BackgroundService.class);
                    stopService(intent);

                    this.finish();
                    System.exit(0);
                } catch (Exception e) {
                    this.finish();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void fini() {
        this.finish();
        System.exit(0);
    }

    @Override
    public int getFragContainerId() {
        return 0;
    }

    @Override
    public String getDefaultFragmentTag() {
        return "ActHost";
    }

    @Override
    public BaseFragment getDefaultFragment() {
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    int flag = 0;

    private void refurashList() {
        flag = 0;
        // 会话列表
        smsgList = sqliteDBService.getSMessageList();
        if (smsgList == null) {
            smsgList = new ArrayList<SimpleMessage>();
        }
        int size = smsgList.size();
        for (int i = 0; i < size; i++) {
            int unread = smsgList.get(i).getNotReadNumble();
            flag = flag + unread;
        }
        if (flag == 0) {
            view_navbottom_item_message.setVisibility(View.GONE);
        } else {
            if (uid == null || uid.equals("")) {
                view_navbottom_item_message.setVisibility(View.GONE);
            } else {
                view_navbottom_item_message.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("ActHost", resultCode + "");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
        super.XmppOnNewGroupMessageArrivedEvent(gmsg);
        if (uid == null || uid.equals("")) {
            view_navbottom_item_message.setVisibility(View.GONE);
        } else {
            view_navbottom_item_message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void XmppOnNewMessageArrivedEvent(com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message msg,
            ChatMessage cmsg) {
        if (uid == null || uid.equals("")) {
            view_navbottom_item_message.setVisibility(View.GONE);
        } else {
            view_navbottom_item_message.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {
        UserBean user = new UserBean();
        user.setUserId(iq.getNotify().getUid());
        user.setUid(iq.getNotify().getUid());
        user.setJid(user.getUid() + "@ai");
        user.setName(iq.getNotify().getName());
        user.setSmallAvatar(iq.getNotify().getAvatar());
        user.setIsfriend(user.getIsfriend());
        sqliteDBService.saveContacts(user);
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    };

    private void getUserBean() {
        // 初始化请求参数
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(ActHost.this));
        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, ActHost.this,
                new APshortvcard(), NetTools.makeUrl("shortvcard.action"),
                requestparam, new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        Dlog.i("info", "APshortvcard==" + object);
                        if (object == null) {
                            return;
                        }
                        UserBean userBean = (UserBean) object;
                        preferences.put("username",
                                userBean.getName());
                        preferences.put("smallavatar",
                                userBean.getSmallAvatar());
                        MyApplication.getInstance_2().setUserBean(userBean);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("dhcvsdbvyhb", "---1111111122222222222");
                            }
                        });
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                XmppMSGManager.getInstence().getGroupMessageOfflineNumble(
                                        new IQ());
                            }
                        }, 200);
                        init();
                    }

                    @Override
                    public void onFail(Exception e) {
                        Dlog.i("info", "APshortvcard==" + e.toString());
                    }

                    @Override
                    public void onError(Object object) {
                        Dlog.i("info", "APshortvcard==" + object.toString());
                    }
                });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    private void init() {
        // 初始化请求参数
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("version", "0"));
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(ActHost.this));
        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, ActHost.this,
                new APgetFriendListParse(), NetTools.makeUrl("friendlist.action"),
                requestparam, new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        ArrayList<UserBean> List = (ArrayList<UserBean>) object;
                        sqliteDBService.deleteAllUserBean();
                        if (List != null && List.size() > 0) {
                            for (UserBean item : List) {
                                sqliteDBService.saveContacts(item);
                            }
                        }
                        ArrayList<UserBean> ubList = sqliteDBService.getUserBeanList();
                        MyApplication.getInstance_2().contactsAdapter = new ContactsAdapter(
                                ActHost.this, ubList);

                        post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception e) {

                        post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void onError(Object object) {
                        post(new Runnable() {

                            @Override
                            public void run() {

                            }
                        });
                    }
                });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    private void uploadingLongitude(double Latitude, double Longitude) {
        // 初始化请求参数
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("wifi", sb.toString().equals("") ? ""
                : sb.toString()));
        requestparam.add(new RequestParameter("lng", Longitude == 0 ? ""
                : Longitude + ""));
        requestparam.add(new RequestParameter("lat", Latitude == 0 ? "" : Latitude
                + ""));
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(ActHost.this));
        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, ActHost.this,
                new UploadingLongitudeParse(), NetTools.makeUrl("uploadgps.action"),
                requestparam, new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        Dlog.i("info", "ActLogin onSuccess==" + object.toString());

                    }

                    @Override
                    public void onFail(Exception e) {
                        Dlog.i("info", "ActLogin onFail==" + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onError(Object object) {
                        Dlog.i("info", "ActLogin onError==" + object.toString());

                    }
                });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        HomeFragment home = (HomeFragment) fragments.get(0);
        home.stopPlay();
        try {
            super.onDestroy();
            unregisterReceiver(receiver);
            if (homereceiver != null) {
                unregisterReceiver(homereceiver);
                homereceiver = null;
            }
            if (isLocationSuccess) {
                stopLocation();
            }
        } catch (Exception e) {
        }
        instance = null;
    }

    /**
     * 定位
     */
    private LocationManagerProxy aMapLocManager;
    private MyAMapLocationListener myAMapLocationListener = new MyAMapLocationListener();

    private void dingwei() {
        aMapLocManager = LocationManagerProxy.getInstance(ActHost.this);
        aMapLocManager.requestLocationUpdates(
                "lbs", 10000, 10, myAMapLocationListener);
        myHandler.sendEmptyMessageDelayed(1112, 10000);
    }

    public void stopLocation() {
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(myAMapLocationListener);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }

    class MyAMapLocationListener implements AMapLocationListener {

        public void onLocationChanged(Location location) {

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        public void onProviderEnabled(String provider) {

        }

        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                Log.i("dhcvsdbvyhb", "===========================");
                Double Lat = location.getLatitude();
                Double Lng = location.getLongitude();
                String s = "";
                Bundle locBundle = location.getExtras();
                if (locBundle != null) {
                    s = locBundle.getString("desc");
                }
                s = "定位成功 : " + s;
                isLocationSuccess = true;
                MyApplication.getInstance_2().Lat = Lat;
                MyApplication.getInstance_2().Lng = Lng;
                uploadingLongitude(Lat, Lng);
                Log.i("tag_lo", Lng + "    " + Lat);
                myHandler.removeMessages(1112);
                stopLocation();
            }
        }

    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1112:
                    stopLocation();
                    break;
            }

        }
    };
    private boolean isLocationSuccess;

    MyReceiver receiver;

    private class MyReceiver extends BroadcastReceiver {
        public void onReceive(Context context, android.content.Intent intent) {
            Logger.i(TAG, intent.getAction());
            if (intent.getAction().equals("isnoread")) {
                if (intent.getStringExtra("isnoread").equals("0")) {// 隐藏未读消息提醒
                    view_navbottom_item_message.setVisibility(View.GONE);
                } else if (intent.getStringExtra("isnoread").equals("1")) {
                    if ((uid == null || uid.equals(""))) {
                        view_navbottom_item_message.setVisibility(View.GONE);
                    } else {
                        view_navbottom_item_message.setVisibility(View.VISIBLE);
                    }
                } else if (intent.getStringExtra("isnoread").equals(
                        "friendgone")) {
                    if (preferences.getString("redfriend", "")
                            .equals("0")) {
                        view_navbottom_subject_message.setVisibility(View.GONE);
                    }
                } else if (intent.getStringExtra("isnoread").equals("3")) {
                    if (preferences.getString("redfriend", "")
                            .equals("1")) {
                        view_navbottom_subject_message
                                .setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    HomeFishReceiver homereceiver;

    private class HomeFishReceiver extends BroadcastReceiver {
        public void onReceive(final Context context, android.content.Intent intent) {
            Logger.i(TAG, intent.getAction());
            context.unregisterReceiver(this);
            homereceiver = null;
            if (intent.getAction().equals("finish")) {
                ActHost.this.finish();
            }
        }
    }

    public void lalala() {
        Log.i("sdfa", "safas");
    }
}
