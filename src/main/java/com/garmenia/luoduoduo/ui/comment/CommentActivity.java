/*
 * Shows the comments for the id passed in as ayi_id, split into five tabs: all, with pictures,
 * good, middling and bad. The tabs are a scrolling row of radio buttons above a ViewPager.
 * onCreate runs the setup steps in a fixed order. After that, tab taps and page swipes keep each
 * other in step: a checked button moves the pager and animates the indicator bar, and a newly
 * selected page clicks its button. Each page is a ContentFragment built lazily from its title and
 * ayi_id, and each tab label carries a count taken from the launching intent.
 */
package com.garmenia.luoduoduo.ui.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garmenia.luoduoduo.R;

import java.util.HashMap;
import java.util.Map;

public class CommentActivity extends FragmentActivity {

    private LayoutInflater mInflater;

    private ViewPager mVp;

    private HorizontalScrollView mHsvNavi;

    private ImageView mIvNaviIndicator;

    private RadioGroup mRgNavi;

    /**
     * Order sets pager position, RadioButton id and child index all at once; ContentFragment
     * compares these same strings to pick its request type, so the two must match.
     */
    private String[] mTitie = {"全部", "有图", "好评", "中评", "差评"};

    private int mIndicatorWidth;
    /**
     * Left edge in px of the tab the indicator currently sits under, used as the start of the next
     * slide; 0 matches tab 0, which is checked at startup.
     */
    private int mIndicatorWidthToLeft;

    private FragmentManager manager;
    private MyPagerAdapter adapter;
    /**
     * Title to page fragment; initOther fills it with null placeholders and getItem replaces each
     * one on first use.
     */
    private Map<String, ContentFragment> fragmentMap;
    private String ayi_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ayi_id = getIntent().getStringExtra("ayi_id");
        init();
    }

    /**
     * Order matters: initIndicator sets mIndicatorWidth and initOther creates mInflater before
     * initRadioGroup uses both, and listeners come last so checking button 0 during setup starts
     * no animation or page change.
     */
    private void init() {
        findViewById();
        initIndicator();
        initOther();
        initRadioGroup();
        initViewPager();
        setLinstener();
    }

    private void findViewById() {
        mVp = (ViewPager) findViewById(R.id.vp);
        mHsvNavi = (HorizontalScrollView) findViewById(R.id.hsv_navi);
        mIvNaviIndicator = (ImageView) findViewById(R.id.iv_navi_indicator);
        mRgNavi = (RadioGroup) findViewById(R.id.rg_navi);
    }

    private void initIndicator() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        ViewGroup.LayoutParams lp = mIvNaviIndicator.getLayoutParams();
        // 设置indicator的宽度为屏幕宽度的1/4，与每个item的宽度相同
        mIndicatorWidth = outMetrics.widthPixels / 4;
        // On a 1080 px wide screen this gives 270 px, so four of the five tabs fit and the row
        // scrolls for the fifth.
        lp.width = mIndicatorWidth;

        mIvNaviIndicator.setLayoutParams(lp);
    }

    private void initOther() {
        // 用于生产RadioButton
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        manager = getSupportFragmentManager();
        fragmentMap = new HashMap<>();
        for (int i = 0; i < mTitie.length; i++) {
            fragmentMap.put(mTitie[i], null);
        }
    }

    private void initRadioGroup() {
        // One LayoutParams object is shared by every button: W wide and as tall as the group.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mIndicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < mTitie.length; i++) {
            // 此处inflate第二个参数如果传mRgNavi的话，则生产出的RadioButton会包括文字和RadioButton按钮，是系统添加的，挺麻烦；所以传的null
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);

            rb.setLayoutParams(lp);
            // Each label shows the count of the type that ContentFragment requests for it: "good"
            // for "好评", "soso" for "中评".
            if (mTitie[i].equals("全部")) {
                // A missing extra is joined as the text null, giving for example 全部(null).
                rb.setText(mTitie[i] + "(" + getIntent().getStringExtra("total") + ")");
            } else if (mTitie[i].equals("有图")) {
                rb.setText(mTitie[i] + "(" + getIntent().getStringExtra("picture") + ")");
            } else if (mTitie[i].equals("好评")) {
                rb.setText(mTitie[i] + "(" + getIntent().getStringExtra("good") + ")");
            } else if (mTitie[i].equals("中评")) {
                rb.setText(mTitie[i] + "(" + getIntent().getStringExtra("soso") + ")");
            } else if (mTitie[i].equals("差评")) {
                rb.setText(mTitie[i] + "(" + getIntent().getStringExtra("bad") + ")");
            }
            // Ids 0 to 4 equal each button's child index and page position, which onCheckedChanged
            // relies on when it passes checkedId to getChildAt and setCurrentItem.
            rb.setId(i);

            if (i == 0) {
                rb.setChecked(true);
            }

            mRgNavi.addView(rb);
        }
    }

    private void initViewPager() {
        adapter = new MyPagerAdapter(manager);
        mVp.setAdapter(adapter);
    }

    private void setLinstener() {
        mVp.setOnPageChangeListener(new MyPageChangeListener());
        mRgNavi.setOnCheckedChangeListener(new MyCheckedChangeListener());
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // 当集合内对应的fragment为空时，初始化一个对应标题的fragment
            if (fragmentMap.get(mTitie[position]) == null) {
                fragmentMap.put(mTitie[position], ContentFragment.newFragment(mTitie[position], ayi_id));
            }

            // Later calls for the same position return the stored instance rather than building a
            // new one.
            return fragmentMap.get(mTitie[position]);
        }

        @Override
        public int getCount() {
            return mTitie.length;
        }

    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // 页面选择监听，使指示（radiobutton）移动，其实就是模拟用户直接点击相应位置的radiobutton
            mRgNavi.getChildAt(position).performClick();
        }

    }

    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 获取选中radiobutton相对于左侧的位置，动画移动mIvNaviIndicator到相应位置
            TranslateAnimation tran = new TranslateAnimation(mIndicatorWidthToLeft,
                    mRgNavi.getChildAt(checkedId).getLeft(), 0, 0);

            tran.setInterpolator(new LinearInterpolator());
            tran.setDuration(100);
            // The animation moves only where the bar is drawn, not its layout; fill-after keeps it
            // drawn at the end, and the next slide starts there from mIndicatorWidthToLeft.
            tran.setFillAfter(true);
            mIvNaviIndicator.startAnimation(tran);

            // When a swipe started this, the pager is already on that page, so no second page
            // change fires.
            mVp.setCurrentItem(checkedId);

            mIndicatorWidthToLeft = mRgNavi.getChildAt(checkedId).getLeft();
            // With tabs W wide, tab 3 gives 3W − 2W = W, so the chosen tab lands in the third
            // slot; tabs 0 and 1 give −2W, which the scroll view treats as its start.
            mHsvNavi.smoothScrollTo(
                    (checkedId > 1 ? mRgNavi.getChildAt(checkedId).getLeft() : 0)
                            - mRgNavi.getChildAt(2).getLeft(), 0);
        }
    }

    public void goBack(View view) {
        finish();
    }
}
