/*
 * Shows a three-tab coupon screen: a radio-button strip with a sliding red indicator sits above a
 * ViewPager of CouponInnerFragment pages, one page per title in mTitie. onCreate runs init, whose
 * steps must keep their order: views are looked up first, the indicator width is computed before
 * the radio buttons reuse it, and the titles and inflater exist before the buttons and the adapter
 * need them. The two listeners keep the tabs and the pager in step: swiping a page clicks the
 * matching radio button, and checking a button animates the indicator, scrolls the strip and
 * selects the page.
 */
package com.garmenia.luoduoduo.ui.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class CouponListActivity extends FragmentActivity {
	/**
	 * 红线滚动图片
	 */
	private ImageView mIvNaviIndicator;
	/**
	 * 红线的宽度
	 */
	private int mIndicatorWidth;
	/**
	 * 红线起始位置
	 */
	private int mIndicatorWidthToLeft;
	
	/**
	 * 导航条
	 */
	private HorizontalScrollView mHsvNavi;
	/**
	 * radioGroup
	 */
	private RadioGroup mRgNavi;
	
	/**
	 * viewPager
	 */
	private ViewPager mVp;

	/**
	 * fragment管理类
	 */
	private FragmentManager manager;
	
	/**
	 * viewPager适配器
	 */
	private MyPagerAdapter adapter;
	
	// 标题
	private String[] mTitie;
	private LayoutInflater mInflater;
	// fragment集合
	private Map<String, CouponInnerFragment> map;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		init();
	}
	
	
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
		// With three pages, a limit of two keeps every page alive, so switching tabs never tears a
		// fragment down.
		mVp.setOffscreenPageLimit(2);
		mHsvNavi = (HorizontalScrollView) findViewById(R.id.hsv_navi);
		mIvNaviIndicator = (ImageView) findViewById(R.id.iv_navi_indicator);
		mRgNavi = (RadioGroup) findViewById(R.id.rg_navi);

	}
	
	private void initIndicator() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams vPrams = mIvNaviIndicator.getLayoutParams();
		// Each tab gets a third of the screen width; for example, 1080 px gives a 360 px indicator
		// and 360 px radio buttons.
		mIndicatorWidth = dm.widthPixels / 3;
		vPrams.width = mIndicatorWidth;
		mIvNaviIndicator.setLayoutParams(vPrams);
	}
	
	
	private void initOther() {
		// 文字内容
		mTitie = new String[]{"未使用","已过期","已使用",};

		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manager = getSupportFragmentManager();
		// Every title starts mapped to null, which MyPagerAdapter.getItem treats as "not yet
		// created".
		map = new HashMap<String, CouponInnerFragment>();
		for(int i = 0; i < mTitie.length; i++){
			map.put(mTitie[i], null);
		}
	}
	
	
	private void initRadioGroup() {
		RadioButton rbTemp = null;
		// The buttons share the indicator's width, so the indicator's left edge can be moved
		// straight to a button's getLeft().
		ViewGroup.LayoutParams groupPrams = new ViewGroup.LayoutParams(mIndicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		for(int i = 0; i < mTitie.length; i++){
			rbTemp = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item_comment, null);
			rbTemp.setLayoutParams(groupPrams);
			rbTemp.setText(mTitie[i]);
			// Button ids are the indices 0..2, so checkedId can serve both as the child index in
			// mRgNavi and as the ViewPager page.
			rbTemp.setId(i);
			// The first button is checked before any listener is attached, so no animation runs;
			// the indicator's start offset of 0 already matches this tab.
			if(i == 0){
				rbTemp.setChecked(true);
			}
			
			mRgNavi.addView(rbTemp);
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
	
	class MyPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// This fires onCheckedChanged, which calls setCurrentItem with the page that is
			// already shown, so no second onPageSelected follows and the cycle stops.
			mRgNavi.getChildAt(position).performClick();
		}
		
	}
	
	class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// The animation runs from the previous left edge to the new button's left edge, both
			// in px from the strip's start.
			TranslateAnimation tAnim = new TranslateAnimation(mIndicatorWidthToLeft, mRgNavi.getChildAt(checkedId).getLeft(), 0, 0);  //创建移动动画
			tAnim.setInterpolator(new LinearInterpolator());
			tAnim.setDuration(100);
			// fillAfter keeps the indicator at the end position, because the view's real layout
			// position never changes.
			tAnim.setFillAfter(true);
			mIvNaviIndicator.startAnimation(tAnim);
			mVp.setCurrentItem(checkedId);
			// Saving the new left edge here makes the next animation start where this one ended.
			mIndicatorWidthToLeft = mRgNavi.getChildAt(checkedId).getLeft();
			// With button width w, child 2 sits at 2w, so the target is -2w for tabs 0 and 1 and 0
			// for tab 2; the scroll view clamps negative targets to 0.
			mHsvNavi.smoothScrollTo((checkedId > 1 ? mRgNavi.getChildAt(checkedId).getLeft() : 0) - mRgNavi.getChildAt(2).getLeft(), 0);  //设置滚动条的偏移量
		}
		
	}

	

	class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Log.i("tagg", "position " + position);
			// The fragment is created lazily on first request and cached under its title.
			if(null == map.get(mTitie[position])){
				Log.i("tagg", position + " is null , new one");
				map.put(mTitie[position], CouponInnerFragment.newFragment(mTitie[position]));
			}
			
			return map.get(mTitie[position]);
		}

		@Override
		public int getCount() {
			return mTitie.length;
		}
		
	}

	
	public void goBack(View v) {
		finish();
	}
}
