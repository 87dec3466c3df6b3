/*
 * Edits one profile field and posts it to the server, choosing the field from the integer
 * input_sign extra. onCreate reads the extras and login preferences, binds the views, and then
 * picks the keyboard type and JSON key. The user can type a value and press confirm, or tap an
 * entry in the area list. Both paths show a loading dialog and call httpRequest. A result of "1"
 * returns the value to the caller with result code 153 and closes the screen.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑选择城市activity
 */
public class SeleCityEditInputActivity extends Activity implements View.OnClickListener {
    /**
     * 标题 确认
     */
    private TextView tvTitle, tvConfirm;
    /**
     * 输入框
     */
    private EditText etValue;
    /**
     ** 回退
     */
    private ImageView ivBack;
    /**
     * A single Toast is reused by showToast, so a new message replaces the text of the previous
     * one instead of stacking.
     */
    private Toast mToast;

    /**
     * Created anew for each request and dismissed in the response callbacks; it is null until the
     * first request starts.
     */
    private Dialog progressDialog;
    private String title;
    /**
     * JSON key for the submitted field, set by initWidget from sign; it stays null when sign
     * matches no branch.
     */
    private String key;

    private PreferenceUtils preferences;
    /**
     * Read from the LoginPref preferences; token is sent with each request, but the uid that is
     * sent comes from the application's preference map instead.
     */
    private String uid, token;

    private AsyncHttpPost httpPost;
    private List<RequestParameter> requestparam;

    /**
     * Value of the input_sign extra, 0 when absent; it selects the input type, the key and the
     * confirm-time checks, and is separate from the sign request parameter.
     */
    private int sign;
    // 区域value
    private ArrayList<String> cityList;
    private ListView lv_content;
    /**
     * Value passed in as current_value; the list entry equal to it is drawn in red.
     */
    private String currentValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sele_city_edit_input);
        // Order matters: getParam sets sign before initWidget reads it, and initializeView finds
        // etValue before initWidget configures it.
        getParam();
        initializeView();
        initWidget();
        lv_content = (ListView) findViewById(R.id.lv_content);
        // 区域list
        initData();

        // initData must run before this line, since the adapter reads cityList for its count and
        // rows.
        lv_content.setAdapter(new FKAdapter());

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String content = cityList.get(position);

                progressDialog = createLoadingDialog(SeleCityEditInputActivity.this);
                progressDialog.show();
                // Sends the tapped entry as the new value under key, e.g. key city and entry 南山
                // give {city:"南山"}; on success the entry text is also returned to the caller.
                httpRequest(String.format("{%s:\"%s\"}", key, content), content);

            }
        });

    }

    /**
     * 区域list
     */
    private void initData() {
        // Only the first area's item list decides the source: when it is null the fixed list below
        // is used, otherwise the application's processed area list is used.
        if (MyApplication.getInstance_2().mQuyuList.get(0).getItemList() == null) {
            System.out.println("1111--wawa");
            cityList = new ArrayList<>();
            cityList.add("不限");
            cityList.add("附近");
            cityList.add("宝安");
            cityList.add("福田");
            cityList.add("罗湖");
            cityList.add("龙岗");
            cityList.add("南山");
            cityList.add("盐田");

        } else {
            System.out.println("1111--haha");
            // Assigned by reference, so the adapter reads the application's list itself each time
            // it builds a row.
            cityList = MyApplication.getInstance_2().mDealQuYuList;
        }

    }

    /**
     ** 初始化部分控件属性
     */

    private void initWidget() {
        // Each branch fixes the keyboard type and the server key; a sign with no branch leaves key
        // null. Branches from 306 onward also attach the leading-zero filter, so adding or
        // removing checkInput changes only that field.
        if (sign == 296) {
            etValue.setInputType(InputType.TYPE_CLASS_PHONE);
            key = "phone";
        } else if (sign == 293) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            key = "name";
        } else if (sign == 294) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            key = "position";
        } else if (sign == 297) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            key = "companyname";
        } else if (sign == 295) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            key = "companyaddress";
        } else if (sign == 305) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            key = "signature";
        } else if (sign == 306) {
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            checkInput();
            key = "height";
        } else if (sign == 307) {
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            checkInput();
            key = "weight";
        } else if (sign == 308) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            checkInput();
            key = "address";
        } else if (sign == 309) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            checkInput();
            key = "cid";
        } else if (sign == 123412) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            checkInput();
            key = "companyname";
        } else if (sign == 423112) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            checkInput();
            key = "subcompanyname";
        } else if (sign == 21313) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            checkInput();
            key = "city";
        }

    }

    /**
     * 判断输入第一位不可是0
     */
    private void checkInput() {
        // Each call adds another watcher; initWidget calls it at most once per activity.
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    // Removes a leading 0; the delete and setText edits re-enter this watcher, so
                    // repeated zeros are also stripped, e.g. 00170 ends as 170 and a lone 0 leaves
                    // the field empty.
                    if (s.charAt(0) == '0') {
                        s.delete(0, 1);
                        etValue.setText(s);
                    }
                }
            }
        });
    }

    /**
     ** 获取意图参数
     */
    private void getParam() {
        // Missing extras give sign 0 and a null title and currentValue.
        sign = getIntent().getIntExtra("input_sign", 0);
        title = getIntent().getStringExtra("input_title");
        currentValue = getIntent().getStringExtra("current_value");
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        // Empty strings are the defaults when the login values are missing.
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
    }

    /**
     * 初始化View
     */
    private void initializeView() {
        ivBack = (ImageView) findViewById(R.id.iv_edit_input_back);
        tvTitle = (TextView) findViewById(R.id.tv_edit_input_title);
        tvConfirm = (TextView) findViewById(R.id.tv_edit_input_confirm);

        etValue = (EditText) findViewById(R.id.et_edit_input_value);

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
            // Trimmed, so whitespace-only input becomes empty; empty input skips the range checks
            // and is still submitted.
            String value = etValue.getText().toString().trim();

            if (sign == 306 && !TextUtils.isEmpty(value)) {
                int num = Integer.parseInt(value);
                // Inclusive range: 50 and 300 pass, while 45 shows the toast and the break skips
                // the request.
                if (num < 50 || num > 300) {
                    ToastUtil.toasts(getApplicationContext(), "身高范围为50cm-300cm");
                    break;
                }
            }
            if (sign == 307 && !TextUtils.isEmpty(value)) {
                int num = Integer.parseInt(value);
                if (num < 25 || num > 300) {
                    ToastUtil.toasts(getApplicationContext(), "体重范围为25KG-300KG");
                    break;
                }
            }
            // Only the 309 field is validated by IDnumDistinguish.IDIvnter; a false result stops
            // the submission.
            if (sign == 309) {
                if (!IDnumDistinguish.IDIvnter(value, this)) {
                    break;
                }
            }
            // The dialog is shown only after every check passes, so a rejected value leaves no
            // dialog open; e.g. key height and value 170 are sent as {height:"170"}.
            progressDialog = createLoadingDialog(this);
            progressDialog.show();
            // 转义用户输入，避免破坏JSON结构
            httpRequest(String.format("{%s:%s}", key, JSONObject.quote(value)), value);

            break;
        default:
            break;
        }
    }

    /**
     * Posts to a Handler bound to the looper of the calling thread, so the toast runs after the
     * current callback returns; it uses the application context, so it can still show after
     * finish.
     */
    protected void showToast(final String content) {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(content);
                }
                mToast.show();
            }
        };
        handler.post(r);
    }

    @SuppressWarnings("deprecation")
    public Dialog createLoadingDialog(Context context) {

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading_wait, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_dialog);// 加载布局
        ImageView img = (ImageView) v.findViewById(R.id.iv_dialog_loading);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_dialog_animation);

        // 使用ImageView显示动画
        img.startAnimation(hyperspaceJumpAnimation);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog_wait);// 创建自定义样式dialog
        loadingDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // 设置布局

        return loadingDialog;
    }

    /**
     * 手机屏幕宽度的0.8倍
     */
    public static int getScreenLocation(Context context) {
        // Truncates 80% of the display width in pixels, e.g. 1080 gives 864 and 1081 also gives
        // 864 (864.8 cut down).
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels; // 屏幕宽度

        return (int) (width * 0.8);
    }

    /**
     * 选择区域 adapter
     */
    class FKAdapter extends BaseAdapter {
        /**
         * Shared by all rows, it only holds the row currently being bound, while each row keeps
         * its own TextView in its tag.
         */
        TextView btn_content;

        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the TextView stored as the tag, avoiding another findViewById.
            if (convertView == null) {
                convertView = View.inflate(SeleCityEditInputActivity.this, R.layout.shikerr_item_sele_city, null);

                btn_content = (TextView) convertView.findViewById(R.id.btn_content);
                convertView.setTag(btn_content);
            } else {
                btn_content = (TextView) convertView.getTag();
            }

            String text = cityList.get(position);
            // Exact string match against current_value; every other row is set back to grey
            // because recycled rows may still carry the red color.
            if (currentValue != null && currentValue.equals(text)) {
                btn_content.setTextColor(Color.parseColor("#FC3232"));
            } else {
                btn_content.setTextColor(Color.parseColor("#777777"));
            }
            btn_content.setText(text);

            return convertView;
        }
    }

    /**
     ** http请求更改信息
     */
    @SuppressWarnings("deprecation")

    private void httpRequest(String data, final String value) {
        RequestParams requestParams = new RequestParams();
        // Supplies the device, time and request signature values; the request's sign comes from
        // this map, not from the sign field.
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("token", token);
        requestParams.put("data", data);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));

        // Posts to setvcard.action; both callbacks dismiss the dialog created by the caller, so
        // httpRequest must only be called after progressDialog is set.
        HttpRestClient.postHttpHuaShangha(this, "setvcard.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                progressDialog.dismiss();
                Log.e("response》》》》》》", response.toString());

                try {

                    // getString throws JSONException when "result" is absent, which is caught
                    // below with no toast.
                    if (response.getString("result").equals("1")) {
                        showToast("提交成功！");
                        // Result code 153 and the input_key extra carry the saved value back to
                        // the starting activity; any other result value only shows a toast.
                        Intent intent = new Intent();
                        intent.putExtra("input_key", value);
                        setResult(153, intent);
                        finish();

                    } else {
                        showToast("提交失败！");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                // The loading dialog is dismissed on failure or error responses.
                super.onFailure(e, errorResponse);
                progressDialog.dismiss();
            }
        });
    }

}
