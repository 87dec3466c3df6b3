/*
 * Sends user feedback text to the server. Tapping submit trims the input, rejects empty text with
 * a toast, and otherwise posts it with the user id, token and the device, time and signature
 * values. A success response shows a toast and closes the screen. A failure shows the error
 * content and keeps the screen open for another try.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.net.NetTools;

import java.util.Map;

import org.json.JSONObject;

/**
 ** 意见反馈
 */
public class SuggestActivity extends Activity implements View.OnClickListener {

    private EditText etContent;
    private ImageView ivBack;
    private TextView tvSubmit;

    /**
     * Filled on each submit tap and read by httpRequest when building the request.
     */
    private String content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggest);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_edit_input_back);
        tvSubmit = (TextView) findViewById(R.id.tv_suggest_submit);
        etContent = (EditText) findViewById(R.id.et_suggest_content);

        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_suggest_submit:
            content = etContent.getText().toString().trim();
            // Whitespace-only input is caught here because of the trim above.
            if (content.equals("")) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            } else {
                httpRequest();
            }
            break;
        case R.id.iv_edit_input_back:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     ** http请求提交
     */

    private void httpRequest() {
        RequestParams requestParams = new RequestParams();
        // Supplies the device, time and sign values sent with the feedback.
        Map<String, String> map_all = NetTools.getmap(this);

        // Both uid and token come from the application's preference map.
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("content", content);
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        HttpRestClient.postHttpHuaShangha(this, "suggest.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // Any successful response counts as success; the body is not checked for a result
                // field.
                super.onSuccess(response);

                Toast.makeText(SuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                // content here is the failure callback's parameter, not the feedback field, and
                // the typed text stays in the input.
                Toast.makeText(SuggestActivity.this, content, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
