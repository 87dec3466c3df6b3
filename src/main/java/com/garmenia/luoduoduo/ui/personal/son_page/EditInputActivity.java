/*
 * Edits one profile field and submits it to the server. The launching intent supplies a numeric
 * sign that picks the input type and JSON key, plus a title and the current value. On confirm,
 * height, weight and ID-number values are checked first, then a loading dialog is shown and the
 * value is posted as a one-field JSON object to "setvcard.action". When the response "result" is
 * "1", the value is returned under "input_key" with result code 153 and the screen finishes.
 * Otherwise a failure toast is shown, or on a network failure the dialog is only dismissed.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.utils.IDnumDistinguish;
import com.garmenia.luoduoduo.utils.PreferenceUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInputActivity extends Activity implements View.OnClickListener {

    // 返回
    private ImageView ivBack;

    // 确定
    private TextView tvConfirm;

    // 标题
    private TextView tvTitle;

    // 配置文件
    private PreferenceUtils preferences;

    // 编辑框
    private EditText etValue;

    // 传递数据
    private String title;
    private String uid;
    private String token;
    /**
     * Set only in initWidget; it stays null when sign matches none of its branches.
     */
    private String key;
    private String currentValue;

    // 开启网络访问
    private AsyncHttpPost httpPost;

    // 网络访问参数
    private List<RequestParameter> requestparam;

    // 加载提示框
    private Dialog progressDialog;

    // 标识
    private int sign;
    /**
     * Reused by showToast, so a later message replaces the text of the earlier one.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_input);

        // getParam must come first, because initializeView shows currentValue and initWidget reads
        // sign and title.
        getParam();

        initializeView();

        initWidget();
    }

    private void initWidget() {
        tvTitle.setText(String.format("编辑%s", title));

        // Each sign code picks an input type and a JSON key. Both 297 and 123412 map to
        // "companyname", but only the branches that call checkInput strip leading zeros.
        if (sign == 296) {
            etValue.setInputType(InputType.TYPE_CLASS_PHONE);// 手机号
            key = "phone";

        } else if (sign == 293) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);// 姓名
            key = "name";

        } else if (sign == 294) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);// 职业
            key = "position";

        } else if (sign == 297) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);// 企业
            key = "companyname";

        } else if (sign == 295) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);// 公司地址
            key = "companyaddress";

            //个性签名
        } else if (sign == 305) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);// 签名
            key = "signature";

            //身高
        } else if (sign == 306) {
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);// 身高
            key = "height";
            // Height and weight also get the leading-zero filter, so a value such as "0170" cannot
            // be typed.
            checkInput();

            //体重
        } else if (sign == 307) {
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);// 体重
            key = "weight";
            checkInput();

            //家乡
        } else if (sign == 308) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);// 家乡
            key = "address";
            checkInput();

        } else if (sign == 309) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);// 身份证号码
            key = "cid";
            checkInput();

        } else if (sign == 123412) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);// 企业
            key = "companyname";
            checkInput();

        } else if (sign == 423112) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);// 部门
            key = "subcompanyname";
            checkInput();

        } else if (sign == 21313) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);// 现居地
            key = "city";
            checkInput();

        }
    }

    /**
     * 不能以0开头
     */
    private void checkInput() {
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length check skips empty text, so clearing the box is allowed.
                if (null != s && s.length() > 0 && s.charAt(0) == '0') {
                    s.delete(0, 1);
                    // setText fires afterTextChanged again, so the removal repeats until the first
                    // character is not '0': "007" becomes "07", then "7".
                    etValue.setText(s);
                }
            }
        });
    }

    private void getParam() {
        // Defaults to 0 when the extra is missing, and no branch in initWidget matches 0.
        sign = getIntent().getIntExtra("input_sign", 0);
        title = getIntent().getStringExtra("input_title");
        currentValue = getIntent().getStringExtra("current_value");

        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        // The request sends the uid from MyApplication's preference map, not this field.
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
    }

    /**
     * 初始化控件并设置监听
     */
    private void initializeView() {
        ivBack = (ImageView) findViewById(R.id.iv_edit_input_back);
        tvTitle = (TextView) findViewById(R.id.tv_edit_input_title);
        tvConfirm = (TextView) findViewById(R.id.tv_edit_input_confirm);
        etValue = (EditText) findViewById(R.id.et_edit_input_value);
        // This runs before checkInput adds its watcher, so the initial text is not filtered.
        etValue.setText(currentValue);

        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_input_back:
                finish();
                break;

            case R.id.tv_edit_input_confirm:
                // The trimmed text is what gets validated, sent and returned.
                String value = etValue.getText().toString().trim();

                // An empty height skips the range check and is submitted empty.
                if (sign == 306 && !TextUtils.isEmpty(value)) {
                    // Height and weight use number input with no sign allowed; digit strings
                    // longer than int can hold are read as 0 and so fall outside the range.
                    int num = parseIntOrZero(value);
                    // For example, "45" gives 45, which is below 50, so the toast appears and
                    // break leaves the switch without submitting.
                    if (num < 50 || num > 300) {
                        ToastUtil.toasts(getApplicationContext(), "身高范围为50cm-300cm");
                        break;
                    }
                }

                if (sign == 307 && !TextUtils.isEmpty(value)) {
                    int num = parseIntOrZero(value);
                    // The same rule applies to weight: "20" fails, while "25" through "300" pass.
                    if (num < 25 || num > 300) {
                        ToastUtil.toasts(getApplicationContext(), "体重范围为25KG-300KG");
                        break;
                    }
                }

                // The ID number check happens in IDnumDistinguish; when it returns false, nothing
                // is submitted.
                if (sign == 309 && !IDnumDistinguish.IDIvnter(value, this)) {
                    break;
                }

                // A new dialog is created on each confirm and is dismissed in either network
                // callback.
                progressDialog = createLoadingDialog(this);
                progressDialog.show();

                // The JSON is built by formatting, with the value quoted and escaped. For
                // example, key "name" and value Li gives {name:"Li"}.
                httpRequest(String.format("{%s:%s}", key, JSONObject.quote(value)), value);// 提交修改
                break;
        }
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, such as "abc" or digits past the int range;
     * 0 is outside both the height and the weight range.
     */
    private static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 提示用户
     *
     * @param content
     */
    protected void showToast(final String content) {
        // A Handler made with no arguments is bound to the calling thread's looper, so that thread
        // must have one; the toast runs when the posted Runnable is processed.
        new Handler().post(new Runnable() {
            public void run() {

                if (mToast == null) {
                    // Built with the application context, so the toast does not hold this
                    // activity.
                    mToast = Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(content);
                }
                mToast.show();
            }
        });
    }

    /**
     * 得到自定义的progressDialog
     *
     * @param context
     * @return
     */
    public Dialog createLoadingDialog(Context context) {

        // The view is inflated without a parent, and only its inner layout_dialog is used as the
        // dialog content.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading_wait, null);// 得到加载view
        LinearLayout layoutDialog = (LinearLayout) v.findViewById(R.id.layout_dialog);// 加载布局
        ImageView img = (ImageView) v.findViewById(R.id.iv_dialog_loading);
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_dialog_animation);
        // 使用ImageView显示动画
        img.startAnimation(animation);// 开始动画

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog_wait);// 创建自定义样式dialog

        // The back key can cancel the dialog, but touching outside it cannot.
        loadingDialog.setCanceledOnTouchOutside(false); // 点击外部不可取消
        loadingDialog.setCancelable(true);
        loadingDialog
                .setContentView(layoutDialog, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }

    /**
     * 获取屏幕宽度的80%
     *
     * @param context
     * @return
     */
    public static int getScreenLocation(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int w_screen = dm.widthPixels;

        return (int) (w_screen * 0.8);
    }

    /**
     * The parameter named key holds the whole JSON data string, while value is the raw text handed
     * back to the caller on success. The token comes from "LoginPref", and device, time and sign
     * come from NetTools.getmap.
     */
    private void httpRequest(String key, final String value) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        // 上传参数
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("token", token);
        requestParams.put("data", key);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        // 开启网络请求
        HttpRestClient.postHttpHuaShangha(this, "setvcard.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The dialog is dismissed before parsing, so it closes even when the response is
                // unusable.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e("response》》》》》》", response.toString());
                try {
                    // If "result" is missing, a JSONException is caught and logged, and the screen
                    // stays open with no toast.
                    if (response.getString("result").equals("1")) {
                        showToast("提交成功！");
                        Intent intent = new Intent();
                        intent.putExtra("input_key", value);
                        // Result code 153 with the new value under "input_key" tells the caller
                        // the save succeeded.
                        setResult(153, intent);
                        finish();
                    } else {
                        showToast("提交失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        });
    }
}
