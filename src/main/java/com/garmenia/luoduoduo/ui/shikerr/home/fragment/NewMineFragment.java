/*
 * Builds the signed-in user's profile page. setupView reads saved login values from the
 * "LoginPref" preferences, wires the click handlers and shows or hides rows by login state. FKData
 * then starts two worker threads that POST to the server for the profile card and a bottom
 * advertisement, and each posts its view updates to the main looper. The phone-display switch runs
 * a third request that sends the opposite of isOpen and flips the switch only when the server
 * accepts. A broadcast receiver is registered in onCreate and unregistered in onDestroy, so those
 * two calls must stay paired.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.MinePersonParse;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.personal.son_page.EditPersonActivity;
import com.garmenia.luoduoduo.ui.personal.son_page.SettingActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.DianPu_XieZiLou_Activity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LouPanDetailActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.MyFangYuanActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.ShareAndCollectedActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.ToolsListActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.FKPerson;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.FkAdvertise;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.CircleImageView;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import wst.webview.BookDetailAcitvity;

/**
 * 我的
 */
public class NewMineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Profile object handed to the edit screen from the profile entry; netDataRunnable replaces
     * it with the parsed MinePerson on success.
     */
    private MinePerson simplenessPersonal = new MinePerson();
    private CircleImageView iv_header;// 头像
    private TextView name;// 姓名
    /**
     * Set only by httpRequest(), which builds this parameter list and the AsyncHttpPost it queues
     * on the shared thread pool.
     */
    private AsyncHttpPost httpPost;
    private List<RequestParameter> requestparam;
    private TitleBarView header;
    /**
     * Receives the advert picture from advertiseRunnable; it only gets a click listener when the
     * advert reply has type, picture, url and id.
     */
    ImageButton ib_bottom;

    Button login_bt;

    private PreferenceUtils preferences;

    ImageView ivVibrate;
    /**
     * Mirrors the server's displayphone flag, with true meaning the number is shown. It starts
     * true before any reply, so a tap on the switch before the profile loads sends "0".
     */
    private boolean isOpen = true;

    /**
     * Both are read once in setupView and sent with the profile request. An empty uid marks a
     * signed-out user, and because setupView runs only from onCreateView, a later login shows up
     * only when the view is created again.
     */
    private String uid, token;

    private String uname, upwd, pwd, isAgent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver must exist before registration. The filter accepts two actions, but
        // MyReceiver acts only on "isnoread".
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("isnoread");
        filter.addAction("action.reciver.dynamicnotify");
        // Passing MyApplication.BROADCAST_PERMISSION limits delivery to senders that hold that
        // permission. The receiver is registered on the hosting activity, which is why onDestroy
        // unregisters it from getActivity().
        getActivity().registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        View view = inflater.inflate(R.layout.shikerr_mine_fragment, container, false);
        setupView(view);
        // Each time the view is created, both network threads start again, so the card and the
        // advert are refetched.
        FKData();
        return view;
    }

    private void setupView(View view) {
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        uname = preferences.getString("Login_uname", "");
        upwd = preferences.getString("Login_upwd", "");
        uid = preferences.getString("uid", "");
        isAgent = preferences.getString("is_agent", "");
        token = preferences.getString("token","");
        preferences.getString("redfriend", "").equals("1");


        name = (TextView) view.findViewById(R.id.name);
        login_bt = (Button) view.findViewById(R.id.login_bt);
        iv_header = (CircleImageView) view.findViewById(R.id.header_image);
        header = (TitleBarView) view.findViewById(R.id.titleBar);
        // The title bar shows only the centred title; both side buttons are hidden.
        header.getRightBtn().setVisibility(View.GONE);
        header.getLeftBtn().setVisibility(View.GONE);
        header.getCenterTitle().setText("我");

        LinearLayout rlayout_ziliao = (LinearLayout) view.findViewById(R.id.rlayout_ziliao);
        rlayout_ziliao.setOnClickListener(this);

        RelativeLayout rlayout_setting = (RelativeLayout) view.findViewById(R.id.rlayout_setting);
        rlayout_setting.setOnClickListener(this);

        RelativeLayout item_share = (RelativeLayout) view
                .findViewById(R.id.item_share);
        item_share.setOnClickListener(this);

        RelativeLayout item_dianpu = (RelativeLayout) view
                .findViewById(R.id.item_dianpu);
        item_dianpu.setOnClickListener(this);

        RelativeLayout item_shoucang = (RelativeLayout) view
                .findViewById(R.id.item_shoucang);
        item_shoucang.setOnClickListener(this);

        RelativeLayout rlayout_fang = (RelativeLayout) view
                .findViewById(R.id.rlayout_fang);
        rlayout_fang.setOnClickListener(this);

        RelativeLayout item_msg = (RelativeLayout) view
                .findViewById(R.id.item_msg);
        item_msg.setOnClickListener(this);

        RelativeLayout rlayout_tools = (RelativeLayout) view
                .findViewById(R.id.rlayout_tools);
        rlayout_tools.setOnClickListener(this);

        ivVibrate = (ImageView) view.findViewById(R.id.iv_switch_vibrate);

        ib_bottom = (ImageButton) view.findViewById(R.id.ib_bottom);

        ivVibrate.setOnClickListener(this);
         login_bt.setOnClickListener(this);

        // Signed out (uid "") shows the login button and hides the profile entry, and the shop row
        // keeps its layout visibility. Signed in hides the button and shows the profile entry, and
        // the shop row shows only when is_agent is exactly "1". For example, uid "42" with
        // is_agent "0" hides the shop row.
        if (uid.isEmpty()) {
            login_bt.setVisibility(View.VISIBLE);
            rlayout_ziliao.setVisibility(View.GONE);
        } else {
            login_bt.setVisibility(View.GONE);
            rlayout_ziliao.setVisibility(View.VISIBLE);


            if ("1".equals(isAgent)) {//经纪人显示店铺，否则隐藏
                item_dianpu.setVisibility(View.VISIBLE);
            } else {
                item_dianpu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each tap starts a new thread. The switch image changes only after the server answers with
     * result "1", not at the moment of the tap.
     */
    public void onPhoneSetClick() {
        Thread t = new Thread(queryOrderListRunnable);
        t.start();
    }

    /**
     * Fetches the profile card from searchvcard.action. The worker thread does the blocking HTTP
     * call and reads the body, and parsing and view updates run on the main thread. On success the
     * reply fills the header image, the name and the switch, and stores a MinePerson for the edit
     * screen.
     */
    Runnable netDataRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
                        + "searchvcard.action");
                HttpParams httpParams = new BasicHttpParams();
                // 设置连接超时和 Socket 超时
                HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
                HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
                // The common request fields come from NetTools, and uid and token are appended
                // after them.
                List<BasicNameValuePair> params = NetTools
                        .getBasicNameValuePair(getActivity());
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("token",token));

                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

                HttpResponse httpResponse = httpClient.execute(httpRequest);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // Any status other than 200 skips the body entirely, so the screen keeps whatever
                // it showed before.
                if (statusCode == 200) {
                    // 返回的数据字符串
                    final String info = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.i("sdfgsdgsd", info);
                    // Views may only be touched on the main thread, so the parsed result is
                    // applied through a Handler on the main looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject;
                            try {
                                // A body that is not valid JSON, or that parses to null, makes the
                                // runnable return silently and leaves the previous display in
                                // place.
                                jsonObject = JSON.parseObject(info);
                            } catch (Exception e) {
                                return;
                            }
                            if (jsonObject == null) {
                                return;
                            }
                            String result = jsonObject.getString("result");
                            // trim() lets a value such as " 1 " count as success.
                            if (result != null && "1".equals(result.trim())) {
                                // The same "data" object is bound twice: FKPerson drives the
                                // views, and MinePerson replaces simplenessPersonal for the next
                                // tap on the profile entry.
                                FKPerson tempFkPerson = jsonObject.getObject("data", FKPerson.class);
                                simplenessPersonal = jsonObject.getObject("data", MinePerson.class);
                                MyApplication.imageloader.displayImage(tempFkPerson.getSmallavatar(), iv_header);
                                name.setText(tempFkPerson.getName());

                                String displayphone = tempFkPerson.getDisplayphone();

                                // "1" turns the switch on and "0" turns it off. Any other value,
                                // including null, leaves the image, the tag and isOpen unchanged.
                                if ("1".equals(displayphone)) {
                                    ivVibrate.setImageResource(R.drawable.switch_on);
                                    ivVibrate.setTag("open");
                                    isOpen = true;
                                } else if ("0".equals(displayphone)) {
                                    ivVibrate.setImageResource(R.drawable.switch_off);
                                    ivVibrate.setTag("close");
                                    isOpen = false;
                                }
                            } else if (result != null && "0".equals(result.trim())) {
                                // A rejection with result "0" carries its text in error.msg, which
                                // is shown as a toast.
                                String msg = jsonObject.getJSONObject("error").getString("msg");
                                ToastUtil.toasts(getActivity(), msg);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Network, timeout and encoding exceptions land here. The posted runnable has an
                // empty body, so a failure changes nothing on screen.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    };

    /**
     * Loads the bottom advertisement from vcardadvertise.action using only the common NetTools
     * fields, with the same 5-second timeouts. Unlike the profile request, it parses the JSON on
     * the worker thread and only applies the result on the main thread.
     */
    Runnable advertiseRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
                        + "vcardadvertise.action");
                HttpParams httpParams = new BasicHttpParams();
                // 设置连接超时和 Socket 超时
                HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
                HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
                List<BasicNameValuePair> params = NetTools
                        .getBasicNameValuePair(getActivity());

                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

                HttpResponse httpResponse = httpClient.execute(httpRequest);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // 返回的数据字符串
                    final String info = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.i("sdfdfdsfgsd", info);
                    // Because parsing happens here, a malformed body throws into the catch block
                    // below instead of being ignored on the main thread.
                    final JSONObject jsonObject = JSON.parseObject(info);
                    final String result = jsonObject.getString("result");
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null && "1".equals(result.trim())) {
                                final FkAdvertise advertise = jsonObject.getObject("data", FkAdvertise.class);
                                if (advertise != null) {
                                    final String type = advertise.getType();
                                    final String picture = advertise.getPicture();
                                    final String url = advertise.getUrl();
                                    final String id = advertise.getId();
                                    final String collected = advertise.getCollected();
                                    final String commentcount = advertise.getCommentcount();
                                    // All four of these must be non-null before the picture loads
                                    // and the button gets a listener. collected and commentcount
                                    // may be null and are passed on as they are.
                                    if(type != null && picture != null && url !=null && id !=null){
                                        MyApplication.imageloader.displayImage(picture, ib_bottom);

                                        // The listener captures this reply's final locals, so a
                                        // later reply that installs a new listener replaces these
                                        // values as a whole.
                                        ib_bottom.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // "webview" opens BookDetailAcitvity with an
                                                // ActivityBean under the "group" extra. "house"
                                                // opens LouPanDetailActivity with the id under
                                                // "id_loupan". Any other type leaves the tap with no
                                                // effect.
                                                if ("webview".equals(type)) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(getActivity(), BookDetailAcitvity.class);  //从一个activity跳转到另一个activity的意图
                                                    Bundle b = new Bundle(); //创建一个bundle存放要传值得数据
                                                    ActivityBean activityBean = new ActivityBean();
                                                    activityBean.setCollected(collected);
                                                    activityBean.setId(id);
                                                    activityBean.setCommentcount(commentcount);
                                                    activityBean.setUrl(url);
                                                    b.putSerializable("group", activityBean);
                                                    intent.putExtras(b);  //将bundle存放到intent里
                                                    startActivity(intent);   // 开始跳转：intent
                                                } else if ("house".equals(type)) {
                                                    String loupan_id = id;
                                                    Intent mIntent = new Intent(getActivity(), LouPanDetailActivity.class);
                                                    mIntent.putExtra("id_loupan", loupan_id);
                                                    startActivity(mIntent);
                                                }
                                            }
                                        });
                                    }
                                }

                            } else if (result != null && "0".equals(result.trim())) {
                                String msg = jsonObject.getJSONObject("error").getString("msg");
                                ToastUtil.toasts(getActivity(), msg);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    };


    /**
     * Toggles phone display through setvcard.action by sending uid and a data object whose
     * displayphone is the opposite of isOpen. For example, with isOpen true it sends "0", and a
     * reply with result "1" then shows switch_off and sets isOpen to false.
     */
    Runnable queryOrderListRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
                        + "setvcard.action");
                HttpParams httpParams = new BasicHttpParams();
                // 设置连接超时和 Socket 超时
                HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
                HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
                List<BasicNameValuePair> params = NetTools
                        .getBasicNameValuePair(getActivity());
                params.add(new BasicNameValuePair("uid", uid));
                final String displayPhone;
                // This sends the requested new state, not the current one, which is why the value
                // is inverted.
                if (isOpen) {
                    displayPhone = "0";
                } else {
                    displayPhone = "1";
                }
                // The data value is built by string concatenation with single quotes, and
                // displayPhone can only be "0" or "1".
                params.add(new BasicNameValuePair("data", "{'displayphone':'" + displayPhone + "'}"));
                System.out.println("aaaaa--" + "{'displayphone':'" + displayPhone + "'}");

                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

                HttpResponse httpResponse = httpClient.execute(httpRequest);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // 返回的数据字符串
                    final String data = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.i("aaddccdd",data);
                    // The body is parsed on the worker thread, so invalid JSON goes to the catch
                    // block. The result is compared exactly, with no trimming.
                    final String result = JSON.parseObject(data).getString("result");

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if ("1".equals(result)) {
                                // The final displayPhone that was sent decides the new state, so
                                // the switch matches the request even if isOpen changed while the
                                // call was pending.
                                if ("0".equals(displayPhone)) {
                                    ivVibrate.setImageResource(R.drawable.switch_off);
                                    ivVibrate.setTag("close");
                                    isOpen = false;
                                } else {
                                    ivVibrate.setImageResource(R.drawable.switch_on);
                                    ivVibrate.setTag("open");
                                    isOpen = true;
                                }
                            }
                        }
                    });
                } else {
                    // A status other than 200 posts an empty runnable, so the switch stays as it
                    // was.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Routes each tap by view id. The profile entry starts EditPersonActivity with request
        // code 1, and onActivityResult reloads when that screen returns 12. The shop, share,
        // favourites, listings and messages rows check uid and send a signed-out user to
        // LoginActivity. Settings and tools open without a uid check.
        switch (v.getId()) {
            case R.id.rlayout_ziliao:// 资料
                Intent intent = new Intent(getActivity(), EditPersonActivity.class);
                // Before the first successful profile load, this is the empty MinePerson created
                // by the field initializer.
                intent.putExtra("user", simplenessPersonal);
                startActivityForResult(intent, 1);
                break;
            case R.id.login_bt:
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.iv_switch_vibrate:// 显示电话开关
                onPhoneSetClick();
                break;
            case R.id.rlayout_setting:// 设置
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                break;

            case R.id.item_dianpu:// 我的店铺
                // uid is the value read in setupView, so this reflects the login state when the
                // view was created.
                if(uid != null && (!uid.equals(""))){
                    Intent shopIntent = new Intent(getActivity(), DianPu_XieZiLou_Activity.class);
                    shopIntent.putExtra("searchperson", uid);
                    getActivity().startActivity(shopIntent);
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.item_share:// 我的分享
                if(uid != null && (!uid.equals(""))){
                    // ShareAndCollectedActivity is reused for three rows, and the string extra
                    // ("share", "shoucang" or "msg") selects which one it shows.
                    Intent shareIntent = new Intent(getActivity(), ShareAndCollectedActivity.class);
                    shareIntent.putExtra("fkyourmom", "share");
                    getActivity().startActivity(shareIntent);
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.item_shoucang:// 我的收藏
                if(uid != null && (!uid.equals(""))){
                    Intent favouritesIntent = new Intent(getActivity(), ShareAndCollectedActivity.class);
                    favouritesIntent.putExtra("fkyourmom", "shoucang");
                    getActivity().startActivity(favouritesIntent);
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.rlayout_fang://我的房源
                if(uid != null && (!uid.equals(""))){
                    getActivity().startActivity(new Intent(getActivity(), MyFangYuanActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.item_msg:// 我的消息
                if(uid != null && (!uid.equals(""))){
                    Intent messagesIntent = new Intent(getActivity(), ShareAndCollectedActivity.class);
                    messagesIntent.putExtra("fkyourmom", "msg");
                    getActivity().startActivity(messagesIntent);
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.rlayout_tools:// 经纪人工具
                getActivity().startActivity(new Intent(getActivity(), ToolsListActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 combined with result code 12 triggers a reload. Other results, such
        // as a cancelled edit, keep the current card.
        if (requestCode == 1 && resultCode == 12) {
            FKData();
        }
    }

    /**
     * The two threads run independently, so either reply may be applied first; they update
     * different views.
     */
    private void FKData() {
        new Thread(netDataRunnable).start();
        new Thread(advertiseRunnable).start();
    }

    /**
     * Requests the same searchvcard.action profile through AsyncHttpPost, with MinePersonParse
     * turning the reply into an object. The request is queued on DefaultThreadPool, and success
     * updates the same views as netDataRunnable.
     */
    private void httpRequest() {
        requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token",token));
        // Here the base parameters come from the net package's NetTools, not the ui.order NetTools
        // used by the runnables.
        requestparam.addAll(com.garmenia.luoduoduo.net.NetTools
                .getRequestBaseParams(getActivity()));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(), new MinePersonParse(), com.garmenia.luoduoduo.net.NetTools.makeUrl("searchvcard.action"), requestparam,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        Dlog.i("isme", "FraMine success==" + object.toString());
                        // The cast relies on the MinePersonParse passed above producing a
                        // MinePerson.
                        simplenessPersonal = (MinePerson) object;
                        post(new Runnable() {

                            @Override
                            public void run() {
                                MyApplication.imageloader.displayImage(simplenessPersonal.getSmallavatar(),
                                        iv_header);
                                name.setText(simplenessPersonal.getName());

                                // This uses the same mapping as the profile thread: "1" means on,
                                // "0" means off, and any other value leaves the switch unchanged.
                                if ("1".equals(simplenessPersonal.getDisplayphone())) {
                                    ivVibrate.setImageResource(R.drawable.switch_on);
                                    ivVibrate.setTag("open");
                                    isOpen =true;
                                } else if ("0".equals(simplenessPersonal.getDisplayphone())) {
                                    ivVibrate.setImageResource(R.drawable.switch_off);
                                    ivVibrate.setTag("close");
                                    isOpen =false;
                                }

                                System.out.println("sdfsda"+ simplenessPersonal);
                            }
                        });
                    }

                    @Override
                    public void onError(Object object) {
                        // Server errors and transport failures are only logged, and the screen is
                        // left unchanged.
                        Dlog.i("info", "FraSimplenessPersonal error==" + object.toString());
                    }

                    @Override
                    public void onFail(Exception exception) {
                        Dlog.i("info", "FraSimplenessPersonal fail==" + exception.toString());
                    }
                });
        DefaultThreadPool.getInstance().execute(httpPost);
        // The request is kept in requestList, a list inherited from BaseFragment.
        requestList.add(httpPost);
    }

    MyReceiver receiver;

    @Override
    public boolean XmppIsCallbackEnable() {
        // Returns false; XmppGetItemName below returns null.
        return false;
    }

    /**
     * getMediaData calls setFk, which calls back only when isJiba() is true. isJiba() always
     * returns false, so the call returns at once.
     */
    public void getMediaData() {
        setFk();
    }

    private void setFk() {
        if (isJiba()) {
            getMediaData();
        }

    }

    private boolean isJiba() {
        return false;
    }

    @Override
    public String XmppGetItemName() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate on the same activity, so the receiver does not
        // outlive the fragment.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Handles only the "isnoread" action, so "action.reciver.dynamicnotify" broadcasts pass
     * through with no effect. For "isnoread", the values "0", "1" and "friendgone" do nothing, and
     * "3" only reads the "redfriend" preference.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
          if (intent.getAction().equals("isnoread")) {
                System.out.println("已经连接可以重新发送！");
                // getStringExtra returns null when the extra is absent, so such a broadcast is
                // ignored.
                if (intent.getStringExtra("isnoread") == null) {
                } else if (intent.getStringExtra("isnoread").equals("0")) {
                } else if (intent.getStringExtra("isnoread").equals("1")) {
                } else if (intent.getStringExtra("isnoread").equals("friendgone")) {
                } else if (intent.getStringExtra("isnoread").equals("3")) {
                    preferences.getString("redfriend", "").equals("1");
                }

            } 
        }

    }


}
