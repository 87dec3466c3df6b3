/*
 * Shows the tools menu layout and reacts to its button clicks. Each calculator handler starts
 * ToolsActivity with a title in the "name" extra and a page address in the "url" extra, which that
 * activity reads when it is created.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;

/**
 * 工具列表
 */
public class ToolsListActivity extends Activity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shikerr_activity_tools_list);
    }






    /**
     * Back button handler: finishes this screen and returns to whatever launched it.
     */
    public void goBack(View view) {
        finish();
    }

    /**
     * 买卖流程
     */
    public void onMaiMai_LiuChengClick(View view) {

    }

    /**
     * 租赁流程
     */
    public void onZuLin_LiuChengClick(View view) {

    }

    /**
     * 买卖资料
     */
    public void onMaiMai_ZiLiaoClick(View view) {

    }

    /**
     * 租赁资料
     */
    public void onZuLin_ZiLiaoClick(View view) {

    }

    /**
     * 房贷计算
     */
    public void onFangDaiClick(View view) {

        // The title becomes the heading in ToolsActivity.
        Intent intent = new Intent(this,ToolsActivity.class);
        intent.putExtra("name","房贷计算器");
        // The address is HttpUrls.Base followed by port 9400 and index.html; the tax handler
        // differs only in using index2.html and its own title.
        intent.putExtra("url",HttpUrls.Base + ":9400/index.html");
        startActivity(intent);
    }

    /**
     * 税费计算
     */
    public void onShuiFeiClick(View view) {
        Intent intent = new Intent(this,ToolsActivity.class);
        intent.putExtra("name","税费计算器");
        intent.putExtra("url",HttpUrls.Base + ":9400/index2.html");
        startActivity(intent);
    }

    /**
     * 计税评估
     */
    public void onJiShuiPingGuClick(View view) {

    }


}
