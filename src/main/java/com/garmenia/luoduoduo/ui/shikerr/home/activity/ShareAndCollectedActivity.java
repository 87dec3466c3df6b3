/*
 * Shows two ContentFragment pages in a ViewPager and keeps them in step with a two-button
 * RadioGroup tab bar. onCreate binds the views, builds both fragments from the intent's list type,
 * attaches the pager adapter and then the listeners, in that order, because the adapter reads the
 * fragment map. Swiping a page clicks the matching radio child, and checking a button moves the
 * pager, so each side drives the other.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.ContentFragment;

import java.util.HashMap;
import java.util.Map;

public class ShareAndCollectedActivity extends FragmentActivity {


    private FragmentManager manager;
    /**
     * Keyed by the titles in mTitie, since the adapter looks pages up through those titles; keys
     * and titles must match exactly.
     */
    private Map<String, ContentFragment> fragmentMap;
    /**
     * Page order: index 0 and 1 pair with the first and second radio children.
     */
    private String[] mTitie;
    private MyPagerAdapter adapter;
    private String listType;
    private ViewPager mVp;
    private RadioGroup mRgNavi;
    private RadioButton rb_zixun;
    private RadioButton rb_loupan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shikerr_activity_share_collect);
        findViewById();
        initOther();
        initViewPager();
        setLinstener();
    }

    private void findViewById() {
        mVp = (ViewPager) findViewById(R.id.vp);
        mRgNavi = (RadioGroup) findViewById(R.id.rg_navi);
        rb_zixun = (RadioButton) findViewById(R.id.rb_zixun);
        rb_loupan = (RadioButton) findViewById(R.id.rb_loupan);
        // Checks the first tab at startup; no listeners are attached yet, so this does not move
        // the pager.
        mRgNavi.getChildAt(0).performClick();
    }

    /**
     * 初始化其他
     */
    private void initOther() {
        // Null when the extra is absent; it is passed unchanged to both fragments.
        listType = getIntent().getStringExtra("fkyourmom");

        mTitie = new String[]{"资讯", "楼盘"};
        manager = getSupportFragmentManager();
        fragmentMap = new HashMap<String, ContentFragment>();
        fragmentMap.put("资讯",ContentFragment.newFragment("资讯",listType ));
        fragmentMap.put("楼盘",ContentFragment.newFragment("楼盘",listType ));
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        adapter = new MyPagerAdapter(manager);
        mVp.setAdapter(adapter);
    }

    /**
     * 设置监听器
     */
    private void setLinstener() {
        mVp.setOnPageChangeListener(new MyPageChangeListener());
        mRgNavi.setOnCheckedChangeListener(new MyCheckedChangeListener());
    }


    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.i("tagss", "position:" + position);
            // Relies on radio child order matching page order; the resulting check change then
            // calls setCurrentItem for the page that is already selected.
            mRgNavi.getChildAt(position).performClick();
        }
    }


    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.i("tagss", "--checkedId:" + checkedId + "   zixunId:" + rb_zixun.getId() + "   loupanId:" + rb_loupan.getId());
            // Matches on button ids, not positions; any other id leaves the pager where it is.
            if (checkedId == rb_zixun.getId()) {
                mVp.setCurrentItem(0);
            } else if (checkedId == rb_loupan.getId()) {
                mVp.setCurrentItem(1);
            }
        }
    }

    /**
     * 返回上一个界面
     */
    public void goBack(View view) {

        finish();
    }


    class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Example: position 1 gives mTitie[1], "楼盘", and returns the fragment built in
            // initOther; the same two instances are always returned.
            return fragmentMap.get(mTitie[position]);
        }

        @Override
        public int getCount() {
            // Always two pages, fixed by mTitie.
            return mTitie.length;
        }
    }
}
