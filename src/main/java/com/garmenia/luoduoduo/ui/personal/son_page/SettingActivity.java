/*
 * Shows the settings screen by placing a FragmentSetting into the R.id.layout container of
 * activity_settings. The base class's initView, initTitleView and click hooks are left empty, so
 * all behavior sits in the fragment.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.and.base.BaseFragmentActivity;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.FragmentSetting;

/**
 * 设置activity
 */
public class SettingActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        
        FragmentManager fgManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fgManager.beginTransaction();
        // replace swaps out any fragment already in the container.
        fTransaction.replace(R.id.layout, new FragmentSetting()).commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View v) {

    }

}
