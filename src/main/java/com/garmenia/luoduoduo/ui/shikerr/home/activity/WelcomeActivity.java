/*
 * Runs a swipeable intro of three images with a row of indicator dots. onCreate builds the screen
 * in order: bind the pager and dot container, fill ids, create one dot per image, then attach the
 * adapter and page listener. ids must be set before the dots and the adapter read it. Selecting a
 * page moves the focused dot, and the start button, shown only on the last page, opens ActHost and
 * finishes this activity.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.ActHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class WelcomeActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener{


    private ViewPager viewPager;
    private LinearLayout dotListLayout;
    private List<View> dotList;
    /**
     * Drawable ids of the intro pages; its length sets both the dot count and the adapter's page
     * count.
     */
    private int[] ids;
    private ViewPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }



    private void init() {
            setContentView(R.layout.activity_welcome);
            welcome();
    }

    private void welcome() {
        findViewById();
        getIds();
        initDotList();
        otherSet();
    }

    private void findViewById() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        dotListLayout = (LinearLayout) findViewById(R.id.layout_dots);
    }


    /**
     * 图片资源
     */
    private void getIds() {
        ids = new int[]{R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3};
    }

    /**
     * 初始化点点列表
     */
    private void initDotList() {
        dotList = new ArrayList<>();

        // These sizes are raw pixels, not dp: each dot is 15 by 15 with 8 on each side. One params
        // object is shared by all the dots.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15); // 设置每个点点的大小
        layoutParams.setMargins(8, 0, 8, 0); // 设置每个点点的边距
        for (int i = 0; i < ids.length; i++) {
            View dotView = new View(this);
            dotView.setLayoutParams(layoutParams);
            dotView.setBackgroundResource(R.drawable.dot_normal);
            dotList.add(dotView);
            dotListLayout.addView(dotList.get(i));
        }
        // The first dot starts focused to match page 0; this needs ids to be non-empty, which
        // getIds ensures with three entries.
        dotList.get(0).setBackgroundResource(R.drawable.dot_focused);
    }

    /**
     * 其他设置
     */
    private void otherSet() {
        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }


    /**
     * Starts at 0, matching the dot focused in initDotList, so the first page change clears the
     * right dot.
     */
    private int oldPosition; // 上一个被选中的位置
    @Override
    public void onPageSelected(int position) {

        // Example: swiping from page 0 to 1 resets dot 0 to normal, focuses dot 1, and stores 1
        // for the next change.
        dotList.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
        dotList.get(position).setBackgroundResource(R.drawable.dot_focused);
        oldPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // 开始体验
        startActivity(new Intent(this, ActHost.class));

        // Finishing removes the intro from the back stack, so pressing Back in ActHost does not
        // return here.
        finish();
    }


    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ids.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, so an identity comparison matches what
            // instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object); // 删除页卡

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.welcome_pager_item, container, false);
            ImageView image = (ImageView) view.findViewById(R.id.iv_content);

            image.setImageResource(ids[position]);
            // Only the last page (index 2 with three images) shows the start button and has it
            // wired to onClick.
            if (position == ids.length - 1) {
                Button btnStart = (Button) view.findViewById(R.id.btn_start); // 体验按钮
                btnStart.setOnClickListener(WelcomeActivity.this);
                btnStart.setVisibility(View.VISIBLE);
            }

            // The adapter must add the view to the container itself; destroyItem later removes the
            // same view.
            container.addView(view);

            return view;
        }

    }


}
