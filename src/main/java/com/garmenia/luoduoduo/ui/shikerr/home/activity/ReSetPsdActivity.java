/*
 * Lets a user reset a password by phone number. Tapping the code button checks the number, asks
 * LoginVerifycodeUtil to send a code, and starts a 60-second countdown on the button at once.
 * Submitting checks the phone number, a password of at least six characters and a non-empty code.
 * It then shows the progress dialog and runs netDataRunnable on a new thread. That runnable POSTs
 * the form to forgetpasswd.action and posts back to the main thread, which closes the dialog and
 * either finishes on result "1" or shows the server's error message on result "0".
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.search.util.InputCheckUtil;
import com.garmenia.luoduoduo.ui.search.util.LoginVerifycodeUtil;
import com.garmenia.luoduoduo.utils.DES;
import com.garmenia.luoduoduo.utils.DialogUtil;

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

import wst.webview.NoticDetailAcitvity;

public class ReSetPsdActivity extends Activity {

    private Dialog dialog;
    private EditText et_phone;//手机号
    private EditText et_psd;//密码
    private EditText et_code;//验证码
    private Button btn_register_get_code;

    private String phoneNumber;
    private String code;
    private String psd;
    /**
     * Seconds left on the resend countdown; runnable decrements it once per tick and sets it back
     * to 60 when it reaches zero.
     */
    private int count = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shikerr_activity_reset);
        init();
    }

    private void init() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_psd = (EditText) findViewById(R.id.et_psd);
        btn_register_get_code = (Button) findViewById(R.id.btn_register_get_code);

        // Created once here so onSubmitClick can show it and the main-thread callbacks in
        // netDataRunnable can cancel it.
        dialog = DialogUtil.getCenterProgressDialog(this, "请稍后..", true);

    }

    /***
     * 返回
     * @param v
     */
    public void goBackClick(View v) {
        finish();
    }

    /***
     * 验证码发送
     * @param v
     */
    public void onCodeSendClick(View v) {
        //校验手机号
        phoneNumber = et_phone.getText().toString();
        //校验手机号
        if (InputCheckUtil.isPhoneNumberValid(phoneNumber)) {
            //发送验证码
            getVerificationCode();
            // The button is disabled before the first tick is posted, so further taps cannot start
            // a second countdown while one runs; runnable re-enables it at zero.
            btn_register_get_code.setEnabled(false);
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            ToastUtil.toasts(getApplicationContext(), "请输入正确的手机号");
        }
    }

    private void getVerificationCode() {
        Log.i("tag", phoneNumber.trim());
        LoginVerifycodeUtil loginVerifycodeUtil = new LoginVerifycodeUtil(this);
        // This call passes an explicit endpoint and registers no send listener, so the countdown
        // in onCodeSendClick starts without waiting for any send result.
        loginVerifycodeUtil.getVerifycode(phoneNumber.trim(), HttpUrls.BaseUrl + "verifycode.action");
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the count and then decrements it. From 60 the label reads 60, 59, …
            // 1 over about a minute; the next tick sees 0, restores the label, re-enables the
            // button and stops rescheduling.
            if (count <= 0) {
                btn_register_get_code.setText("重发验证码");
                btn_register_get_code.setEnabled(true);
                count = 60;
            } else {
                // Post-decrement: the label shows the value before it is lowered.
                btn_register_get_code.setText("重发送（" + (count--) + "）");
                //延迟1秒显示
                new Handler(Looper.getMainLooper()).postDelayed(runnable, 1000);
            }
        }
    };

    /***
     * 用户协议
     * @param v
     */
    public void onProtocalClick(View v) {
        Intent i = new Intent(this, NoticDetailAcitvity.class);
        i.putExtra("title", "楼来了协议");
        i.putExtra("url", HttpUrls.Base + ":8093/index.php/RegistrationProtocol/webview");
        startActivity(i);

    }

    /***
     * 提交
     * @param v
     */
    public void onSubmitClick(View v) {
        phoneNumber = et_phone.getText().toString();
        psd = et_psd.getText().toString();
        code = et_code.getText().toString();
        if (InputCheckUtil.isPhoneNumberValid(phoneNumber)) {
            if (psd.length() >= 6) {
                // Only emptiness is checked here; the code's format is left to the server.
                if (code != null && !"".equals(code)) {
                    dialog.show();
                    // The request runs off the main thread because Android rejects network calls
                    // on it. phoneNumber, psd and code were set just above and are read by
                    // netDataRunnable.
                    new Thread(netDataRunnable).start();
                } else {
                    ToastUtil.toasts(getApplicationContext(), "请输入验证码");
                }
            } else {
                ToastUtil.toasts(getApplicationContext(), "密码不能少于6位");
            }

        } else {
            ToastUtil.toasts(getApplicationContext(), "请输入正确的手机号");
        }
    }

    Runnable netDataRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // 创建http post请求
                HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl + "forgetpasswd.action");
                // 连接超时5秒
                HttpParams httpParams = new BasicHttpParams();
                // Both the connect timeout and the read timeout are 5000 ms; a timeout throws and
                // lands in the catch block below.
                HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                HttpConnectionParams.setSoTimeout(httpParams, 5000);
                //请求参数
                List<BasicNameValuePair> valuePairs = NetTools.getBasicNameValuePair(ReSetPsdActivity.this);
                valuePairs.add(new BasicNameValuePair("verifycode", code));
                // The password is DES-encrypted with a fixed key before it is sent; the code is
                // sent as typed.
                valuePairs.add(new BasicNameValuePair("passwd", DES.encryptDES(psd, "CHANGEME")));

                httpRequest.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF-8"));

                DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                // Only a 200 response body is read and parsed.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // 200 服务器成功返回网络数据
                    final String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.i("dsfsdgfs", strResult);
                    // The outcome is posted to the main looper because the dialog, toasts and
                    // finish() must run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            dialog.cancel();
                            JSONObject responseJson = JSON.parseObject(strResult);
                            String re = responseJson.getString("result");
                            // Result "1" closes the screen. Result "0" shows error.msg. Any other
                            // value only closes the dialog. trim() tolerates surrounding
                            // whitespace.
                            if (re != null && "1".equals(re.trim())) {
                                ToastUtil.toasts(getApplicationContext(), "密码修改成功");
                                finish();
                            } else if (re != null && "0".equals(re.trim())) {
                                JSONObject errObj = responseJson.getJSONObject("error");
                                String msg = errObj.getString("msg");
                                ToastUtil.toasts(getApplicationContext(), msg);
                            }

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown while building, sending or reading the request gets a
                // generic toast and closes the dialog, both on the main thread.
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

}
