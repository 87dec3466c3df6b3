/*
 * Settings screen with vibration and sound toggles, the image disk-cache size, the installed
 * version, and rows for password reset, cache clearing, version check, feedback, about and logout.
 * onCreateView inflates the layout and calls initView. initView reads the two toggle flags from
 * preferences, shows either the login prompt or the switches and logout button, measures the
 * cache, and registers this fragment as the click listener of every row. click then dispatches by
 * view id. The version check and logout send signed requests, and their handlers show an update
 * dialog or wipe the stored login data. The preferences field is assigned in initView and read by
 * the logout handler.
 */
package com.garmenia.luoduoduo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import android.widget.Toast;

import com.and.base.BaseFragment;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.personal.son_page.AboutActivity;
import com.garmenia.luoduoduo.ui.personal.son_page.SuggestActivity;
import com.garmenia.luoduoduo.ui.reset_password.ActResetPassword;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.utils.Utils;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.service.BackgroundService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class FragmentSetting extends BaseFragment {


    private RelativeLayout layoutChangPasswd;
    private RelativeLayout layoutClearCache;
    private RelativeLayout layoutCheckVersion;
    private RelativeLayout layoutFeedback;
    private RelativeLayout layoutAboutus;
    private Button btnLogout;
    private ImageView ivVibrate;
    private ImageView ivVoice;
    /**
     * "LoginPref" preference store, set in initView. The logout success handler blanks the saved
     * credentials in it.
     */
    private PreferenceUtils preferences;
    private String uid;
    private String token;
    /**
     * True means the feature is on; defaults to true when no preference was ever saved. Kept in
     * sync with the stored flag by click.
     */
    private boolean isVibrate = true;
    private boolean isVoice = true;
    private TextView loginTextView;
    private TextView cache_size;
    private TextView tvCurrVersion;
    /**
     * Display string such as "V 1.2.0", built from versionName and passed to AboutActivity as the
     * "currVersion" extra.
     */
    private String currVersion;
    private String pwd;
    private String upwd;
    private ImageButton iv_edit_back;
    /**
     * Installed versionCode, refreshed by each version-check reply before it is compared with the
     * server's code.
     */
    private int version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so root layout parameters from the XML are not applied
        // against the container.
        baseView = inflater.inflate(R.layout.fragment_setting, null);
        initView();
        return baseView;
    }

    @Override
    protected void initView() {
        initTitleView(baseView);
        // Flags come from the default preference store, and click writes them back to the same
        // store under the same keys.
        isVibrate = PreferenceUtils.getInstance(getActivity()).getBoolean("set_have_vibrate", true);
        isVoice = PreferenceUtils.getInstance(getActivity()).getBoolean("set_have_voice", true);
        // Logged-in users get the switches and logout button; guests get only the login prompt.
        // The password row is hidden in both branches.
        if (MyApplication.getInstance_2().isLogined()) {

            baseView.findViewById(R.id.loginLayout).setVisibility(View.GONE);
            baseView.findViewById(R.id.switchLayout).setVisibility(View.VISIBLE);
            baseView.findViewById(R.id.layout_change_passwd).setVisibility(View.GONE);
            baseView.findViewById(R.id.btn_log_out).setVisibility(View.VISIBLE);
        } else {

            baseView.findViewById(R.id.loginLayout).setVisibility(View.VISIBLE);
            baseView.findViewById(R.id.switchLayout).setVisibility(View.GONE);
            baseView.findViewById(R.id.layout_change_passwd).setVisibility(View.GONE);
            baseView.findViewById(R.id.btn_log_out).setVisibility(View.GONE);
        }
        loginTextView = (TextView) baseView.findViewById(R.id.loginText);
        ivVibrate = (ImageView) baseView.findViewById(R.id.iv_switch_vibrate);
        ivVoice = (ImageView) baseView.findViewById(R.id.iv_switch_voice);
        tvCurrVersion = (TextView) baseView.findViewById(R.id.tv_current_version);

        cache_size = (TextView) baseView.findViewById(R.id.cache_size);
        // The size shown is the recursive total of Universal Image Loader's disk-cache directory.
        // Any failure while walking it leaves the label at its layout default, because the catch
        // below only prints the trace.
        File directory = ImageLoader.getInstance().getDiskCache().getDirectory();

        try {
            long fileSize = getFileSize(directory);
            Log.i("safsa", "AbsolutePath-" + directory.getAbsolutePath() + "  Path-" + directory.getPath() + "  size-" + fileSize);
            cache_size.setText(Utils.FormetFileSize(fileSize));
        } catch (Exception e) {

            e.printStackTrace();
        }


        layoutChangPasswd = (RelativeLayout) baseView.findViewById(R.id.layout_change_passwd);
        layoutClearCache = (RelativeLayout) baseView.findViewById(R.id.layout_clear_cache);
        layoutCheckVersion = (RelativeLayout) baseView.findViewById(R.id.layout_check_version);
        layoutFeedback = (RelativeLayout) baseView.findViewById(R.id.layout_feed_back);
        layoutAboutus = (RelativeLayout) baseView.findViewById(R.id.layout_about_us);
        btnLogout = (Button) baseView.findViewById(R.id.btn_log_out);

        // setSwitch takes "show off", so the flag is negated: isVibrate true gives switch_on.
        setSwitch(ivVibrate, !isVibrate);
        setSwitch(ivVoice, !isVoice);

        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Named store distinct from the default one used for the toggle flags.
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        currVersion = String.format("V %s", packageInfo.versionName);
        tvCurrVersion.setText(currVersion);

        // Every row, the two switches, the logout button and the login text share this fragment as
        // listener, so the ids handled in click must match these views.
        ivVibrate.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        layoutChangPasswd.setOnClickListener(this);
        layoutClearCache.setOnClickListener(this);
        layoutCheckVersion.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutAboutus.setOnClickListener(this);

        btnLogout.setOnClickListener(this);
        loginTextView.setOnClickListener(this);


    }

    /**
     * Adds up file lengths depth-first, recursing into each subdirectory. Example: a directory
     * with files of 100 and 200 bytes plus a subfolder holding a 50-byte file returns 350. If
     * listFiles returns null the loop throws, and the caller's catch absorbs it.
     */
    public long getFileSize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * Wires the title-bar back button to close the hosting activity, not merely pop this fragment.
     */
    private void initTitleView(View view) {
        iv_edit_back = (ImageButton) view.findViewById(R.id.iv_edit_back);
        iv_edit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                getActivity().finish();
            }
        });

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                getActivity().finish();
                break;
            case R.id.iv_switch_vibrate:  //设置震动
                // The icon is set from the old value before flipping. If vibration was on (true),
                // switch_off is shown and false is stored.
                setSwitch(ivVibrate, isVibrate);
                isVibrate = !isVibrate ? true : false;
                PreferenceUtils.getInstance(getActivity()).put("set_have_vibrate", isVibrate);
                break;
            case R.id.iv_switch_voice:   // 设置声音
                setSwitch(ivVoice, isVoice);
                isVoice = !isVoice ? true : false;
                PreferenceUtils.getInstance(getActivity()).put("set_have_voice", isVoice);
                break;
            case R.id.loginText:   // 立即登录
                // Opens the login screen and closes the settings activity, so going back from
                // login does not return here.
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.layout_change_passwd:  // 修改密码
                startActivity(new Intent(getActivity(), ActResetPassword.class));
                break;
            case R.id.layout_check_version:   // 版本更新
                updata();
                break;
            case R.id.layout_clear_cache:    // 清除缓存
                clearCache();
                break;
            case R.id.layout_feed_back:       //意见反馈
                startActivity(new Intent(getActivity(), SuggestActivity.class));
                break;

            case R.id.layout_about_us:    // 关于
                Intent intentUs = new Intent(getActivity(), AboutActivity.class);
                intentUs.putExtra("currVersion", currVersion);
                startActivity(intentUs);
                break;
            // xmppLogOff runs here at once and again inside the logout success handler, so the
            // XMPP session ends even if the server call never succeeds.
            case R.id.btn_log_out:     // 退出登录
                loginout();
                XmppMSGManager.getInstence().xmppLogOff();
                break;

        }
    }

    /**
     * Confirmation dialog sized to 80% of the screen width. Only the confirm button clears the
     * cache; cancel, back or a touch outside just dismisses it.
     */
    private void clearCache() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_clear_cache, null);
        final Dialog dialogCache = new Dialog(getActivity(),
                R.style.confirm_dialog);
        dialogCache.setCanceledOnTouchOutside(true);
        dialogCache.setCancelable(true);
        dialogCache.setContentView(v, new LinearLayout.LayoutParams(
                getScreenLocation(getActivity()), LinearLayout.LayoutParams.MATCH_PARENT));
        dialogCache.show();

        Button btnConfirm = (Button) v.findViewById(R.id.btn_dialog_confirm);
        Button btnCancel = (Button) v.findViewById(R.id.btn_dialog_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                // Clears the cache first, then dismisses. The "done" toast is delayed by one
                // second.
                confirmClear(getActivity());
                dialogCache.dismiss();
                // The application context is captured now so the delayed toast does not need this
                // fragment to still be attached to an activity.
                final Context appContext = getActivity().getApplicationContext();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, "清理完成", Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                dialogCache.dismiss();
            }
        });
    }

    /**
     * Clears the disk cache synchronously and resets the size label to a fixed zero string instead
     * of measuring the directory again.
     */
    protected void confirmClear(Context context) {
        ImageLoader.getInstance().clearDiskCache();
        cache_size.setText("0.00B");
    }

    /**
     * Deletes only the direct entries of an existing directory. Null, missing or non-directory
     * input does nothing, and a non-empty subdirectory is not removed because File.delete fails on
     * it.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 设置开关状态
     *
     * @param v 开关图标
     * @param b 为true时显示关闭状态
     */
    private void setSwitch(ImageView v, boolean b) {
        // Here true means "show as off", the inverse of the stored flags; callers pass the negated
        // or pre-flip value accordingly.
        if (b) {
            v.setImageResource(R.drawable.switch_off);
        } else {
            v.setImageResource(R.drawable.switch_on);
        }
    }

    /**
     * Asks the server for the newest release, signing the request with the device, time and sign
     * values from NetTools plus the stored uid and token. Only a reply whose result is "1" is
     * acted on.
     */
    private void updata() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("os", "android_user");
        HttpRestClient.getHttpHuaShangha(getActivity(), "newversion.action", requestParams, new JsonHttpResponseHandler() {

            public void onSuccess(final org.json.JSONObject response) {
                super.onSuccess(response);


                try {
                    String res = response.getString("result");//获取异常，如果错误返回json，顶到异常去

                    if ("1".equals(res)) {
                        final JSONObject obj = response.getJSONObject("data");
                        String new_version = obj.getString("version_code");

                        // The server's version_code is compared against the installed versionCode.
                        version = FragmentSetting.this.getVerCode(getActivity());
                        Log.i("sdfsd", "response:" + response.toString() + "  oldVersion:" + version);
                        // The server code is parsed as an integer and must be strictly greater.
                        // Example: server "12" against installed 11 opens the update dialog; "11"
                        // against 11 shows the up-to-date toast.
                        if (Integer.valueOf(new_version) > version) {

                            DialogUtil.showUpdateDialog(getActivity(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(android.view.View v) {

                                            // The update button opens the reply's download URL in
                                            // an external viewer. A missing "download" key is
                                            // caught, and the tap then does nothing.
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            Uri content_url;
                                            try {
                                                content_url = Uri.parse(obj.getString("download"));
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });


                        } else {
                            ShowToast("你安装的已经是最新版本", getActivity());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(Throwable e, org.json.JSONObject errorResponse) {

                super.onFailure(e, errorResponse);
                // No JSON body (no connection): nothing to show.
                if (errorResponse == null) return;
                try {
                    // Expects an error object carrying code and msg, shown as one toast with the
                    // message followed by the code.
                    JSONObject obj = errorResponse.getJSONObject("error");
                    String err_code = obj.getString("code");
                    String msg = obj.getString("msg");
                    ShowToast(msg + err_code, getActivity());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the installed versionCode, or -1 if the package cannot be found. With -1, any
     * positive server code counts as newer.
     */
    public int getVerCode(Context context) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verCode;
    }


    /**
     * Concatenating with "" turns any object, including null, into text for the toast.
     */
    private static void ShowToast(Object msg, Context context) {
        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
    }

    // 退出登录
    private void loginout() {

        // Same signed parameter set as the version check, but sent as a POST without the os field.
        // No failure handler is set, so a failed logout leaves the stored credentials in place.
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        HttpRestClient.postHttpHuaShangha(getActivity(), "logout.action", requestParams, new JsonHttpResponseHandler() {

            public void onSuccess(final org.json.JSONObject response) {

                super.onSuccess(response);
                // 把之前的xmpp退掉
                XmppMSGManager.getInstence().xmppLogOff();
                // 退出成功后清空保存的用户信息
                preferences.put("Login_uname", "");
                // Values are overwritten with empty strings rather than removed, so later readers
                // see "" instead of a missing key.
                preferences.put("Login_upwd", "");
                preferences.put("uid", "");
                preferences.put("token", "");
                preferences.put("refresh_token", "");

                // finish only schedules the close, so getActivity() still returns the activity for
                // the intents built below. ActHost's static instance is closed as well, so no host
                // screen stays under the login screen.
                getActivity().finish();
                ActHost.instance.finish();
                Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TOP together with NEW_TASK brings up the login screen as a fresh entry,
                // dropping activities above it.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent2);
                Intent intent3 = new Intent(getActivity(), BackgroundService.class);

                getActivity().stopService(intent3);// 关闭后台服务

            }

        });
    }

    /**
     * Returns 80% of the screen width in pixels, for example 864 for a 1080-pixel-wide display;
     * used as the cache dialog width.
     */
    public static int getScreenLocation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenW = metrics.widthPixels;
        return (int) (screenW * 0.8);
    }
}
