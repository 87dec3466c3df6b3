/*
 * Hosts a TuiJianFragment inside the layout's frame container; the activity has no logic of its
 * own beyond inflating the layout and putting the fragment in on creation.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.TuiJianFragment;

/**
 * 特别推荐
 */
public class TeBieTuiJianActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shikerr_activity_zixun);

        FragmentManager manager  = getSupportFragmentManager();
        FragmentTransaction transaction  = manager.beginTransaction();

        // replace clears anything already in layout_frame before adding the new fragment, and it
        // runs on every onCreate.
        transaction.replace(R.id.layout_frame,new TuiJianFragment()).commit();
    }
}
